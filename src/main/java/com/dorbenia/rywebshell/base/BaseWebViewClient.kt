package com.dorbenia.rywebshell.base

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dorbenia.rywebshell.utils.isAppInstalled
import com.peltetra.utils.LogUtil
import com.peltetra.utils.ToastUtils

class BaseWebViewClient: WebViewClient() {

    /**
     * Any exception is caught and turns into false, so the WebView falls back to loading the URL
     * itself. startActivity throws, for example, when no app handles the scheme.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        try {
            url?.let {
                LogUtil.v("Loading: $url")
                // "https" already starts with "http", so every http or https URL returns false and
                // stays in the WebView.
                if (it.startsWith("http") or it.startsWith("https")) {
                    return false
                }
                view?.let {
                    when {
                        url.startsWith("weixin://") -> {
                            // If the app is missing, a toast appears and false hands the URL back
                            // to the WebView. Otherwise control falls through to the intent below.
                            if (!isAppInstalled(view.context, "com.tencent.mm")) {
                                ToastUtils.showToast(view.context, "需要安装微信")
                                return false
                            }
                        }
                        url.startsWith("alipay://") -> {
                            if (!isAppInstalled(view.context, "com.eg.android.AlipayGphone")) {
                                ToastUtils.showToast(view.context, "需要安装支付宝")
                                return false
                            }
                        }
                    }
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view.context.startActivity(intent)
                    return true
                }
            }
            // Reached only when url or view is null; the load is reported as handled, so nothing
            // is loaded.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

}
