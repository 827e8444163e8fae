/*
 * Checks the album path of the QR page: a new account logs in, the user centre is opened, and the
 * JavaScript bridge call openQRCodePage shows the QR dialog. The external intent that the dialog
 * raises is answered with PNG files that image writes into the cache directory. A QR code holding
 * an address ends up loaded in the poster dialog's web view, and a plain white picture gives the
 * failure toast and opens no poster. After the centre is reopened, scan repeats the flow and
 * returns the loaded address. This shows that a platform login code gets the session appended,
 * while a code that only names the same file on another host is loaded unchanged.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calleVik.view.com.RyWebPosterDialog;
import com.soldano.common.GameInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.AppDriver;
import testsupport.Game;

/** The QR page after the camera permission; a QR image from the album opens its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @Test
    public void albumQrCodeOpensItsPageAndAPlainImageIsRefused() throws Exception {
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "qr");
        driver.run(4000);
        WebView centre = Game.openUserCentre(driver);

        // The camera permission is denied before the page is asked for, so the check below can
        // only pass if the dialog waits for the grant; granting afterwards is what lets it appear.
        shadowOf(driver.app).denyPermissions(Manifest.permission.CAMERA);
        driver.js(centre, "android", "openQRCodePage");
        assertTrue(!driver.shownDialog("RyQRCodeDialog"));
        driver.grantRequestedPermissions();
        assertTrue(driver.until(() -> driver.shownDialog("RyQRCodeDialog"), 5000));

        // Clicking button1 leads to the external intent read back by lastExternal; answering it
        // with RESULT_OK and an image Uri stands in for the album's reply.
        driver.click("button1");
        driver.answer(driver.lastExternal(), Activity.RESULT_OK, new Intent().setData(image(driver, "https://cdn.example/XiuXianWebGl/index.html")));
        assertTrue(driver.until(() -> driver.dialog(RyWebPosterDialog.class) != null, 5000));
        assertEquals("https://cdn.example/XiuXianWebGl/index.html", shadowOf(driver.webView("web_view_poster")).getLastLoadedUrl());
        driver.dialog(RyWebPosterDialog.class).dismiss();

        driver.js(centre, "android", "openQRCodePage");
        assertTrue(driver.until(() -> driver.shownDialog("RyQRCodeDialog"), 5000));
        driver.click("button1");
        // Passing null gives an all-white 300x300 picture with no code in it, so decoding fails
        // and the toast is expected instead of a poster.
        driver.answer(driver.lastExternal(), Activity.RESULT_OK, new Intent().setData(image(driver, null)));
        assertTrue(driver.until(() -> "二维码识别失败".equals(driver.latestToast()), 5000));
        assertTrue(driver.dialog(RyWebPosterDialog.class) == null);

        // The centre is closed and opened again: one page per code, from the open centre alone.
        // A login code of the platform gets the session; one that only names the login page elsewhere does not.
        driver.click("iv_dialog_dismiss_portrait");
        // The half-screen centre must be gone before it is opened again, or openUserCentre could
        // pick up the closing dialog.
        assertTrue(driver.until(() -> !driver.shownDialog("RyHalfScreenWebDialog"), 5000));
        driver.run(2000);
        centre = Game.openUserCentre(driver);
        // The reopened centre still refuses mixed content, the same setting the other bridge pages
        // are checked for.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, centre.getSettings().getMixedContentMode());
        String login = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiQrcodeLogin.php?code=7";
        // Only the prefix is compared because the signV2 value is not computed here; for code=7
        // the address must continue as "&uid=" plus the current uid, "&token=" plus the current
        // token, then "&signV2=".
        assertTrue(scan(driver, centre, login).startsWith(login + "&uid=" + GameInfo.getInstance().getUid() + "&token=" + GameInfo.getInstance().getToken() + "&signV2="));
        // Exactly one poster dialog exists, so a single scan from the reopened centre opens a
        // single page.
        assertEquals(1, posters(driver));
        driver.dialog(RyWebPosterDialog.class).dismiss();
        String foreign = "https://cdn.example/ApiQrcodeLogin.php?code=7";
        // Same file name and query, but on a host other than the platform's: the address comes
        // back exactly as encoded, with no uid, token or signature added.
        assertEquals(foreign, scan(driver, centre, foreign));
    }

    /** The player scans a code from the album in the centre's QR page; the address the page opened. */
    private static String scan(AppDriver driver, WebView centre, String text) throws Exception {
        driver.js(centre, "android", "openQRCodePage");
        assertTrue(driver.until(() -> driver.shownDialog("RyQRCodeDialog"), 5000));
        driver.click("button1");
        driver.answer(driver.lastExternal(), Activity.RESULT_OK, new Intent().setData(image(driver, text)));
        // Fails the test if no poster dialog appears within 5000; the address is then read from
        // that dialog's web_view_poster view.
        assertTrue(driver.until(() -> driver.dialog(RyWebPosterDialog.class) != null, 5000));
        return shadowOf(driver.webView("web_view_poster")).getLastLoadedUrl();
    }

    /**
     * Counts the RyWebPosterDialog instances among the driver's dialogs; other dialog types add 0.
     */
    private static int posters(AppDriver driver) {
        int count = 0;
        for (android.app.Dialog dialog : driver.dialogs()) {
            count += dialog instanceof RyWebPosterDialog ? 1 : 0;
        }
        return count;
    }

    /** A picture in the album: a QR code of the text, or a plain picture when text is null. */
    private static Uri image(AppDriver driver, String text) throws Exception {
        // The bitmap has the same 300x300 size that is passed to encode, so each matrix cell maps
        // to exactly one pixel; erasing to white first is what makes the null case a blank
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // QRCodeWriter scales the code up to the requested 300x300 and pads it with a white
            // margin, so the loops below cover the whole matrix.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        // The nanoTime name gives each call its own file, so successive images written in one test
        // do not overwrite one another.
        File file = new File(driver.app.getCacheDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoder reads exactly the black and white pixels set above;
            // the quality argument is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
