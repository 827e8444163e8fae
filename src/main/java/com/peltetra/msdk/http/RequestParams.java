package com.peltetra.msdk.http;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数：在 loopj 的 RequestParams 之上公开字符串参数表
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    /**
     * 与父类的 urlParams 是同一个表；transient 使 Gson 只序列化父类那一份
     */
    public final transient ConcurrentHashMap<String, String> urlParams = super.urlParams;

    public RequestParams() {
        super();
    }

    public String getUrlParam(String key) {
        return urlParams.get(key);
    }
}
