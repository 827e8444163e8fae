/*
 * Probes the candidate base URLs from GameInfo one at a time, in list order, by requesting the
 * login API path on each. The first URL that answers successfully is stored as GameInfo's baseUrl
 * and passed to the listener. Each error or timeout retries with the next index. Running past the
 * end of the list shows a failure toast instead of calling the listener.
 */
package com.dorbenia.rywebshell.base

import android.content.Context
import com.soldano.common.GameInfo
import com.peltetra.core.RequestCallBack
import com.peltetra.core.RequestManager
import com.peltetra.msdk.http.RequestParams
import com.peltetra.utils.LogUtil
import com.peltetra.utils.ToastUtils

object DomainChecker {
    interface DomainCheckListener {
        fun onSuccess(url: String)
    }

    /**
     * Example: with three URLs, a failure at position 0 retries at 1, then at 2. A failure at 2
     * calls with position 3, which fails the size check and ends the chain with a toast.
     */
    fun checkDomain(context: Context, position: Int = 0, domainCheckListener: DomainCheckListener) {
        if (GameInfo.getInstance().baseUrlList.size <= position) {
            ToastUtils.showToast(context, "加载游戏失败,请尝试重新打开或联系客服.")
            return
        }
        // Each list entry is cast to String, so a non-String entry throws here.
        val url = GameInfo.getInstance().baseUrlList[position] as String
        LogUtil.e("checkDomain: $url")
        RequestManager.getInstance().sendRequest("$url/data/api/ApiH5Login.php", RequestParams(), object : RequestCallBack {
            override fun onRequestSuccess(content: String) {
                LogUtil.e("onRequestSuccess: $content $url")
                // baseUrl is set before the listener runs, so onSuccess can already read it from
                // GameInfo.
                GameInfo.getInstance().baseUrl = url
                domainCheckListener.onSuccess(url)
            }

            override fun onRequestError(errorMsg: String) {
                LogUtil.e("onRequestError: $errorMsg")
                checkDomain(context, position + 1, domainCheckListener)
            }

            override fun onRequestTimeout(errorMsg: String) {
                LogUtil.e("onRequestTimeout: $errorMsg")
                checkDomain(context, position + 1, domainCheckListener)
            }
        }, false)
    }
}
