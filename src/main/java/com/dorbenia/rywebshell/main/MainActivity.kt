/*
 * Shows a full-screen WebView page and connects it to native code. onCreate sets up the window,
 * finds the web view, registers the login-event observer and the image-picker listener, then
 * creates MainPresenter and calls init and start in that order. Native results reach the page by
 * loading "javascript:" URLs that call global page functions. The remaining lifecycle, key,
 * permission and result callbacks are forwarded to the ZsReport and ZSwanCore singletons. webView
 * must be assigned before the presenter runs, because every path through the presenter ends up
 * using it.
 */
package com.dorbenia.rywebshell.main

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Observer
import com.dorbenia.rywebshell.base.BaseWebViewClient
import com.dorbenia.rywebshell.base.WebScriptInterface
import com.soldano.common.ImagePickerHelper
import com.soldano.common.ImagePickerListener
import com.soldano.common.LiveEventBus
import com.soldano.report.ZsReport
import com.peltetra.means.ResourceUtil
import com.peltetra.msdk.ZSwanCore
import com.peltetra.utils.LogUtil
import java.util.HashMap

class MainActivity : Activity(), MainContract.View {

    override fun getActivity(): Activity {
        return this
    }

    private lateinit var presenter: MainContract.Presenter
    private lateinit var webView: WebView

    /**
     * Created on first access, which happens inside initWebView; it is then exposed to page
     * scripts.
     */
    private val webScriptInterface: WebScriptInterface by lazy {
        WebScriptInterface(this)
    }

    // Registered in onCreate and removed in onDestroy, so a destroyed activity gets no more events.
    private val wxLoginObserver = Observer<Any> {
        // Only String payloads are forwarded, and all others are ignored; the value is placed
        // between single quotes as the argument of sdkWeixinLogincCallback.
        if (it is String) {
            LogUtil.d("wechat_login_on_resp", it.toString())
            webView.loadUrl("javascript:sdkWeixinLogincCallback('$it')")
        }
    }

    /**
     * Each picker result is passed straight to the page's ImageSelectorDialogCallback as a quoted
     * string argument.
     */
    private val imagePickerListener = ImagePickerListener {
        LogUtil.d("ImageSelectorDialogCallback -- " + it)
        webView.loadUrl("javascript:ImageSelectorDialogCallback('$it')")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout and view ids are looked up by resource name at runtime through ResourceUtil.
        setContentView(ResourceUtil.getLayoutId(this, "activity_main"))
        // 设置沉浸式，隐藏状态栏
        val decorView = window.decorView
        // Lets content lay out under the status bar and hides both the status bar and the
        // navigation bar.
        val flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = flag
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        //适配刘海屏，保证全屏体验
        val attributes = window.attributes
        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip it and the
        // attributes are written back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // The edited attributes are assigned back to the window so the cutout mode is applied.
        window.attributes = attributes
        // This must run before presenter.init, because initWebView and both callbacks read the
        // lateinit webView and would throw if it were still unset.
        webView = findViewById(ResourceUtil.getViewId(this, "web_view"))

        LiveEventBus.get().with("EVENT_WX_LOGIN_ON_RESP").observeForeverX(wxLoginObserver)

        ImagePickerHelper.addImagePickerListener(imagePickerListener)

        // init configures the web view and start begins SDK setup, which later leads to loadUrl,
        // so init must come first.
        presenter = MainPresenter(this)
        presenter.init()
        presenter.start()
    }

    /**
     * MainPresenter calls this from a plain background Thread, so the load is posted to the UI
     * thread.
     */
    override fun loadUrl(url: String) {
        LogUtil.i("MainActivity Loading: $url")
        runOnUiThread { webView.loadUrl(url) }
    }

    /**
     * Replaces the presenter created in onCreate, and that replacement is the one onDestroy later
     * destroys.
     */
    override fun setPresenter(presenter: MainContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * presenter.init calls this on the main thread during onCreate, so runOnUiThread runs the
     * block immediately rather than queueing it.
     */
    override fun initWebView() {
        runOnUiThread {
            val webSettings = webView.settings

            //设置支持 JS
            webSettings.javaScriptEnabled = true

            //设置是否自适应屏幕尺寸
            webSettings.loadWithOverviewMode = true

            //允许页面内容缩放
            webSettings.builtInZoomControls = true
            webSettings.useWideViewPort = true

            //设置是否允许webview使用file协议
            webSettings.allowFileAccess = true

            //缓存方式
            webSettings.domStorageEnabled = true
            webSettings.setDatabaseEnabled(true)
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT

            // 允许定位
            webSettings.setGeolocationEnabled(true)

            webSettings.setSupportZoom(false)
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Page scripts reach webScriptInterface through a global object named "android".
            webView.addJavascriptInterface(webScriptInterface, "android")
            webView.webViewClient = BaseWebViewClient()
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    /**
     * Unregisters both listeners so no more javascript: calls target this web view, then destroys
     * the presenter and reports a single "ExitApp" event with one "exit" entry.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get().with("EVENT_WX_LOGIN_ON_RESP").removeObserver(wxLoginObserver)
        ImagePickerHelper.removeImagePickerListener(imagePickerListener)
        presenter.destroy()
        ZsReport.getInstance().onDestroy(this)
        val map = HashMap<String, String>()
        map["exit"] = "exit"
        ZsReport.getInstance().onCustomEvent(this, "ExitApp", map)
    }

    /**
     * Each lifecycle hook forwards to ZsReport; onResume also forwards to ZSwanCore.
     */
    override fun onResume() {
        super.onResume()
        ZsReport.getInstance().onResume(this)
        ZSwanCore.getInstance().onResume()
    }

    override fun onStop() {
        super.onStop()
        ZsReport.getInstance().onStop(this)
    }

    override fun onStart() {
        super.onStart()
        ZsReport.getInstance().onStart(this)
    }

    override fun onPause() {
        super.onPause()
        ZsReport.getInstance().onPause(this)
    }

    /**
     * Forwards results so that activities started by ZSwanCore receive their answers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first back key-down (repeatCount 0) is consumed and hands exit to ZSwanCore;
        // MainPresenter's ExitCallback finishes the activity when the code is 1, and held-key
        // repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            ZSwanCore.getInstance().exitGame(this)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ZSwanCore.getInstance().onNewIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ZSwanCore.getInstance().onWindowFocusChanged(hasFocus)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ZSwanCore.getInstance().onConfigurationChanged(newConfig)
        // After the SDK is told about the change, the screen is forced back to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
