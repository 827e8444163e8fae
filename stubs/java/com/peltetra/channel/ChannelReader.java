package com.peltetra.channel;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the channel library's reader: the channel payload of the APK signing block is a
 * JSON object; its "channel" entry is the channel, the rest are extra values.
 */
public final class ChannelReader {

    private ChannelReader() {
    }

    public static ChannelInfo get(File apk) {
        Map<String, String> map = getMap(apk);
        if (map == null) {
            return null;
        }
        String channel = map.remove("channel");
        return new ChannelInfo(channel, map);
    }

    public static Map<String, String> getMap(File apk) {
        String payload = PayloadReader.getString(apk, ApkUtil.APK_CHANNEL_BLOCK_ID);
        if (payload == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(payload);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
