/*
 * Checks that when the stub makes the first web-shell base fail its probe, login ends with
 * GameInfo's base URL on the second base and the game WebView loading its login page from there.
 * The probe setting lives in the stub across tests, so an @After hook sets it back to answering.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.soldano.common.GameInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.Game;

/** A web-shell base that does not answer its probe hands the game page to the next base. */
@RunWith(RobolectricTestRunner.class)
public class GameBaseFailoverTest {

    @After
    public void restoreProbe() {
        // Runs after every test, even a failing one, so later tests against the same stub see the
        // first base answering again.
        AppDriver.Stub.get("probe", "host", "h5sdk.alpha.example", "ok", "1");
    }

    @Test
    public void unansweredGameBaseMovesToTheNextOne() throws Exception {
        // Set before the app starts, so the failover happens during this test's login.
        AppDriver.Stub.get("probe", "host", "h5sdk.alpha.example", "ok", "0");
        // nanoTime modulo 10000000 gives at most seven digits, a new account name on each run, so
        // registration does not hit an account left by an earlier run.
        String account = "base" + System.nanoTime() % 10000000;
        AppDriver.Stub.register(account, "secret01");
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        Game.login(driver, account, "secret01");
        assertTrue(driver.until(() -> "https://h5sdk.beta.example".equals(GameInfo.getInstance().getBaseUrl()), 20000));
        WebView web = driver.webView("web_view");
        assertTrue(driver.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl())
                .startsWith("https://h5sdk.beta.example/data/api/ApiH5Login.php?"), 10000));
    }
}
