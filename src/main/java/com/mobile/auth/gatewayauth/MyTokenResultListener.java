/*
 * Handles the outcome of a phone-number token request and turns it into a login result for
 * LoginAuthActivity. On a success code, the token and the masked phone number go to
 * RyLoginHelper.loginPhoneAuth. That call answers through the inner ZSResultListener built in the
 * constructor. Login success copies five fields from the returned Bundle into an Intent, sets it
 * as the activity's OK result and finishes the activity. A failed login and a failed token request
 * both end in onLoginFailure.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.auth.gatewayauth.model.TokenRet;
import com.soldano.common.GameInfo;
import com.soldano.common.RyLoginHelper;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyShowActionDialog;

public class MyTokenResultListener implements TokenResultListener {
    private final LoginAuthActivity mLoginAuthActivity;
    String mMaskPhone;
    TokenRet tokenRet;
    RyShowActionDialog actionDialog;

    private final ZSResultListener resultListener;

    public MyTokenResultListener(LoginAuthActivity mLoginAuthActivity, String mMaskPhone) {
        this.mLoginAuthActivity = mLoginAuthActivity;
        this.mMaskPhone = mMaskPhone;
        resultListener = new ZSResultListener() {
            @Override
            public void onSuccess(Bundle params) {
                onLoginSuccess(params);
            }

            @Override
            public void onFailure(String errorMsg) {
                onLoginFailure(errorMsg);
            }
        };
    }

    @Override
    public void onTokenSuccess(String ret) {
        LogUtil.d("MyTokenResultListener onTokenSuccess");
        tokenRet = TokenRet.fromJson(ret);
        // Only the code 600000 starts the phone login. A call here with any other code is logged,
        // shows no dialog and leaves GameInfo unchanged.
        if ("600000".equals(tokenRet.getCode())) {
            LogUtil.d("获取Token成功");
            RyLoginHelper.loginPhoneAuth(GameInfo.getInstance().getContext(), tokenRet.getToken(), mMaskPhone, resultListener);
        }
    }

    @Override
    public void onTokenFailed(String ret) {
        LogUtil.e("MyTokenResultListener onTokenFailed: " + ret);
        tokenRet = TokenRet.fromJson(ret);
        onLoginFailure(tokenRet.getMsg());
    }

    private void onLoginSuccess(Bundle params) {
        Intent data = new Intent();
        data.putExtra("realNameLimitData", params.getString("realNameLimitData"));
        data.putExtra("uid", params.getString("uid"));
        data.putExtra("account", params.getString("account"));
        data.putExtra("token", params.getString("token"));
        data.putExtra("phone", params.getString("phone"));
        mLoginAuthActivity.setResult(Activity.RESULT_OK, data);
        mLoginAuthActivity.finish();
    }

    private void onLoginFailure(String errorMsg) {
        // The dialog is built once and then reused. The isShowing check keeps a later failure from
        // reshowing it or replacing its text while it is still on screen.
        if (actionDialog == null) {
            actionDialog = new RyShowActionDialog(mLoginAuthActivity);
        }
        if (!actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText(errorMsg + "，请切换到其他登录方式");
            actionDialog.setCancelable(false);
        }
        // The token is cleared and the age is set to -1 on every failure, even when the dialog was
        // already showing.
        GameInfo.getInstance().setToken("");
        GameInfo.getInstance().setAge(-1);
    }
}
