/*
 * Decides for each navigation whether the WebView loads a URL itself or hands it to another app as
 * an ACTION_VIEW intent.
 */
package com.calleVik.view.com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltetra.utils.LogUtil;

/**
 * http/https 在当前 WebView 打开，其他协议（weixin://、alipays:// 等）交给系统应用
 */
public class RyWebViewClient extends WebViewClient {

    public RyWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load it; a null URL is treated the same way.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the view's context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("RyWebViewClient", "没有可打开 " + url + " 的应用", e);
        }
        // True even when no app was found, so the WebView does not try to load the unsupported
        // scheme itself.
        return true;
    }
}
