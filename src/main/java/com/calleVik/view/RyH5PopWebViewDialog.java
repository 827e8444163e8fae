/*
 * Opens a given URL full screen in a WebView with JavaScript and DOM storage enabled. Page scripts
 * can reach an RyWebScriptInterface under the name "android". The exit view is the only way to
 * close the dialog.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.calleVik.view.com.RyComDialog;
import com.calleVik.view.com.RyWebScriptInterface;
import com.calleVik.view.com.RyWebViewClient;

public class RyH5PopWebViewDialog extends RyComDialog {
    private WebView webView;
    private String url;

    public RyH5PopWebViewDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The theme is applied before the layout is inflated so that it takes effect.
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", getContext().getPackageName(), getContext()));
        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_test_webview_dialog"), null));
        // Back and outside taps are ignored; only tv_exit closes the dialog.
        setCancelable(false);
        Window dialogWindow = getWindow();
        // All setup, including loadUrl, is inside this check, so without a window the page never
        // loads.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            webView = findViewById(ResourceUtil.getViewId(getContext(), "webView"));
            findViewById(ResourceUtil.getViewId(getContext(), "tv_exit")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // SINGLE_COLUMN together with overview mode fits the page to the screen width.
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);
            // 设置滚动条
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            //  缓存类型
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // webView的监听器
            webView.setWebViewClient(new RyWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            // js 交互
            RyWebScriptInterface webScriptInterface = new RyWebScriptInterface(RyH5PopWebViewDialog.this, true);
            // Page scripts call this object as window.android.
            webView.addJavascriptInterface(webScriptInterface, "android");
            // 允许https页面加载http图片、媒体等被动内容，不加载http脚本
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // 加载url

            webView.loadUrl(url);
        }
    }
}
