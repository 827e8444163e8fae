/*
 * Shows a full-screen splash with a loading bar and a hidden WebView, then decides whether to show
 * a web mini game or start the main game. Once SplashHandler reports init success, a mode "1"
 * mini-game request is sent. A true status with a non-empty info.url loads that URL in the
 * WebView. A false status retries with mode "3", which also skips the mini game when a saved user
 * has a uid. Every other outcome, and a JavaScript call from the page, ends in launchCpGame. That
 * method starts the activity named in manifest meta-data and finishes this screen. Lifecycle
 * events go to ReportHelper, and activity and permission results go to SplashHandler.
 */
package com.peltetra.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.report.ReportHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.ResourceUtil;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds the outer instance so the anonymous callbacks can pass the Activity, since inside them
     * "this" is the listener object.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(ResourceUtil.getLayoutId(this, "ry_activity_splash"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Immersive sticky mode hides the status and navigation bars, and a swipe shows them only
        // for a short time.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Applies the same flags again on every visibility change, so bars brought back by the
        // system are hidden again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 当全屏显示的时候. 隐藏aTitleBar
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
        progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId(this, "pb_splash_loading"));
        // The WebView is set up before init starts, so it is ready whenever the success callback
        // loads a URL into it.
        webViewConfig();
        GameInfo.getInstance().initGameInfo(this);
        // The whole launch flow starts only from this success callback; no failure callback is
        // registered here.
        SplashHandler.get().init(this, new SplashHandler.InitListener() {
            @Override
            public void onSuccess() {
                ReportHelper.getInstance().onSplashInit(activity);
                doLaunchGame();
            }
        });
        ReportHelper.getInstance().onSplashCreate(this);
    }

    private void webViewConfig() {
        webView = (WebView) findViewById(ResourceUtil.getViewId(this, "wv_mini_game"));
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes WebScriptInterface to page scripts as the global "android", so a page can call
        // android.launchCpGame().
        webView.addJavascriptInterface(new WebScriptInterface(), "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an https page may not load http subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new RyWebViewClient());
    }

    /**
     * Sends the mode "1" request with game id, package id, SDK version and channel id. A false
     * status moves on to mode 3, while bad JSON, an error or a timeout goes straight to the main
     * game.
     */
    private void doLaunchGame() {
        RequestParams params = new RequestParams();

        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("sdkver", GameInfo.getInstance().getVersion());
        // 推广渠道号
        params.put("aid", GameInfo.getInstance().getAdId());

        RequestManager.getInstance().getMiniGame("1", params, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    // optBoolean returns false for a missing or non-boolean field, so a reply
                    // without status also goes to mode 3. For example,
                    // {"status":true,"info":{"url":""}} reaches the empty-URL check below and
                    // launches the main game.
                    if (res.optBoolean("status")) {
                        JSONObject object = res.optJSONObject("info");
                        if (object == null) {
                            launchCpGame(false);
                        } else {
                            String url = object.optString("url");
                            if (TextUtils.isEmpty(url)) {
                                launchCpGame(false);
                            } else {
                                // Statistics are uploaded and the WebView is shown only when there
                                // is a URL to load, so the progress bar stays visible on every
                                // other path until the activity finishes.
                                SplashHandler.get().uploadInitStatistics(activity);
                                progressBar.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(url);
                                LogUtil.d("Splash: " + url);
                                RequestManager.getInstance().statisticsNode(3);
                            }
                        }
                    } else {
                        doLaunchGameMode3();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON falls back to the main game rather than to
                    // mode 3.
                    e.printStackTrace();
                    launchCpGame(false);
                }
            }

            @Override
            public void onRequestError(String error) {
                // Network errors and timeouts skip mode 3 and launch the main game at once.
                launchCpGame(false);
            }

            @Override
            public void onRequestTimeout(String error) {
                launchCpGame(false);
            }
        });
    }

    /**
     * 模式3：未登录时加载小游戏，否则启动主游戏
     */
    private void doLaunchGameMode3() {
        // Sends the same parameters as doLaunchGame with mode "3". Unlike mode 1, a false status
        // here has no further fallback and launches the main game.
        RequestParams params = new RequestParams();

        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("sdkver", GameInfo.getInstance().getVersion());
        // 推广渠道号
        params.put("aid", GameInfo.getInstance().getAdId());

        RequestManager.getInstance().getMiniGame("3", params, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    if (res.optBoolean("status")) {
                        JSONObject object = res.optJSONObject("info");
                        if (object == null) {
                            launchCpGame(false);
                        } else {
                            // The saved user is checked only after info is present, so a user with
                            // a non-empty uid goes to the main game even when a URL was returned.
                            UserInfo user = SPUtils.getLastUser(SplashActivity.this);
                            LogUtil.d("getUserInfo: " + user);
                            if (user != null && !TextUtils.isEmpty(user.getUid())) {
                                // 已有登录用户时直接启动主游戏
                                launchCpGame(false);
                            } else {
                                String url = object.optString("url");
                                if (TextUtils.isEmpty(url)) {
                                    launchCpGame(false);
                                } else {
                                    SplashHandler.get().uploadInitStatistics(activity);
                                    progressBar.setVisibility(View.GONE);
                                    webView.setVisibility(View.VISIBLE);
                                    webView.loadUrl(url);
                                    LogUtil.d("Splash: " + url);
                                    RequestManager.getInstance().statisticsNode(3);
                                }
                            }
                        }
                    } else {
                        launchCpGame(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    launchCpGame(false);
                }
            }

            @Override
            public void onRequestError(String error) {
                launchCpGame(false);
            }

            @Override
            public void onRequestTimeout(String error) {
                launchCpGame(false);
            }
        });
    }

    // One launch per splash screen; a new start of the app gets a new screen and launches again.
    private boolean loadedCpGame;
    /**
     * Several paths can end here: three server callbacks in each mode and the JavaScript bridge.
     * The first call wins. The flag is set before the lookup, so a later call is ignored even if
     * this launch fails.
     */
    private void launchCpGame(boolean launchByMarketGame) {
        if (loadedCpGame) {
            return;
        }
        loadedCpGame = true;
        // 是否是由市场游戏直接跳过来的
        GamePluginHelper.getInstance().launchByMarketGame = launchByMarketGame;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value is a class name inside this package, which setClassName resolves
            // against this context.
            String mainGameActivity = appInfo.metaData.getString("ry.game.activity");
            //开启游戏 Activity
            Intent in = new Intent();
            in.setClassName(this,mainGameActivity);
            startActivity(in);
            // Finishing removes the splash from the back stack, so Back from the game does not
            // come back here.
            this.finish();
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only logged, so the splash stays on screen and, because of the flag, no
            // further launch is tried.
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle callback calls the matching ReportHelper method after the super call.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ReportHelper.getInstance().onSplashStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportHelper.getInstance().onSplashResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportHelper.getInstance().onSplashPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReportHelper.getInstance().onSplashStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        webView.destroy();
        // The WebView is destroyed here because the activity that holds it is going away.
        webView.removeAllViews();
        ReportHelper.getInstance().onSplashDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ReportHelper.getInstance().onSplashRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on unchanged to SplashHandler, along with this activity.
        SplashHandler.get().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on unchanged to SplashHandler, the same way as activity
        // results.
        SplashHandler.get().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    class WebScriptInterface {
        @JavascriptInterface
        public void launchCpGame() {
            LogUtil.d("Splash: Js call launchCpGame");
            // 由js直接调用的
            SplashActivity.this.launchCpGame(true);
        }
    }
}
