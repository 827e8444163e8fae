/*
 * Pays through the WeChat mini-program button and checks the game gets payCallback code 2 with a
 * cancelled trade status. The order sent to the stub must carry the amount of 12. It then drives
 * MiniProgramPayActivity directly with RyPayMinProgramPlugin's result receiver set. Coming back
 * without a reply yields "02", and a reply without its message yields "03".
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.soldano.wxminpay.RyPayMinProgramPlugin;
import com.soldano.wxminpay.activity.MiniProgramPayActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** WeChat mini-program pay; the payment SDK answers "not paid". */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramPayTest {

    @Test
    public void unpaidMiniProgramPaymentReportsFailureToTheGame() throws Exception {
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "mini");
        int mark = Stub.mark();
        // PayTest.order reads uid and token from GameInfo when it runs, so it is called after
        // login to carry the current session.
        Game.call(driver, "callPay", PayTest.order("G-mini", "12"));
        assertTrue(driver.until(() -> driver.shownDialog("RyPayWebDialog"), 5000));
        driver.click("btn_pay_wx_mini");
        assertTrue(driver.until(() -> driver.logged("payCallback 2"), 10000));
        assertTrue(driver.logged("交易状态:取消"));
        // Only the first ApiMobilePGMind3.php request after the mark is checked, and its money
        // param must be the order's 12.
        assertEquals("12", Stub.sent(mark, "ApiMobilePGMind3.php").get(0).getJSONObject("params").getString("money"));

        // The mini-program page: the player comes back without a reply, and the unpaid order is not reported paid;
        // a reply without its message is reported as unknown.
        List<String> codes = new ArrayList<>();
        RyPayMinProgramPlugin.getInstance().init(driver.game()).setCallResultReceiver(result -> codes.add(result.respCode));
        Intent intent = new Intent(driver.app, MiniProgramPayActivity.class).putExtra("appId", "wx1").putExtra("userName", "gh_1")
                .putExtra("path", "pages/pay").putExtra("gameOrder", "G-mini");
        ActivityController<MiniProgramPayActivity> page = Robolectric.buildActivity(MiniProgramPayActivity.class, intent).setup();
        // Pause then resume stands for the player coming back from the mini-program with no reply
        // delivered.
        page.pause().resume();
        assertTrue(driver.until(() -> !codes.isEmpty(), 10000));
        assertEquals(List.of("02"), codes);
        // A new activity is built so the second case does not depend on what the first one left
        // behind.
        page = Robolectric.buildActivity(MiniProgramPayActivity.class, intent).setup();
        // A newly built Resp has no message set, the case expected to add "03" after the earlier
        // "02".
        page.get().onResp(new WXLaunchMiniProgram.Resp());
        assertEquals(List.of("02", "03"), codes);
    }
}
