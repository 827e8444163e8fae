/*
 * Bridges JavaScript in a RyDialog's WebView to native SDK features. These cover closing and
 * resizing the dialog, anti-addiction and account state, launching apps, tracking APK downloads,
 * sharing or saving images, and QR-code login. Bridge calls arrive off the UI thread, so view work
 * is posted to the main looper or run through the activity's runOnUiThread. The download methods
 * share the static HeartbeatService.apkInfoList with the page: download() adds a task,
 * fileAlreadyDownloaded() rewrites its progress and state after an MD5 check, and
 * getDownloadState() returns the list as JSON for polling. Image sharing and saving share the
 * static lastShareTimeMillis.
 */
package com.calleVik.view.com;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.soldano.common.DialogHelper;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.GlideUtil;
import com.soldano.common.LiveEventBus;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.HeartbeatService;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.msdk.api.downloader.ApkInfo;
import com.peltetra.msdk.api.downloader.DownloadPathManager;
import com.peltetra.utils.BitmapUtil;
import com.peltetra.utils.DeviceInfoUtils;
import com.peltetra.utils.DisplayUtils;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ShareUtils;
import com.calleVik.view.RyH5PopWebViewDialog;
import com.rzm.downloadlibrary.download.DownloadInfo;
import com.rzm.downloadlibrary.download.DownloadManager;
import com.rzm.downloadlibrary.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView JS 调用接口
 */

public class RyWebScriptInterface {
    /**
     * Dialog that hosts the WebView; every context, window and view lookup in this class goes
     * through it, and close() or dismiss() ends it.
     */
    private final RyDialog mDialog;
    /**
     * Activity used for permission requests, runOnUiThread posts, sharing and prompts; resolved
     * once in the constructor.
     */
    private final Activity mActivity;
    /**
     * Selects the branch in dismissByAntiAddictionRule(): true dismisses directly, false keeps the
     * dialog and shows the real-name prompt.
     */
    private final boolean mCancelable;
    /**
     * Download manager obtained from the dialog context; download(), pause() and install()
     * delegate to it by unique key.
     */
    private final DownloadManager mDownloadManager;

    /**
     * Extra task state stored through ApkInfo.setCurrentState() while fileAlreadyDownloaded()
     * hashes the local file.
     */
    int STATE_MD5_VERIFYING = 7;
    /**
     * Stored together with progress 100 once the local file's MD5 equals the remote value.
     */
    int STATE_MD5_MATCH = 8;

    /**
     * The path manager is attached here, so it is in place before any download call reaches the
     * manager.
     */
    public RyWebScriptInterface(RyDialog dialog, boolean cancelable) {
        mDialog = dialog;
        mCancelable = cancelable;

        mDownloadManager = DownloadManager.getInstance(dialog.getContext());
        mDownloadManager.setPathManager(new DownloadPathManager());

        // 优先使用所属 Activity，否则取栈顶 Activity
        if (dialog.getOwnerActivity() != null) {
            mActivity = dialog.getOwnerActivity();
        } else {
            // getOwnerActivity() is null when no owner was set on the dialog, so the top activity
            // is looked up from the dialog's context instead.
            mActivity =  OutilTool.getTopActivity(dialog.getContext());
        }
    }

    /**
     * H5 调用关闭窗口
     */
    @JavascriptInterface
    public void dismissDialog() {
        LogUtil.d("H5 调用 dismiss()");
        // close() is called directly on the bridge thread, whereas logout() posts its close() to
        // the main looper.
        mDialog.close();
    }


    /**
     * 更新防沉迷信息
     * @param uid 用户 ID
     * @param isAdult 实名用户是否成年
     * @param gameTimeLimitAlertMsg 防沉迷提示消息
     * @param gameLimitTime 防沉迷时长限制
     */
    @JavascriptInterface
    public void updateAntiAddictionInfo(String uid, boolean isAdult, String gameTimeLimitAlertMsg, int gameLimitTime) {
        LogUtil.d("更新防沉迷信息：uid=" + uid + ", isAdult=" + isAdult + ", gameTimeLimitAlertMsg=" + gameTimeLimitAlertMsg + ", gameLimitTime=" + gameLimitTime);

        // The same helper is called with false from showH5PopDialog().
        DialogHelper.getInstance().showMarketGameDialog(mDialog.getContext(), true);

        // Only the half-screen dialog type gets the user-cancel switch; other RyDialog types skip
        // it.
        if (mDialog instanceof RyHalfScreenWebDialog) {
            ((RyHalfScreenWebDialog) mDialog).setUserCancelable(true);
        }

        // 绑定账号与设备
        RequestManager.getInstance().bindAccountWithDevice(mActivity, uid, GameInfo.getInstance().getToken());

        // 更新防沉迷处理
        GameTimeStatisticUtil.antiAddictionPayType = 0;
        // Anti-addiction data is kept per user: the file name carries the uid, e.g. uid 42 writes
        // to game_time_data_42.
        SharedPreferences userGameTimeData =  mDialog.getContext().getSharedPreferences("game_time_data_" + uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userGameTimeData.edit();
        // The alert message and time limit are written only for minors; for an adult the keys are
        // not removed, so older values stay in the file.
        if (isAdult) {
            editor.putInt("age_certification", 2); // 成年
        } else {
            editor.putString("game_time_limit_alert_message", gameTimeLimitAlertMsg);
            editor.putInt("game_limit_time", gameLimitTime);
            editor.putInt("age_certification", 1); // 未成年
        }
        // Cleared in both branches, after the certification level has been recorded.
        editor.putBoolean("pay_but_not_certification", false);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // the call below already sees the new values.
        editor.apply();

        // 未成年用户更新在线时长统计
        if (!isAdult) {
            // Runs after apply(), so the minor's limit values are already in the in-memory
            // preferences.
            GameTimeStatisticUtil.updateOnlineTime(mDialog.getContext(), uid);
        }
    }

    /**
     * 更新用户年龄信息，如果需要计时，请调用 updateAntiAddictionInfo() 方法。
     * @param age 用户年龄
     */
    @JavascriptInterface
    public void setUserAge(int age) {
        LogUtil.d("更新用户年龄信息：" + age + "岁");
        // Only the age is stored; no preferences or online-time statistics are touched here.
        GameInfo.getInstance().setAge(age);
    }

    /**
     * 账号下线
     */
    @JavascriptInterface
    public void logout() {
        LogUtil.d("H5 调用账号下线");
        // Posted to the main looper so zhuxiao and close() both run on the UI thread, in that
        // order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ZSwanCore.getInstance().zhuxiao(mDialog.getContext());
                mDialog.close();
            }
        });
    }

    /**
     * H5 上报投放回传事件，仅记录日志
     * @param uid 用户 ID
     * @param event 回传事件
     */
    @JavascriptInterface
    public void setConversionEvent(String uid, int event) {
        LogUtil.d("setConversionEvent", "uid: " + uid + ",event: " + event);
    }


    /**
     *  查询当前设备的安装应用列表
     * @return 已安装应用的包名集合
     */
    @JavascriptInterface
    public String getInstalledApps() {
        LogUtil.d("获取已安装应用列表");
        // Returns the collection's toString() text, not a JSON encoding, so the page receives
        // plain text.
        return DeviceInfoUtils.getInstalledAppPackageList(mDialog.getContext()).toString();
    }


    /**
     * 启动应用
     * @param packageName 包名
     */
    @JavascriptInterface
    public void launchApp(String packageName) {
        LogUtil.d("试图打开 " + packageName);

        // Launches only packages present in the installed list; an unknown name does nothing and
        // reports nothing back.
        ArrayList<String> packageNameList = new ArrayList<>(DeviceInfoUtils.getInstalledAppPackageList(mDialog.getContext()));
        if (packageNameList.contains(packageName)) {
            // 获取应用的启动 Intent
            PackageManager packageManager = mDialog.getContext().getPackageManager();
            // getLaunchIntentForPackage returns null for a package without a launcher activity;
            // nothing is started in that case.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);

            if (launchIntent != null) {
                mDialog.getContext().startActivity(launchIntent);
            }
        }
    }


    /**
     * 启动应用
     * @param uri Uri
     */
    @JavascriptInterface
    public void launchAppByUri(String uri) {

        try {

            // Uris containing the marker are opened either in the installed store app or as a web
            // review page; any other uri is opened directly with ACTION_VIEW.
            if (uri.contains("taptap")) {
                // The id is whatever follows the last "app_id=": "x?app_id=123" splits into ["x?",
                // "123"] and 123 is used. "app_id=123&k=1" yields "123&k=1". Without the marker,
                // the whole uri is the last element.
                String[] taptap_arr = uri.split("app_id=");
                LogUtil.e("launchAppByUri", Arrays.toString(taptap_arr) );
                String taptap_uri = "https://www.taptap.cn/app/" + taptap_arr[taptap_arr.length-1] + "/review";

                ArrayList<String> packageNameList = new ArrayList<>(DeviceInfoUtils.getInstalledAppPackageList(mDialog.getContext()));
                // With the store package installed, the original uri is handed to it; otherwise
                // the built https review page is opened.
                if (packageNameList.contains("com.taptap")) {
                    Uri intentUri = Uri.parse(uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW,intentUri);
                    // NEW_TASK is required when starting an activity from a context that may not
                    // be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mDialog.getContext().startActivity(intent);
                }else {
                    Uri intentUri = Uri.parse(taptap_uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW,intentUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mDialog.getContext().startActivity(intent);
                }
            }else {
                Uri intentUri = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW,intentUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mDialog.getContext().startActivity(intent);
            }

        } catch (Exception e) {
            // Any failure is only printed, for example ActivityNotFoundException when nothing
            // handles the uri, or a NullPointerException from a null uri; the page gets no result.
            e.printStackTrace();
        }

    }

    /**
     * 转接下载 APK 包
     * @param url 下载地址
     * @param packageName 应用包名
     * @param fileName 文件名称
     */
    @JavascriptInterface
    public boolean download(String url, String packageName, String fileName) {
        LogUtil.d("启动下载。URL：" + url +"，PackageName：" + packageName + "，FileName：" + fileName);

        // 检查并申请存储权限
        if (ContextCompat.checkSelfPermission(mDialog.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The permission is requested and false returned at once; nothing here retries, so the
            // page must call download() again after the user grants it.
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }

        // Lookup is by fileName, which is also the unique key for new tasks, so two URLs with the
        // same file name resolve to one task.
        DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(fileName); // 根据 Name 查询实体信息
        // Mirror of the task for the shared polling list, filled from the arguments for a new task
        // or from the stored DownloadInfo for a known one.
        ApkInfo apkInfo = new ApkInfo();

        if (downloadInfo == null){
            downloadInfo = new DownloadInfo.Builder()
                    .setDownloadUrl(url)
                    .setPackageNanme(packageName)
                    .setName(fileName)
                    .setUniqueKey(fileName)
                    .build();
            apkInfo.setPackageName(packageName);
            apkInfo.setFileName(fileName);
            apkInfo.setDownloadUrl(url);
            apkInfo.setUniqueKey(fileName);
            LogUtil.d(packageName + " 未下载过，新建下载");
        } else {
            // For a known task the stored url and package name take precedence over this call's
            // arguments.
            apkInfo.setPackageName(downloadInfo.getPackageName());
            apkInfo.setFileName(downloadInfo.getName());
            apkInfo.setDownloadUrl(downloadInfo.getDownloadUrl());
            apkInfo.setUniqueKey(downloadInfo.getUniqueKey());
            LogUtil.d(packageName + " 已下载过");
        }

        // 将新的下载信息添加到任务列表，用于 H5 轮询下载状态
        boolean downloadSet = false;
        // Duplicate guard: an entry already matched by isSameTask(fileName) is not added again, so
        // repeated download() calls keep one entry per file.
        if (HeartbeatService.apkInfoList != null && HeartbeatService.apkInfoList.size() > 0) {
            for (ApkInfo item : HeartbeatService.apkInfoList) {
                if (item.isSameTask(fileName)) {
                    downloadSet = true;
                    break;
                }
            }
        }
        if (!downloadSet) {
            // The static list is created lazily here; the other methods treat null as "no tasks".
            if (HeartbeatService.apkInfoList == null) {
                HeartbeatService.apkInfoList = new ArrayList<>();
            }
            HeartbeatService.apkInfoList.add(apkInfo);
            LogUtil.d("加到任务列表：" + HeartbeatService.apkInfoList.toString());
        }

        // Handed to the manager on every call, whether or not the task was already listed.
        mDownloadManager.download(downloadInfo);
        // true only means the task was handed to the manager, not that the download finished.
        return true;
    }

    /**
     * 转接暂停下载
     * @param uniqueKey 唯一标识
     */
    @JavascriptInterface
    public void pause(String uniqueKey) {
        LogUtil.d(uniqueKey + " 暂停下载");
        // Keys on the same unique key; for tasks created by download() that is the file name.
        mDownloadManager.pause(uniqueKey);
    }

    /**
     * 已下载文件 MD5 校验
     * @param url 下载地址
     * @param fileName 检查的文件名称（公共 Download/games 目录下）
     * @param URLMD5 远程 MD5 值
     */
    @JavascriptInterface
    public void fileAlreadyDownloaded(String url, String fileName, String URLMD5) {
        LogUtil.d("File: " + fileName + "    网络 MD5: " + URLMD5);

        // 标记为 MD5 校验中
        if (HeartbeatService.apkInfoList != null && HeartbeatService.apkInfoList.size() > 0) {
            // The state is set before the permission check, so if permission is missing, matching
            // entries are left in STATE_MD5_VERIFYING after the early return.
            for (ApkInfo item : HeartbeatService.apkInfoList) {
                if (item.isSameTask(fileName)) {
                    item.setCurrentState(STATE_MD5_VERIFYING);
                }
            }
        }

        // 检查并申请存储权限
        if (ContextCompat.checkSelfPermission(mDialog.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            LogUtil.e("存储权限未开启");
            return;
        }

        // The local copy is looked for in the public Downloads directory, under games.
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "games");
        File targetFile = new File(saveDir, fileName);
        // isInsideDir() rejects names that resolve outside that directory, such as "../x.apk";
        // those fall into the not-found branch.
        if (isInsideDir(saveDir, targetFile) && targetFile.exists()) {  // 已存在，校验 MD5
            LogUtil.d("是否主线程：" + (Looper.getMainLooper()==Looper.myLooper()));
            // The digest is upper-cased and equals() is case-sensitive, so a URLMD5 containing
            // lower-case letters never matches.
            String fileMD5 = Md5Utils.md5(targetFile).toUpperCase();
            LogUtil.d("本地文件 MD5：" + fileMD5);

            // Without a task list there is nothing to update, and the computed hash is discarded.
            if (HeartbeatService.apkInfoList == null) {
                return;
            }
            // A null URLMD5 makes equals() return false, so it takes the mismatch branch.
            if (fileMD5.equals(URLMD5)) {
                for (ApkInfo item : HeartbeatService.apkInfoList) {
                    if (item.isSameTask(fileName)) {
                        item.setProgress(100);
                        item.setCurrentState(STATE_MD5_MATCH);    // MD5 校验相等
                    }
                }
            } else {    // MD5 不一致，重置进度
                LogUtil.e("Download NOT Complete: " + fileName);
                for (ApkInfo item : HeartbeatService.apkInfoList) {
                    if (item.isSameTask(fileName)) {
                        // A mismatch sets every matching entry to progress 0 with STATE_ERROR.
                        item.setProgress(0);
                        item.setCurrentState(DownloadInfo.STATE_ERROR);    // 下载结果文件 MD5 校验不符合
                    }
                }
            }

        } else { // 不存在
            // A missing file, or a name outside the directory, marks matching entries as not
            // downloaded with progress 0.
            LogUtil.e(targetFile.getAbsolutePath() + " 不存在");
            if (HeartbeatService.apkInfoList != null && HeartbeatService.apkInfoList.size() > 0) {
                for (ApkInfo item : HeartbeatService.apkInfoList) {
                    if (item.isSameTask(fileName)) {
                        item.setProgress(0);
                        item.setCurrentState(DownloadInfo.STATE_NONE);    // 未下载
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
     * separator keeps a sibling such as "games2" from passing as inside "games", and the directory
     * itself does not count as inside. If canonicalization throws, the file is treated as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 转接安装应用
     * @param uniqueKey 唯一标识
     */
    @JavascriptInterface
    public boolean install(String uniqueKey) {
        // 检查并申请存储权限
        LogUtil.d(uniqueKey + " 启动安装");
        // Same permission gate as download(): after requesting, it returns false without
        // attempting the install.
        if (ContextCompat.checkSelfPermission(mDialog.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("未申请存储权限");
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }

        // Installation is delegated by unique key; true only reports that the call was made.
        mDownloadManager.install(mDialog.getContext(), uniqueKey);
        return true;
    }

    /**
     * 获取后台下载任务进度
     * @return json 字符串
     */
   @JavascriptInterface
   public String getDownloadState() {
        // Null entries are skipped; a missing or empty list yields the literal "[]", so the page
        // always receives an array string.
        if (HeartbeatService.apkInfoList != null && HeartbeatService.apkInfoList.size() > 0) {
            JSONArray infoJsonArray = new JSONArray();
            for (ApkInfo item: HeartbeatService.apkInfoList) {
                if (item != null) {
                    infoJsonArray.put(item.toJson());
                }
            }
            LogUtil.d("GetDownloadState: " + infoJsonArray.toString());
            return infoJsonArray.toString();
        }
        return "[]";
   }

    /**
     * H5 按防沉迷规则关闭窗口；不可取消时弹出实名提示。
     */
    @JavascriptInterface
    public void dismissByAntiAddictionRule() {
        LogUtil.d("H5 调用防沉迷规则 dismiss()，cancelable: " + mCancelable);

        // 页面在 JS 桥线程调用，对话框在主线程关闭或弹出
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Cancelable dialogs are just dismissed. Otherwise the dialog stays, and a prompt
                // offers a positive button with no listener attached, or a negative one that quits
                // through zhuxiao.
                if (mCancelable) {
                    mDialog.dismiss();
                } else {
                    RyAlertDialog dialog = new RyAlertDialog(mActivity);
                    dialog.setMessage("根据国家规定，完成充值或继续游戏需要先实名；为保证您的游戏体验，请尽快完成实名认证。");
                    dialog.setPositiveButton("返回认证", null);
                    dialog.setNegativeButton("残忍退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The prompt closes first; zhuxiao is posted again so it runs after
                            // the click handling has returned.
                            dialog.close();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ZSwanCore.getInstance().zhuxiao(mDialog.getContext());
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }
        });
    }


    /**
     * 分享文本到 QQ
     * @param text 文本内容
     * @param isContent 分享选项
     */
    @JavascriptInterface
    public void shareTextToQQ(String text, boolean isContent) {
        LogUtil.d("H5 分享至 QQ");
        // isContent is passed through unchanged; ShareUtils decides what it means.
        ShareUtils.shareTextToQQ(mActivity, text, isContent);
    }


    /**
     * 分享文本到 WeChat
     * @param text 文本内容
     * @param isContent 分享选项
     */
    @JavascriptInterface
    public void shareTextToWeChat(String text, boolean isContent) {
        LogUtil.d("H5 分享至 WeChat");
        ShareUtils.shareTextToWeChat(mActivity, text, isContent);
    }

    /**
     * H5 显示海报弹窗
     * @param url 海报地址
     */
    @JavascriptInterface
    public void showPoster(String url) {
        LogUtil.d("H5 showPoster:" + url);

        // The poster dialog is created on the UI thread, using the host dialog's context.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RyWebPosterDialog(mDialog.getContext(), url).show();
            }
        });
    }

    /**
     * Fetches the red-packet benefit list and shows a detail dialog for the entry whose id equals
     * the given id. A false status, any missing level, a missing data array or an unmatched id
     * shows nothing.
     */
    @JavascriptInterface
    public void showRedPacketNoticeDialog(String id) {
        RequestManager.getInstance().getRedPacketBenefitsInfo(new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // optBoolean defaults to false, so a missing status field counts as failure.
                    boolean status = jsonObject.optBoolean("status");
                    if (!status) return;

                    JSONObject info = jsonObject.optJSONObject("info");
                    if (info == null) return;
                    JSONObject levelData = info.optJSONObject("level_data");
                    if (levelData == null) return;
                    JSONArray dataArray = levelData.optJSONArray("data");
                    if (dataArray == null) return;
                    Bundle bundle = null;
                    // The first matching item wins. getJSONObject or getString throws on a
                    // non-object item or a missing field, which lands in the catch and shows
                    // nothing.
                    for (int i=0; i<dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        // A null id throws NullPointerException here, which the JSONException
                        // catch does not handle.
                        if (id.equals(item.getString("id"))) {
                            // Server fields are renamed into the Bundle, e.g. window_title becomes
                            // detail_title and window_account becomes official_account.
                            bundle = new Bundle();
                            bundle.putString("money", item.getString("money"));
                            bundle.putString("detail_title", item.getString("window_title"));
                            bundle.putString("detail_content", item.getString("window_body"));
                            bundle.putString("official_account", item.getString("window_account"));
                            break;
                        }
                    }
                    if (bundle != null) {
                        new RyRedPacketDetailDialog(mDialog.getContext(), bundle).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors and timeouts are ignored, so the page gets no feedback when the request
            // fails.
            @Override
            public void onRequestError(String msg) {

            }

            @Override
            public void onRequestTimeout(String msg) {

            }
        });
    }

    /**
     * H5 触发小游戏弹窗
     */
    @JavascriptInterface
    public void showH5PopDialog() {
        LogUtil.d("showMarketGameDialog", "H5 打开小游戏弹窗");

        DialogHelper.getInstance().showMarketGameDialog(mDialog.getContext(), false);
    }

    /**
     * H5 关闭小游戏弹窗
     */
    @JavascriptInterface
    public void dismissH5PopDialog() {
        LogUtil.d("H5 关闭小游戏弹窗");

        // Scans the helper's shared dialog list on the bridge thread and posts a separate dismiss
        // for each showing pop-up or half-screen dialog.
        for (Dialog dialog: GamePluginHelper.getInstance().dialogs) {
            if (dialog != null && dialog.isShowing()
                    && (dialog instanceof RyH5PopWebViewDialog || dialog instanceof RyHalfScreenWebDialog)) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });

            }
        }
    }

    /**
     * H5 调整窗口比例尺寸
     * @param height 高度比例.
     * @param width 宽度比例.
    * */
    @JavascriptInterface
    public void adjustDialogByMeasure(String height, String width) {
        LogUtil.d("H5 调整窗口比例：heightScale = "+ height + " widthScale = "+ width);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Non-numeric input throws NumberFormatException, which is caught below, and
                    // the window stays unchanged.
                    int intHeightScale = Integer.parseInt(height);
                    int intWidthScale = Integer.parseInt(width);
                    // Both parts are divided by the value from DisplayUtils.definition using
                    // integer division. A result of 0 throws ArithmeticException, which is caught
                    // below.
                    int definitionScale = DisplayUtils.definition(intHeightScale, intWidthScale);
                    intHeightScale = intHeightScale/definitionScale;
                    intWidthScale = intWidthScale/definitionScale;
                    LogUtil.e("definition -- " + definitionScale + " heightScaleValue -- " + intHeightScale + " widthScaleValue -- " + intWidthScale);

                    Window mWindow = mDialog.getWindow();
                    if (mWindow != null) {
                        mWindow.setBackgroundDrawableResource(android.R.color.transparent);

                        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
                        // Portrait: the half-screen dialog keeps full width and takes its WebView
                        // height from the screen width, while other dialogs use
                        // scaleConvertByWidth. Landscape mirrors this with the screen height as
                        // the base.
                        if (OutilTool.isPortrait(mDialog.getContext())) {
                            if (mDialog instanceof RyHalfScreenWebDialog) {
                                View webview_view = mDialog.findViewById(ResourceUtil.getViewId(mDialog.getContext(), "half_screen_web_view"));
                                // A missing view or a parent that is not a LinearLayout throws
                                // here; the exception is caught below after the background has
                                // already been changed.
                                LinearLayout.LayoutParams webviewLayoutParams = (LinearLayout.LayoutParams) webview_view.getLayoutParams();
                                // Divides before multiplying, so truncation happens first: width
                                // 1080 px, width part 7 and height part 5 give 1080/7 = 154, then
                                // 154*5 = 770 px, not 771.
                                webviewLayoutParams.height = mDialog.getContext().getResources().getDisplayMetrics().widthPixels/intWidthScale * intHeightScale;
                                webviewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT; // 屏幕宽
                                webview_view.setLayoutParams(webviewLayoutParams);

                                // The window wraps the resized WebView; setAttributes runs here
                                // and again at the end of the block.
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                mWindow.setAttributes(layoutParams);
                            } else {
                                // result[0] is applied as height and result[1] as width.
                                int[] result = DisplayUtils.scaleConvertByWidth(mDialog.getContext(), 0.9, intHeightScale, intWidthScale);
                                layoutParams.height = result[0];
                                layoutParams.width = result[1];
                            }
                        } else {
                            if (mDialog instanceof RyHalfScreenWebDialog) {
                                View webview_view = mDialog.findViewById(ResourceUtil.getViewId(mDialog.getContext(), "half_screen_web_view"));
                                LinearLayout.LayoutParams webviewLayoutParams = (LinearLayout.LayoutParams) webview_view.getLayoutParams();
                                // Landscape example: a 1080 px tall screen with height part 9 and
                                // width part 16 gives 1080/9*16 = 1920 px wide.
                                webviewLayoutParams.width = mDialog.getContext().getResources().getDisplayMetrics().heightPixels/intHeightScale * intWidthScale;
                                webviewLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT; // 屏幕高
                                webview_view.setLayoutParams(webviewLayoutParams);

                                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                mWindow.setAttributes(layoutParams);
                            } else {
                                int[] result = DisplayUtils.scaleConvertByHeight(mDialog.getContext(), 0.9, intHeightScale, intWidthScale);
                                layoutParams.height = result[0];
                                layoutParams.width = result[1];
                            }
                        }
                        // Applies the final attributes for every branch; the non-half-screen
                        // branches only take effect here.
                        mWindow.setAttributes(layoutParams);
                    } else {
                        LogUtil.e("window == null");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * H5 重置窗口尺寸
    */
    public void resetDialogSize() {
        // Restores only a half-screen dialog's window to RyHalfScreenWebDialog.originWidth and
        // originHeight; other dialog types are left as they are. Unlike the bridge methods, it
        // carries no @JavascriptInterface annotation.
        LogUtil.d("H5 重置窗口大小 是否竖屏:"+ OutilTool.isPortrait(mDialog.getContext()));

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog instanceof RyHalfScreenWebDialog) { // 半屏还原
                    Window mWindow = mDialog.getWindow();
                    WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
                    layoutParams.width = RyHalfScreenWebDialog.originWidth;
                    layoutParams.height = RyHalfScreenWebDialog.originHeight;
                    mWindow.setAttributes(layoutParams);
                }
            }
        });
    }

    /**
     * H5 显示图片选择弹窗
    * @param maxCount 最大选择图片数
    * */
    @JavascriptInterface
    public void showImageSelectorDialog(int maxCount) {
        LogUtil.d("H5 打开图片选择弹窗 maxCount:"+ maxCount);
        DialogHelper.getInstance().showImageSelectorDialog(mActivity, maxCount);
    }

    /**
     * H5 切换横竖屏
     * @param isFullscreen 是否是全屏
     */
    public void rotateScreen(boolean isFullscreen) {
        LogUtil.d("H5 旋转屏幕 " + isFullscreen );

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The orientation is flipped from the configuration read at call time: landscape
                // requests portrait, and anything else requests landscape. Each side then either
                // fills the screen or restores the half-screen origin size.
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (isFullscreen) {
                        fullscreenDialog();
                    } else {
                        if (mDialog instanceof RyHalfScreenWebDialog) { // 半屏还原
                            Window mWindow = mDialog.getWindow();
                            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
                            layoutParams.width = RyHalfScreenWebDialog.originWidth;
                            layoutParams.height = RyHalfScreenWebDialog.originHeight;
                            mWindow.setAttributes(layoutParams);
                        }
                    }
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (isFullscreen) {
                        fullscreenDialog();
                    } else {
                        if (mDialog instanceof RyHalfScreenWebDialog) { // 半屏还原
                            Window mWindow = mDialog.getWindow();
                            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
                            layoutParams.width = RyHalfScreenWebDialog.originWidth;
                            layoutParams.height = RyHalfScreenWebDialog.originHeight;
                            mWindow.setAttributes(layoutParams);
                        }
                    }
                }
            }
        });
    }

    /**
     * For the half-screen dialog only the WebView becomes MATCH_PARENT in both directions and the
     * window keeps its size; other dialogs get a MATCH_PARENT window. In this class it is called
     * only from rotateScreen()'s UI-thread runnable.
     */
    private void fullscreenDialog() {
        Window mWindow = mDialog.getWindow();
        if (mWindow != null) {
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            if (mDialog instanceof RyHalfScreenWebDialog) {
                View webview_view = mDialog.findViewById(ResourceUtil.getViewId(mDialog.getContext(),"half_screen_web_view"));
                LinearLayout.LayoutParams webviewLayoutParams = (LinearLayout.LayoutParams) webview_view.getLayoutParams();
                webviewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT; // 屏幕宽
                webviewLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                webview_view.setLayoutParams(webviewLayoutParams);
            } else {
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            mWindow.setAttributes(layoutParams);
        } else {
            LogUtil.e("window == null");
        }
    }

    /**
     * H5 打开扫描二维码界面
     */
    @JavascriptInterface
    public void openQRCodePage() {
        LogUtil.d("openQRCodePage");
        DialogHelper.getInstance().showQRCodeDialog(mActivity);
    }


    /**
     * H5 打开二维码展示页面
     */
    @JavascriptInterface
    public void showQRCodeDialog(String url) {
        LogUtil.d("showQRCodeDialog url -- " + url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only a half-screen host shows the QR poster; from other dialogs the call does
                // nothing.
                if (mDialog instanceof RyHalfScreenWebDialog) {
                    new RyWebPosterDialog(mDialog.getContext(), url, true, false, 0.8, 6, 7, 6, 7).show();
                }
            }
        });
    }

    /**
     * H5 二维码登录结果返回
     * @param type 1:二维码登录  其他:切换账号
     * @param token 登录 token
     */
    @JavascriptInterface
    public void qrCodeLoginReturn(String type, String token) {
        LogUtil.d("qrCodeLoginReturn type = " + type);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null token ignores the call; a null type together with a token throws at
                // equals() on the main thread.
                if (token != null) {
                    // Set before the branch, so both outcomes mark the last login as a QR login.
                    GamePluginHelper.getInstance().isLastLoginQRCodeLogin = true;
                    // Type "1" posts the token as EVENT_QRCODE_LOGIN_SUCCESS. Any other type
                    // stores it as the switch-account token, calls zhuxiao, then calls login 2000
                    // ms later using the dismissed dialog's context.
                    if (type.equals("1")) {
                        GamePluginHelper.getInstance().needFillAccount = false;
                        mDialog.dismiss();
                        LiveEventBus.get().with("EVENT_QRCODE_LOGIN_SUCCESS").postValue(token);
                    } else {
                        GamePluginHelper.getInstance().needFillAccount = false;
                        mDialog.dismiss();
                        GameInfo.getInstance().setQrCodeChangeAccountToken(token);
                        ZSwanCore.getInstance().zhuxiao(mDialog.getContext());
                        // The delay separates login from the preceding zhuxiao; the token was
                        // stored synchronously just above.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ZSwanCore.getInstance().login(mDialog.getContext());
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    /**
     * H5 扫码登陆游戏平台账号
     * @param isSuccess 1:成功  0:失败
     */
    @JavascriptInterface
    public void qrCodeScanningReturn(String isSuccess) {
        LogUtil.d("qrCodeScanningReturn isSuccess = " + isSuccess);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every result dismisses the dialog; only "1" also clears needFillAccount, calls
                // zhuxiao and closes it.
                mDialog.dismiss();
                if (isSuccess.equals("1")) {
                    GamePluginHelper.getInstance().needFillAccount = false;
                    ZSwanCore.getInstance().zhuxiao(mDialog.getContext());
                    mDialog.close();
                }
            }
        });
    }

    /**
     * Shared by shareImage() and saveImage(); set from their background threads, and only after a
     * cached image was found.
     */
    static long lastShareTimeMillis = 0;
    /**
     * H5 分享图片
     * @param imageUrl 图片地址
     */
    @JavascriptInterface
    public void shareImage(final String imageUrl) {
        LogUtil.d("shareImage imageUrl = " + imageUrl);

        // Example: a share at t=10000 and another at t=12000 both use 10000, so both save
        // 10000.jpg. A later one at t=14000 differs by 4000 and uses 14000. The first call
        // compares with 0 and takes the current time.
        final long currentTimeMillis = System.currentTimeMillis();
        // 3 秒内重复分享沿用上次的文件名
        final long finalLastShareTimeMillis = (currentTimeMillis - lastShareTimeMillis) < 3000 ? lastShareTimeMillis : currentTimeMillis;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread; a null cache file skips sharing and leaves
                // lastShareTimeMillis unchanged.
                File cacheImg = GlideUtil.getCacheImg(mActivity, imageUrl);
                if (cacheImg != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(cacheImg.getAbsolutePath());
                    // The bitmap is saved under "<timestamp>.jpg", and the result of that save is
                    // passed to ShareUtils.shareImg.
                    ShareUtils.shareImg(mActivity, BitmapUtil.saveImageToAlbum2(mActivity,  finalLastShareTimeMillis + ".jpg", bitmap), "分享到:");

                    lastShareTimeMillis = finalLastShareTimeMillis;
                }
            }
        }).start();
    }

    /**
     * H5 保存图片到相册
     * @param imageUrl 图片地址
     * @param imageName 保存的文件名
     */
    @JavascriptInterface
    public void saveImage(final String imageUrl, final String imageName) {
        LogUtil.d("saveImage imageUrl = " + imageUrl +", imageName = " + imageName);

        final long currentTimeMillis = System.currentTimeMillis();
        // Same 3000 ms window as shareImage() with the test inverted. The file name here comes
        // from imageName, so the timestamp only affects a later shareImage().
        final long finalLastShareTimeMillis = (currentTimeMillis - lastShareTimeMillis) >= 3000 ? currentTimeMillis : lastShareTimeMillis;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cacheImg = GlideUtil.getCacheImg(mActivity, imageUrl);
                if (cacheImg != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(cacheImg.getAbsolutePath());
                    // ".jpg" is appended to imageName, e.g. "poster" is saved as poster.jpg.
                    BitmapUtil.saveImageToAlbum2(mActivity, imageName + ".jpg", bitmap);

                    lastShareTimeMillis = finalLastShareTimeMillis;
                }
            }
        }).start();

    }

    /**
     * H5 上报统计节点.
     * @param statisticNode 统计节点
     */
    @JavascriptInterface
    public void reportStatisticsNode(int statisticNode) {
        LogUtil.d("reportStatisticsNode: " + statisticNode);
        // The node number is forwarded as given; no mapping happens here.
        RequestManager.getInstance().statisticsNode(statisticNode);
    }


    /**
     * 隐藏 FloatView
     */
    @JavascriptInterface
    public void hideFloatView() {
        LogUtil.d("hideFloatView: ");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the host dialog, then sets userHideFloatView before calling
                // hideFloatView(), so the flag is already true when that runs.
                mDialog.dismiss();
                GamePluginHelper.getInstance().userHideFloatView = true;
                GamePluginHelper.getInstance().hideFloatView();
            }
        });
    }

}
