package com.dorbenia.rywebshell;

import static org.junit.Assert.assertTrue;

import com.dorbenia.rywebshell.main.MainActivity;
import com.peltetra.db.DeviceMonitorBean;
import com.peltetra.db.DeviceMonitorDao;
import com.soldano.common.GameInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** Device-monitor rows go up on a login from another device; a crash is kept and sent at the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndDeviceTest {

    @Test
    public void deviceChangeUploadsRowsAndCrashIsSentAtNextStart() throws Exception {
        AppDriver driver = new AppDriver();
        // The app's data came over from another phone, where it recorded that phone.
        DeviceMonitorBean old = new DeviceMonitorBean();
        old.setUid("1");
        old.setDevice("OldBrand-OldPhone");
        old.setScreen("1920x1080");
        old.setTime("1700000000000");
        new DeviceMonitorDao(driver.app).insertDeviceData(old);
        // Uploads past this count are the ones caused by this login.
        int devices = Stub.array("devices").length();

        Game.loginNewAccount(driver, "crash");
        String uid = GameInfo.getInstance().getUid();
        assertTrue(driver.until(() -> Stub.array("devices").length() > devices, 10000));
        String upload = Stub.array("devices").getString(devices);
        // The row is uploaded as a JSON string inside JSON, so the uid's quotes are escaped.
        assertTrue(upload.contains("OldBrand-OldPhone") && upload.contains("\\\"uid\\\":\\\"" + uid + "\\\""));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        worker.start();
        // join returns only after the uncaught-exception handler has run.
        worker.join();
        // The crash was kept, and the broken process ended as the system would end it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        int mark = Stub.mark();
        driver.start(MainActivity.class);
        // The crash that was kept must be sent on the next start.
        assertTrue(driver.until(() -> sdkErrorSent(mark), 10000));
    }

    private static boolean sdkErrorSent(int mark) {
        try {
            for (JSONObject r : Stub.requests(mark)) {
                if ("sdk_error".equals(r.optString("type"))) {
                    // gdata is form-encoded, so the spaces in the message appear as +. Only the
                    // first sdk_error request is checked.
                    return r.getBoolean("sign_ok") && r.getJSONObject("params").getString("gdata").contains("boom+in+worker");
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
