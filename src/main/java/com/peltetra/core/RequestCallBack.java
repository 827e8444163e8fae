/*
 * Callbacks for a request's three outcomes: success text, error code, or timeout message.
 */
package com.peltetra.core;

public interface RequestCallBack {
    //请求成功
    void onRequestSuccess(String result);

    //请求出错
    void onRequestError(String errorCode);
    
    //请求超时
    void onRequestTimeout(String timeoutMessage);
}
