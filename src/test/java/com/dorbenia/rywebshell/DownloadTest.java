/*
 * Robolectric test of APK downloads. After login it opens the user centre page and drives its
 * android bridge to download, check and install partner.apk. Progress is read back through
 * getDownloadState, whose JSON array's last entry is taken as the current task. The file lands in
 * Downloads/games, and install must fire an ACTION_VIEW intent for a content URI of the app's
 * download provider. A second download, started from the game page through downloadApk, must end
 * in the same kind of intent.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.rzm.downloadlibrary.utils.Md5Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppDriver;
import testsupport.Game;

/** APK downloads from SDK pages and from the game page, with state, MD5 check and installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void pageDownloadsReportStateCheckMd5AndInstall() throws Exception {
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "down");
        driver.run(4000);
        WebView centre = Game.openUserCentre(driver);

        String url = "https://cdn.example/download/partner.apk";
        assertEquals(true, driver.js(centre, "android", "download", url, "com.partner.game", "partner.apk"));
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "games"), "partner.apk");
        // State 5 must come with progress 100 and a file of more than 60000 bytes on disk.
        assertTrue(driver.until(() -> state(driver, centre).optInt("currentState") == 5, 10000));
        assertEquals(100, state(driver, centre).getInt("progress"));
        assertTrue(file.length() > 60000);

        // A wrong MD5 moves the task to state 4; the file's own MD5, upper-cased, moves it to 8.
        driver.js(centre, "android", "fileAlreadyDownloaded", url, "partner.apk", "0123456789ABCDEF0123456789ABCDEF");
        assertEquals(4, state(driver, centre).getInt("currentState"));
        driver.js(centre, "android", "fileAlreadyDownloaded", url, "partner.apk", Md5Utils.md5(file).toUpperCase());
        assertEquals(8, state(driver, centre).getInt("currentState"));

        assertEquals(true, driver.js(centre, "android", "install", "partner.apk"));
        // The last intent the driver caught leaving the app is the installer's.
        Intent installer = driver.externalIntents.get(driver.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.dorbenia.rywebshell.rydownload/games/partner.apk", installer.getData().toString());

        int before = driver.externalIntents.size();
        Game.call(driver, "downloadApk", "https://cdn.example/download/other.apk", "com.other.game");
        // before holds the intent count, so the first new intent, at index before, belongs to this
        // download.
        assertTrue(driver.until(() -> driver.externalIntents.size() > before, 10000));
        assertEquals("content://com.dorbenia.rywebshell.rydownload/games/other.apk",
                driver.externalIntents.get(before).getData().toString());
    }

    private static JSONObject state(AppDriver driver, WebView page) {
        try {
            // Returns the last task in the page's state list; a parse error is rethrown unchecked
            // so the lambdas can call this method.
            JSONArray tasks = new JSONArray((String) driver.js(page, "android", "getDownloadState"));
            return tasks.getJSONObject(tasks.length() - 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
