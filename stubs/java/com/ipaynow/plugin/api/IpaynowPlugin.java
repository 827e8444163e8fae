package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * Stand-in for the payment SDK (billing). No payment can be made here: every pay() is answered on
 * the main looper as not paid ("02", cancelled), unless a test has set another answer through
 * setTestResponseCode.
 */
public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static volatile String testResponseCode = "02";

    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * For tests only: the code the next payments are answered with.
     */
    public static void setTestResponseCode(String code) {
        testResponseCode = code;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public void unCkeckEnvironment() {
    }

    public IpaynowLoading getDefaultLoading() {
        return new IpaynowLoading();
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String preSign) {
        final ReceivePayResult target = receiver;
        final ResponseParams response = new ResponseParams();
        response.respCode = testResponseCode;
        response.errorCode = "0";
        response.respMsg = "00".equals(response.respCode) ? "支付成功" : "未支付";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onIpaynowTransResult(response);
                }
            }
        });
    }
}
