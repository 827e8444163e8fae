/*
 * Activity that receives WeChat SDK callbacks. It builds an IWXAPI with the app id from GameInfo,
 * and handleIntent routes each incoming intent to onReq or onResp. Only a successful authorization
 * response produces an event, carrying its code on EVENT_WX_LOGIN_ON_RESP. Every callback path
 * ends by finishing the activity.
 */
package com.dorbenia.rywebshell.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltetra.utils.LogUtil;
import com.soldano.common.GameInfo;
import com.soldano.common.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：授权登录成功后把 code 发给等待 EVENT_WX_LOGIN_ON_RESP 的登录流程
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, GameInfo.getInstance().getWechatAppid(), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the callback now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("WXEntryActivity onResp: type=" + resp.getType() + ", errCode=" + resp.errCode);
        // Cancelled or denied authorizations and non-auth responses post nothing, so a waiting
        // login flow receives no code.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LiveEventBus.get().with("EVENT_WX_LOGIN_ON_RESP").postValue(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
