package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.peltetra.splash.SplashActivity;
import com.soldano.common.DebugUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import testsupport.AppDriver;

/**
 * Starts the app the way a phone would and lets a player drive it (mvn -q test -Prun).
 * <p>
 * -Drun.steps="step;step;..." with steps wait:SECONDS, click:ID (click:ID*N taps N times quickly),
 * text:LABEL (click the view showing that text), type:ID=TEXT, sms:ID=PHONE (type the code last sent
 * to PHONE), key:BACK, js:WEBVIEW_ID.method(arg|arg) (the page calling its "android" bridge),
 * pick:FILE (the gallery or camera answers the app's last request with that picture) and
 * stub:HOOK?QUERY (an operator hook of the server stand-in; not pay).
 * -Drun.seconds=N keeps the app running N seconds after the last step (default 15).
 * -Drun.sim=PHONE gives the device a SIM with that number.
 * <p>
 * The phone is kept between runs under target/phone/ (its Android ID and the app's data folder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Relative to the working directory, so each checkout keeps its own phone.
     */
    private static final File PHONE = new File("target/phone");

    @Test
    public void run() throws Exception {
        // The app's own log lines as they come (LogUtil keeps each one in DebugUtils.logList).
        DebugUtils.logList = new ArrayList<String>() {
            @Override
            public boolean add(String line) {
                System.out.println("[app] " + line);
                return super.add(line);
            }
        };
        AppDriver driver = new AppDriver();
        // With no run.sim the device has no line number.
        String sim = System.getProperty("run.sim", "");
        if (!sim.isEmpty()) {
            driver.setSimNumber(sim);
        }
        // Runs after the driver set a random Android ID, so the kept ID replaces it. Runs before
        // the splash starts, so the app reads the kept ID and data from its first line on.
        restorePhone(driver);
        try {
            driver.start(SplashActivity.class);
            settle(driver, 8000);
            // Empty segments, as in "a;;b" or a trailing ';', are skipped. With no run.steps the
            // app only starts and keeps running.
            for (String step : System.getProperty("run.steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println(">>> " + step);
                perform(driver, step);
                settle(driver, 3000);
                // Saved after every step, so a run stopped midway leaves the phone as of its last
                // step. The finally block saves once more on failure.
                savePhone(driver);
            }
            settle(driver, Long.getLong("run.seconds", 15) * 1000);
        } finally {
            savePhone(driver);
        }
    }

    /**
     * Half-second slices, so the screen is checked and saved when it changed twice per second. The
     * time is rounded up to whole slices: 1200 ms runs 1500.
     */
    private static void settle(AppDriver driver, long millis) {
        for (long t = 0; t < millis; t += 500) {
            driver.run(500);
            driver.showScreen();
        }
    }

    private static void perform(AppDriver driver, String step) throws Exception {
        // Split at the first colon only, so an argument may contain colons, such as a file path.
        int colon = step.indexOf(':');
        String verb = step.substring(0, colon);
        String arg = step.substring(colon + 1);
        switch (verb) {
            case "wait":
                // Fractional seconds work: "wait:1.5" settles 1500 ms.
                settle(driver, (long) (Double.parseDouble(arg) * 1000));
                break;
            case "click":
                // "click:btn*3" taps btn three times, and the text after '*' must be an integer.
                // The regex removes everything from the first '*', leaving the id.
                int times = arg.contains("*") ? Integer.parseInt(arg.substring(arg.indexOf('*') + 1)) : 1;
                for (int i = 0; i < times; i++) {
                    driver.click(arg.replaceAll("\\*.*", ""));
                }
                break;
            case "text":
                driver.clickText(arg);
                break;
            case "type":
                // Split at the first '=', so the typed text may itself contain '='.
                driver.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "sms":
                String phone = arg.substring(arg.indexOf('=') + 1);
                driver.type(arg.substring(0, arg.indexOf('=')), AppDriver.Stub.get("sms", "phone", phone));
                break;
            case "key":
                // The name becomes a KeyEvent constant: "key:BACK" reads KEYCODE_BACK. An unknown
                // name throws NoSuchFieldException.
                driver.key((Integer) KeyEvent.class.getField("KEYCODE_" + arg).get(null));
                break;
            case "js":
                WebView view = driver.webView(arg.substring(0, arg.indexOf('.')));
                String method = arg.substring(arg.indexOf('.') + 1, arg.indexOf('('));
                // Arguments run from the first '(' to the last ')', so they may contain
                // parentheses.
                String inner = arg.substring(arg.indexOf('(') + 1, arg.lastIndexOf(')'));
                System.out.println("<<< " + driver.js(view, "android", method, bridgeArguments(view, method, inner)));
                break;
            case "pick":
                pick(driver, new File(arg).getAbsoluteFile());
                break;
            case "stub":
                stub(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The page's arguments as the bridge method's parameter types, as the WebView hands JavaScript values over. */
    private static Object[] bridgeArguments(WebView view, String method, String inner) {
        // The -1 limit keeps trailing empty arguments: "a|" gives "a" and "", while an empty
        // string gives none.
        String[] texts = inner.isEmpty() ? new String[0] : inner.split("\\|", -1);
        Object bridge = shadowOf(view).getJavascriptInterface("android");
        // Without a bridge or a method matching name and count, the texts stay Strings. The driver
        // then reports the missing method.
        Object[] args = texts;
        for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == texts.length) {
                args = new Object[texts.length];
                for (int i = 0; i < texts.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    String text = texts[i].trim();
                    // Only int, long and boolean parameters are converted, from trimmed text. Any
                    // other type gets the text untrimmed. A non-number for an int throws
                    // NumberFormatException.
                    args[i] = type == int.class || type == Integer.class ? Integer.valueOf(text)
                            : type == long.class || type == Long.class ? Long.valueOf(text)
                            : type == boolean.class || type == Boolean.class ? Boolean.valueOf(text)
                            : texts[i];
                }
            }
        }
        return args;
    }

    /**
     * The outside app answers the app's last request with this picture: the camera stores it where
     * the app asked (EXTRA_OUTPUT), the gallery hands back its address.
     */
    private static void pick(AppDriver driver, File picture) throws IOException {
        Intent request = driver.lastExternal();
        // In either case the app gets no result at all.
        if (request == null || !picture.isFile()) {
            System.out.println("[system] nothing to pick: " + (request == null ? "no request to an outside app" : "no file " + picture));
            return;
        }
        // Only a camera request carries EXTRA_OUTPUT. Its answer has no data, and the app reads
        // the picture from the Uri it chose.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        if (output != null) {
            // The supplier opens the file again for each read, so the app may read the picture
            // more than once.
            shadowOf(driver.app.getContentResolver()).registerInputStreamSupplier(output, () -> {
                try {
                    return new FileInputStream(picture);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            driver.answer(request, Activity.RESULT_OK, null);
        } else {
            // A gallery answer carries the picture's file Uri as the result data.
            driver.answer(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
    }

    /** An operator hook of the server stand-in, as HOOK?key=value&key=value. */
    private static void stub(String arg) {
        String hook = arg.contains("?") ? arg.substring(0, arg.indexOf('?')) : arg;
        // Decided on the hook name alone, so "pay?anything" is refused before any request goes
        // out.
        if (hook.equals("pay")) {
            System.out.println("[launcher] stub:pay is refused: only a test may confirm a payment");
            return;
        }
        List<String> keyValues = new ArrayList<>();
        for (String pair : arg.contains("?") ? arg.substring(arg.indexOf('?') + 1).split("&") : new String[0]) {
            // A pair without '=' becomes that key with an empty value. "a=b=c" gives key a and
            // value "b=c".
            keyValues.add(pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair);
            keyValues.add(pair.contains("=") ? pair.substring(pair.indexOf('=') + 1) : "");
        }
        // Stub.form URL-encodes the values, so they are given here unencoded.
        System.out.println("<<< " + AppDriver.Stub.get(hook, keyValues.toArray(new String[0])));
    }

    /** The same phone as the last run: its Android ID and the app's data (preferences, databases, files). */
    private static void restorePhone(AppDriver driver) throws IOException {
        Path id = new File(PHONE, "android_id").toPath();
        // The first run writes out the random ID the driver made. Later runs put it back, so the
        // server sees the same device.
        if (Files.exists(id)) {
            Settings.Secure.putString(driver.app.getContentResolver(), Settings.Secure.ANDROID_ID, Files.readString(id).trim());
        } else {
            Files.createDirectories(PHONE.toPath());
            Files.writeString(id, Settings.Secure.getString(driver.app.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        // Skipped when no data was saved yet. Saved files overwrite the app's; files only the app
        // has stay.
        copy(new File(PHONE, "data").toPath(), driver.app.getDataDir().toPath());
    }

    private static void savePhone(AppDriver driver) throws IOException {
        Path data = new File(PHONE, "data").toPath();
        // The old copy is deleted first, so files the app removed do not come back. Reverse order
        // deletes a folder's contents before the folder.
        if (Files.exists(data)) {
            try (Stream<Path> paths = Files.walk(data)) {
                for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(path);
                }
            }
        }
        copy(driver.app.getDataDir().toPath(), data);
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.exists(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk yields a folder before its contents, so each directory exists before
            // files are copied into it.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
