/*
 * Registers an account on the stub as the one that scans, then opens the QR login page from the
 * login screen. It calls the page's qrCodeLoginReturn bridge method with that account's token. The
 * page must close, login must succeed with that account's uid, and the login dialog must go away.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.calleVik.view.com.RyWebPosterDialog;
import com.soldano.common.GameInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;

/** QR-code login, the QR login page handing back the scanning account's token. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {

    @Test
    public void qrLoginPageTokenLogsThatAccountIn() throws Exception {
        JSONObject scanned = Stub.register("scan" + System.nanoTime() % 10000000, "secret01");
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        driver.click("iv_qrcode");
        // Kept so the wait below can check this page is no longer showing.
        RyWebPosterDialog page = driver.dialog(RyWebPosterDialog.class);
        WebView web = driver.webView("web_view_poster");
        // The poster dialog's WebView must have loaded a URL containing qrcodeLogin.
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().contains("qrcodeLogin"));

        // Calls the bridge as the page script would, passing "1" and the scanning account's token.
        driver.js(web, "android", "qrCodeLoginReturn", "1", scanned.getString("token"));
        assertTrue(driver.until(() -> !page.isShowing() && driver.logged("LoginCallback 1"), 15000));
        assertEquals(scanned.getString("uid"), GameInfo.getInstance().getUid());
        assertTrue(driver.until(() -> !driver.shownDialog("RyTraditionalLoginDialog"), 5000));
    }
}
