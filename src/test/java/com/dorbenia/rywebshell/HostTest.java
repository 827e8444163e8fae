/*
 * Makes the stub fail the probe of the user service host. It then checks that HostChecker adopts
 * the alternative domain for that service while the pay host keeps its default, that replaceHost
 * moves the login URL onto the new domain, and that a real account login is sent to that host.
 * loginSentTo scans the stub's request log from a given index. The @After hook resets the probe so
 * other tests see the default host answering.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltetra.means.OutilString;
import com.peltetra.msdk.api.HostChecker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** A service host that fails its probe moves to the next domain of domains.xml */
@RunWith(RobolectricTestRunner.class)
public class HostTest {

    @After
    public void restoreProbe() {
        AppDriver.Stub.get("probe", "host", "user.cn.sy.sdkhost.example", "ok", "1");
    }

    @Test
    public void failedProbeAdoptsTheAlternativeDomainForThatServiceOnly() throws Exception {
        AppDriver.Stub.get("probe", "host", "user.cn.sy.sdkhost.example", "ok", "0");
        AppDriver driver = new AppDriver();
        driver.startToLogin();

        // HOST_USER changes once the failed probe is handled, so waiting for it puts the switch
        // before every check below.
        assertTrue(driver.until(() -> "sdkalt.example".equals(HostChecker.INSTANCE.HOST_USER), 15000));
        // Runs the app 2 more seconds, so any other host change would already have happened when
        // HOST_PAY is checked.
        driver.run(2000);
        assertEquals("sdkhost.example", HostChecker.INSTANCE.HOST_PAY);
        assertEquals("https://user.cn.sy.sdkalt.example/app/main/api2/ApiLogin.php",
                HostChecker.INSTANCE.replaceHost(OutilString.LOGIN_ACCOUNT));

        // The log's current length becomes the start index, so only requests made from here on are
        // scanned.
        int since = new JSONArray(AppDriver.Stub.get("requests", "since", "0")).length();
        driver.clickText("账号登录");
        driver.type("et_login_account", "nobody01");
        driver.type("et_login_password", "secret01");
        driver.click("btn_account_login");
        assertTrue(driver.until(() -> loginSentTo(since, "user.cn.sy.sdkalt.example"), 10000));
    }

    /**
     * Returns true as soon as one request from the index on has a path ending in ApiLogin.php and
     * the given host. Any JSON or stub error is rethrown unchecked, so the wait fails at once
     * instead of running out its time.
     */
    private static boolean loginSentTo(int since, String host) {
        try {
            JSONArray requests = new JSONArray(AppDriver.Stub.get("requests", "since", String.valueOf(since)));
            for (int i = 0; i < requests.length(); i++) {
                JSONObject r = requests.getJSONObject(i);
                if (r.getString("path").endsWith("ApiLogin.php") && host.equals(r.getString("host"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
