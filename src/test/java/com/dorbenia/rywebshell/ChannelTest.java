/*
 * Robolectric test of reading the channel from the APK signing block. It points the application's
 * sourceDir at APKs written by SignedApk and checks what WalleChannelReader makes of each one. A
 * block with no channel entry yields a null map. A payload that names another channel makes
 * getChannelInfo call onFailure. A ryad payload, read at startup, must set GameInfo's app id, pc
 * id, channel, ad id and pack type and be sent on the init request, while the game id keeps 10001.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltetra.channel.WalleChannelReader;
import com.soldano.common.GameInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.AppDriver;
import testsupport.SignedApk;

/** Channel values from the APK signing block reach GameInfo; a plain APK has none. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Test
    public void signingBlockChannelOverridesTheBuiltInGameIds() throws Exception {
        AppDriver driver = new AppDriver();
        File dir = driver.app.getCacheDir();
        // Swapping sourceDir makes the reader open the written file; a null id and payload leave
        // the block without a channel entry, so the map must be null.
        driver.app.getApplicationInfo().sourceDir = SignedApk.write(new File(dir, "plain.apk"), null, null).getPath();
        assertNull(WalleChannelReader.getRyChannelInfoMap(driver.app));

        // A channel payload of another channel is no ryad channel: the waiting caller hears so.
        driver.app.getApplicationInfo().sourceDir = SignedApk.write(new File(dir, "other.apk"), 0x71777777, "{\"channel\":\"other\"}").getPath();
        List<String> heard = new ArrayList<>();
        WalleChannelReader.getChannelInfo(driver.app, new WalleChannelReader.ChannelCallback() {
            @Override
            public void onSuccess(Map<String, String> extraInfo) {
                heard.add("success");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        });
        // heard is checked straight after the call with no wait, so the callback must have run
        // before getChannelInfo returned.
        assertEquals(List.of("failure"), heard);

        String payload = "{\"channel\":\"ryad\",\"appid\":\"7788\",\"pcid\":\"66\",\"channelid\":\"55\",\"adid\":\"2024\",\"packtype\":\"3\"}";
        driver.app.getApplicationInfo().sourceDir = SignedApk.write(new File(dir, "channel.apk"), 0x71777777, payload).getPath();
        // since holds how many requests the stub had logged, so the later query returns only the
        // requests made by this start.
        int since = new JSONArray(AppDriver.Stub.get("requests", "since", "0")).length();
        driver.startToLogin();

        GameInfo info = GameInfo.getInstance();
        assertEquals("7788", info.getAppId());
        assertEquals("66", info.getPcId());
        assertEquals("55", info.getChannel());
        assertEquals("2024", info.getAdId());
        // packtype arrives as the string 3 and is read back as an int.
        assertEquals(3, info.getPackType());
        // The payload has no game id, so the built-in value stays.
        assertEquals("10001", info.getGameId());
        JSONArray requests = new JSONArray(AppDriver.Stub.get("requests", "since", String.valueOf(since)));
        boolean sent = false;
        for (int i = 0; i < requests.length(); i++) {
            JSONObject r = requests.getJSONObject(i);
            // The loop overwrites sent, so the last ApiCheckInitialize2.php request decides it,
            // and its cid parameter must carry the payload's channelid 55.
            if (r.getString("path").endsWith("ApiCheckInitialize2.php")) {
                sent = "7788".equals(r.getJSONObject("params").getString("appid"))
                        && "55".equals(r.getJSONObject("params").getString("cid"));
            }
        }
        assertTrue(sent);
    }
}
