/*
 * With isReport set to 1, checks two report paths. An order created and marked paid directly on
 * the stub before the app starts must be posted back during login, seen in the log as
 * gameOrder=G-old. A new order handed to a payment app must be stored by ReportPayDao as one row.
 * After the stub marks it paid and the pay page is closed with back, its status is queried and the
 * postback is sent with the stored order number. The row must then be removed.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.calleVik.view.com.PayWebDialog;
import com.peltetra.db.ReportPayBean;
import com.peltetra.db.ReportPayDao;
import com.soldano.common.MultiConfigHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** Pay records and pay reports with isReport=1, and the failed-order postback at login. */
@RunWith(RobolectricTestRunner.class)
public class PayReportTest {

    @Test
    public void paidOrdersAreRecordedCheckedReportedAndRemoved() throws Exception {
        // An order paid during an earlier session whose report never arrived.
        String account = "report" + System.nanoTime() % 10000000;
        // Registers the account and creates a paid order on the stub without the app, so the app
        // only meets this order at its next login.
        JSONObject user = Stub.register(account, "secret01");
        JSONObject old = new JSONObject(Stub.post("https://pay.cn.sy.sdkhost.example/app/main/api/ApiMobilePay.php",
                "uid", user.getString("uid"), "token", user.getString("token"), "gameOrder", "G-old", "money", "30",
                "goodName", "月卡")).getJSONObject("info");
        Stub.get("pay", "order", old.getString("orderID"));

        AppDriver driver = new AppDriver();
        driver.startToLogin();
        // Set after the app starts and before login, so the login that follows runs with reporting
        // on.
        MultiConfigHelper.getMultiFile(driver.app).setProperty("isReport", "1");
        Game.login(driver, account, "secret01");
        assertTrue(driver.until(() -> driver.logged("gameOrder=G-old"), 15000));

        int mark = Stub.mark();
        Game.call(driver, "callPay", PayTest.order("G-rep", "6"));
        assertTrue(driver.until(() -> driver.shownDialog("RyPayWebDialog"), 5000));
        driver.click("btn_pay_web");
        assertTrue(driver.until(() -> driver.dialog(PayWebDialog.class) != null, 10000));
        // The pay page hands over to the payment app.
        WebView page = driver.dialog(PayWebDialog.class).findViewById(
                driver.app.getResources().getIdentifier("zspaywebView", "id", driver.app.getPackageName()));
        // Calls the WebViewClient as the WebView would for an alipays: link, the handoff after
        // which the order must be in the report table.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?appId=20000067");
        List<ReportPayBean> rows = new ReportPayDao(driver.app).getReportPayData();
        assertEquals(1, rows.size());
        assertEquals("G-rep", rows.get(0).getOrderId());
        // Exactly one order request went out, so the handoff did not create a second order.
        assertEquals(Stub.sent(mark, "ApiMobilePay.php").size(), 1);

        // Marks G-rep paid on the stub before the page is closed, so the status check that follows
        // finds it paid.
        Stub.get("pay", "gameorder", "G-rep");
        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(driver.until(() -> driver.logged("payCallback 1"), 5000));
        assertTrue(driver.until(() -> new ReportPayDao(driver.app).getReportPayData().isEmpty(), 15000));
        assertEquals("G-rep", Stub.sent(mark, "ApiGetOrderStatus.php").get(0).getJSONObject("params").getString("gameorder"));
        // The postback must carry the order number stored in the row, which the game order G-rep
        // is checked against separately.
        assertEquals(rows.get(0).getOrder(), Stub.sent(mark, "ApiGetOrderPostBack.php").get(0).getJSONObject("params").getString("order"));
        assertTrue(driver.logged("gameOrder=G-rep"));
    }
}
