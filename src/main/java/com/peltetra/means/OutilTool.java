/*
 * Static helpers shared across the SDK. The central part tracks live activities through
 * Application lifecycle callbacks in a list of weak references, so getTopActivity can find a
 * usable Activity from any Context. Tracking starts lazily on the first getTopActivity call. The
 * rest are independent: resource id lookup, orientation and network checks, emulator heuristics,
 * memory use, the signing certificate MD5, RSA encryption with an embedded public key, random
 * strings, URL-encoded query text from a Bundle, JSON from a map, a search for the nth last
 * character and a short toast.
 */
package com.peltetra.means;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.rzm.downloadlibrary.utils.Md5Utils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class OutilTool {

    // 登录密码加密公钥（私钥在服务端）
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDgjX4Go7kppeN43sN2Ej40zWmXvCwAbIK/Np89NcydZ4tSELaJHeORHhQd3++Gfcqqc2Q6bCt/wLcu5AA641Sh702nZoNwygyukMbR5ASplKqtTP20LslwW/+RCiLj2xzkO3BnsrOOElKZpcOAz4wzw+5bD0Q+OvqbCQ+iFMgdZQIDAQAB";

    // 短信、一键登录时保存的占位密码
    private static final String SYSTEM_PWD = "ry_sys_pwd";

    /**
     * 62 characters; randomAlphanumeric picks from them by uniform index.
     */
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    // 存活的 Activity，最后一个为最近恢复的
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * Read and written only inside synchronized static methods, and set before registering, so the
     * callbacks are registered at most once per process.
     */
    private static boolean tracking = false;

    /**
     * 在应用上登记 Activity 生命周期回调，只登记一次
     */
    public static synchronized void trackActivities(Context context) {
        // With a null context, or an application context that is not an Application, nothing is
        // registered and the list is fed only by activities passed to getTopActivity.
        if (tracking || context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both creation and resume move the activity to the end, so the last entry is the
                // most recently created or resumed. Pausing and stopping leave it in place.
                recordActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                recordActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal also drops any entries whose activity has been garbage collected.
                removeActivity(activity);
            }
        });
    }

    /**
     * Removing first keeps each activity in the list at most once and moves it to the end: [A, B]
     * with A resumed becomes [B, A].
     */
    private static synchronized void recordActivity(Activity activity) {
        removeActivity(activity);
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Compares by identity; a cleared reference never matches a non-null activity.
     */
    private static synchronized boolean isRecorded(Activity activity) {
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == activity) {
                return true;
            }
        }
        return false;
    }

    private static synchronized void removeActivity(Activity activity) {
        // Walks backwards so removing by index does not skip the element that shifts into the
        // freed slot.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    public static int getIdByName(String name, String type, Context context) {
        return getIdByName(name, type, context.getPackageName(), context);
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package.
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * 传入的是 Activity 时直接返回，否则返回当前最上层的 Activity
     */
    public static Activity getTopActivity(Context context) {
        // Starts tracking lazily; activities already running at that point become known only when
        // resumed, created again or passed in here.
        trackActivities(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A passed Activity is returned even when finishing. It is recorded only when not
            // finishing and not yet listed; an already listed one keeps its position.
            if (!activity.isFinishing() && !isRecorded(activity)) {
                recordActivity(activity);
            }
            return activity;
        }
        return getTopActivityInstance();
    }

    public static synchronized Activity getTopActivityInstance() {
        // Searches from newest to oldest, skipping cleared, finishing and destroyed activities;
        // returns null when none is left.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Anything other than portrait, including an undefined orientation, returns false.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected is false while a network is still connecting, so only an established
        // connection counts.
        return info != null && info.isConnected();
    }

    /**
     * 模拟器特征检测
     */
    public static boolean isSimulator(Context context) {
        // Null build fields become empty strings so the checks cannot throw, and lowercasing makes
        // these three matches case-insensitive. The PRODUCT, BRAND and DEVICE checks stay
        // case-sensitive. Any single match returns true.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase();
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase();
        return fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("test-keys")
                || model.contains("emulator") || model.contains("android sdk built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || "google_sdk".equals(Build.PRODUCT) || (Build.BRAND != null && Build.BRAND.startsWith("generic") && Build.DEVICE != null && Build.DEVICE.startsWith("generic"));
    }

    /**
     * 当前应用占用的内存（MB）
     */
    public static int getMemory(Context context) {
        // A null context skips straight to the runtime fallback.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            android.os.Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (infos != null && infos.length > 0 && infos[0].getTotalPss() > 0) {
                // Total PSS is in kilobytes and integer division truncates: 153600 KB gives 150
                // MB.
                return infos[0].getTotalPss() / 1024;
            }
        }
        Runtime runtime = Runtime.getRuntime();
        // The fallback counts only the Java heap in use, in bytes: 52428800 bytes gives 50.
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024));
    }

    /**
     * 签名证书的 MD5（小写十六进制），取不到时为空串
     */
    public static String getSignMd5Str(Context context) {
        try {
            // Only the first signature is hashed. Any failure, including a missing package,
            // returns an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return Md5Utils.md5(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptionMD5(String text) {
        return Md5Utils.md5(text);
    }

    /**
     * 公钥加密（RSA/ECB/PKCS1Padding），Base64 无换行
     */
    public static String encryptByPublic(String content) {
        try {
            // The key is rebuilt from its Base64 X.509 form on every call.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding is random, so the same text encrypts differently each time.
            // Plaintext longer than the key size minus 11 bytes, or null content, throws and
            // yields an empty string.
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemPwd() {
        return SYSTEM_PWD;
    }

    public static String randomAlphanumeric(int length) {
        // A length of 0 gives an empty string; a negative length makes the StringBuilder
        // constructor throw.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }

    /**
     * Bundle 转为 k=v&k=v（值做 URL 编码）
     */
    public static String encodeUrl(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Keys are written as they are; only values are URL-encoded, with spaces becoming "+". For
        // example, a = "x y" and b = null give a=x+y&b=, in the Bundle's key order.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                sb.append(key).append("=").append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            } catch (Exception e) {
                // If encoding fails, the key is still written, with an empty value.
                sb.append(key).append("=");
            }
        }
        return sb.toString();
    }

    public static String mapToJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /**
     * 从末尾数起第 n 个字符 c 的位置，没有时为 -1
     */
    public static int lastIndexOf(String s, char c, int n) {
        // Starting at the length makes the first search begin at the last character. For
        // "a/b/c/d", '/' and n = 2, the first search finds 5 and the second finds 3, so the result
        // is 3. n = 0 returns the length itself, and fewer than n matches returns -1.
        int index = s.length();
        for (int i = 0; i < n; i++) {
            index = s.lastIndexOf(c, index - 1);
            if (index < 0) {
                return -1;
            }
        }
        return index;
    }

    public static void showTost_zs(Context context, String message) {
        // A Toast must be created on a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
