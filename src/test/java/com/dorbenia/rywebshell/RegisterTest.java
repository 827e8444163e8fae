/*
 * Walks the register view through its three outcomes. An account is registered on the stub server
 * beforehand so that its name is taken, and the device lookup endpoint is switched off so that a
 * new phone is sent to the register view. An all-digit account is refused on the phone without any
 * ApiAccountRegister request, the taken name is refused with the server's text, and a fresh name
 * registers and logs in. A direct login post with the encrypted password then confirms that the
 * server stored the new account.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldano.common.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;

/** Registering from the register view, with its local and server refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void digitsRefusedLocallyTakenNameRefusedByServerNewNameRegistersAndLogsIn() throws Exception {
        // A suffix of up to seven digits from nanoTime keeps names apart between runs against the
        // same stub server, whose accounts persist.
        String taken = "taken" + System.nanoTime() % 10000000;
        Stub.register(taken, "secret01");
        AppDriver driver = new AppDriver();
        // The device's account list is out of reach: the new phone still gets the register view.
        Stub.get("down", "name", "ApiGetDeviceUid.php");
        try {
            driver.startToLogin();
            assertTrue(driver.until(() -> "账号注册".equals(driver.text("tv_title")), 10000));
        } finally {
            // The finally block switches the endpoint back up even when the wait fails, so later
            // tests are not left with the device lookup down.
            Stub.get("down", "name", "ApiGetDeviceUid.php", "up", "1");
        }

        // Requests are counted from this mark, so the emptiness check below covers only the
        // all-digit attempt.
        int mark = Stub.mark();
        driver.type("et_register_account", "13800138000");
        driver.type("et_register_password", "secret01");
        driver.click("btn_account_register");
        assertEquals("账号不能为纯数字", driver.text("action_text"));
        assertTrue(Stub.sent(mark, "ApiAccountRegister.php").isEmpty());
        // The tip must disappear before the next attempt, so that the text read next belongs to
        // that attempt and not to the old tip.
        assertTrue(driver.until(() -> driver.find("action_text") == null, 5000));

        driver.run(3100);
        driver.type("et_register_account", taken);
        driver.type("et_register_password", "secret01");
        driver.click("btn_account_register");
        assertTrue(driver.until(() -> "账号已存在".equals(driver.text("action_text")), 10000));
        assertTrue(driver.until(() -> driver.find("action_text") == null, 5000));

        String fresh = "fresh" + System.nanoTime() % 10000000;
        driver.run(3100);
        driver.type("et_register_account", fresh);
        driver.type("et_register_password", "secret02");
        driver.click("btn_account_register");
        assertTrue(driver.until(() -> driver.logged("LoginCallback 1"), 10000));
        assertEquals(fresh, GameInfo.getInstance().getAccount());
        assertTrue(driver.logged("isRegisterSuccess=1"));
        // The password is encrypted with encryptByPublic in the same way the app sends it; a true
        // status shows the server accepts secret02 for the fresh account.
        String reply = Stub.post("https://user.cn.sy.sdkhost.example/app/main/api2/ApiLogin.php", "login_type", "1",
                "account", fresh, "password", com.peltetra.means.OutilTool.encryptByPublic("secret02"));
        assertTrue(reply.contains("\"status\":true"));
    }
}
