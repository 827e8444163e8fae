/*
 * Configures the stub's start page with an address and mode 3, then starts the splash on a fresh
 * phone. After both consent dialogs are agreed, the page must load in wv_mini_game with mixed
 * content refused. The launchCpGame bridge call goes on to the login dialog, and the requests
 * since the mark must hold exactly one open statistic. takeDown resets the start page
 * configuration after the test.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;

import com.calleVik.view.RyTraditionalLoginDialog;
import com.peltetra.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;

/** The operator's start page (mode 3: while no user is saved) shows on the splash and goes on to the game. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    @After
    public void takeDown() {
        // Runs after the test even when it fails, calling startpage with no url or mode.
        Stub.get("startpage");
    }

    @Test
    public void aNewPhoneSeesTheStartPageWhichLaunchesTheGame() throws Exception {
        Stub.get("startpage", "url", "https://cdn.example/market/start.html", "mode", "3");
        int mark = Stub.mark();
        AppDriver driver = new AppDriver();
        driver.start(SplashActivity.class);
        // The two consent dialogs come in this order, and each is agreed with its btn_agree
        // button.
        for (String dialog : new String[]{"RyAgreementGuidelineDialog", "RyPermissionHintDialog"}) {
            assertTrue(driver.until(() -> driver.shownDialog(dialog), 10000));
            driver.click("btn_agree");
        }
        assertTrue(driver.until(() -> driver.webView("wv_mini_game") != null, 10000));
        assertEquals("https://cdn.example/market/start.html", shadowOf(driver.webView("wv_mini_game")).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, driver.webView("wv_mini_game").getSettings().getMixedContentMode());

        driver.js(driver.webView("wv_mini_game"), "android", "launchCpGame");
        assertTrue(driver.until(() -> driver.dialog(RyTraditionalLoginDialog.class) != null, 20000));
        driver.run(4000);
        // Each recorded request whose type is open adds 1; exactly one means that passing through
        // the start page did not send the open statistic a second time.
        int opens = 0;
        for (JSONObject r : Stub.requests(mark)) {
            opens += "open".equals(r.optString("type")) ? 1 : 0;
        }
        assertEquals(1, opens);
    }
}
