/*
 * Gives the device a SIM number and starts the game, and the one-tap page comes up first. The test
 * leaves it for the login dialog, then reaches one-tap again from the account-login panel and
 * confirms it there. It checks that login succeeds and GameInfo holds that SIM number.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.soldano.common.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** One-tap phone login through the sign-in page and request 7076. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {

    @Test
    public void oneTapPageFromTheLinkLogsInTheSimNumber() throws Exception {
        // 137 plus eight digits from nanoTime modulo 100000000 gives an 11-digit number that
        // differs from run to run.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        AppDriver driver = new AppDriver();
        // Set before startGame, so the first login already sees a SIM.
        driver.setSimNumber(phone);
        driver.startGame();
        // With a SIM the first login opens the one-tap page; "other way" leads to the dialog.
        assertTrue(driver.until(() -> driver.top() instanceof LoginAuthActivity, 20000));
        driver.clickText("其他方式登录");
        assertTrue(driver.until(() -> driver.shownDialog("RyTraditionalLoginDialog"), 5000));

        driver.clickText("账号登录");
        driver.clickText("本机号码一键登录");
        assertTrue(driver.until(() -> driver.top() instanceof LoginAuthActivity, 5000));
        // The one-tap page's own button has the same text, so this second click confirms the login
        // on that page.
        driver.clickText("本机号码一键登录");
        assertTrue(driver.until(() -> driver.logged("LoginCallback 1"), 15000));
        assertEquals(phone, GameInfo.getInstance().getPhone());
        assertTrue(driver.logged("本机号码一键登录 onActivityResult"));
    }
}
