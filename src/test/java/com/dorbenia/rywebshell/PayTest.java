/*
 * Calls callPay from the game page three ways. Before login it reports code 2 with a not-logged-in
 * message. After login it opens the pay dialog and sends one order with the session token. It then
 * opens PayWebDialog on the stub's checkout address and reports code 1 when closed with back. With
 * 6000 the server's limit refusal is shown, and confirming it gives a code-2 callback. The older
 * WeChat cashier path in PayPresenter must show the same refusal. order builds the order JSON the
 * other pay tests use too.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.calleVik.view.com.PayWebDialog;
import com.calleVik.view.presenter.PayPresenter;
import com.dorbenia.rywebshell.utils.AppUtilsKt;
import com.soldano.common.GameInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** Pay from the game page: not logged in, paid through the pay page, refused by the server. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void payNeedsLoginOpensThePayPageAndReportsRefusals() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        // Runs before any login, so the not-logged-in answer is expected.
        Game.call(driver, "callPay", order("G-nologin", "6"));
        assertTrue(driver.until(() -> driver.logged("payCallback 2 Bundle[{errorMessage=未登录}]"), 5000));

        Game.loginInDialog(driver, "payer");
        int mark = Stub.mark();
        Game.call(driver, "callPay", order("G-ok", "6"));
        assertTrue(driver.until(() -> driver.shownDialog("RyPayWebDialog"), 5000));
        // The money field shows the amount with a ￥ prefix: 6 shows as "￥6".
        assertEquals("￥6", driver.text("tv_pay_money"));
        driver.click("btn_pay_web");
        assertTrue(driver.until(() -> driver.dialog(PayWebDialog.class) != null, 10000));
        List<JSONObject> orders = Stub.sent(mark, "ApiMobilePay.php");
        assertEquals(1, orders.size());
        assertEquals(GameInfo.getInstance().getToken(), orders.get(0).getJSONObject("params").getString("token"));
        // purl is private, so reflection reads the address the dialog was given.
        Field url = PayWebDialog.class.getDeclaredField("purl");
        url.setAccessible(true);
        assertEquals("https://checkout.example/pay", url.get(driver.dialog(PayWebDialog.class)));
        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(driver.until(() -> driver.logged("payCallback 1"), 5000));
        assertTrue(driver.until(() -> driver.dialog(PayWebDialog.class) == null, 5000));

        // 6000 is the amount the stub refuses as over the single-payment limit, with the message
        // checked below.
        Game.call(driver, "callPay", order("G-big", "6000"));
        assertTrue(driver.until(() -> driver.shownDialog("RyPayWebDialog"), 5000));
        driver.click("btn_pay_web");
        assertTrue(driver.until(() -> "单笔充值金额超出限额".equals(driver.text("action_one_dailog_action_text")), 10000));
        driver.click("action_one_dailog_action_btn_confirm");
        assertTrue(driver.until(() -> driver.logged("payCallback 2 Bundle[{errorMessage=单笔充值金额超出限额}]"), 5000));

        // The older WeChat cashier path gets the same refusal shown, not a crash.
        HashMap<String, String> info = AppUtilsKt.toMap(new JSONObject(order("G-big2", "6000")));
        // Takes the same over-limit order as a map built from its JSON, and the refusal must
        // appear as the same dialog text, not as a crash.
        new PayPresenter(null, driver.game()).singalPay_newweixin(driver.game(), info);
        assertTrue(driver.until(() -> "单笔充值金额超出限额".equals(driver.text("action_one_dailog_action_text")), 10000));
    }

    /**
     * Builds the order JSON string callPay takes. uid and token come from GameInfo at call time,
     * so calling it after login puts the current session in the order.
     */
    static String order(String gameOrder, String money) throws Exception {
        return new JSONObject().put("gameOrder", gameOrder).put("money", money).put("goodName", "钻石")
                .put("gooddescribe", "60钻石").put("goodsId", "d60").put("goodsNum", "1").put("server", "s1")
                .put("roleid", "r1").put("rolename", "hero").put("roleLevel", "3").put("serverName", "一区")
                .put("uid", GameInfo.getInstance().getUid()).put("token", GameInfo.getInstance().getToken()).toString();
    }
}
