/*
 * Gathers device and app facts for a game client into static fields of one class: local IPv4
 * address, Android ID, app and SDK versions, OS version, device model, screen size, carrier name
 * and network class, plus the IMEI and OAID handed to GameInfo. Several getters re-read the
 * platform on each call and overwrite their field, while getZsAndroidId, getZsDev, getZsMno and
 * getNm return the field once it is non-empty, so a value set through the matching setter wins
 * over detection. Android ID, IMEI and OAID are also persisted with SPUtils under ry_ keys.
 * setImeiOrOaid runs the OAID lookup, then the IMEI lookup, then clears the first_open flag that
 * gates later IMEI attempts.
 */
package com.peltetra.means;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.soldano.common.GameInfo;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.oaid.github.gzuliyujiang.oaid.DeviceID;
import com.soldano.common.oaid.github.gzuliyujiang.oaid.IGetter;
import com.peltetra.utils.LogUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class OutilInfo {
    /**
     * Scans interfaces in enumeration order, skipping interfaces with no addresses and loopback
     * addresses, and returns the first address whose text form is IPv4, storing it in zsip. No
     * cache check precedes the scan, so each call scans again; when nothing matches or listing
     * interfaces throws, the value from the last successful scan (initially empty) is returned.
     */
    public static String getZsip() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();

            nextInterface:
            while(true) {
                Enumeration enumIpAddr;
                do {
                    if (!en.hasMoreElements()) {
                        return zsip;
                    }

                    enumIpAddr = ((NetworkInterface)en.nextElement()).getInetAddresses();
                } while(!enumIpAddr.hasMoreElements());

                while(true) {
                    InetAddress inetAddress;
                    do {
                        if (!enumIpAddr.hasMoreElements()) {
                            // This interface's addresses ran out without an IPv4 hit; the labelled
                            // continue resumes the outer loop at the next interface.
                            continue nextInterface;
                        }

                        inetAddress = (InetAddress)enumIpAddr.nextElement();
                    } while(inetAddress.isLoopbackAddress());

                    String hostAddress = inetAddress.getHostAddress();
                    // IPv6 text such as fe80::1 fails this test and the inner loop moves on, so an
                    // interface holding only IPv6 addresses contributes nothing.
                    if (InetAddressUtils.isIPv4Address(hostAddress)) {
                        zsip = hostAddress;
                        return zsip;
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.e("OutilInfo", "getZsip Exception", e);
            return zsip;
        }
    }


    /**
     * Static state shared by the whole process; an empty string marks a field as not yet filled
     * for the lazy getters.
     */
    private static String androidId = "";
    private static String dev = "";
    private static String screen = "";
    /**
     * os and devType start as "android" and change only through their setters; no detection code
     * writes them.
     */
    private static String os = "android";
    private static String osVer = "";
    private static String nm = "";
    private static String devType = "android";

    private static String zsip = "";
    private static String zsgameversion = "";
    private static String zssdkversion = "";
    private static String mno = "";

    public OutilInfo() {
    }

    /**
     * Fills androidId from the context held by GameInfo on the first call that sees it empty;
     * later calls return the field without touching storage.
     */
    public static String getZsAndroidId() {
        if(androidId.isEmpty()){
            setZsAndroidId(GameInfo.getInstance().getContext());
        }
        return androidId;
    }

    public static void setZsAndroidId(String androidId) {
        OutilInfo.androidId = androidId;
    }

    /**
     * Prefers the value persisted under ry_android_id, so the ID stays the same across launches;
     * only when that is empty does it read Settings.Secure.ANDROID_ID and persist the result.
     */
    public static void setZsAndroidId(Context context) {
        OutilInfo.androidId = (String)SPUtils.get(context,"ry_android_id","");
        if(androidId.isEmpty()){
            OutilInfo.androidId  = android.provider.Settings.Secure
                    .getString(context.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
            SPUtils.put(context,"ry_android_id",androidId);
        }
    }

    /**
     * Reads versionName of this app's own package on every call and records it in zsgameversion;
     * any failure returns a fixed message string and leaves zsgameversion unchanged.
     */
    public static String getZsGameVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            zsgameversion = info.versionName;
            return zsgameversion;
        } catch (Exception e) {
            LogUtil.e("OutilInfo", "getZsGameVersion Exception", e);
            return "未检测到游戏版本";
        }
    }

    /**
     * Returns the integer versionCode as text, so 42 becomes "42"; on any failure the fixed text
     * "999999" is returned instead.
     */
    public static String getZsGameVercode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            return info.versionCode + "";
        } catch (Exception e) {
            LogUtil.e("OutilInfo", "getZsGameVercode Exception", e);
            return "999999";
        }
    }

    /**
     * Re-reads GameInfo's version on each call, overwriting zssdkversion.
     */
    public static String getZsSdkVersion() {
        zssdkversion = GameInfo.getInstance().getVersion();
        return OutilInfo.zssdkversion;
    }

    public static String getZsSystemType() {
        return OutilInfo.os;
    }

    public static void setZsSystemType(String os) {
        OutilInfo.os = os;
    }

    /**
     * Returns Build.VERSION.RELEASE on each call, so a value passed to setZsSystemVersion is
     * replaced by the next get.
     */
    public static String getZsSystemVersion() {
        osVer = Build.VERSION.RELEASE;
        return OutilInfo.osVer;
    }

    public static void setZsSystemVersion(String osVer) {
        OutilInfo.osVer = osVer;
    }

    /**
     * Built once and then cached: manufacturer, a hyphen, then the model with spaces turned to
     * hyphens, so "acme" and "X 2" give "acme-X-2". If the combined text contains "unknown"
     * anywhere, the whole value collapses to "unknown".
     */
    public static String getZsDev() {
        if(!dev.isEmpty()){
            return OutilInfo.dev;
        }
        dev = Build.MANUFACTURER + "-" + Build.MODEL.replace(" ", "-");
        if (dev.contains("unknown")) {
            dev = "unknown";
        }
        return OutilInfo.dev;
    }

    public static void setZsDev(String dev) {
        OutilInfo.dev = dev;
    }

    public static String getZsDevType() {
        return OutilInfo.devType;
    }

    public static void setZsDevType(String devType) {
        OutilInfo.devType = devType;
    }

    /**
     * Not cached: each call recomputes from the current display metrics, height first, so metrics
     * of 1080 wide and 2400 high yield "2400x1080", and the order follows whatever orientation the
     * metrics report.
     */
    public static String getZsScreen(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        screen = height + "x" + width;
        return screen;
    }

    public static void setZsScreen(String screen) {
        OutilInfo.screen = screen;
    }

    /**
     * Returned as is once non-empty; an empty result is not treated as cached, so later calls
     * query TelephonyManager again.
     */
    public static String getZsMno(Context context) {
        if(!mno.isEmpty()){
            return OutilInfo.mno;
        }
        TelephonyManager telMgr = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        String iNumeric
                = (telMgr != null) ? telMgr.getSimOperator() : null;
        // iNumeric is null when no TelephonyManager is available or it reports no SIM operator;
        // otherwise its text is not used, and the name comes from getNetworkOperatorName.
        if (iNumeric == null) {
            mno = "";
        } else {
            try {
                mno = telMgr.getNetworkOperatorName();
                // The characters #, ? and & are swapped for their percent-encoded forms, then
                // spaces become hyphens below, so "A&B Mobile" ends as "A%26B-Mobile".
                mno = mno.replace("#", "%23");
                mno = mno.replace("?", "%3F");
                mno = mno.replace("&", "%26");
            } catch (Exception e) {
                LogUtil.e("OutilInfo", "getZsMno Exception", e);
            }
        }
        mno = OutilInfo.mno.replace(" ", "-");
        return OutilInfo.mno;
    }

    public static void setZsMno(String m) {
        OutilInfo.mno = m;
    }

    /**
     * Returns the cached class once set; "wifi" and any class from getNetworkClass, including
     * "unknown", are cached, while the no-network text and the empty error result are not, so
     * those cases are probed again on the next call.
     */
    public static String getNm(Context context) {
        try {
            if(!nm.isEmpty()){
                return nm;
            }
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This result is not used below; the class comes from the active network's subtype. A
            // missing telephony service throws here and lands in the catch, which returns "";
            // without the phone-state permission (Android 11 and later) it is only skipped.
            int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            try {
                networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            } catch (SecurityException e) {
                LogUtil.e("OutilInfo", "getNm getNetworkType", e);
            }
            NetworkInfo currentNetworkInfo = conn != null ? conn.getActiveNetworkInfo() : null;
            // The ternary binds looser than &&, so this reads (info != null && SDK >=
            // ICE_CREAM_SANDWICH) ? getBackgroundDataSetting() : false; a null network info never
            // reaches the getBackgroundDataSetting call.
            if (currentNetworkInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? conn.getBackgroundDataSetting() : false) {
                int netType = currentNetworkInfo.getType();
                int netSubtype = currentNetworkInfo.getSubtype();
                // Any type but Wi-Fi is classed by its subtype, so a mobile subtype of 13 yields
                // "4g" and 20 yields "5g".
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    nm = "wifi";
                    return "wifi";
                } else {
                    nm = getNetworkClass(netSubtype);
                    return nm;
                }
            } else {
                // Reached when there is no active network or background data is reported off; a
                // fixed message string is returned and nm stays as it was.
                return "没有网络";
            }
        } catch (Exception e) {
            LogUtil.e("OutilInfo", "getNm Exception", e);
            return "";
        }
    }

    public static void setZsNm(String nm) {
        OutilInfo.nm = nm;
    }
    /**
     * Order matters: both lookups run while first_open still holds its stored value, and only
     * afterwards is it set to false, so setImei on a later launch sees firstOpen false and returns
     * early.
     */
    public static void setImeiOrOaid(Context context){
        setOaId(context);
        setImei(context);
        SPUtils.put(context, "first_open", false);
    }
    @SuppressLint("HardwareIds")
    private static void setImei(Context context) {
        String mImei;
        // The remove_permissions property defaults to "0"; only the exact text "1" counts as set.
        String info = MultiConfigHelper.getMultiFile(context).getProperty("remove_permissions", "0");
        boolean removePermissionsConfig = "1".equals(info);
        Boolean firstOpen = (Boolean) SPUtils.get(context, "first_open", true);
        // Skipped when permissions are removed by config or when this is not the first launch
        boolean skipPermission = removePermissionsConfig || (firstOpen != null && !firstOpen);
        LogUtil.d("setImei", "imei: " + GameInfo.getInstance().getImei());
        // Goes on only when GameInfo's IMEI is exactly "0x00"; any other value ends the method
        // after logging.
        if (skipPermission || !GameInfo.getInstance().getImei().equals("0x00")) {
            LogUtil.d("setImei", "removePermissions: " + removePermissionsConfig + ",firstOpen: " + firstOpen + ",skip: " + skipPermission);
            return;
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1025);
        } else {
            // Runs only when READ_PHONE_STATE is granted; when it is not, the branch above casts
            // context to Activity for the request with code 1025, so callers must pass an Activity
            // there, and this method neither waits for nor retries after the answer.
            try {
                // 获取 TelephonyManager 实例
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // 检查 Android 版本
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // getDeviceId is read only below Android 10 (Q); from Q on nothing is read and
                    // GameInfo keeps its current IMEI.
                    mImei = telephonyManager.getDeviceId();

                    if (!TextUtils.isEmpty(mImei)) {
                        LogUtil.e("IMEI 不为空：" + mImei);
                        GameInfo.getInstance().setImei(mImei);
                        SPUtils.put(context, "ry_imei", mImei);
                    } else {
                        LogUtil.e("IMEI 为空");
                    }
                }
            } catch (Exception e) {
                LogUtil.e("OutilInfo", "setImei", e);
            }
        }
    }
    /**
     * Runs only while GameInfo's OAID is exactly "0x00". It starts two lookups, DeviceID.getOAID
     * and OaIdHelper.getDeviceIds, and each callback writes a non-empty result into GameInfo and
     * under ry_oaid; if both deliver, the later write wins.
     */
    private static void setOaId(Context context) {
        String info = GameInfo.getInstance().getOaId();
        if (!info.equals("0x00")) {
            LogUtil.e("splash Oaid skip：" + GameInfo.getInstance().getOaId());
            return;
        }
        try {
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    LogUtil.e("尝试使用第三方 OAID SDK");
                    if (!TextUtils.isEmpty(oaid)) {
                        LogUtil.e("尝试获取第三方 OAID：" + oaid);
                        GameInfo.getInstance().setOaId(oaid);
                        SPUtils.put(context, "ry_oaid", oaid);
                    }
                }
                @Override
                public void onOAIDGetError(Exception e) {
                    LogUtil.e("第三方 OAID SDK error", e);
                }
            });
            new OaIdHelper(new OaIdHelper.AppIdsUpdater() {
                @Override
                public void onIdsUpdate(String oaid) {
                    LogUtil.e("尝试使用 MSA SDK");
                    if (!TextUtils.isEmpty(oaid)) {
                        LogUtil.e("尝试获取 OAID：" + oaid);
                        GameInfo.getInstance().setOaId(oaid);
                        SPUtils.put(context, "ry_oaid", oaid);
                    }
                }
            }).getDeviceIds(context);

        } catch (Exception e) {
            // An exception thrown while starting either lookup lands here; one thrown by
            // DeviceID.getOAID means the OaIdHelper lookup is never started.
            LogUtil.e("getOaid", "IMEI Exception", e);
        }
    }

    public static final String NETWORK_CLASS_2_G = "2g";
    public static final String NETWORK_CLASS_3_G = "3g";
    public static final String NETWORK_CLASS_4_G = "4g";
    public static final String NETWORK_CLASS_5_G = "5g";
    /**
     * Not final, so reassigning it changes what getNetworkClass returns for every unlisted code.
     */
    public static String NETWORK_CLASS_UNKNOWN = "unknown";

    /**
     * Integer codes matching TelephonyManager's NETWORK_TYPE_ values, which
     * NetworkInfo.getSubtype() reports for mobile networks.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    public static final int NETWORK_TYPE_NR = 20;

    /**
     * Maps a subtype code to a generation label: 20 gives "5g", 13 gives "4g", 8 gives "3g" and 2
     * gives "2g"; 0 and any unlisted code, such as 18, fall to the default and yield
     * NETWORK_CLASS_UNKNOWN.
     */
    public static String getNetworkClass(int networkType) {
        switch (networkType) {
            case NETWORK_TYPE_NR:
                return NETWORK_CLASS_5_G;
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

}
