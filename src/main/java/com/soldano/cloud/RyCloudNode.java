/*
 * Gives a default CloudGameNode whose methods only write a debug log line. loginCloud answers its
 * callback at once, and every flag returns false, so cloud login, cloud payment and statistics are
 * never taken over. CloudGameEvent extends it without overriding anything, so the shared instance
 * behaves exactly like this class.
 */
package com.soldano.cloud;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.peltetra.utils.LogUtil;

import java.util.HashMap;

public class RyCloudNode implements CloudGameNode {
    @Override
    public void onApplication(Context context) {
        LogUtil.d("RyCloudNode onApplication");
    }

    @Override
    public void onCreate(Activity activity) {
        LogUtil.d("RyCloudNode onCreate");
    }

    //注册事件
    @Override
    public void onRegisterEvent(Context context, HashMap<String, String> values) {
        // values must be non-null, because toString is called on it for the log. The same holds
        // for onCustomEvent, onPayEvent and payCloud.
        LogUtil.d("RyCloudNode onRegisterEvent", values.toString());
    }

    //自定义事件
    @Override
    public void onCustomEvent(Context context, String action, HashMap<String, String> values) {
        LogUtil.d("RyCloudNode onCustomEvent " + action, values.toString());
    }

    @Override
    public void onPayEvent(Context context, HashMap<String, String> values) {
        LogUtil.d("RyCloudNode onPayEvent", values.toString());
    }

    //默认实现直接回调一个空的登录结果
    @Override
    public void loginCloud(Context context, CloudGameEventCallback callback) {
        LogUtil.d("RyCloudNode loginCloud");
        // The callback runs on the caller's thread before loginCloud returns, so callers must be
        // ready for it during the call itself.
        callback.loginCallback(new Bundle());
    }

    @Override
    public void payCloud(Context context, HashMap<String, String> values) {
        LogUtil.d("RyCloudNode payCloud", values.toString());
    }

    @Override
    public void cpCallLogin(Context context) {
        LogUtil.d("RyCloudNode cpCallLogin");
    }

    @Override
    public void loginSuccess(Context context) {
        LogUtil.d("RyCloudNode loginSuccess");
    }

    @Override
    public boolean needReplaceCloudLogin() {
        return false;
    }

    @Override
    public boolean needReplaceCloudPay() {
        return false;
    }

    //是否拦截所有的统计
    @Override
    public boolean needInterceptAllStatistics() {
        return false;
    }
}
