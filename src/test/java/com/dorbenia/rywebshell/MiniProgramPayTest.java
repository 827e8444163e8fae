package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** J13: WeChat mini-program pay; the payment SDK answers "not paid". */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramPayTest {

    @Test
    public void unpaidMiniProgramPaymentReportsFailureToTheGame() throws Exception {
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "mini");
        int mark = Stub.mark();
        Game.call(driver, "callPay", PayTest.order("G-mini", "12"));
        assertTrue(driver.until(() -> driver.shownDialog("RyPayWebDialog"), 5000));
        driver.click("btn_pay_wx_mini");
        assertTrue(driver.until(() -> driver.logged("payCallback 2"), 10000));
        assertTrue(driver.logged("交易状态:取消"));
        assertEquals("12", Stub.sent(mark, "ApiMobilePGMind3.php").get(0).getJSONObject("params").getString("money"));
    }
}
