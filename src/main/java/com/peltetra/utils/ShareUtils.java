/*
 * Builds ACTION_SEND intents and launches them through one helper that always uses
 * startActivityForResult on the UI thread. Text goes only to one named messaging app, after
 * checking it is installed. Images go through a system chooser.
 */
package com.peltetra.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 分享文字到 QQ / 微信，分享图片到任意应用。
 * 以请求码 8988 打开，返回游戏时据此上报分享成功。
 */
public class ShareUtils {

    private static final int REQUEST_CODE_SHARE = 8988;

    /**
     * @param isContent true 时文字作为消息正文，false 时作为带标题的链接
     */
    public static void shareTextToQQ(Activity activity, String text, boolean isContent) {
        shareText(activity, "com.tencent.mobileqq", "QQ", text, isContent);
    }

    public static void shareTextToWeChat(Activity activity, String text, boolean isContent) {
        shareText(activity, "com.tencent.mm", "微信", text, isContent);
    }

    private static void shareText(Activity activity, String packageName, String appName, String text, boolean isContent) {
        // If the app is missing, the user gets a toast and no intent is built.
        if (!DeviceInfoUtils.isAppInstalled(activity, packageName)) {
            ToastUtils.showToast(activity, "请先安装" + appName);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // setPackage sends the intent straight to that app, without a chooser.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!isContent) {
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享链接");
        }
        start(activity, intent);
    }

    public static void shareImg(final Activity activity, Uri uri, String title) {
        // Null is what BitmapUtil.saveImageToAlbum2 returns when saving fails, hence the wording
        // of this message.
        if (uri == null) {
            ToastUtils.showToast(activity, "图片保存失败，无法分享");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content Uri, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, Intent.createChooser(intent, title));
    }

    private static void start(final Activity activity, final Intent intent) {
        // Posting to the UI thread lets callers run on any thread. A launch failure, such as no
        // matching activity, is caught inside the Runnable and only shown as a toast, so the
        // caller gets no signal.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
                } catch (Exception e) {
                    ToastUtils.showToast(activity, "没有可分享的应用");
                }
            }
        });
    }
}
