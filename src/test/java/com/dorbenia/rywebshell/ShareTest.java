/*
 * Checks both kinds of share sent from the user centre's bridge. A package named
 * com.tencent.mobileqq is installed on the shadow package manager, so the text share can name that
 * app as its target. Answering the text share with RESULT_OK opens a RyWebViewDialog and sends one
 * ApiSetShare request. The image share, given an address, results in a chooser wrapping a send
 * intent with an image type and a stream Uri.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.calleVik.view.RyWebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** Text and image shares go out as share intents; a finished share earns the reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void sharesGoOutAndTheReturnEarnsTheReward() throws Exception {
        AppDriver driver = new AppDriver();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Without this installed package the text share would have no target app for the checks on
        // its package.
        shadowOf(driver.app.getPackageManager()).installPackage(qq);
        Game.loginNewAccount(driver, "share");
        driver.run(4000);
        WebView centre = Game.openUserCentre(driver);

        // ApiSetShare requests are counted from this mark, so exactly one must follow the finished
        // share.
        int mark = Stub.mark();
        driver.js(centre, "android", "shareTextToQQ", "一起来玩吧", true);
        Intent text = driver.lastExternal();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("com.tencent.mobileqq", text.getPackage());
        assertEquals("一起来玩吧", text.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK from the external app is the finished share that earns the reward.
        driver.answer(text, Activity.RESULT_OK, null);
        assertTrue(driver.until(() -> driver.dialog(RyWebViewDialog.class) != null, 10000));
        assertEquals(1, Stub.sent(mark, "ApiSetShare.php").size());

        // The count of external intents is taken first, and the image share is awaited by that
        // count growing, up to 15000.
        int before = driver.externalIntents.size();
        driver.js(centre, "android", "shareImage", "https://cdn.example/share/invite.png");
        assertTrue(driver.until(() -> driver.externalIntents.size() > before, 15000));
        Intent chooser = driver.lastExternal();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as EXTRA_INTENT; its stream must be a Uri.
        Intent image = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }
}
