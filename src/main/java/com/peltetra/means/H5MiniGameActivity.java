/*
 * Shows an H5 mini game in a WebView and reports the result through a static H5MiniGameCallback.
 * start passes the URL in the intent and stores the callback, then onCreate reads the URL and sets
 * up the WebView with an "android" JavaScript object. Through it the page can read the user's uid
 * and token, close the screen, or report success or failure. Pressing back reports failure.
 */
package com.peltetra.means;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soldano.common.GameInfo;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyWebViewClient;

public class H5MiniGameActivity extends Activity {

    WebView webView;

    String url;

    /**
     * Static, so the callback given to start outlives the call. It is never cleared, so a later
     * start replaces it for any page still open.
     */
    private static H5MiniGameCallback mCallback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ry_activity_h5_mini_game"));

        url = getIntent().getStringExtra("url");
        LogUtil.d("MiniGame URL: " + url);

        webViewConfig();
    }

    public static void start(Context context, String url, H5MiniGameCallback callback) {
        Intent intent = new Intent(context, H5MiniGameActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        // Stored after startActivity returns. onCreate never reads it; only back presses and
        // gameFinish do.
        mCallback = callback;
    }

    private void webViewConfig() {

        webView = (WebView) findViewById(ResourceUtil.getViewId(this, "web_view_mini_game"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排版适应屏幕
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Page scripts see this object as window.android. Its @JavascriptInterface methods are
        // called on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new WebScriptInterface(), "android");

        //不允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new RyWebViewClient());

        // 打开指定网页
        webView.loadUrl(url);

    }

    /**
     * 返回时关闭页面并通知回调未完成
     */
    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, then the callback is told the game did
        // not succeed.
        super.onBackPressed();
        // 进程被回收后恢复的页面没有回调
        if (mCallback != null) {
            mCallback.onFinish(false);
        }
    }

    class WebScriptInterface {

        @JavascriptInterface
        public String getUser() {
            // Returns a JSON string with uid and token from GameInfo; only the uid is logged.
            String user = "{\"uid\":\"" + GameInfo.getInstance().getUid() + "\", \"token\":\"" + GameInfo.getInstance().getToken() + "\"}";
            LogUtil.d("H5 getUser(): uid=" + GameInfo.getInstance().getUid());
            return user;
        }

        @JavascriptInterface
        public void destroy() {
            // Closes the page without notifying the callback, unlike gameFinish and back.
            finish();
        }

        @JavascriptInterface
        public void gameFinish(boolean isSuccess) {
            if (mCallback != null) {
                mCallback.onFinish(isSuccess);
            }
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }


}
