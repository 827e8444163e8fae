/*
 * First starts the mini-game activity on its own, as after the process was killed, and checks back
 * closes it. It then launches a level-3 mini game through ZSwanCore and checks the signed URL and
 * the mixed-content setting. The getUser bridge call must return the session token. A gameFinish
 * call must hand true to the result callback once and close the page.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltetra.core.RequestManager;
import com.peltetra.means.H5MiniGameActivity;
import com.peltetra.msdk.ZSwanCore;
import com.soldano.common.GameInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppDriver;
import testsupport.Game;

/** The mini game opens on its signed URL, reads the player and reports its end. */
@RunWith(RobolectricTestRunner.class)
public class MiniGameTest {

    @Test
    public void miniGameRunsOnSignedUrlAndReportsItsResult() throws Exception {
        AppDriver driver = new AppDriver();
        // The page brought back after the process was killed has no one waiting for its end: back just closes it.
        driver.start(H5MiniGameActivity.class);
        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(driver.until(() -> !(driver.top() instanceof H5MiniGameActivity), 5000));

        Game.loginNewAccount(driver, "mini");
        List<Boolean> results = new ArrayList<>();
        // results::add collects every value the game reports, so the later equality check also
        // shows it came exactly once.
        ZSwanCore.getInstance().launchMiniGame(driver.game(), 3, results::add);
        assertTrue(driver.until(() -> driver.top() instanceof H5MiniGameActivity, 10000));

        WebView web = driver.webView("web_view_mini_game");
        String url = shadowOf(web).getLastLoadedUrl();
        // The signed part is everything between '?' and '&sign='. The signature is the rest of the
        // URL after the six characters of '&sign='.
        String query = url.substring(url.indexOf('?') + 1, url.indexOf("&sign="));
        assertTrue(url.startsWith("https://h5sdk.sdkhost.example/minigame/index.html?aid="));
        assertTrue(query.contains("&level=3&") && query.endsWith("&uid=" + GameInfo.getInstance().getUid()));
        // The sign must be the MD5 of that query string with "rygame" appended, as
        // RequestManager.getMd5 computes it.
        assertEquals(RequestManager.getMd5(query + "rygame"), url.substring(url.indexOf("&sign=") + 6));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        JSONObject user = new JSONObject((String) driver.js(web, "android", "getUser"));
        assertEquals(GameInfo.getInstance().getToken(), user.getString("token"));
        // Calls the bridge method directly, as the page script would, with true as the game's
        // result.
        driver.js(web, "android", "gameFinish", true);
        assertEquals(List.of(true), results);
        assertTrue(driver.until(() -> !(driver.top() instanceof H5MiniGameActivity), 5000));
    }
}
