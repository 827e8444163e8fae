package com.peltetra.splash;

import android.content.Context;
import android.os.Build;

import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.peltetra.means.OutilInfo;
import com.peltetra.utils.DeviceInfoUtils;

/**
 * 手机相关实体类
 */
public class SplashDeviceData {
    /**
     * Created eagerly when the class loads, so get() always returns the same instance.
     */
    private static final SplashDeviceData instance = new SplashDeviceData();
    /**
     * The IP stays at this default until the initDeviceData callback replaces it.
     */
    private String ip="0.0.0.0";
    private String screenSize="";
    private String mno;
    private String device;
    private String androidId;
    private String netState;
    private String mac;

    public static SplashDeviceData get() {
        return instance;
    }

    public String getOs() {
        return "android";
    }

    public String getDevType() {
        return "android";
    }

    public int getOsId() {
        return 1;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(Context context) {
        this.screenSize = OutilInfo.getZsScreen(context);
    }

    public String getMno() {
        return mno;
    }

    public void setMno(Context context) {
        this.mno = OutilInfo.getZsMno(context);
    }

    public String getDevice() {
        return device;
    }

    public void setDevice() {
        this.device = OutilInfo.getZsDev();
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(Context context) {
        this.androidId = OutilInfo.getZsAndroidId();
    }

    public String getNetState() {
        return netState;
    }

    public void setNetState(Context context) {
        this.netState = OutilInfo.getNm(context);
    }

    /**
     * Reads the MAC again on every call and stores it in the field, so the value returned is
     * always the latest read.
     */
    public String getMac(Context context) {
        mac = DeviceInfoUtils.getMacAddress(context);
        return mac;
    }

    /**
     * The listener runs only from the IP callback, so a lookup that never reports back leaves the
     * splash waiting.
     */
    public void initDeviceData(Context context, final SplashHandler.InitListener listener) {
        GamePluginHelper.getInstance().initializeIp(context, true, new GamePluginHelper.ResultListener() {
            @Override
            public void onResult() {
                ip = GameInfo.getInstance().getWifiIp();
                listener.onSuccess();
            }
        });
        setDevice();
        setAndroidId(context);
        setMno(context);
        setNetState(context);
        setScreenSize(context);
    }
}
