package com.peltetra.msdk.api.listener;

import android.os.Bundle;

/**
 * Single callback that reports any SDK result as a code plus a Bundle.
 */
public interface TgSdkResultListener {
    /**
     * 通知回调结果
     *
     * @param code ,通知回调的代码
     * @param msg  ,通知回调返回的消息
     */
    void onCallback(int code, Bundle msg);

}
