/*
 * Robolectric test that logs a new account in and then fires game-page bridge calls through
 * Game.call. onLoginEvent's JSON must fill GameInfo's account, uid and token. The report events
 * must appear in the log with their fields, and callLogout must clear the token.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldano.common.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.Game;

/** The game page's bridge events reach GameInfo and the reports; callLogout logs out. */
@RunWith(RobolectricTestRunner.class)
public class BridgeEventsTest {

    @Test
    public void pageEventsReachGameInfoReportsAndLogout() throws Exception {
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "bridge");

        Game.call(driver, "onLoginEvent", "{\"account\":\"h5player\",\"uid\":\"900001\",\"token\":\"h5token\"}");
        assertEquals("h5player", GameInfo.getInstance().getAccount());
        assertEquals("900001", GameInfo.getInstance().getUid());
        assertEquals("h5token", GameInfo.getInstance().getToken());

        Game.call(driver, "onRegisterEvent");
        assertTrue(driver.logged("RyReport onRegisterEvent..."));
        Game.call(driver, "onPayEvent", "{\"goodName\":\"钻石\",\"money\":\"6\",\"gameOrder\":\"G1\"}");
        assertTrue(driver.logged("RyReport onPayEvent..."));
        // goodNum=1 must appear even though the page sent no goodNum, so the pay event is expected
        // to fill it in.
        assertTrue(driver.logged("goodName=钻石") && driver.logged("goodNum=1") && driver.logged("gameOrder=G1"));
        Game.call(driver, "onCustomEvent", "{\"eventType\":\"level_up\",\"level\":\"12\"}");
        assertTrue(driver.logged("RyReport onCustomEvent...") && driver.logged("level=12"));

        Game.call(driver, "callLogout");
        // Logout completes asynchronously, so the log is polled before the token, now an empty
        // string, is read.
        assertTrue(driver.until(() -> driver.logged("LoginOutCallback 1"), 5000));
        assertEquals("", GameInfo.getInstance().getToken());
    }
}
