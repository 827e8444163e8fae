/*
 * Robolectric test of the anti-addiction flow. The stub server is told to treat a fresh account as
 * an uncertified tourist, and the age-tips dialog is checked from the login screen. After login,
 * the per-uid SharedPreferences must hold the tourist rules. The real-name page's bridge call
 * updateAntiAddictionInfo rewrites those rules, and the stub then reports age 12. Entering the
 * game starts a limit of 2, whose page must not be open at 100 s but must be open at 160 s. The
 * limit page's close request, made off the main thread, must raise the exit reminder, and its
 * return button dismisses it.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.peltetra.msdk.ZSwanCore;
import com.soldano.common.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** Tourist rules from the login reply, real-name page, minors' play-time limit, age tips. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    @Test
    public void touristThenCertifiedMinorIsStoppedAtTheDailyLimit() throws Exception {
        String account = "tour" + System.nanoTime() % 10000000;
        Stub.register(account, "secret01");
        // The stub's user record gets realname 0 and tourist limits of 30 minutes over 15 days,
        // which the login reply is expected to carry.
        Stub.get("user", "account", account, "realname", "0", "limit", "tourist", "minutes", "30", "days", "15");
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        // The age-tips badge opens the age-rating text.
        driver.click("iv_float_menu");
        assertTrue(driver.until(() -> driver.shownDialog("RyAgeTipsDialog"), 5000));
        assertTrue(driver.text("tv_content").contains("年满12周岁"));
        driver.click("iv_close");

        Game.login(driver, account, "secret01");
        String uid = GameInfo.getInstance().getUid();
        // Rules are kept per uid, in a preferences file named game_time_data_ followed by the uid.
        SharedPreferences rules = driver.app.getSharedPreferences("game_time_data_" + uid, Context.MODE_PRIVATE);
        // Each default passed to getInt here and below differs from the expected value, so a
        // missing key fails the assertion instead of passing by accident.
        assertEquals(0, rules.getInt("age_certification", 2));
        assertTrue(driver.until(() -> "当前为游客模式，请尽快实名认证".equals(driver.text("tv_login_welcome")), 5000));

        ZSwanCore.getInstance().realNameCertification(driver.game(), "一区", "s1", "r1");
        assertTrue(driver.until(() -> pageWith(driver, "realNameBind.html?uid=" + uid) != null, 5000));
        // This call must move age_certification from 0 to 1 and store its last argument, 2, as
        // game_limit_time.
        driver.js(pageWith(driver, "realNameBind.html?uid=" + uid), "android", "updateAntiAddictionInfo", uid, false, "今日游戏时间已用完", 2);
        assertEquals(1, rules.getInt("age_certification", 2));
        assertEquals(2, rules.getInt("game_limit_time", 0));
        // Changing the stub alone has no effect until updateCertificationStatus asks the server
        // again; the wait below covers its asynchronous reply.
        Stub.get("user", "account", account, "realname", "1", "age", "12");
        ZSwanCore.getInstance().updateCertificationStatus(driver.game());
        assertTrue(driver.until(() -> ZSwanCore.getInstance().getUserAge() == 12, 5000));

        HashMap<String, String> role = new HashMap<>();
        role.put("serverId", "s1");
        role.put("roleid", "r1");
        role.put("roleLevel", "3");
        ZSwanCore.getInstance().sendInfoAboutGame("enterGameView", role);
        // After 100 s of play the limit of 2 has not run out, so no page with minorLimitTime=2 may
        // be open yet.
        driver.advance(Duration.ofSeconds(100));
        assertTrue(pageWith(driver, "minorLimitTime=2") == null);
        // At 160 s in total the limit page must be open, and its URL must show timeSurplus=0.
        driver.advance(Duration.ofSeconds(60));
        WebView limit = pageWith(driver, "&timeSurplus=0&minorLimitTime=2");
        assertTrue(limit != null);
        // The limit page must refuse mixed HTTP content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, limit.getSettings().getMixedContentMode());

        // The page asks to close by the rules from its bridge thread: the reminder opens on the main thread.
        driver.jsOnBridgeThread(limit, "android", "dismissByAntiAddictionRule");
        // The reminder is detected by finding its 残忍退出 button text.
        assertTrue(driver.until(() -> driver.findText("残忍退出") != null, 5000));
        // Tapping 返回认证 must close the reminder again.
        driver.clickText("返回认证");
        assertTrue(driver.until(() -> driver.findText("残忍退出") == null, 5000));
    }

    /**
     * Scans the open half-screen web dialogs for one whose last loaded URL contains the text.
     * String.valueOf turns a never-loaded null URL into "null", so contains cannot throw. A null
     * return means no such page is open.
     */
    private static WebView pageWith(AppDriver driver, String text) {
        for (Dialog dialog : driver.dialogs()) {
            if (dialog instanceof RyHalfScreenWebDialog) {
                WebView web = dialog.findViewById(dialog.getContext().getResources()
                        .getIdentifier("half_screen_web_view", "id", dialog.getContext().getPackageName()));
                if (String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(text)) {
                    return web;
                }
            }
        }
        return null;
    }
}
