/*
 * Singleton facade through which app lifecycle, splash and event callbacks reach the ZsReport
 * singleton. Each method of Report and SplashLifecycle passes its arguments unchanged to the
 * ZsReport method of the same name. It reads GamePluginHelper's isChannelTest on every call.
 * ZsReport inherits RyReport without overriding anything, so each forwarded call ends in a
 * RyReport log line. ReportData calls onPayEvent here after the server agrees that a payment
 * should be reported.
 */
package com.soldano.report;

import android.app.Activity;
import android.content.Context;

import com.soldano.common.GamePluginHelper;
import com.peltetra.splash.SplashLifecycle;

import java.util.HashMap;

/**
 * 游戏数据上报
 */
public class ReportHelper implements Report, SplashLifecycle {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed helper
     * to other threads.
     */
    private volatile static ReportHelper instance;

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private ReportHelper() {
    }

    /**
     * Lazy creation: the outer check skips locking once the instance exists, and the inner check
     * inside the lock stops two threads that both saw null from creating two helpers.
     */
    public static ReportHelper getInstance() {
        if (instance == null) {
            //类级的内部锁
            synchronized (ReportHelper.class) {
                if (instance == null) {
                    //初始化
                    instance = new ReportHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onApplication(Context application) {
        // isChannelTest is read afresh on each call, so changing it on GamePluginHelper affects
        // the next callback immediately.
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onApplication(application);
            ZsReport.getInstance().onApplication(application);
        }
        ZsReport.getInstance().onApplication(application);
    }

    @Override
    public void onCreate(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onCreate(context);
            ZsReport.getInstance().onCreate(context);
        }
        ZsReport.getInstance().onCreate(context);
    }

    @Override
    public void onStart(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onStart(context);
            ZsReport.getInstance().onStart(context);
        }
        ZsReport.getInstance().onStart(context);
    }

    @Override
    public void onResume(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onResume(context);
            ZsReport.getInstance().onResume(context);
        }
        ZsReport.getInstance().onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onPause(context);
            ZsReport.getInstance().onPause(context);
        }
        ZsReport.getInstance().onPause(context);
    }

    @Override
    public void onStop(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onStop(context);
            ZsReport.getInstance().onStop(context);
        }
        ZsReport.getInstance().onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onDestroy(context);
            ZsReport.getInstance().onDestroy(context);
        }
        ZsReport.getInstance().onDestroy(context);
    }

    @Override
    public void onRestart(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onRestart(context);
            ZsReport.getInstance().onRestart(context);
        }
        ZsReport.getInstance().onRestart(context);
    }

    @Override
    public void onRegisterEvent(Context context, HashMap<String, String> map) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onRegisterEvent(context, map);
            ZsReport.getInstance().onRegisterEvent(context, map);
        }
        ZsReport.getInstance().onRegisterEvent(context, map);
    }

    /**
     * When called from ReportData.sendReportPay, the map holds goodDesc, goodName, goodID,
     * goodNum, peyType, currency, goodPrice and gameOrder, and the same map object is passed on.
     */
    @Override
    public void onPayEvent(Context context, HashMap<String, String> map) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onPayEvent(context, map);
            ZsReport.getInstance().onPayEvent(context, map);
        }
        ZsReport.getInstance().onPayEvent(context, map);
    }

    /**
     * event is passed through unchanged; the RyReport version that runs logs only the map, so a
     * null map throws there.
     */
    @Override
    public void onCustomEvent(Context context, String event, HashMap<String, String> map) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onCustomEvent(context, event, map);
            ZsReport.getInstance().onCustomEvent(context, event, map);
        }
        ZsReport.getInstance().onCustomEvent(context, event, map);
    }


    /**
     * Splash callbacks follow the same forwarding pattern as the activity lifecycle ones.
     */
    @Override
    public void onSplashCreate(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onSplashCreate(context);
            ZsReport.getInstance().onSplashCreate(context);
        }
        ZsReport.getInstance().onSplashCreate(context);
    }

    @Override
    public void onSplashStart(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onSplashStart(context);
            ZsReport.getInstance().onSplashStart(context);
        }
        ZsReport.getInstance().onSplashStart(context);
    }

    @Override
    public void onSplashResume(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onSplashResume(context);
            ZsReport.getInstance().onSplashResume(context);
        }
        ZsReport.getInstance().onSplashResume(context);
    }

    @Override
    public void onSplashPause(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onSplashPause(context);
            ZsReport.getInstance().onSplashPause(context);
        }
        ZsReport.getInstance().onSplashPause(context);
    }

    @Override
    public void onSplashStop(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onSplashStop(context);
            ZsReport.getInstance().onSplashStop(context);
        }
        ZsReport.getInstance().onSplashStop(context);
    }

    @Override
    public void onSplashDestroy(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onSplashDestroy(context);
            ZsReport.getInstance().onSplashDestroy(context);
        }
        ZsReport.getInstance().onSplashDestroy(context);
    }

    @Override
    public void onSplashRestart(Activity context) {
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onSplashRestart(context);
            ZsReport.getInstance().onSplashRestart(context);
        }
        ZsReport.getInstance().onSplashRestart(context);
    }

    /**
     * Same forwarding as the other splash callbacks; the ZsReport version only writes a log line.
     */
    @Override
    public void onSplashInit(Activity context) {
        //闪屏页初始化
        if (GamePluginHelper.getInstance().isChannelTest != 0) {
            ZsReport.getInstance().onSplashInit(context);
            ZsReport.getInstance().onSplashInit(context);
        }
        ZsReport.getInstance().onSplashInit(context);
    }

}
