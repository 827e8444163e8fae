/*
 * Two ways to show a message. showToast posts a short Toast to the main looper. showCopyToast
 * builds and shows a RyShowActionDialog with a countdown and the given text.
 */
package com.peltetra.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calleVik.view.com.RyShowActionDialog;

/**
 * 在主线程弹出提示，任何线程都可调用
 */
public class ToastUtils {

    public static void showToast(final Context context, final String message) {
        // The toast appears later on the main thread, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 带倒计时的提示框，点击复制文字
     */
    public static void showCopyToast(Context context, String text, int countdownTime) {
        // Unlike showToast, this runs on the caller's thread without posting.
        RyShowActionDialog dialog = new RyShowActionDialog(context, countdownTime);
        dialog.show();
        dialog.setActionText(text);
    }
}
