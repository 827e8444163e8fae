/*
 * pay() reads the receiver when called, so a receiver set afterwards gets nothing; the preSign and
 * all init settings are ignored.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * Stand-in for the payment SDK (billing). No payment can be made here: every pay() is answered on
 * the main looper as not paid ("02", cancelled).
 */
public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();

    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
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
        response.respCode = "02";
        response.errorCode = "0";
        response.respMsg = "未支付";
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
