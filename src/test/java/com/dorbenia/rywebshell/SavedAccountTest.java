/*
 * Shows that a saved session is reused on the next start. Two accounts are registered on the stub
 * server and written into the saved-user list, and the first is also stored as the last user with
 * the uid and token from its registration. Starting the game then logs in as that uid without
 * showing the login dialog. changeAccount opens the dialog filled in with the first account, and
 * choosing the second account from the pick list fills in its name and password.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltetra.means.SPUtils;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.UserInfoBean;
import com.soldano.common.GameInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;

/** The next start logs in with the saved token; the pick list offers the saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountTest {

    @Test
    public void savedTokenLogsInWithoutDialogAndPickListFillsTheForm() throws Exception {
        String first = "saved" + System.nanoTime() % 10000000;
        String second = "other" + System.nanoTime() % 10000000;
        // The registration reply is kept because its token and uid seed the saved session below.
        JSONObject a = Stub.register(first, "pass1111");
        Stub.register(second, "pass2222");
        AppDriver driver = new AppDriver();
        // What the previous session left on the phone.
        SPUtils.putUserToList(driver.app, saved(second, "pass2222", ""));
        SPUtils.putUserToList(driver.app, saved(first, "pass1111", a.getString("token")));
        // The last-user record with a token and uid is what the start uses to log in without the
        // dialog.
        SPUtils.putLastUser(driver.app, first, "pass1111", "", a.getString("token"), a.getString("uid"));

        driver.startGame();
        assertTrue(driver.until(() -> driver.logged("LoginCallback 1"), 20000));
        assertEquals(a.getString("uid"), GameInfo.getInstance().getUid());
        assertFalse(driver.shownDialog("RyTraditionalLoginDialog"));

        ZSwanCore.getInstance().changeAccount(driver.top());
        assertTrue(driver.until(() -> driver.shownDialog("RyTraditionalLoginDialog"), 10000));
        assertEquals(first, driver.text("et_login_account"));
        // iv_select_account opens the list of saved accounts, which is searched by the second
        // account's name.
        driver.click("iv_select_account");
        assertTrue(driver.until(() -> driver.findText(second) != null, 5000));
        driver.clickText(second);
        assertEquals(second, driver.text("et_login_account"));
        assertEquals("pass2222", driver.text("et_login_password"));
    }

    private static UserInfoBean saved(String account, String password, String token) {
        UserInfoBean bean = new UserInfoBean();
        bean.setAccount(account);
        bean.setUpwd(password);
        bean.setToken(token);
        return bean;
    }
}
