/*
 * Three helpers that start a system action from a Context: opening a QQ chat by number, joining a
 * QQ group by key, and copying text to the clipboard. Launch failures are caught rather than
 * thrown.
 */
package com.peltetra.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开 QQ 聊天、加入 QQ 群、复制文字
 */
public class SystemUtils {

    public static void openQQ(Context context, String qq) {
        try {
            // The number is appended to the URI without encoding.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
            // NEW_TASK lets a context that is not an Activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, not only a missing app, shows the same toast.
            ToastUtils.showToast(context, "请先安装QQ");
        }
    }

    public static void copyTextToBoard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service, nothing is copied and no toast appears.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            ToastUtils.showToast(context, "已复制到剪贴板");
        }
    }

    /**
     * 通过 QQ 群的 key 加群，没有应用能处理时返回 false
     */
    public static boolean joinQQGroup(Context context, String key) {
        // The key is appended unencoded after the query text, which is already encoded. A failed
        // start is reported as false.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
