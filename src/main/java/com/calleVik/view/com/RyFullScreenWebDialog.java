/*
 * Full-screen dialog that loads one URL in a WebView with JavaScript on, no cache and mixed
 * content allowed on Lollipop and later. All setup runs in onCreate, so it happens on the first
 * show. The dialog ignores back and outside taps; the page gets a script bridge named "android",
 * built with this dialog and the close flag from the constructor.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.LogUtil;

public class RyFullScreenWebDialog extends RyComDialog {
    WebView mWebView;
    Context mContext;
    String mUrl;
    boolean mCancelable;

    /**
     * Uses true for the close flag.
     */
    public RyFullScreenWebDialog(Context context, String url) {
        this(context, url, true);
    }

    public RyFullScreenWebDialog(Context context, String url, boolean show_dialog_close) {
        super(context);
        mContext = context;
        mUrl = url;
        mCancelable = show_dialog_close;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(),
                OutilTool.getIdByName("ry_full_screen_web_dialog", "layout", getContext()), null));
        // Back and outside taps do not close it; the close flag goes only to the script bridge.
        setCancelable(false);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // A transparent background and fill-parent size let the page cover the whole window.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        mWebView = (WebView) findViewById(ResourceUtil.getViewId(getContext(), "full_screen_web_view"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE fetches the page fresh on every load.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new RyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach this object as "android", and it receives this dialog and the close
        // flag.
        mWebView.addJavascriptInterface(new RyWebScriptInterface(RyFullScreenWebDialog.this, mCancelable), "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Loading starts during onCreate, so a dialog that is never shown never loads its URL.
        mWebView.loadUrl(mUrl);
        LogUtil.d("FullScreenWeb: " + mUrl);

    }
}
