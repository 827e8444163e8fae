/*
 * Drives the image selector from the game page through the album choice. The test answers the pick
 * intent with a PNG it writes to the cache dir. It then waits for the page to get a javascript
 * callback whose argument holds an upload address on the manage host. Finally it downloads that
 * address and checks the stored file starts with the JPEG marker bytes. Native graphics mode lets
 * the Bitmap really encode the PNG.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.AppDriver;
import testsupport.Game;

/** The image selector; an album image is compressed, uploaded and handed back to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploadTest {

    @Test
    public void albumImageIsUploadedAndItsAddressGoesBackToThePage() throws Exception {
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "pic");
        // Lets the game page run 4 seconds after login before the bridge is called.
        driver.run(4000);
        Game.call(driver, "showImageSelectorDialog", 1);
        assertTrue(driver.until(() -> driver.shownDialog("RyCustomAlertDialog"), 5000));
        assertTrue(driver.findText("拍 摄") != null);
        driver.clickText("从手机相册选择");
        // The album choice starts an external activity, and lastExternal returns that intent so
        // the test can answer it as the gallery would.
        Intent pick = driver.lastExternal();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 400 by 300 single-colour bitmap is enough to give the app a real image file to
        // compress and upload.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 140, 200));
        File file = new File(driver.app.getCacheDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        driver.answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        WebView page = Game.page(driver);
        // The result reaches the page as a javascript: URL load, so the WebView's last loaded URL
        // holds the callback and its argument.
        assertTrue(driver.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:ImageSelectorDialogCallback("), 15000));
        Matcher uploaded = Pattern.compile("https://manage\\.cn\\.sy\\.sdkhost\\.example/upload/\\w+\\.jpg").matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(uploaded.find());
        try (InputStream in = new URL(uploaded.group()).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // 0xFF 0xD8 opens every JPEG file, so the PNG was converted before upload.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
    }
}
