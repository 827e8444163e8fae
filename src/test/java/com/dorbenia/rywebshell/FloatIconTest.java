/*
 * Robolectric test of the float icon and its pages against stub data. A new account gets a message
 * and a type 1 VIP contact page, and after login the icon must show its menu badge and red dot.
 * The first tap opens the VIP page and the next opens the personal centre. Entering the game with
 * a type 2 VIP page must show the message toast and open that page without a tap. A red-packet
 * campaign must pop its dialog on server login and show its detail on tap. endCampaign runs after
 * the test, pass or fail, and calls the campaign and vipcontact stubs without data.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertTrue;

import com.peltetra.core.floatview.messagetoast.MessageToastManager;
import com.peltetra.msdk.ZSwanCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** Float icon and user centre, unread badge and message toast, VIP contact page, red-packet activity. */
@RunWith(RobolectricTestRunner.class)
public class FloatIconTest {

    @After
    public void endCampaign() {
        Stub.get("campaign", "kind", "redpacket");
        Stub.get("vipcontact");
    }

    @Test
    public void floatIconMessagesVipContactAndRedPacket() throws Exception {
        String account = "float" + System.nanoTime() % 10000000;
        JSONObject user = Stub.register(account, "secret01");
        Stub.get("message", "uid", user.getString("uid"), "title", "维护公告", "content", "今晚停服维护");
        Stub.get("vipcontact", "type", "1", "url", "https://cdn.example/vip/contact.html");
        AppDriver driver = new AppDriver();
        // The message toast's manager is first asked for before any activity is on top.
        MessageToastManager.getInstance();
        driver.startToLogin();
        Game.login(driver, account, "secret01");

        assertTrue(driver.until(() -> Game.floatIcon(driver) != null, 5000));
        // The icon may sit on either edge, so the badge view of either side counts.
        assertTrue(driver.until(() -> driver.find("iv_float_menu_new_right") != null
                || driver.find("iv_float_menu_new_left") != null, 5000));
        driver.run(4000);
        // The VIP contact page of type 1 marks the icon and opens on its next tap, once.
        assertTrue(driver.find("iv_float_menu_red_dot_right") != null || driver.find("iv_float_menu_red_dot_left") != null);
        driver.tap(Game.floatIcon(driver));
        assertTrue(driver.until(() -> Game.halfScreenPage(driver, "vip/contact.html") != null, 5000));
        driver.click("iv_dialog_dismiss_portrait");
        // The second tap reaches the personal centre, which shows the type 1 page opened only
        // once.
        driver.run(4000);
        driver.tap(Game.floatIcon(driver));
        assertTrue(driver.until(() -> Game.halfScreenPage(driver, "personalCenter") != null, 5000));
        driver.click("iv_dialog_dismiss_portrait");
        assertTrue(driver.until(() -> Game.halfScreenPage(driver, "personalCenter") == null, 5000));

        HashMap<String, String> role = new HashMap<>();
        role.put("serverId", "s1");
        role.put("roleid", "r1");
        role.put("roleLevel", "3");
        // The stub switches to type 2 before enterGameView, so that page must open without a tap.
        Stub.get("vipcontact", "type", "2", "url", "https://cdn.example/vip/now.html");
        ZSwanCore.getInstance().sendInfoAboutGame("enterGameView", role);
        assertTrue(driver.until(() -> "维护公告".equals(driver.text("tv_message_title")), 10000));
        assertTrue(Game.halfScreenPage(driver, "vip/now.html") != null);

        // The campaign holds one level entry with is_window 1, and its window_body is the text the
        // detail dialog must show.
        Stub.get("campaign", "kind", "redpacket", "data", "{\"time\":0,\"is_join\":0,\"id\":\"7\",\"level_data\":{\"data\":["
                + "{\"id\":\"3\",\"aid\":\"7\",\"status\":1,\"is_window\":1,\"money\":\"8.8\",\"window_title\":\"红包到账\","
                + "\"window_body\":\"8.8元已发放到账户\",\"window_account\":\"RyGame\"}]}}");
        ZSwanCore.getInstance().sendInfoAboutGame("loginServer", role);
        assertTrue(driver.until(() -> driver.shownDialog("RyRedPacketDialog"), 10000));
        driver.advance(Duration.ofSeconds(4));
        driver.click("iv_red_packet");
        assertTrue(driver.until(() -> driver.shownDialog("RyRedPacketDetailDialog"), 10000));
        assertTrue(driver.findText("8.8元已发放到账户") != null);
    }
}
