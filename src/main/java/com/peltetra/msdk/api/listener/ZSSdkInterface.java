/*
 * Declares what a channel SDK implementation exposes to the game. This covers init, login, logout,
 * account switch, payment, exit, real-name certification checks and mini-game launch. It also
 * forwards Activity lifecycle, result and permission callbacks.
 */
package com.peltetra.msdk.api.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.peltetra.means.H5MiniGameCallback;

import java.util.HashMap;

/**
 * 兼容多渠道SDK的对外接口
 */
public interface ZSSdkInterface {

    /**
     * login, zhuxiao, changeAccount, pay and exitGame return void and take no callback, leaving
     * this listener as their only result path.
     */
    void init(Context context, String initUrl, TgPlatFormListener customStatusListener);

    void login(Context context);

    void zhuxiao(Context context);

    void changeAccount(Context context);

    void pay(Context context, HashMap<String, String> params);

    void exitGame(Context context);

    void sendInfoAboutGame(String type, HashMap<String, String> params);

    /**
     * Unlike pay, results here go to the listener passed with the call.
     */
    void fakePay(Context context, HashMap<String, String> params, FakePayResultListener fakePayCallback);

    //是否完成了实名认证，true：是  false：否
    boolean hasCertified();

    //获取用户真实年龄
    int getUserAge();

    void launchMiniGame(Activity activity, int gameNum, H5MiniGameCallback callback);

    void closeAccountWithUserInfo(Context context, HashMap<String, String> userInfo);

    void realNameCertification(Context context, final String projectId, final String token, final String bizCode);

    void updateCertificationStatus(final Context context);

    /**
     * These mirror the Activity callbacks of the same names and parameters, so a host Activity can
     * pass each one straight through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onRestart();

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults);
}
