package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.peltetra.msdk.ZSwanCore;
import com.soldano.common.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.Game;

/** J15: logout clears the session; change account logs another account in. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutClearsSessionAndChangeAccountLogsAnotherIn() throws Exception {
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "first");
        String firstUid = GameInfo.getInstance().getUid();

        ZSwanCore.getInstance().zhuxiao(driver.game());
        assertTrue(driver.until(() -> driver.logged("LoginOutCallback 1"), 5000));
        assertEquals("", GameInfo.getInstance().getUid());
        assertEquals("", GameInfo.getInstance().getToken());

        driver.run(3100);
        ZSwanCore.getInstance().changeAccount(driver.game());
        assertTrue(driver.until(() -> driver.shownDialog("RyTraditionalLoginDialog"), 10000));
        Game.loginInDialog(driver, "second");
        assertTrue(driver.until(() -> driver.logged("ChangeAccountCallback 1"), 10000));
        assertNotEquals(firstUid, GameInfo.getInstance().getUid());
        assertTrue(driver.logged("ChangeAccountCallback 1 Bundle[{uid=" + GameInfo.getInstance().getUid()));
    }
}
