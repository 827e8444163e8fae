package testsupport;

import android.webkit.WebView;

import com.dorbenia.rywebshell.main.MainActivity;

/** The game page as the H5 game would use it: logging in and calling the "android" bridge. */
public final class Game {

    private Game() {
    }

    /** Starts the app, registers a fresh account at the server and logs it in through the login dialog. */
    public static String loginNewAccount(AppDriver driver, String prefix) throws Exception {
        driver.startToLogin();
        return loginInDialog(driver, prefix);
    }

    /** Registers a fresh account at the server and logs it in through the login dialog on screen. */
    public static String loginInDialog(AppDriver driver, String prefix) throws Exception {
        // The modulo binds before the concatenation, so at most seven digits from
        // System.nanoTime() follow the prefix, as in "t4821937".
        String account = prefix + System.nanoTime() % 10000000;
        AppDriver.Stub.register(account, "secret01");
        login(driver, account, "secret01");
        return account;
    }

    /** Logs an existing account in through the login dialog on screen. */
    public static void login(AppDriver driver, String account, String password) throws Exception {
        // These counts are taken before the dialog is touched, so the wait below succeeds only
        // when a new login or account-change callback is logged.
        int logins = driver.logCount("LoginCallback 1") + driver.logCount("ChangeAccountCallback 1");
        driver.clickText("账号登录");
        driver.type("et_login_account", account);
        driver.type("et_login_password", password);
        driver.click("btn_account_login");
        // Waits up to 15 seconds and puts the screen dump in the error on timeout.
        if (!driver.until(() -> driver.logCount("LoginCallback 1") + driver.logCount("ChangeAccountCallback 1") > logins, 15000)) {
            throw new AssertionError("no login\n" + driver.screen());
        }
    }

    /** The SDK's float icon window, or null while it is not shown. */
    public static android.view.View floatIcon(AppDriver driver) {
        for (android.view.View window : driver.windows()) {
            if (window instanceof com.peltetra.core.floatview.view.FloatMenuView) {
                return window;
            }
        }
        return null;
    }

    /** The player taps the float icon; the user-centre page opens. Returns its WebView. */
    public static WebView openUserCentre(AppDriver driver) {
        driver.tap(floatIcon(driver));
        // Waits up to 5 seconds for the page to appear.
        if (!driver.until(() -> driver.webView("half_screen_web_view") != null, 5000)) {
            throw new AssertionError("no user centre\n" + driver.screen());
        }
        return driver.webView("half_screen_web_view");
    }

    /** The shown half-screen SDK page whose address contains the text, or null. */
    public static WebView halfScreenPage(AppDriver driver, String text) {
        for (android.app.Dialog dialog : driver.dialogs()) {
            if (dialog instanceof com.calleVik.view.com.RyHalfScreenWebDialog) {
                // The view ID is looked up by name in the dialog's own package resources.
                WebView web = dialog.findViewById(dialog.getContext().getResources()
                        .getIdentifier("half_screen_web_view", "id", dialog.getContext().getPackageName()));
                // String.valueOf turns a page that has loaded nothing into the text "null" instead
                // of throwing.
                if (String.valueOf(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()).contains(text)) {
                    return web;
                }
            }
        }
        return null;
    }

    /**
     * The game's main WebView, found by its resource name "web_view".
     */
    public static WebView page(AppDriver driver) {
        MainActivity game = driver.game();
        return game.findViewById(game.getResources().getIdentifier("web_view", "id", game.getPackageName()));
    }

    /** The page calling one of its bridge methods. */
    public static Object call(AppDriver driver, String method, Object... args) throws Exception {
        return driver.js(page(driver), "android", method, args);
    }
}
