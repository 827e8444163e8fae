/*
 * Builds an auto-cancelling notification from a title, text, timestamp and icons and posts it,
 * registering a notification channel first on Android 8.0 and later.
 */
package com.soldano.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

public class NotificationUtils {
    public static void showNotification(Context context, String title, String contentTextStr, long timeNum,int iconID, Bitmap btp){
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notify = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(contentTextStr)
                .setWhen(timeNum)
                .setSmallIcon(iconID)
                .setLargeIcon(btp)
                .setAutoCancel(true)
                ;
        // From API 26 a notification must name a channel to be shown, so channel "1" is created
        // and attached here. Later calls create it again under the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1",
                    "RChannel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            manager.createNotificationChannel(notificationChannel);
            notify.setChannelId("1");
        }

        // Because the id is fixed at 1, each call replaces the notification left by the previous
        // one.
        manager.notify(1, notify.build());
    }
}
