/*
 * Runs the splash-stage startup steps and sends the launch ("open") statistics report, all through
 * one shared instance. init stores the caller's InitListener and asks ZsPermissionHelper for
 * permissions. When that helper reports back, or when the host activity forwards a matching
 * permission or activity result, setIdfa passes the activity and the stored listener to
 * SplashDeviceData and records the IMEI or OAID through OutilInfo. uploadInitStatistics reads
 * whatever SplashDeviceData and GameInfo hold at call time, signs the values with an MD5 digest
 * and posts them through RequestManager.
 */
package com.peltetra.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.soldano.common.GameInfo;
import com.soldano.common.ZsPermissionHelper;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashHandler {
    /**
     * Created eagerly, so the listener field below is shared by every caller of get().
     */
    private static final SplashHandler instance = new SplashHandler();

    public static SplashHandler get() {
        return instance;
    }

    /**
     * Set by init and read by every setIdfa call; it is still null if a forwarded result arrives
     * before init.
     */
    InitListener listener;

    public void init(Activity activity, InitListener listener) {
        this.listener = listener;
        ZsPermissionHelper.initPermission(activity, new ZsPermissionHelper.ResultListener() {
            @Override
            public void onResult() {
                setIdfa(activity);
            }
        });
    }

    /**
     * Can run several times in one launch: once from the init callback and again from each
     * forwarded result below.
     */
    private void setIdfa(Activity activity) {
        SplashDeviceData.get().initDeviceData(activity, listener);
        OutilInfo.setImeiOrOaid(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult(" + requestCode + ", " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults) + ")");
        // Grant results are only logged; neither branch reads them, so setIdfa runs whether the
        // permission was granted or denied.
        switch (requestCode) {
            case 1025:
                // READ_PHONE_STATE
                if (!Arrays.asList(permissions).contains(Manifest.permission.READ_PHONE_STATE)) {
                    setIdfa(activity);
                } else {
                    // Calls setIdfa once for each READ_PHONE_STATE entry in the array.
                    for (String permission : permissions) {
                        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            setIdfa(activity);
                        }
                    }
                }
                break;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("SplashActivityResult");
        switch (requestCode) {
            case 666:
                // READ_PHONE_STATE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                    setIdfa(activity);
                }
                break;
        }
    }

    public void uploadInitStatistics(Context context) {
        LogUtil.e("open report", "uploadInitStatistics");
        SplashDeviceData splashDeviceData = SplashDeviceData.get();
        // The same timestamp is sent as rectime and appended to the signed text; both must carry
        // the same value for the digest to match.
        long rectime = System.currentTimeMillis();
        try {
            // Every key put into pdata also becomes part of the signature through jsonToTreeMap.
            JSONObject pdataObj = new JSONObject();
            pdataObj.put("os", splashDeviceData.getOs());
            pdataObj.put("ip", splashDeviceData.getIp());
            pdataObj.put("appver", GameInfo.getInstance().getAppVersion(context));
            pdataObj.put("screen", splashDeviceData.getScreenSize());
            pdataObj.put("osid", splashDeviceData.getOsId());
            pdataObj.put("osver", splashDeviceData.getAndroidVersion());
            pdataObj.put("mno", splashDeviceData.getMno());
            pdataObj.put("devtype", splashDeviceData.getDevType());
            pdataObj.put("dev", splashDeviceData.getDevice());
            pdataObj.put("sdkver", GameInfo.getInstance().getVersion());
            pdataObj.put("did", splashDeviceData.getAndroidId());
            pdataObj.put("nm", splashDeviceData.getNetState());
            pdataObj.put("idfa", GameInfo.getInstance().getImei());

            // The same six game values are put again into signMap below for signing.
            JSONObject gdataObj = new JSONObject();
            gdataObj.put("adtype", GameInfo.getInstance().getAdType());
            gdataObj.put("game", GameInfo.getInstance().getGameId());
            gdataObj.put("areaId", GameInfo.getInstance().getArea());
            gdataObj.put("pid", GameInfo.getInstance().getPlatform());
            gdataObj.put("cid", GameInfo.getInstance().getChannel());
            gdataObj.put("aid", GameInfo.getInstance().getAdId());

            RequestParams params = new RequestParams();
            params.put("pdata", pdataObj.toString());
            params.put("gdata", gdataObj.toString());
            params.put("rectime", rectime);
            params.put("type", "open");
            params.put("pkid", GameInfo.getInstance().getPkId());
            params.put("pcid", GameInfo.getInstance().getPcId());
            params.put("lid", GameInfo.getInstance().getLid());
            params.put("mac", splashDeviceData.getMac(context));
            params.put("appid", GameInfo.getInstance().getAppId());
            params.put("idfa2", GameInfo.getInstance().getOaId());

            // TreeMap sorts its keys, so this part of the signed text comes out in the order
            // adtype, aid, areaId, cid, game, pid.
            TreeMap<String, Object> signMap = new TreeMap<>();
            signMap.put("pid", GameInfo.getInstance().getPlatform());
            signMap.put("cid", GameInfo.getInstance().getChannel());
            signMap.put("aid", GameInfo.getInstance().getAdId());
            signMap.put("game", GameInfo.getInstance().getGameId());
            signMap.put("areaId", GameInfo.getInstance().getArea());
            signMap.put("adtype", GameInfo.getInstance().getAdType());
            // The signed text is the sorted pdata pairs, then the sorted game pairs, then rectime,
            // for example "...&pid=3&" + 1234 gives "...&pid=3&1234"; values are not URL-encoded.
            String str = mapToUrlStr(jsonToTreeMap(pdataObj)) + mapToUrlStr(signMap) + rectime;
            LogUtil.d(str);
            params.put("sign", RequestManager.getMd5(str));

            // getPlatform must return a decimal string, because a NumberFormatException here is
            // not covered by the JSONException catch. No callback is passed, so the caller never
            // learns the outcome.
            RequestManager.getInstance().statisticsSplashInit(
                    Integer.parseInt(GameInfo.getInstance().getPlatform()), params
                    , null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "key=value&" for each entry in key order and leaves a trailing '&', so {cid=7, pid=3}
     * becomes "cid=7&pid=3&" and an empty map gives "". A null value throws NullPointerException
     * at toString.
     */
    private String mapToUrlStr(TreeMap<String, Object> signMap) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : signMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().toString();
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
            stringBuilder.append("&");
        }
        return stringBuilder.toString();
    }

    /**
     * Copies the JSON entries into a TreeMap so that the signature never depends on the order of
     * JSONObject keys; numbers keep their own toString form.
     */
    private TreeMap<String, Object> jsonToTreeMap(JSONObject jsonObject) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.opt(key);
            treeMap.put(key, value);
        }
        return treeMap;
    }

    /**
     * Handed on to SplashDeviceData.initDeviceData; this class never calls onSuccess itself.
     */
    public interface InitListener {
        void onSuccess();
    }


}
