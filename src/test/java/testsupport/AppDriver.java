package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android system for the app under Robolectric: grants the manifest's permissions,
 * starts the activities and services the app asks for, hands activity results back, turns the
 * main looper while the stand-in server answers, and shows what is on screen.
 */
public class AppDriver {

    /**
     * One step is 50 ms of real sleep and 50 ms of looper time: run(3100) makes 62 steps.
     */
    private static final long STEP_MS = 50;

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Insertion order is start order. The last unfinished entry is the top activity.
     */
    private final Map<Activity, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
    /**
     * Filled only for starts made for a result, meaning a caller and a request code of 0 or more.
     */
    private final Map<Activity, Activity> resultTargets = new LinkedHashMap<>();
    private final Map<Activity, Integer> requestCodes = new LinkedHashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Intents for activities outside the app (browser, installer, share targets, gallery, camera). */
    public final List<Intent> externalIntents = new ArrayList<>();
    /**
     * The activity on top when the intent left, so answer() can hand it the result. Keyed by the
     * Intent object itself.
     */
    private final Map<Intent, Activity> externalCallers = new LinkedHashMap<>();
    private String lastScreen = "";
    private int shot;

    /**
     * Every permission in the manifest is granted before any activity starts, so the app's
     * permission checks pass without asking.
     */
    public AppDriver() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // A phone always has an Android ID; Robolectric starts without one. Each run is another phone.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new java.util.Random().nextLong()));
        // Connected over Wi-Fi, with background data allowed as on every phone since Android 4.
        android.net.ConnectivityManager network = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(network).setBackgroundDataSetting(true);
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // On a phone the public folders (Download, Pictures) lie inside the external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Stub.awaitServer();
    }

    /** Gives the device a SIM with this number (one-tap login needs one). */
    public void setSimNumber(String number) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    /**
     * First start as a player sees it: the splash's consent dialogs are agreed to, and the run
     * goes on until the SDK's login dialog shows over the game activity.
     */
    public Activity startToLogin() {
        startGame();
        if (!until(() -> shownDialog("RyTraditionalLoginDialog"), 20000)) {
            throw new AssertionError("no login dialog\n" + screen());
        }
        return top();
    }

    /** Starts the launcher activity, agrees to the first-start consent dialogs, waits for the game activity. */
    public Activity startGame() {
        start(com.peltetra.splash.SplashActivity.class);
        // Each consent dialog is optional: a kept phone that already agreed goes straight to the
        // game. The wait of up to 10 s ends early once the game shows. Agree is clicked only if
        // the dialog is really up.
        for (String dialog : new String[]{"RyAgreementGuidelineDialog", "RyPermissionHintDialog"}) {
            if (until(() -> shownDialog(dialog) || game() != null, 10000) && shownDialog(dialog)) {
                click("btn_agree");
            }
        }
        if (!until(() -> game() != null, 20000)) {
            throw new AssertionError("the game activity did not start\n" + screen());
        }
        return game();
    }

    /** The web shell's game activity, once started. */
    public com.dorbenia.rywebshell.main.MainActivity game() {
        // The first unfinished MainActivity in start order.
        for (Activity activity : activities.keySet()) {
            if (activity instanceof com.dorbenia.rywebshell.main.MainActivity && !activity.isFinishing()) {
                return (com.dorbenia.rywebshell.main.MainActivity) activity;
            }
        }
        return null;
    }

    /**
     * Compared by simple name, so a same-named class in any package also matches.
     */
    public boolean shownDialog(String simpleName) {
        for (Dialog dialog : dialogs()) {
            if (dialog.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    public <T extends Activity> T start(Class<T> type) {
        // Request code -1: not a start for a result, so no result is routed back.
        return launch(type, new Intent(app, type), null, -1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Class<T> type, Intent intent, Activity caller, int requestCode) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        T activity = controller.get();
        activities.put(activity, controller);
        if (caller != null && requestCode >= 0) {
            resultTargets.put(activity, caller);
            requestCodes.put(activity, requestCode);
        }
        Activity below = top();
        if (below != null && below != activity) {
            activities.get(below).pause();
        }
        // setup() drives the new activity through create, start and resume until it is visible.
        controller.setup();
        return activity;
    }

    /** Runs the app for the given time: main looper, network replies, started components. */
    public void run(long millis) {
        // Rounded up to whole steps: run(120) makes 3 steps, 150 ms.
        for (long t = 0; t < millis; t += STEP_MS) {
            step();
        }
    }

    /**
     * Lets time pass quickly for the app's timers (the looper's clock jumps ahead a second at a
     * time), with a little real time in between for the server's replies.
     */
    public void advance(Duration duration) {
        // Only whole seconds count, so 2.9 s makes two jumps. The 5 ms sleep and pump let network
        // replies and started components through between jumps. The closing run(500) then passes
        // real time.
        for (long s = 0; s < duration.getSeconds(); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
            pump();
        }
        run(500);
    }

    /** Runs until the condition holds; false if it did not within the time. */
    public boolean until(BooleanSupplier condition, long timeoutMillis) {
        // Checked before each step and once more at the end. A 15000 ms timeout allows up to 300
        // steps.
        for (long t = 0; t < timeoutMillis; t += STEP_MS) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    /** The app reads the wall clock too, so the looper's clock only moves as real time does. */
    private void step() {
        try {
            // Sleeping first lets replies from network threads post to the looper before it idles.
            Thread.sleep(STEP_MS);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        pump();
    }

    /** Starts what the app asked for and closes what it finished. */
    @SuppressWarnings("unchecked")
    private void pump() {
        // Each activity launched here becomes the caller of the next start queued in the same
        // pump.
        Activity current = top();
        ShadowActivity.IntentForResult started;
        while ((started = nextStarted()) != null) {
            Intent intent = started.intent;
            ComponentName component = intent.getComponent();
            Class<?> type = null;
            // Only classes named for the app's own package are started here. Everything else,
            // including intents without a component, counts as outside.
            if (component != null && app.getPackageName().equals(component.getPackageName())) {
                try {
                    type = Class.forName(component.getClassName());
                } catch (ClassNotFoundException ignored) {
                }
            }
            if (type != null && Activity.class.isAssignableFrom(type)) {
                current = launch((Class<? extends Activity>) type, intent, current, started.requestCode);
            } else {
                externalIntents.add(intent);
                externalCallers.put(intent, current);
                System.out.println("[system] no app here for " + intent);
            }
        }
        Intent service;
        // A service started again reuses its controller, so onCreate runs once and onStartCommand
        // on every start. startId is always 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            String name = service.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), service).create();
                    services.put(name, controller);
                }
                controller.startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent stopped;
        // A stopped service loses its controller, so a later start creates it anew.
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        // Iterates a copy because finishActivity removes from the map.
        for (Activity activity : new ArrayList<>(activities.keySet())) {
            if (activity.isFinishing()) {
                finishActivity(activity);
            }
        }
    }

    /** Robolectric records every start in one list; any activity's shadow reads it. */
    private ShadowActivity.IntentForResult nextStarted() {
        // Any activity's shadow reads the same list. With none started there is nothing to read.
        Activity any = activities.isEmpty() ? null : activities.keySet().iterator().next();
        return any == null ? null : shadowOf(any).getNextStartedActivityForResult();
    }

    private void finishActivity(Activity activity) {
        // Removed first, so top() below finds the activity underneath.
        ActivityController<? extends Activity> controller = activities.remove(activity);
        Activity caller = resultTargets.remove(activity);
        Integer code = requestCodes.remove(activity);
        ShadowActivity shadow = shadowOf(activity);
        controller.pause().stop().destroy();
        Activity next = top();
        // A result goes back only to a caller that is still alive.
        if (caller != null && activities.containsKey(caller)) {
            shadowOf(caller).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            System.out.println("[system] result " + shadow.getResultCode() + " for request " + code);
        }
        // The activity below resumes after its result, matching Android's order of
        // onActivityResult before onResume.
        if (next != null) {
            activities.get(next).resume();
        }
    }

    /** The outside app (gallery, camera, share target) answers a request made for a result. */
    public void answer(Intent request, int resultCode, Intent data) {
        // The request must be the very object from externalIntents or lastExternal(), since the
        // caller is looked up by it.
        shadowOf(externalCallers.get(request)).receiveResult(request, resultCode, data);
        step();
    }

    /** The player allows what the top activity last asked for; the activity hears the answer. */
    public void grantRequestedPermissions() {
        Activity activity = top();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission reads as
        // granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        step();
    }

    /** The last intent the app sent outside, or null. */
    public Intent lastExternal() {
        return externalIntents.isEmpty() ? null : externalIntents.get(externalIntents.size() - 1);
    }

    /**
     * The last unfinished activity in start order; null if none.
     */
    public Activity top() {
        Activity top = null;
        for (Activity activity : activities.keySet()) {
            if (!activity.isFinishing()) {
                top = activity;
            }
        }
        return top;
    }

    public List<Activity> activities() {
        return new ArrayList<>(activities.keySet());
    }

    // ------------------------------------------------------------ windows and views

    /** Root views of every window, bottom first (activities, dialogs, pop-ups, floats). */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            // WindowManagerGlobal is a hidden framework class, reached by reflection. mViews keeps
            // windows in the order they were added, so the last is top-most.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> list = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                // Hidden windows and windows no longer attached are left out.
                if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow()) {
                    list.add(view);
                }
            }
            return list;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        // ShadowDialog keeps every dialog ever shown. Only those still showing count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    public <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog dialog : dialogs()) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The shown view with this id name, in the top-most window that has one; null if none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(String idName) {
        // The app's ids are tried first, then the framework's, such as android:id/... names.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> roots = windows();
        // Searched from the top-most window down, so a dialog's view wins over one of the same id
        // beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        return null;
    }

    /** The shown view whose text is exactly this, top-most window first; null if none. */
    public TextView findText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = findText(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        // Exact match of the whole text, not a substring. contentEquals compares styled text by
        // its characters.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Text of the shown view with this id, or null. */
    public String text(String idName) {
        TextView view = find(idName);
        return view == null ? null : view.getText().toString();
    }

    public void click(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new AssertionError("nothing shown with id " + idName + "\n" + screen());
        }
        tap(view);
    }

    public void clickText(String text) {
        TextView view = findText(text);
        if (view == null) {
            throw new AssertionError("nothing shown with text " + text + "\n" + screen());
        }
        tap(view);
    }

    /** A finger down and up on the middle of the view, dispatched from its window as the screen would. */
    public void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Coordinates are in window space because the events go to the root. The up follows 60 ms
        // after the down with the same down time: a short tap.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 60, android.view.MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    public void type(String idName, String text) {
        TextView view = find(idName);
        if (view == null) {
            throw new AssertionError("nothing shown with id " + idName + "\n" + screen());
        }
        view.requestFocus();
        view.setText(text);
        step();
    }

    /** A key press and release, delivered to the top-most window that takes focus. */
    public void key(int keyCode) {
        List<View> roots = windows();
        View target = null;
        // Keeps the last focusable root, so the top-most wins. A root without WindowManager params
        // counts as focusable.
        for (View root : roots) {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (!(params instanceof android.view.WindowManager.LayoutParams)
                    || (((android.view.WindowManager.LayoutParams) params).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                target = root;
            }
        }
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        step();
    }

    /** Calls a method of a WebView's JS bridge the way the page would (on the calling thread). */
    public Object js(WebView webView, String bridge, String method, Object... args) throws Exception {
        // Invoked on the calling thread, here the test's main-looper thread.
        Object result = bridgeMethod(webView, bridge, method, args.length).invoke(shadowOf(webView).getJavascriptInterface(bridge), args);
        step();
        return result;
    }

    /** The same call made on the bridge's own thread, as a phone's WebView makes it (not the main thread). */
    public Object jsOnBridgeThread(WebView webView, String bridge, String method, Object... args) throws Exception {
        Method m = bridgeMethod(webView, bridge, method, args.length);
        Object target = shadowOf(webView).getJavascriptInterface(bridge);
        // A new thread for each call, quit afterwards. The call waits up to 10 s; a timeout throws
        // TimeoutException, and an exception inside arrives wrapped in ExecutionException.
        android.os.HandlerThread thread = new android.os.HandlerThread("JavaBridge");
        thread.start();
        java.util.concurrent.FutureTask<Object> call = new java.util.concurrent.FutureTask<>(() -> m.invoke(target, args));
        new android.os.Handler(thread.getLooper()).post(call);
        try {
            return call.get(10, java.util.concurrent.TimeUnit.SECONDS);
        } finally {
            thread.quitSafely();
            step();
        }
    }

    private static Method bridgeMethod(WebView webView, String bridge, String method, int count) {
        Object target = shadowOf(webView).getJavascriptInterface(bridge);
        if (target == null) {
            throw new AssertionError("no JS object " + bridge + " on " + webView);
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == count) {
                // setAccessible lets public methods of a non-public bridge class be invoked.
                m.setAccessible(true);
                return m;
            }
        }
        throw new AssertionError("no bridge method " + method + "/" + count);
    }

    public WebView webView(String idName) {
        return find(idName);
    }

    /** Whether the app logged a line containing this text (LogUtil keeps every line). */
    public boolean logged(String text) {
        return logCount(text) > 0;
    }

    /** How many lines the app logged that contain this text. */
    public int logCount(String text) {
        // Up to three reads. If all three are disturbed, 0 is reported.
        for (int attempt = 0; attempt < 3; attempt++) {
            try {
                int count = 0;
                // Iterating a copy keeps the scan from running over lines added mid-read. A line
                // added during the copy itself still throws.
                for (String line : new ArrayList<>(com.soldano.common.DebugUtils.logList)) {
                    count += line.contains(text) ? 1 : 0;
                }
                return count;
            } catch (java.util.ConcurrentModificationException e) {
                // a network thread logged meanwhile; read again
            }
        }
        return 0;
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ------------------------------------------------------------ screens

    /** A text picture of the screen: activity, shown dialogs, WebView URLs, visible texts. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("activity: ").append(top == null ? "-" : top.getClass().getName()).append('\n');
        for (View root : windows()) {
            sb.append("  window ").append(windowName(root)).append('\n');
            describe(root, sb, "    ");
        }
        String toast = latestToast();
        if (toast != null) {
            sb.append("  last toast: ").append(toast).append('\n');
        }
        return sb.toString();
    }

    private String windowName(View root) {
        for (Dialog dialog : dialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().getDecorView() == root) {
                return "dialog " + dialog.getClass().getName();
            }
        }
        for (Activity activity : activities.keySet()) {
            if (activity.getWindow().getDecorView() == root) {
                return "activity " + activity.getClass().getSimpleName();
            }
        }
        return root.getClass().getName();
    }

    private void describe(View view, StringBuilder sb, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            sb.append(indent).append("[web ").append(idName(view)).append("] ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            // Texts longer than 80 characters are cut to 80 plus an ellipsis.
            sb.append(indent).append('[').append(idName(view)).append("] ").append(text.length() > 80 ? text.substring(0, 80) + "…" : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), sb, indent);
            }
        }
    }

    private String idName(View view) {
        try {
            // A view without a positive id has no entry name and shows as "-".
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        } catch (Exception e) {
            return "-";
        }
    }

    /** Prints the screen when it changed and saves a PNG of each window under target/screens. */
    public void showScreen() {
        String screen = screen();
        // Only a changed screen is printed and saved, so a still screen writes no new files.
        if (screen.equals(lastScreen)) {
            return;
        }
        lastScreen = screen;
        shot++;
        System.out.println("===== screen " + shot + " =====\n" + screen);
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        for (View root : windows()) {
            // Windows not yet laid out have zero size and are skipped; a bitmap needs both sides
            // above 0.
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Screen 7, window 1 is saved as 07-1.png.
            File file = new File(dir, String.format("%02d-%d.png", shot, n++));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                System.out.println("[system] no PNG: " + e);
            }
        }
    }

    // ------------------------------------------------------------ the stand-in server

    /** The stand-in's operator and outside-world hooks (/stub/...). */
    public static class Stub {
        private static final String BASE = "https://sdkhost.example/stub/";

        public static String get(String hook, String... keyValues) {
            return send(BASE + hook + "?" + form(keyValues), null);
        }

        /** A hook's JSON array answer. */
        public static org.json.JSONArray array(String hook, String... keyValues) {
            try {
                return new org.json.JSONArray(get(hook, keyValues));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A form POST to one of the server's own endpoints, as another client would send it. */
        public static String post(String url, String... keyValues) {
            return send(url, form(keyValues));
        }

        /** Registers an account at the server (the way another device would). */
        public static org.json.JSONObject register(String account, String password) throws Exception {
            return new org.json.JSONObject(post("https://user.cn.sy.sdkhost.example/app/main/api2/ApiAccountRegister.php",
                    "account", account, "password", com.peltetra.means.OutilTool.encryptByPublic(password),
                    "ignore_account_unique", "0")).getJSONObject("info");
        }

        private static String form(String... keyValues) {
            StringBuilder form = new StringBuilder();
            // Taken in pairs, so an odd trailing key is dropped: ("a","1","b") gives "a=1". Only
            // values are URL-encoded.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
            }
            return form.toString();
        }

        private static String send(String url, String body) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // A null body makes a GET. A body makes a form POST.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getInputStream throws on an HTTP error status. The catch below turns that into
                // IllegalStateException with the URL.
                try (InputStream in = connection.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server: " + url, e);
            }
        }

        /** Requests the server received since the given index, as JSON objects. */
        public static List<org.json.JSONObject> requests(int since) throws Exception {
            // since is an index into everything received, as returned by mark().
            org.json.JSONArray array = new org.json.JSONArray(get("requests", "since", String.valueOf(since)));
            List<org.json.JSONObject> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
            return list;
        }

        /** How many requests the server has received so far. */
        public static int mark() throws Exception {
            return Integer.parseInt(get("count"));
        }

        /** Requests since the mark whose path ends with the given name. */
        public static List<org.json.JSONObject> sent(int since, String pathEnd) throws Exception {
            List<org.json.JSONObject> list = new ArrayList<>();
            for (org.json.JSONObject r : requests(since)) {
                if (r.getString("path").endsWith(pathEnd)) {
                    list.add(r);
                }
            }
            return list;
        }

        /** Waits until the stand-in (started by the build) answers. */
        public static void awaitServer() throws InterruptedException {
            // 120 tries of 500 ms: about 60 seconds in all.
            for (int i = 0; i < 120; i++) {
                try {
                    get("count");
                    return;
                } catch (IllegalStateException e) {
                    Thread.sleep(500);
                }
            }
            throw new IllegalStateException("the stand-in server is not running on 127.0.0.1:443");
        }
    }
}
