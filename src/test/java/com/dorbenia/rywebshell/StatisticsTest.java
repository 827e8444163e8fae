/*
 * Checks, against the stub server, everything the online service does. After a new account logs
 * in, five game-info actions and a real-name call must produce eleven statistic types, each signed
 * correctly. Failed sends placed in runTasks are retried on the heartbeat, and a revoked token
 * logs the player out with a toast. A banned uid has its game closed after the game view is
 * entered. Finally, getNm still reports wifi with the phone-state permission denied.
 * driver.advance moves the clock forward so that timed polls run.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import com.peltetra.means.OutilInfo;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.RunTask;
import com.peltetra.msdk.http.RequestParams;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.GameInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import testsupport.AppDriver;
import testsupport.AppDriver.Stub;
import testsupport.Game;

/** Every statistics type arrives signed; the online service reports, closes the game of a banned account and checks the token. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void statisticsAreSignedAndTheOnlineServiceClosesABannedGameAndLogsOutARevokedToken() throws Exception {
        int mark = Stub.mark();
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "stats");
        HashMap<String, String> role = new HashMap<>();
        role.put("serverId", "s1");
        role.put("serverName", "一区");
        role.put("roleid", "r1");
        role.put("rolename", "hero");
        role.put("roleLevel", "3");
        // Each action is followed by run(500), so its statistic is sent before the next one.
        for (String action : new String[]{"loginServerBefore", "loginServer", "createRoleInfo", "postRoleLevel", "enterGameView"}) {
            ZSwanCore.getInstance().sendInfoAboutGame(action, role);
            driver.run(500);
        }
        ZSwanCore.getInstance().realNameCertification(driver.game(), "一区", "s1", "r1");
        driver.advance(Duration.ofSeconds(5));
        // signed is used inside the lambda, which is why it wraps its checked exception instead of
        // throwing it.
        driver.until(() -> signed(mark).size() == 11, 10000);
        // The TreeMap sorts the types, so this text is stable: eleven types, all true, meaning
        // every request of each type was signed correctly.
        assertEquals("{entry=true, entry_before=true, game_view=true, level=true, login=true, login_monitor=true, "
                + "login_view=true, node=true, online=true, open=true, role=true}", signed(mark).toString());

        // Sends that failed are tried again at each heartbeat while under ten minutes old; an older one is dropped.
        int resend = Stub.mark();
        // One task is stamped now; the other is stamped 11 minutes back, which is over the
        // ten-minute limit, so after two 5-minute heartbeats the fresh one is sent at least twice
        // and the old one only once.
        GamePluginHelper.getInstance().runTasks.add(new RunTask("https://user.cn.sy.sdkhost.example/app/main/api2/ApiIgnoreUserLoginDays.php",
                new RequestParams(), System.currentTimeMillis(), 1, "日志"));
        GamePluginHelper.getInstance().runTasks.add(new RunTask("https://pay.cn.sy.sdkhost.example/app/main/api/ApiCheckDomain.php",
                new RequestParams(), System.currentTimeMillis() - 11 * 60 * 1000, 1, "日志"));
        driver.advance(Duration.ofMinutes(5));
        driver.advance(Duration.ofMinutes(5));
        assertTrue(Stub.sent(resend, "ApiIgnoreUserLoginDays.php").size() >= 2);
        assertEquals(1, Stub.sent(resend, "ApiCheckDomain.php").size());

        int checks = Stub.sent(mark, "ApiCheckToken.php").size();
        // Token checks must already have run before the revoke, so the logout below comes from one
        // of them.
        assertTrue(checks > 0);
        Stub.get("revoke", "token", GameInfo.getInstance().getToken());
        // The next heartbeat's token check finds the token revoked, which leads to the logout
        // callback and the toast.
        driver.advance(Duration.ofMinutes(5));
        assertTrue(driver.until(() -> driver.logged("LoginOutCallback 1"), 5000));
        assertEquals("同一帐号已经在其他地方登录,若想继续操作,请重新登录。", driver.latestToast());

        // Another account is banned by the operator: the ban poll of its game view closes the game.
        ZSwanCore.getInstance().login(driver.game());
        assertTrue(driver.until(() -> driver.shownDialog("RyTraditionalLoginDialog"), 10000));
        Game.loginInDialog(driver, "banned");
        String uid = GameInfo.getInstance().getUid();
        // Only the new account's uid is banned; entering the game view starts the ban poll, and 2
        // seconds later the game activity must be gone.
        Stub.get("ban", "uid", uid);
        ZSwanCore.getInstance().sendInfoAboutGame("enterGameView", role);
        driver.advance(Duration.ofSeconds(2));
        assertTrue(driver.until(() -> driver.game() == null, 5000));
        // Lifting the ban keeps the uid from staying banned on the stub server after the test.
        Stub.get("ban", "uid", uid, "lift", "1");

        // Without the phone-state permission the network class is still read.
        shadowOf(driver.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Both the application permission and the TelephonyManager shadow's permission are
        // switched off before the network class is read.
        shadowOf(driver.app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        OutilInfo.setZsNm("");
        assertEquals("wifi", OutilInfo.getNm(driver.app));
    }

    /** Statistics types the server received since the mark, each with whether all were signed right. */
    private static Map<String, Boolean> signed(int mark) {
        // merge with logicalAnd makes one wrongly signed request turn its type false for good; for
        // example, open true and then open false gives open=false.
        Map<String, Boolean> signed = new TreeMap<>();
        try {
            for (JSONObject r : Stub.requests(mark)) {
                if (r.has("type")) {
                    signed.merge(r.getString("type"), r.getBoolean("sign_ok"), Boolean::logicalAnd);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return signed;
    }
}
