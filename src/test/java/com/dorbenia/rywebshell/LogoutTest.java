/*
 * Logs a new account in and calls ZSwanCore's changeAccount. It then logs a second new account in
 * through the login dialog that appears. It checks that the uid changed and that the
 * change-account callback was logged with code 1 and the new uid.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.peltetra.msdk.ZSwanCore;
import com.soldano.common.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.Game;

/** Change account logs another account in (logout itself: BridgeEventsTest's callLogout). */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void changeAccountLogsAnotherAccountIn() throws Exception {
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "first");
        // Kept to prove the second login put a different uid in place rather than reusing the
        // first account.
        String firstUid = GameInfo.getInstance().getUid();

        ZSwanCore.getInstance().changeAccount(driver.game());
        assertTrue(driver.until(() -> driver.shownDialog("RyTraditionalLoginDialog"), 10000));
        Game.loginInDialog(driver, "second");
        assertTrue(driver.until(() -> driver.logged("ChangeAccountCallback 1"), 10000));
        assertNotEquals(firstUid, GameInfo.getInstance().getUid());
        // The log line prints the callback's Bundle, so matching its start ties the callback to
        // the new uid.
        assertTrue(driver.logged("ChangeAccountCallback 1 Bundle[{uid=" + GameInfo.getInstance().getUid()));
    }
}
