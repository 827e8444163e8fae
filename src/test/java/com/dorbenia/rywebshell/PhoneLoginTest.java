/*
 * Checks phone login step by step. A seven-digit number is refused locally and no SMS request is
 * sent. A valid number gets a code, which the test reads from the stub. A wrong code is refused,
 * and then the right code logs in and sets GameInfo's phone.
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

/** Phone number and SMS code login. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void wrongLengthRefusedThenTheSentCodeLogsInAndAnotherDoesNot() throws Exception {
        // 139 plus eight digits from nanoTime gives an 11-digit number that changes from run to
        // run.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        driver.clickText("手机登录");

        int mark = Stub.mark();
        driver.type("et_phone", "1380013");
        driver.click("btn_get_sms_code");
        assertEquals("输入手机号码有误", driver.text("action_text"));
        assertTrue(Stub.sent(mark, "ApiSendMessage.php").isEmpty());
        // Each message must go away before the next step, or the next text check could read the
        // old one.
        assertTrue(driver.until(() -> driver.find("action_text") == null, 5000));

        driver.type("et_phone", phone);
        driver.click("btn_get_sms_code");
        assertTrue(driver.until(() -> "验证码已发送".equals(driver.text("action_text")), 10000));
        String code = Stub.get("sms", "phone", phone);
        assertTrue(driver.until(() -> driver.find("action_text") == null, 5000));

        // Picks a code that cannot be the real one: 000000 unless that is the real code, in which
        // case 111111.
        driver.type("et_sms_code", code.equals("000000") ? "111111" : "000000");
        driver.click("btn_phone_login");
        assertTrue(driver.until(() -> "验证码错误".equals(driver.text("action_text")), 10000));
        assertTrue(driver.until(() -> driver.find("action_text") == null, 5000));

        // Runs the app 3.1 seconds more before the attempt with the right code.
        driver.run(3100);
        driver.type("et_sms_code", code);
        driver.click("btn_phone_login");
        assertTrue(driver.until(() -> driver.logged("LoginCallback 1"), 10000));
        assertEquals(phone, GameInfo.getInstance().getPhone());
    }
}
