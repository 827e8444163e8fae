package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbenia.rywebshell.wxapi.WXEntryActivity;
import com.soldano.common.GameInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;

/** WeChat login, the WeChat app answering through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Test
    public void weChatCodeLogsInOnceHoweverOftenTheIconWasTapped() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        driver.clickText("账号登录");
        driver.click("iv_account_login_wx");
        driver.run(3100);
        driver.click("iv_account_login_wx");

        // Requests counted before this point, such as startup traffic, stay out of the sent(mark,
        // ...) checks below.
        int mark = Stub.mark();
        // nanoTime makes the code unique, so the final check matches this response's code.
        String code = "wxcode" + System.nanoTime();
        // The WeChat app comes back to <package>.wxapi.WXEntryActivity with the auth response.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());

        assertTrue(driver.until(() -> driver.logged("LoginCallback 1"), 15000));
        // Two more seconds give a duplicate login request time to arrive before the count of one
        // is checked.
        driver.run(2000);
        assertEquals(1, Stub.sent(mark, "ApiLoginThirdparty.php").size());
        assertEquals(code, Stub.sent(mark, "ApiLoginThirdparty.php").get(0).getJSONObject("params").getString("code"));
    }
}
