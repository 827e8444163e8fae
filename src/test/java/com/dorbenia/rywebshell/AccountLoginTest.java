/*
 * Robolectric test that drives the login UI through AppDriver against a stub server. It registers
 * a fresh account with the stub, opens account login, checks the contract box and the password
 * visibility toggle, then submits an empty account, a too-short account, a wrong password and
 * finally the right one. The two local-check failures must leave ApiLogin.php unsent. The final
 * success must set GameInfo's uid, close the login dialog, show the welcome dialog and keep the
 * credentials in the saved user list.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calleVik.view.RyTraditionalLoginDialog;
import com.calleVik.view.com.RyLoginWelcomeDialog;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.UserInfoBean;
import com.soldano.common.GameInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;

/** Account and password login, its local checks and the server's check (the login button takes one tap per 3 s). */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void localChecksThenServerCheckThenLoggedIn() throws Exception {
        // The nanosecond suffix, reduced mod 100000000, makes repeated runs unlikely to reuse an
        // account the stub has already registered.
        String account = "acct" + System.nanoTime() % 100000000;
        JSONObject registered = Stub.register(account, "right123");
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        driver.clickText("账号登录");
        // The init reply has the contract agreed, and the box shows it.
        android.widget.ImageView box = driver.find("iv_login_contract_check_box");
        assertEquals(driver.app.getResources().getIdentifier("ry_ic_checked", "drawable", driver.app.getPackageName()),
                org.robolectric.Shadows.shadowOf(box.getDrawable()).getCreatedFromResId());

        // The password shown in clear is still typed as text.
        driver.click("iv_login_pwd_cleartext");
        android.widget.EditText password = driver.find("et_login_password");
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so variation flags such as the
        // password variation do not affect the comparison.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, password.getInputType() & android.text.InputType.TYPE_MASK_CLASS);
        // Tapping again toggles the field back before the credential checks.
        driver.click("iv_login_pwd_cleartext");

        // The mark taken here bounds the later Stub.sent check to requests made after this point.
        int mark = Stub.mark();
        driver.type("et_login_account", "");
        driver.type("et_login_password", "right123");
        // Running 3100 ms puts each tap just past the 3 s window, so the button accepts it.
        driver.run(3100);
        driver.click("btn_account_login");
        assertEquals("请输入账号", driver.text("action_text"));
        // The message must disappear before the next attempt, so the next text read is the new
        // message and not the stale one.
        assertTrue(driver.until(() -> driver.find("action_text") == null, 5000));

        driver.type("et_login_account", "abc");
        driver.run(3100);
        driver.click("btn_account_login");
        assertEquals("账号需在 6 位到 16 位之间！", driver.text("action_text"));
        assertTrue(driver.until(() -> driver.find("action_text") == null, 5000));
        // An extra second gives any request started by the rejected taps time to reach the stub
        // before the sent list is checked for emptiness.
        driver.run(1000);
        assertTrue(Stub.sent(mark, "ApiLogin.php").isEmpty());

        driver.type("et_login_account", account);
        driver.type("et_login_password", "wrong123");
        driver.run(3100);
        driver.click("btn_account_login");
        assertTrue(driver.until(() -> "账号或密码错误".equals(driver.text("action_text")), 10000));
        // A rejection from the server keeps the login dialog open for another try.
        assertTrue(driver.shownDialog("RyTraditionalLoginDialog"));
        assertTrue(driver.until(() -> driver.find("action_text") == null, 5000));

        driver.type("et_login_password", "right123");
        driver.run(3100);
        driver.click("btn_account_login");
        // LoginCallback 1 in the log marks success, and the Bundle check below ties it to the
        // registered uid.
        assertTrue(driver.until(() -> driver.logged("LoginCallback 1"), 10000));
        assertEquals(registered.getString("uid"), GameInfo.getInstance().getUid());
        assertTrue(driver.logged("LoginCallback 1 Bundle[{uid=" + registered.getString("uid")));
        assertTrue(driver.dialog(RyTraditionalLoginDialog.class) == null);
        assertTrue(driver.until(() -> driver.dialog(RyLoginWelcomeDialog.class) != null, 5000));
        // saved accumulates with |= across the stored users, so it is true if any stored entry
        // pairs this account with the right password.
        boolean saved = false;
        for (UserInfoBean user : SPUtils.getUserList(driver.app)) {
            saved |= account.equals(user.getAccount()) && "right123".equals(user.getUpwd());
        }
        assertTrue(saved);
    }
}
