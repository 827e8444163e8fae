/*
 * Logging-only implementation of Report and SplashLifecycle: each callback writes one line through
 * LogUtil.c and keeps no state. The three event methods append map.toString(), so a null map
 * throws NullPointerException; the other methods ignore their arguments.
 */
package com.soldano.report;

import android.app.Activity;
import android.content.Context;

import com.peltetra.splash.SplashLifecycle;
import com.peltetra.utils.LogUtil;

import java.util.HashMap;

/**
 * Not final and has no fields, so subclasses such as ZsReport inherit this logging unless they
 * override it.
 */
public class RyReport implements Report, SplashLifecycle {
    @Override
    public void onApplication(Context application) {
        LogUtil.c("RyReport application...");
    }

    @Override
    public void onCreate(Activity context) {
        LogUtil.c("RyReport onCreate...");
    }

    @Override
    public void onStart(Activity context) {
        LogUtil.c("RyReport onStart...");
    }

    @Override
    public void onResume(Activity context) {
        LogUtil.c("RyReport onResume...");
    }

    @Override
    public void onPause(Activity context) {
        LogUtil.c("RyReport onPause...");
    }

    @Override
    public void onStop(Activity context) {
        LogUtil.c("RyReport onStop...");
    }

    @Override
    public void onDestroy(Activity context) {
        LogUtil.c("RyReport onDestroy...");
    }

    @Override
    public void onRestart(Activity context) {
        LogUtil.c("RyReport onRestart...");
    }

    @Override
    public void onRegisterEvent(Context context, HashMap<String, String> map) {
        // Logs the whole map, including any order or user values it carries.
        LogUtil.c("RyReport onRegisterEvent..." + map.toString());
    }

    @Override
    public void onPayEvent(Context context, HashMap<String, String> map) {
        LogUtil.c("RyReport onPayEvent..." + map.toString());
    }

    @Override
    public void onCustomEvent(Context context, String event, HashMap<String, String> map) {
        LogUtil.c("RyReport onCustomEvent..." + map.toString());
    }

    @Override
    public void onSplashCreate(Activity context) {
        // Splash log lines carry no class prefix, unlike the activity lifecycle lines above.
        LogUtil.c("onSplashCreate");
    }

    @Override
    public void onSplashStart(Activity context) {
        LogUtil.c("onSplashStart");
    }

    @Override
    public void onSplashResume(Activity context) {
        LogUtil.c("onSplashResume");
    }

    @Override
    public void onSplashPause(Activity context) {
        LogUtil.c("onSplashPause");
    }

    @Override
    public void onSplashStop(Activity context) {
        LogUtil.c("onSplashStop");
    }

    @Override
    public void onSplashDestroy(Activity context) {
        LogUtil.c("onSplashDestroy");
    }

    @Override
    public void onSplashRestart(Activity context) {
        LogUtil.c("onSplashRestart");
    }

    @Override
    public void onSplashInit(Activity context) {
        LogUtil.c("onSplashInit");
    }
}
