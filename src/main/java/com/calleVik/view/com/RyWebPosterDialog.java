/*
 * Web popup that loads one URL in a WebView, sized from screen-relative ratios that depend on
 * orientation. The constructor only stores settings. onCreate applies the cancel behaviour, picks
 * the portrait or landscape pair and lets DisplayUtils turn it into pixels, then configures the
 * WebView and attaches a script bridge before loading the page. The cancelable flag controls the
 * back key, the close icon and what the bridge is given.
 */
package com.calleVik.view.com;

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
import com.peltetra.utils.DisplayUtils;
import com.peltetra.utils.LogUtil;

/**
 * 网页海报弹窗（海报、二维码展示、扫码登录页）
 *
 * 尺寸：竖屏按屏幕宽度的 point、以 pH：pW 缩放，横屏按屏幕高度的 point、以 lH：lW 缩放
 */
public class RyWebPosterDialog extends RyComDialog {

    private final String mUrl;
    /**
     * Also decides whether the close icon is shown, and is handed to the script bridge.
     */
    private final boolean mCancelable;
    private final boolean mCanceledOnTouchOutside;
    private final double mPoint;
    private final int mPortraitHeight;
    private final int mPortraitWidth;
    private final int mLandscapeHeight;
    private final int mLandscapeWidth;
    private WebView mWebView;

    public RyWebPosterDialog(Context context, String url) {
        // Defaults are closable, not closed by outside taps, factor 0.8 and a 6:7 height-to-width
        // ratio in both orientations.
        this(context, url, true, false, 0.8d, 6, 7, 6, 7);
    }

    /**
     * @param cancelable             玩家与页面能否关闭弹窗
     * @param canceledOnTouchOutside 点击弹窗外部是否关闭
     */
    public RyWebPosterDialog(Context context, String url, boolean cancelable, boolean canceledOnTouchOutside,
                             double point, int portraitHeight, int portraitWidth, int landscapeHeight, int landscapeWidth) {
        super(context);
        mUrl = url;
        mCancelable = cancelable;
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        mPoint = point;
        mPortraitHeight = portraitHeight;
        mPortraitWidth = portraitWidth;
        mLandscapeHeight = landscapeHeight;
        mLandscapeWidth = landscapeWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_web_poster_dialog"), null));
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(mCanceledOnTouchOutside);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            int[] size;
            if (OutilTool.isPortrait(getContext())) {
                // In portrait the factor is applied through the width-based helper; in landscape
                // through the height-based one.
                size = DisplayUtils.scaleConvertByWidth(getContext(), mPoint, mPortraitHeight, mPortraitWidth);
            } else {
                size = DisplayUtils.scaleConvertByHeight(getContext(), mPoint, mLandscapeHeight, mLandscapeWidth);
            }
            // The helper's array is read as height at index 0 and width at index 1.
            params.height = size[0];
            params.width = size[1];
            window.setAttributes(params);
        }

        View close = findViewById(ResourceUtil.getViewId(getContext(), "iv_close"));
        // A non-cancelable poster hides the close icon, and setCancelable(false) also ignores the
        // back key, so neither closes it.
        close.setVisibility(mCancelable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mWebView = findViewById(ResourceUtil.getViewId(getContext(), "web_view_poster"));
        // Scripts must run for the page to reach the interface registered below under the name
        // android.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // An https page may not load http subresources.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // RyWebViewClient keeps http and https links in this view and sends other schemes to
        // installed apps.
        mWebView.setWebViewClient(new RyWebViewClient());
        // A WebChromeClient is needed for the page's JavaScript dialogs, such as alert, to be
        // shown.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(new RyWebScriptInterface(this, mCancelable), "android");
        mWebView.loadUrl(mUrl);
        LogUtil.d("WebPoster: " + mUrl);
    }
}
