/*
 * Declares the hooks a cloud-game node implements. These cover app and activity start, register,
 * custom and payment events passed as string maps, and a cloud login answered through
 * CloudGameEventCallback. They also cover cloud payment, login notices, and three flags asking
 * whether to replace login or payment or block all statistics.
 */
package com.soldano.cloud;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public interface CloudGameNode {
    void onApplication(Context context);

    void onCreate(Activity activity);

    void onRegisterEvent(Context context, HashMap<String, String> values);

    void onCustomEvent(Context context, String action, HashMap<String, String> values);

    void onPayEvent(Context context, HashMap<String, String> values);

    void loginCloud(Context context, CloudGameEventCallback callback);

    void payCloud(Context context, HashMap<String, String> values);

    void cpCallLogin(Context context);

    void loginSuccess(Context context);

    boolean needReplaceCloudLogin();

    boolean needReplaceCloudPay();

    boolean needInterceptAllStatistics();
}
