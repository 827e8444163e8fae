/*
 * Follows a first start from the splash to the login dialog shown over MainActivity. The APK path
 * points at an APK written without a channel payload, so the ids from RZSinfo.xml are used, and
 * both consent dialogs are agreed. The stub's requests since the starting count must include the
 * ip lookup, an init with appid 1001, a mini-game address query in mode 1, and correctly signed
 * open and login_view statistics. Finishing the game and starting the splash again in the same
 * process must reach MainActivity again.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import com.calleVik.view.RyTraditionalLoginDialog;
import com.dorbenia.rywebshell.main.MainActivity;
import com.peltetra.splash.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppDriver;
import testsupport.SignedApk;

/** Splash consent, mini-game check, game activity, init, login dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartGoesFromConsentToTheLoginDialogOverTheGame() throws Exception {
        // The number of requests already recorded is taken, so the later query with since returns
        // only requests made by this test.
        int since = new JSONArray(AppDriver.Stub.get("requests", "since", "0")).length();
        AppDriver driver = new AppDriver();
        // An APK without a channel payload: the game ids of RZSinfo.xml stand.
        driver.app.getApplicationInfo().sourceDir = SignedApk.write(new File(driver.app.getCacheDir(), "plain.apk"), null, null).getPath();
        driver.start(SplashActivity.class);

        assertTrue(driver.until(() -> driver.shownDialog("RyAgreementGuidelineDialog"), 10000));
        // The guideline page, like every page with the bridge, loads no plain-HTTP content into HTTPS.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, driver.webView("wv_agreement_guideline").getSettings().getMixedContentMode());
        driver.click("btn_agree");
        assertTrue(driver.until(() -> driver.shownDialog("RyPermissionHintDialog"), 10000));
        driver.click("btn_agree");

        assertTrue(driver.until(() -> driver.top() instanceof MainActivity, 20000));
        assertTrue(driver.until(() -> driver.dialog(RyTraditionalLoginDialog.class) != null, 20000));
        // The init callback with result 1 must already be logged by the time the login dialog
        // shows.
        assertTrue(driver.logged("InitCallback 1"));

        driver.run(4000);
        JSONArray requests = new JSONArray(AppDriver.Stub.get("requests", "since", String.valueOf(since)));
        // Each flag is ORed over all requests, so a single matching request is enough; open and
        // login_view also require sign_ok to be true.
        boolean ip = false, init = false, miniGame = false, open = false, loginView = false;
        for (int i = 0; i < requests.length(); i++) {
            JSONObject r = requests.getJSONObject(i);
            String path = r.getString("path");
            ip |= path.endsWith("ApiGetip.php");
            init |= path.endsWith("ApiCheckInitialize2.php") && "1001".equals(r.getJSONObject("params").getString("appid"));
            miniGame |= path.endsWith("ApiGetMarketUrl.php") && "1".equals(r.getJSONObject("params").optString("mode"));
            open |= "open".equals(r.optString("type")) && r.getBoolean("sign_ok");
            loginView |= "login_view".equals(r.optString("type")) && r.getBoolean("sign_ok");
        }
        assertTrue(ip && init && miniGame && open && loginView);

        // The player leaves the game and starts the app again while its process lives on.
        driver.game().finish();
        driver.run(500);
        driver.start(SplashActivity.class);
        assertTrue(driver.until(() -> driver.top() instanceof MainActivity, 20000));
    }
}
