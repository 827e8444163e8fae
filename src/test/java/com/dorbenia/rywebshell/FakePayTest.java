/*
 * Robolectric test of fake payments under age limits. setAge gives the stub a new age and waits
 * until ZSwanCore reports it. pay starts fakePay for an amount, confirms the dialog and waits for
 * the listener. The listener appends success or failed with the amount to results, which the whole
 * test shares, so each index matches one pay call in order. Age 7 is refused outright. Age 10
 * allows 30 but refuses 60 for a single payment and 180 for the running total, and age 20 pays
 * 1000. The stub's spent total counts only the successful payments.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.listener.FakePayResultListener;
import com.soldano.common.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** Fake pay under the minors' limits, with the amount spent kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class FakePayTest {

    private final List<String> results = new ArrayList<>();

    @Test
    public void ageLimitsRefuseOrRecordFakePayments() throws Exception {
        AppDriver driver = new AppDriver();
        String account = Game.loginNewAccount(driver, "fake");
        String uid = GameInfo.getInstance().getUid();

        setAge(driver, account, 7);
        pay(driver, "30");
        // 未满8岁 means under 8, so age 7 is refused before any amount rule applies.
        assertEquals("failed 30", results.get(0));
        assertEquals("未满8岁，充值失败", driver.latestToast());

        setAge(driver, account, 10);
        pay(driver, "30");
        assertEquals("success 30", results.get(1));
        pay(driver, "60");
        assertEquals("failed 60", results.get(2));
        assertEquals("超过未成年人单次充值金额，充值失败", driver.latestToast());
        pay(driver, "180");
        assertEquals("failed 180", results.get(3));
        assertEquals("超过未成年人累充金额，充值失败", driver.latestToast());
        // Only the 30 that succeeded is counted; the refused 60 and 180 add nothing.
        assertEquals(30.0, Double.parseDouble(Stub.get("spent", "uid", uid)), 0.001);

        setAge(driver, account, 20);
        pay(driver, "1000");
        assertEquals("success 1000", results.get(4));
        // 30 paid at age 10 plus 1000 paid at age 20 gives 1030.
        assertEquals(1030.0, Double.parseDouble(Stub.get("spent", "uid", uid)), 0.001);
    }

    private void setAge(AppDriver driver, String account, int age) {
        Stub.get("user", "account", account, "age", String.valueOf(age));
        ZSwanCore.getInstance().updateCertificationStatus(driver.game());
        assertTrue(driver.until(() -> ZSwanCore.getInstance().getUserAge() == age, 5000));
    }

    private void pay(AppDriver driver, String money) {
        int before = results.size();
        HashMap<String, String> info = new HashMap<>();
        info.put("money", money);
        info.put("goodName", "钻石");
        ZSwanCore.getInstance().fakePay(driver.game(), info, new FakePayResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> map) {
                results.add("success " + map.get("money"));
            }

            @Override
            public void onFailed(HashMap<String, String> map) {
                results.add("failed " + map.get("money"));
            }
        });
        assertTrue(driver.until(() -> driver.shownDialog("RyFakePayDialog"), 5000));
        // tvMoney must show the amount exactly as it was passed in.
        assertEquals(money, driver.text("tvMoney"));
        driver.click("btnConfirm");
        assertTrue(driver.until(() -> results.size() > before, 10000));
        // Waiting for the dialog to close keeps the next pay call from finding this dialog still
        // shown.
        assertTrue(driver.until(() -> !driver.shownDialog("RyFakePayDialog"), 5000));
    }
}
