/*
 * Listens to DownloadManager while the service exists and copies progress and state into matching
 * entries of the static apkInfoList. It registers in onCreate and unregisters in onDestroy, so
 * updates land only during the service's lifetime. isRunning checks the system's running-service
 * list by class name.
 */
package com.peltetra.means;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.peltetra.msdk.api.downloader.ApkInfo;
import com.peltetra.utils.LogUtil;
import com.rzm.downloadlibrary.download.DownloadInfo;
import com.rzm.downloadlibrary.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理下载任务服务
 */
public class HeartbeatService extends Service implements DownloadManager.DownloadObserver {

    /**
     * Shared static list read by other code. An entry must be in the list before its download
     * reports arrive, because events with no matching entry are dropped.
     */
    public static List<ApkInfo> apkInfoList = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that holds no reference back to the service.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("Heartbeat Create");
        DownloadManager.getInstance(this).registerObserver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("Heartbeat Start");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("Heartbeat Destroy");
        DownloadManager.getInstance(this).unregisterObserver(this);
    }

    @Override
    public void onDownloadStateChanged(DownloadInfo info) {
        // A linear search; the break after the switch means only the first entry whose isSameTask
        // matches is updated.
        for (ApkInfo apkInfo : apkInfoList) {
            //查询有没有相同的任务
            if (apkInfo.isSameTask(info.getUniqueKey())) {
                //有相同的任务
                switch (info.getCurrentState()) {
                    case DownloadInfo.STATE_NONE:
                        apkInfo.setProgress(0);
                        apkInfo.setCurrentState(info.getCurrentState());
                        break;
                    case DownloadInfo.STATE_WAITING:
                    case DownloadInfo.STATE_PAUSED:
                    case DownloadInfo.STATE_ERROR:
                        // The reported progress is a fraction; multiplying by 100 and truncating
                        // turns, for example, 0.456 into 45.
                        apkInfo.setProgress((int) (info.getProgress() * 100.0f));
                        apkInfo.setCurrentState(info.getCurrentState());
                        break;
                    case DownloadInfo.STATE_DOWNLOADING:
                        // 只在进度增加时更新
                        if ((int) (info.getProgress() * 100.0f) > apkInfo.getProgress()) {
                            apkInfo.setProgress((int) (info.getProgress() * 100.0f));
                            apkInfo.setCurrentState(info.getCurrentState());
                            LogUtil.d("更新进度：" + info.getPackageName() + " " + info.getProgress() + " " + info.getCurrentState());
                        }
                        break;
                    case DownloadInfo.STATE_SUCCESS:
                        LogUtil.e("STATE Success: " + info.getProgress());
                        // Success forces 100 whatever fraction was reported.
                        apkInfo.setProgress(100);
                        apkInfo.setCurrentState(info.getCurrentState());
                        break;
                }

                break;
            }
        }
    }

    private static class MyBinder extends Binder {
        void binder() {
            LogUtil.d("MyBinder bind");
        }
    }

    public static boolean isRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked. On newer Android versions this call
        // returns only the caller's own services.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(30);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
            // The class name is a literal, so moving or renaming this class needs the string
            // updated to match.
            if (runningServiceInfo.service.getClassName().equals("com.peltetra.means.HeartbeatService")) {
                return true;
            }
        }

        return false;
    }
}
