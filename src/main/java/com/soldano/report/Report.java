/*
 * Declares the reporting callbacks an implementation receives: one for the application context,
 * one for each Activity lifecycle stage, and three for game events whose parameters arrive as
 * string-to-string maps.
 */
package com.soldano.report;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 数据上报接口：应用、Activity 生命周期与游戏事件
 */
public interface Report {
    void onApplication(Context application);

    void onCreate(Activity context);

    void onStart(Activity context);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onRestart(Activity context);

    void onRegisterEvent(Context context, HashMap<String, String> map);

    void onPayEvent(Context context, HashMap<String, String> map);

    void onCustomEvent(Context context, String event, HashMap<String, String> map);
}
