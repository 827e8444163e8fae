/*
 * Collects diagnostic state for an in-game debug panel and turns it into text reports. sendLog
 * mirrors messages into Logcat and two in-memory lists. putStatisticsStatus keeps the last request
 * parameters for each statistics type, and debugInfo and baseInfo join game info, URLs,
 * statistics, two asset files and the log list into one string. The UI helpers post their work to
 * the main looper; checkTestView must run before setTestViewVisible can show the floating test
 * view, and the two multi-click methods share one click counter and timestamp. compareVersion
 * compares dotted numeric version strings and stands alone.
 */
package com.soldano.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.RyDebugDialog;
import com.calleVik.view.RyTestPasswordDialog;
import com.calleVik.view.com.RyDialog;
import com.calleVik.view.com.RyTestView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DebugUtils {
    /**
     * Chronological log history written by sendLog; each entry is timestamp/level/text, and
     * getLogString and getChannelLogString read it.
     */
    public static List<String> logList = new ArrayList<>();
    /**
     * Raw messages from sendLog, newest first because each one is inserted at index 0; only levels
     * 1 to 5 are added here.
     */
    public static List<String> bottomPartStrings = new ArrayList<>();
    /**
     * The time part uses hyphens rather than colons between hours, minutes and seconds.
     */
    private static final SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss.SSS", Locale.CHINA);
    /**
     * Set by checkTestView on the main thread; while it is still null, setTestViewVisible does
     * nothing.
     */
    private static ViewGroup mDecorView;
    private static RyTestView testView;
    public static StringBuilder errorInfo = new StringBuilder();

    /**
     * Last RequestParams for each statistics type, replaced on every put; its "rectime" URL
     * parameter drives getStatisticsStatus.
     */
    private static final HashMap<String, RequestParams> STATISTICS_MAP = new HashMap<>();
    public static SimpleDateFormat normalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static String NO_STATISTICS_HINT = "未触发统计事件";
    /**
     * Set before the toast is posted, so later calls in the same process return without showing it
     * again.
     */
    private static boolean isIdfaCopyToastShown;

    /**
     * Only sets up the test view, so the context must be an Activity because checkTestView casts
     * it.
     */
    public static void init(Context context) {
        checkTestView(context);
    }

    /**
     * 渠道包游戏启动时 打印IDFA
     */
    public static void showIdfaCopyToast(Context context) {
        // Non-channel packages never show the toast and leave the flag unset.
        if (!GameInfo.getInstance().isChannelApk()) {
            return;
        }
        if (!isIdfaCopyToastShown) {
            isIdfaCopyToastShown = true;
            // The toast is posted to the main looper, so this method may be called from any
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showCopyToast(context, GameInfo.getInstance().getIdfa(), 5000);
                }
            });
        }
    }


    /**
     * Everything runs later on the main thread. A context that is not an Activity fails the cast
     * inside the posted runnable, and a repeated call replaces both mDecorView and testView.
     */
    public static void checkTestView(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MultiConfigHelper.getMultiFile(context);
                // The decor view is taken from this call's Activity, so a recreated Activity gets
                // the view in its own window.
                mDecorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                testView = new RyTestView((Activity) context, new ZSResultListener() {
                    @Override
                    public void onSuccess(Bundle msg) {
                        // The listener lets the view remove itself from the decor view it was last
                        // added to.
                        if (testView != null) {
                            mDecorView.removeView(testView);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }
        });
    }

    public static void setTestViewVisible() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDecorView != null && testView != null) {
                    // Removing first avoids adding a view that already has a parent, which Android
                    // rejects with an exception, and re-adds it as the top child.
                    mDecorView.removeView(testView);
                    // Being added to the window starts the view's polling.
                    mDecorView.addView(testView);
                    // Only INVISIBLE is changed here; a view set to GONE stays hidden.
                    if (testView.getVisibility() == View.INVISIBLE) {
                        testView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    private static long debugClickTime;
    private static int debugClickTimes;

    /**
     * Shares debugClickTime and debugClickTimes with copyBaseInfoByMultiClick, so clicks routed to
     * either method count toward one streak.
     */
    public static void showDebugDialogByMultiClick(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("TestView debugClickTime -- " + debugClickTime + " ,debugClickTimes -- " + debugClickTimes);
                // This check runs before the counter changes. The first click resets the count to
                // 0, and each later click within 500 ms adds one, so the count reads 10 on the
                // twelfth quick click. It keeps rising after that, so the dialog does not open
                // again until a pause resets the count.
                if (debugClickTimes == 10) {
                    //直接连续点击10次弹出密码框，密码输入完毕后弹debug框
                    new RyTestPasswordDialog(context, new RyTestPasswordDialog.ActionListener() {
                        @Override
                        public void authSuccess(RyDialog ryDialog) {
                            ryDialog.dismiss();
                            // The debug dialog opens only after the password dialog reports
                            // success, and the password dialog is closed first.
                            new RyDebugDialog(context).show();
                        }
                    }).show();
                }
                //两次点击间隔超过500毫秒 重置计时次数
                if (System.currentTimeMillis() - debugClickTime > 10 * 50) {
                    debugClickTimes = 0;
                } else {
                    debugClickTimes++;
                }
                debugClickTime = System.currentTimeMillis();
            }
        });
    }


    public static void copyBaseInfoByMultiClick(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("TestView debugClickTime -- " + debugClickTime + " ,debugClickTimes -- " + debugClickTimes);
                // Same counting as in showDebugDialogByMultiClick: the base info is copied on the
                // twelfth click of a quick streak.
                if (debugClickTimes == 10) {
                    copyText(context, baseInfo(context));
                }
                //两次点击间隔超过500毫秒 重置计时次数
                if (System.currentTimeMillis() - debugClickTime > 10 * 50) {
                    debugClickTimes = 0;
                } else {
                    debugClickTimes++;
                }
                debugClickTime = System.currentTimeMillis();
            }
        });
    }


    private static void copyText(Context context, String text) {
        // When the clipboard is null, the copy is skipped but the toast still reports success.
        ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", text);
        if (mClipboardManager != null) {
            mClipboardManager.setPrimaryClip(mClipData);
        }
        ToastUtils.showToast(context, "游戏包体信息已复制到粘贴板");
    }


    /**
     * Levels 1 to 5 map to verbose, debug, info, warn and error. Any other level skips Logcat and
     * bottomPartStrings but still reaches logList.
     */
    public static void sendLog(int level, String Tag, String msg) {
        try {
            // Messages with the shared tag are logged as they are; others get the tag as a prefix,
            // e.g. tag "pay" and msg "ok" give "pay --- ok".
            String data = (Tag.equals("zssdk_m") ? msg : Tag + " --- " + msg);
            switch (level) {
                case 1:
                    Log.v("zssdk_m", data);
                    bottomPartStrings.add(0, msg);
                    break;
                case 2:
                    Log.d("zssdk_m", data);
                    bottomPartStrings.add(0, msg);
                    break;
                case 3:
                    Log.i("zssdk_m", data);
                    bottomPartStrings.add(0, msg);
                    break;
                case 4:
                    Log.w("zssdk_m", data);
                    bottomPartStrings.add(0, msg);
                    break;
                case 5:
                    Log.e("zssdk_m", data);
                    bottomPartStrings.add(0, msg);
                    break;
            }
            // Runs for every level, so logList records calls that did not reach Logcat.
            logList.add(logDateFormat.format(System.currentTimeMillis()) + "/" + level + "/" + data);
        } catch (Exception e) {
            // A null Tag throws at equals and ends up here, so nothing is logged or stored for
            // that call.
            LogUtil.e("BaseZHwanCore", "sendLog", e);
        }
    }


    /**
     * Reads the config asset line by line and ends each line with "\n". If reading fails, it
     * returns whatever was read before the failure.
     */
    public static String getRZSinfoContent(Context context) {
        StringBuilder ret = new StringBuilder();
        try {
            InputStream input = context.getAssets().open(InfoConfigHelper.CONFIG_FILE_NAME);
            InputStreamReader read = new InputStreamReader(input);
            BufferedReader br = new BufferedReader(read);
            for (String str = br.readLine(); str != null; str = br.readLine()) {
                ret.append(str).append("\n");
            }
            input.close();
        } catch (Exception e) {
            LogUtil.e("getRZSinfoContent", ret.toString(), e);
        }
        return ret.toString();
    }


    /**
     * Works like getRZSinfoContent, but for the multi-config asset.
     */
    public static String getRZSmultilContent(Context context) {
        StringBuilder ret = new StringBuilder();
        try {
            InputStream input = context.getAssets().open(MultiConfigHelper.MULTI_CONFIG_FILE);
            InputStreamReader read = new InputStreamReader(input);
            BufferedReader br = new BufferedReader(read);
            for (String str = br.readLine(); str != null; str = br.readLine()) {
                ret.append(str).append("\n");
            }
            input.close();
        } catch (Exception e) {
            LogUtil.e("getRZSmultilContent", ret.toString(), e);
        }
        return ret.toString();
    }


    /**
     * 汇总所有要检查的内容
     *
     * @return debug信息
     */
    public static String debugInfo(Context context) {
        // The hotfix version falls back to "0" when the property is absent. Sections are separated
        // by blank lines, and the report ends with the full log list.
        return "version -- " + GameInfo.getInstance().getVersion() + "--" + MultiConfigHelper.getMultiFile(context).getProperty("hotfix_version", "0") + "\n" +
                "\n游戏包体信息:\n" + GameInfo.getInstance().toString() +
                "\n\n用户中心:\n" + Constant.getUserCenterUrl() +
                "\n\n用户协议:\n" + Constant.getUserAgreementUrl() +
                "\n\n隐私协议:\n" + Constant.getGuidelineUrl() +
                "\n\n支付链接:\n" + Constant.payUrl +
                "\n\n统计上报信息:\n" + getStatisticsInfo() +
                "\n\nRZSinfo:\n" + getRZSinfoContent(context) +
                "\n\nRZSMultil:\n" + getRZSmultilContent(context) +
                "\n\nLog日志:\n" + getLogString();
    }

    /**
     * 汇总基础信息，用于复制到粘贴板
     *
     * @return debug信息
     */
    public static String baseInfo(Context context) {
        // A shorter subset of debugInfo, without statistics, asset files or logs, built for
        // copying to the clipboard.
        return "version -- " + GameInfo.getInstance().getVersion() + "--" + MultiConfigHelper.getMultiFile(context).getProperty("hotfix_version", "0") + "\n" +
                "\n游戏包体信息:\n" + GameInfo.getInstance().toString() +
                "\n\n用户中心:\n" + Constant.getUserCenterUrl() +
                "\n\n用户协议:\n" + Constant.getUserAgreementUrl() +
                "\n\n隐私协议:\n" + Constant.getGuidelineUrl();
    }


    /**
     * 返回统计报信息和最后上传的记录
     *
     * @return debug统计资料信息
     */
    public static String getStatisticsInfo() {
        // Each status is either the last report time or NO_STATISTICS_HINT; a stored entry whose
        // rectime is missing or bad throws here and aborts the whole report.
        String openStatus = getStatisticsStatus("open");
        String loginStatus = getStatisticsStatus("login");
        String levelStatus = getStatisticsStatus("level");
        String roleStatus = getStatisticsStatus("role");
        String entryStatus = getStatisticsStatus("entry");
        String onlineStatus = getStatisticsStatus("online");
        String payfinishStatus = getStatisticsStatus("payfinish");

        String entryBeforeStatus = getStatisticsStatus("entry_before");
        String gameViewStatus = getStatisticsStatus("game_view");
        String loginViewStatus = getStatisticsStatus("login_view");
        String loginMonitorStatus = getStatisticsStatus("login_monitor");

        // The parameter section leaves out "open". A type that was never reported prints as
        // "null", because the map returns null and string concatenation renders it that way.
        return "激活(open):" + openStatus +
                "\n登录(login):" + loginStatus +
                "\n升级(level):" + levelStatus +
                "\n创角(role):" + roleStatus +
                "\n进服(entry):" + entryStatus +
                "\n在线(online):" + onlineStatus +
                "\n支付(payfinish):" + payfinishStatus +
                "\n\n进服前(entry_before):" + entryBeforeStatus +
                "\n进入游戏(game_view):" + gameViewStatus +
                "\n登录弹窗(login_view):" + loginViewStatus +
                "\n登录性能(login_monitor):" + loginMonitorStatus +
                "" +
                "\n\n最后一次上传的参数:" +
                "\n\n登录(login):\n" + STATISTICS_MAP.get("login") +
                "\n\n升级(level):\n" + STATISTICS_MAP.get("level") +
                "\n\n创角(role):\n" + STATISTICS_MAP.get("role") +
                "\n\n进服(entry):\n" + STATISTICS_MAP.get("entry") +
                "\n\n在线(online):\n" + STATISTICS_MAP.get("online") +
                "\n\n支付(payfinish):\n" + STATISTICS_MAP.get("payfinish") +
                "\n\n进服前(entry_before):\n" + STATISTICS_MAP.get("entry_before") +
                "\n\n进入游戏(game_view):\n" + STATISTICS_MAP.get("game_view") +
                "\n\n登录弹窗(login_view):\n" + STATISTICS_MAP.get("login_view") +
                "\n\n登录性能(login_monitor):\n" + STATISTICS_MAP.get("login_monitor");
    }

    /**
     * 存储统计信息和requestParam
     *
     * @param key    统计类型
     * @param params 请求的参数
     */
    public static void putStatisticsStatus(String key, RequestParams params) {
        // Replaces any earlier entry for the key; the params must carry a numeric "rectime" URL
        // parameter for getStatisticsStatus to format it.
        STATISTICS_MAP.put(key, params);
    }

    /**
     * 获取统计状态文案
     *
     * @param key 统计类型
     * @return 状态文案
     */
    public static String getStatisticsStatus(String key) {
        if (STATISTICS_MAP.containsKey(key)) {
            // "rectime" is parsed as epoch milliseconds and shown as yyyy-MM-dd HH:mm:ss. A
            // missing or non-numeric value throws NumberFormatException, and a key mapped to null
            // throws from requireNonNull.
            return "最后上报时间:" + normalFormat.format(Long.parseLong(Objects.requireNonNull(STATISTICS_MAP.get(key)).getUrlParam("rectime")));
        }
        return NO_STATISTICS_HINT;
    }


    /**
     * Appends every entry followed by a newline and returns the builder itself; an empty list
     * gives empty text.
     */
    public static CharSequence getLogString() {
        StringBuilder logStringBuilder = new StringBuilder();
        for (String log : logList) {
            logStringBuilder.append(log).append("\n");
        }
        LogUtil.e("logStringLength -- " + logStringBuilder.toString().length() + " size -- " + logStringBuilder.toString().length());
        return logStringBuilder;
    }

    /**
     * Keeps only entries whose text contains "channel"; the match is case-sensitive and covers the
     * timestamp and level prefix too.
     */
    public static CharSequence getChannelLogString() {
        StringBuilder logStringBuilder = new StringBuilder();
        for (String log : logList) {
            if (log.contains("channel")) {
                logStringBuilder.append(log).append("\n");
            }
        }
        LogUtil.e("logStringLength -- " + logStringBuilder.toString().length() + " size -- " + logStringBuilder.toString().length());
        return logStringBuilder;
    }


    /**
     * 　版本比较
     *
     * @param version1
     * @param version2
     * @return 如果 version1 > version2:返回 1
     * 　　　　如果version1 = version2,返回 0
     * 　　　　如果version1 < version2,返回 -1
     */
    public static int compareVersion(String version1, String version2) {
        // Splits on literal dots and compares the parts numerically, treating missing trailing
        // parts as 0. For example, "1.2" against "1.2.0" gives 0, and "1.10" against "1.9" gives 1
        // because 10 > 9. A non-numeric or empty part throws NumberFormatException, so an empty
        // version string throws too.
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int maxLen = Math.max(versionArr1.length, versionArr2.length);
        int a = 0, b = 0;
        // Stops at the first position where the parts differ, so later parts never decide the
        // result once an earlier one does.
        for (int i = 0; i < maxLen; i++) {
            a = i < versionArr1.length ? Integer.parseInt(versionArr1[i]) : 0;
            b = i < versionArr2.length ? Integer.parseInt(versionArr2[i]) : 0;
            if (a < b) {
                return -1;
            } else if (a > b) {
                return 1;
            }
        }
        return 0;
    }
}
