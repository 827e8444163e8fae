/*
 * Tests the rules beneath the features by calling their helpers directly, with MainActivity
 * started by a fresh AppDriver before each test. The anti-addiction tests give recordGameLimitInfo
 * a JSON configuration for a uid, advance the counter with tick, and read back both the per-uid
 * preferences and the address of any web dialog that page finds showing. The remaining tests cover
 * poster countdown texts, the rounded layout's clipping, saved records, command output, and the
 * request text, JSON and encryption helpers in OutilTool and RequestManager.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calleVik.view.com.RyFullScreenWebDialog;
import com.calleVik.view.com.RyPicturePosterDialog;
import com.calleVik.view.com.RyPicturePosterMultiDialog;
import com.calleVik.view.corner.CornersRelativeLayout;
import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.dorbenia.rywebshell.main.MainActivity;
import com.peltetra.core.AppClientmayi;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.msdk.api.UserInfoBean;
import com.peltetra.utils.CommandUtil;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.soldano.entity.PicturePosterMultiEntity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import testsupport.AppDriver;

/** The rules the features rest on: anti-addiction counting, request text and signing helpers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The message block that every configuration carries; the assertions look at counters and
     * dialog addresses, never at these texts.
     */
    private static final String NO_MSG = "{\"msg1\":\"到时\",\"msg2\":\"游客到时\",\"msg3\":\"游客\"}";
    private Application app;
    private AppDriver driver;
    private MainActivity game;

    @Before
    public void game() throws Exception {
        driver = new AppDriver();
        app = driver.app;
        game = driver.start(MainActivity.class);
    }

    /**
     * Each uid has its own preferences file named game_time_data_ plus the uid, which is why u1,
     * u2, m1 and t1 never share counters.
     */
    private SharedPreferences rules(String uid) {
        return app.getSharedPreferences("game_time_data_" + uid, Context.MODE_PRIVATE);
    }

    /**
     * The main looper is idled after the update so that any dialog posted by it is already showing
     * when page looks.
     */
    private void tick(String uid) {
        GameTimeStatisticUtil.updateOnlineTime(app, uid);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the last loaded address of the last still-showing dialog of the given type, or null
     * if none is showing; the web view id is full_screen_web_view for the full-screen type and
     * half_screen_web_view otherwise.
     */
    private static String page(Class<? extends Dialog> type) {
        String url = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                WebView web = (WebView) dialog.findViewById(dialog.getContext().getResources().getIdentifier(
                        type == RyFullScreenWebDialog.class ? "full_screen_web_view" : "half_screen_web_view", "id",
                        dialog.getContext().getPackageName()));
                url = shadowOf(web).getLastLoadedUrl();
            }
        }
        return url;
    }

    @Test
    public void switchedOffSystemStoresTheCertificationButCountsNothing() throws Exception {
        // With is_ext 1 and is_realname 0, age_certification is stored as 0; the default 2 proves
        // the key was written, and five ticks open neither dialog.
        GameTimeStatisticUtil.recordGameLimitInfo(new JSONObject("{\"msg\":" + NO_MSG + ",\"is_force_check\":0,\"is_ext\":1,\"is_realname\":0}"), 0, "u1", app);
        assertEquals(0, rules("u1").getInt("age_certification", 2));
        for (int i = 0; i < 5; i++) {
            tick("u1");
        }
        assertNull(page(RyFullScreenWebDialog.class));
        assertNull(page(RyHalfScreenWebDialog.class));

        GameTimeStatisticUtil.recordGameLimitInfo(new JSONObject("{\"msg\":" + NO_MSG + ",\"is_force_check\":0,\"is_ext\":1,\"is_realname\":1}"), 0, "u2", app);
        // is_realname 1 stores 2; here the default is 0, so a missing key would also fail the
        // check.
        assertEquals(2, rules("u2").getInt("age_certification", 0));
    }

    @Test
    public void aNewDayStartsTheMinorsCountAgain() throws Exception {
        GameTimeStatisticUtil.recordGameLimitInfo(new JSONObject("{\"msg\":" + NO_MSG
                + ",\"is_force_check\":0,\"is_ext\":0,\"status\":1,\"is_realname\":1,\"today_login_time\":2}"), 0, "m1", app);
        tick("m1");
        // One tick after recordGameLimitInfo leaves user_game_time at 1.
        assertEquals(1, rules("m1").getInt("user_game_time", 0));

        // Backdating last_login_date to a past day makes the next tick start a new day, and the
        // count becomes 0; the default -1 shows that the key was written and not just absent.
        rules("m1").edit().putString("last_login_date", "2020-01-01").apply();
        tick("m1");
        assertEquals(0, rules("m1").getInt("user_game_time", -1));
    }

    @Test
    public void touristIsWarnedThenStoppedAndOutsideTheDayWindowSentToCertify() throws Exception {
        // A tourist with a 32 limit in tourist_login_time and a 15 day window in
        // tourist_login_day; the first record also stores today as the first login date.
        GameTimeStatisticUtil.recordGameLimitInfo(new JSONObject("{\"msg\":" + NO_MSG + ",\"is_force_check\":0,\"is_ext\":0,"
                + "\"status\":1,\"is_realname\":0,\"is_show_msg\":0,\"tourist_pay_type\":2,\"tourist_two_login_type\":1,"
                + "\"tourist_login_day\":15,\"tourist_login_time\":32}"), 0, "t1", app);
        // The tourist_pay_type of the configuration is copied into the static
        // antiAddictionPayType, and is later seen again in the dialog addresses.
        assertEquals(2, GameTimeStatisticUtil.antiAddictionPayType);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, rules("t1").getString("tourist_first_login_date", ""));

        tick("t1");
        tick("t1");
        // Two ticks stay below the warning point, so no half-screen dialog is showing yet.
        assertNull(page(RyHalfScreenWebDialog.class));
        tick("t1");
        // The third tick shows the half-screen warning, whose address carries the pay type and 30
        // minutes left.
        assertTrue(page(RyHalfScreenWebDialog.class).contains("&tourist_pay_type=2&timeSurplus=30"));
        // Setting the counter to 32, the configured limit, makes the next tick open the
        // full-screen stop page with 0 left.
        rules("t1").edit().putInt("tourist_game_time", 32).apply();
        tick("t1");
        assertTrue(page(RyFullScreenWebDialog.class).endsWith("&timeSurplus=0"));

        // Clearing the shown-dialog list makes sure page finds only dialogs opened by the next
        // tick.
        ShadowDialog.reset();
        // A first login date far outside the 15 day window, with the count at 0, makes the next
        // tick send the tourist to realNameBind for uid t1 instead of counting, so the count stays
        // 0.
        rules("t1").edit().putString("tourist_first_login_date", "2020-01-01").putInt("tourist_game_time", 0).apply();
        tick("t1");
        assertTrue(page(RyFullScreenWebDialog.class).contains("realNameBind.html?uid=t1"));
        assertEquals(0, rules("t1").getInt("tourist_game_time", -1));
    }

    @Test
    public void posterCountdownsCountWholeDaysAndAnEmptyLandscapePosterStillCloses() throws Exception {
        // Poster end times are in seconds, so the clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // 40 days 3 hours 30 minutes left, on a display-only item and on one that opens a page.
        for (String jump : new String[]{"1", "2"}) {
            // Poster type 1 is the single dialog; the end lies 40*86400+3*3600+1800 = 3468600
            // seconds ahead, shown as 40 days and 03 hours. Only that prefix is checked, because
            // the minutes can drop while the dialog shows.
            RyPicturePosterDialog single = new RyPicturePosterDialog(game, poster("1", jump, now + 40 * 86400 + 3 * 3600 + 1800));
            single.show();
            driver.run(200);
            assertTrue(driver.text("tvEndTime"), driver.text("tvEndTime").startsWith("活动倒计时:40天03小时"));
            single.dismiss();
        }
        // In the list of several posters: 2 days 3 hours 30 minutes left, and an end already past.
        String[] expected = {"活动倒计时:02天03小时", "活动倒计时:00分"};
        long[] ends = {now + 2 * 86400 + 3 * 3600 + 1800, now - 120};
        for (int i = 0; i < 2; i++) {
            RyPicturePosterMultiDialog multi = new RyPicturePosterMultiDialog(game, poster("2", "2", ends[i]));
            multi.show();
            driver.run(200);
            assertTrue(driver.text("tvEndTime"), driver.text("tvEndTime").startsWith(expected[i]));
            multi.dismiss();
        }

        // Landscape, with no poster in the list: the close button still closes the dialog.
        RuntimeEnvironment.setQualifiers("+land");
        PicturePosterMultiEntity.InfoDTO empty = poster("2", "1", now);
        // An empty poster list is the case under test: the dialog has no item to show, yet its
        // close button must still work.
        empty.getPoster().clear();
        RyPicturePosterMultiDialog multi = new RyPicturePosterMultiDialog(game, empty);
        multi.show();
        driver.run(200);
        driver.click("imgClose");
        assertFalse(multi.isShowing());
    }

    /**
     * Builds one poster from JSON: type selects single (1) or list (2), jump is the item's
     * jump_type, and end is written unquoted as the end_time in seconds, with show_end_time 1 so
     * that the countdown is displayed.
     */
    private static PicturePosterMultiEntity.InfoDTO poster(String type, String jump, long end) {
        return new Gson().fromJson("{\"id\":\"9\",\"popup_type\":\"1\",\"popup_frequency\":\"4\",\"version\":\"1\","
                + "\"poster_type\":\"" + type + "\",\"close_type\":\"0\",\"poster_background\":\"\",\"frequency_data\":[],"
                + "\"poster\":[{\"btn_img\":\"\",\"item\":[{\"poster_img\":\"https://cdn.example/9.png\",\"title\":\"活动\","
                + "\"jump_type\":\"" + jump + "\",\"jump_url\":\"https://cdn.example/a?b=1\",\"show_end_time\":\"1\",\"end_time\":" + end + "}]}]}",
                PicturePosterMultiEntity.InfoDTO.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedLayoutClipsItsChildrenWithoutABackground() {
        // A radius of 20 on a 100x100 layout with no background: the corners of its child must
        // still be clipped.
        CornersRelativeLayout layout = new CornersRelativeLayout(game, null);
        layout.setRadius(20);
        View child = new View(game);
        child.setBackgroundColor(Color.RED);
        layout.addView(child, new RelativeLayout.LayoutParams(100, 100));
        FrameLayout parent = new FrameLayout(game);
        parent.addView(layout, new FrameLayout.LayoutParams(100, 100));
        // The views belong to no window, so measure, layout and draw are called by hand with an
        // exact 100x100 size.
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        // Pixel (1,1) lies inside the 20-radius corner, so it stays fully transparent, while the
        // centre (50,50) shows the child's red.
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
    }

    @Test
    public void savedRecordsAndDeviceCommands() throws Exception {
        // The bind-phone check of one account leaves the day of another account's check alone.
        SPUtils.saveCheckBanding(app, "a1");
        List<UserInfoBean> checked = SPUtils.getCheckBandingAccountList(app);
        // a1's record is moved two days back, so it no longer counts as checked today.
        checked.get(0).setLoginTime(System.currentTimeMillis() - 2 * 86400000L);
        SPUtils.putCheckBandingAccountList(app, checked);
        // Saving b1 must not refresh a1's older time: a1 reads as unchecked and b1 as checked.
        SPUtils.saveCheckBanding(app, "b1");
        assertFalse(SPUtils.isCheckBanding(app, "a1"));
        assertTrue(SPUtils.isCheckBanding(app, "b1"));

        // A key not saved yet gives back the default object.
        UserInfo none = new UserInfo();
        // The comparison uses ==, so the very object passed as the default must come back.
        assertTrue(none == SPUtils.get(app, "no_such_user", none));

        // A failed blocking post reports nothing and leaves the process running.
        AppClientmayi.postAbsoluterUrltest(app, "https://nohost.invalid/", new HashMap<>());

        // A command's whole output, larger than a pipe holds, comes back.
        FutureTask<String> command = new FutureTask<>(() -> CommandUtil.getInstance().exec("head -c 200000 /dev/zero | tr '\\0' a"));
        new Thread(command).start();
        assertEquals(200000, command.get(30, TimeUnit.SECONDS).length());
    }

    @Test
    public void requestTextHelpers() throws Exception {
        assertEquals(-1, OutilTool.lastIndexOf("a/b", '/', 2));

        Bundle form = new Bundle();
        form.putString("goods", "钻石&金币");
        // The & inside the value is encoded as %26, so it cannot split the form into two fields.
        assertEquals("goods=%E9%92%BB%E7%9F%B3%26%E9%87%91%E5%B8%81", OutilTool.encodeUrl(form));

        HashMap<String, Object> inner = new HashMap<>();
        inner.put("uid", "10001");
        HashMap<String, Object> outer = new HashMap<>();
        outer.put("osid", 1);
        outer.put("info", inner);
        // The inner map becomes a nested JSON object, and the integer osid stays a number rather
        // than becoming a string.
        JSONObject json = new JSONObject(OutilTool.mapToJson(outer));
        assertEquals(1, json.get("osid"));
        assertEquals("10001", json.getJSONObject("info").getString("uid"));

        String pdata = RequestManager.getInstance().reAddCommantInfo(app, "127.0.0.1", "3.0.1.1");
        String signed = RequestManager.getInstance().signPdataString(pdata);
        // The signed text starts with appver= and carries the given ip and osid=1 as &-separated
        // fields.
        assertTrue(signed.startsWith("appver=") && signed.contains("&ip=127.0.0.1&") && signed.contains("&osid=1&"));

        String password = OutilTool.encryptByPublic("secret01");
        // The encrypted password has no line breaks and differs between two calls with the same
        // input; even empty input gives a non-empty result.
        assertFalse(password.contains("\n"));
        assertFalse(password.equals(OutilTool.encryptByPublic("secret01")));
        assertFalse(OutilTool.encryptByPublic("").isEmpty());
    }
}
