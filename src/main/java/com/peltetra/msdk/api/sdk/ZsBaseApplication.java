package com.peltetra.msdk.api.sdk;

import android.app.Application;

import com.peltetra.means.OutilTool;

/**
 * SDK 的基础 Application：记录 Activity 生命周期，供 SDK 找到最上层的 Activity
 */
public class ZsBaseApplication extends Application {

    @Override
    public void onCreate() {
        // super.onCreate() runs first. A subclass that overrides onCreate() without calling super
        // stops the Activity tracking.
        super.onCreate();
        OutilTool.trackActivities(this);
    }
}
