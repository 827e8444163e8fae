/*
 * Reads the channel information written into the running app's own APK. Each public method gets
 * the APK path from the context's ApplicationInfo.sourceDir and passes the file to ChannelReader,
 * so the APK is read again on every call. An empty path or a failure to get it gives null, or def
 * in getChannel. getRyChannelInfoMap and the callback form of getChannelInfo hand out the
 * extra-info map only when the channel name is "ryad".
 */
package com.peltetra.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.peltetra.utils.LogUtil;

import java.io.File;
import java.util.Map;

/**
 * 使用美团Walle获取 Android 渠道包的渠道信息
 *
 */
public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    /**
     * def is returned only when no ChannelInfo could be read, not when the channel name inside it
     * is empty.
     */
    public static String getChannel(Context context, String def) {
        ChannelInfo channelInfo = getChannelInfo(context);
        if (channelInfo == null) return def;
        return channelInfo.getChannel();
    }

    public static ChannelInfo getChannelInfo(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) return null;
        return ChannelReader.get(new File(apkPath));
    }


    /**
     * Walle Channel
     * Channel:ryad
     * @param context
     * @return Map<String, String>
     */
    public static  Map<String,String> getRyChannelInfoMap(Context context){
        // Gives the extra map only for the "ryad" channel. Other channels, missing info and
        // exceptions all give null. A null channel name throws inside the try and is logged there.
        Map<String, String> extraInfo = null;
        ChannelInfo channelInfo = getChannelInfo(context);
        if(null != channelInfo){
            try {
                extraInfo = channelInfo.getExtraInfo();
                LogUtil.c("RyChannel摘要: " + channelInfo.getChannel() + " " + extraInfo);
                boolean isRyChannel = channelInfo.getChannel().equals("ryad");
                if(isRyChannel){
                    return extraInfo;
                }
            } catch (Exception e) {
                LogUtil.e( "获取RyChannel摘要 exception", e);
            }
        }else {
            LogUtil.c("无RyChannel摘要");
        }
        return null;
    }


    /**
     * onSuccess is called only for the "ryad" channel, and onFailure in every other case. An
     * exception thrown by onSuccess itself is also caught, so onFailure then runs after it.
     */
    public static void getChannelInfo(Context context, ChannelCallback callback) {
        ChannelInfo channelInfo = getChannelInfo(context);
        if (null != channelInfo) {
            try {
                Map<String, String> extraInfo = channelInfo.getExtraInfo();
                LogUtil.e("channelInfo",channelInfo.getChannel() + " " + extraInfo);
                boolean isRyChannel = channelInfo.getChannel().equals("ryad");
                if(isRyChannel){
                    callback.onSuccess(extraInfo);
                } else {
                    callback.onFailure();
                }
            } catch (Exception e) {
                LogUtil.e("channelInfo", "onSplashCreate exception", e);
                callback.onFailure();
            }
        } else {
            LogUtil.e("channelInfo", "onSplashCreate channelInfo == null");
            callback.onFailure();
        }
    }

    /**
     * Uses ChannelReader.getMap rather than getChannelInfo, so it is not limited to "ryad". Gives
     * null when the map is unavailable or the key is absent.
     */
    public static String get(Context context, String key) {
        Map<String, String> extraInfo = getChannelInfoMap(context);
        if (extraInfo == null) return null;
        return extraInfo.get(key);
    }

    public static Map<String, String> getChannelInfoMap(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) return null;
        return ChannelReader.getMap(new File(apkPath));
    }

    /**
     * Catches Throwable, so a null context or any failure in the lookup counts as no path.
     */
    private static String getApkPath(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info == null) return null;
            return info.sourceDir;
        } catch (Throwable e) {
            return null;
        }
    }

    public interface ChannelCallback {
        void onSuccess(Map<String, String> extraInfo);
        void onFailure();
    }
}
