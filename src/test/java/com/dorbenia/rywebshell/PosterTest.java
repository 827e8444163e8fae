/*
 * Sets up two poster campaigns and two market games on the stub, then logs in. The
 * register-triggered poster and the market popup must show, and a market picture must open one of
 * the two game pages. The bind-phone dialog then binds a new number with the SMS code from the
 * stub, so the account can log in by phone. Entering the game must show the login-triggered poster
 * but not the once-only one. The @After hook clears campaigns and market games, and the helpers
 * build poster JSON, find a shown poster by title and dismiss dialogs by class name.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.calleVik.view.com.RyPicturePosterDialog;
import com.peltetra.msdk.ZSwanCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** Posters at their triggers and frequencies, the market-game popup, the bind-phone prompt. */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {

    @After
    public void endCampaigns() {
        // Resets both stub settings after every test, even a failing one, since they stay in the
        // stub across tests.
        Stub.get("campaign", "kind", "posters");
        Stub.get("market", "clear", "1");
    }

    @Test
    public void postersMarketGamesAndPhoneBinding() throws Exception {
        // Poster 11 pops at registration with frequency 1, poster 12 at login with frequency 4.
        // Their titles are what posterShown looks for.
        Stub.get("campaign", "kind", "posters", "data", "[" + poster("11", "register", "1", "首充礼包") + ","
                + poster("12", "login", "4", "每日签到") + "]");
        // Each call adds one market game, so two are on offer and either may be the one under the
        // clicked picture.
        Stub.get("market", "img_url", "https://cdn.example/a.png", "jump_url", "https://cdn.example/market/game1.html");
        Stub.get("market", "img_url", "https://cdn.example/b.png", "jump_url", "https://cdn.example/market/game2.html");
        String account = "poster" + System.nanoTime() % 10000000;
        Stub.register(account, "secret01");
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        Game.login(driver, account, "secret01");

        assertTrue(driver.until(() -> posterShown(driver, "首充礼包"), 10000));
        assertTrue(driver.until(() -> driver.shownDialog("RyH5PopDialog"), 10000));
        assertTrue(driver.find("banner") != null);
        // A market game's picture opens that game's page.
        driver.click("imageView");
        assertTrue(driver.until(() -> driver.shownDialog("RyH5PopWebViewDialog"), 5000));
        // Either game page is accepted, since the test does not control which picture imageView
        // shows.
        assertTrue(shadowOf(driver.webView("webView")).getLastLoadedUrl().matches("https://cdn.example/market/game[12].html"));
        // Closing both popups leaves the bind-phone prompt as the next dialog to wait for.
        close(driver, "RyH5PopWebViewDialog");
        close(driver, "RyPicturePosterDialog");

        // The bind-phone prompt for an account without a phone, bound with the code the server sent.
        assertTrue(driver.until(() -> driver.shownDialog("RyBandingPhoneDialog"), 10000));
        String phone = "135" + String.format("%08d", System.nanoTime() % 100000000);
        driver.type("et_phone", phone);
        driver.click("tv_checked_code");
        // The stub returns an empty string until a code of type update_phone has been sent to this
        // number.
        assertTrue(driver.until(() -> !Stub.get("sms", "phone", phone, "type", "update_phone").isEmpty(), 10000));
        driver.type("et_checked_code", Stub.get("sms", "phone", phone, "type", "update_phone"));
        driver.click("tv_submit");
        assertTrue(driver.until(() -> !driver.shownDialog("RyBandingPhoneDialog"), 10000));
        // Logs in on the stub directly, with the phone as account and the encrypted password.
        // Getting the same account back proves the binding took.
        JSONObject again = new JSONObject(Stub.post("https://user.cn.sy.sdkhost.example/app/main/api2/ApiLogin.php",
                "login_type", "1", "account", phone, "password", com.peltetra.means.OutilTool.encryptByPublic("secret01")));
        assertEquals(account, again.getJSONObject("info").getString("account"));

        // Entering the game shows the "login" poster; the once-only poster does not come back.
        HashMap<String, String> role = new HashMap<>();
        role.put("serverId", "s1");
        role.put("roleid", "r1");
        role.put("roleLevel", "3");
        ZSwanCore.getInstance().sendInfoAboutGame("enterGameView", role);
        assertTrue(driver.until(() -> posterShown(driver, "每日签到"), 10000));
        // Checked at once, without waiting, so the once-only poster must not be on screen at that
        // moment.
        assertFalse(posterShown(driver, "首充礼包"));
    }

    /**
     * Builds one poster's JSON by concatenation. id also names the image file, and popupWay with
     * minute 0 sets what pops it.
     */
    private static String poster(String id, String popupWay, String frequency, String title) {
        return "{\"id\":\"" + id + "\",\"popup_type\":\"1\",\"popup_frequency\":\"" + frequency + "\",\"version\":\"1\","
                + "\"poster_type\":\"1\",\"close_type\":\"1\",\"poster_background\":\"\",\"closeyes_start_time\":0,"
                + "\"closeyes_end_time\":0,\"frequency_data\":[{\"popup_way\":\"" + popupWay + "\",\"minute\":0}],"
                + "\"poster\":[{\"btn_img\":\"\",\"item\":[{\"poster_img\":\"https://cdn.example/" + id + ".png\",\"title\":\""
                + title + "\",\"jump_type\":\"1\",\"jump_url\":\"\",\"show_end_time\":\"0\",\"end_time\":0}]}]}";
    }

    /**
     * True when any RyPicturePosterDialog is among the driver's dialogs and driver.findText finds
     * the title. The title is looked up through the driver, not inside that dialog.
     */
    private static boolean posterShown(AppDriver driver, String title) {
        for (Dialog dialog : driver.dialogs()) {
            if (dialog instanceof RyPicturePosterDialog && driver.findText(title) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dismisses every dialog whose simple class name matches, then runs the app 300 ms so the
     * dismissals take effect before the next check.
     */
    private static void close(AppDriver driver, String dialog) {
        for (Dialog d : driver.dialogs()) {
            if (d.getClass().getSimpleName().equals(dialog)) {
                d.dismiss();
            }
        }
        driver.run(300);
    }
}
