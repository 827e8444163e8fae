/*
 * Logs a newly registered account in and checks the game WebView. Its last loaded URL must equal
 * the one GameInfo builds for the first base and carry gid, uid, token and device model. It must
 * expose a WebScriptInterface under the name "android" and never allow mixed content. The stub
 * must have seen the base probe as a POST to the login path on that base.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorbenia.rywebshell.base.WebScriptInterface;
import com.soldano.common.GameInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** After login the first web-shell base answers its probe and the game page loads with the bridge. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    @Test
    public void gamePageLoadsFromTheFirstBaseWithUidTokenAndBridge() throws Exception {
        String account = "page" + System.nanoTime() % 10000000;
        Stub.register(account, "secret01");
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        // Stub.mark records a point in the stub's request log, and Stub.sent(mark, ...) later
        // returns only the requests made after it, so the registration is left out.
        int mark = Stub.mark();
        Game.login(driver, account, "secret01");

        WebView web = driver.game().findViewById(driver.app.getResources().getIdentifier("web_view", "id", driver.app.getPackageName()));
        // Waits up to 15 seconds for a first load, since the page loads only after the base probe
        // is answered.
        assertTrue(driver.until(() -> shadowOf(web).getLastLoadedUrl() != null, 15000));
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(GameInfo.getInstance().getH5Url(driver.game()), url);
        assertTrue(url.startsWith("https://h5sdk.alpha.example/data/api/ApiH5Login.php?gid=10001&"));
        // The & on both sides makes uid and token match as whole, adjacent parameters, not as
        // parts of some other value.
        assertTrue(url.contains("&uid=" + GameInfo.getInstance().getUid() + "&token=" + GameInfo.getInstance().getToken() + "&"));
        assertTrue(url.contains("&model=" + android.os.Build.MODEL + "&"));
        assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof WebScriptInterface);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The first ApiH5Login.php request after the mark is the probe, and it must go to the
        // first base as a POST.
        JSONObject probe = Stub.sent(mark, "ApiH5Login.php").get(0);
        assertEquals("h5sdk.alpha.example", probe.getString("host"));
        assertEquals("POST", probe.getString("method"));
    }
}
