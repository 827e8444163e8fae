/*
 * Bridge whose @JavascriptInterface methods the page's JavaScript calls once the object is added
 * to a WebView. Each method logs the call. It then does one of three things: copies login data
 * from a JSON string into the GameInfo singleton, forwards registration, payment and custom events
 * to ZsReport as maps, or hands payment, logout, image selection, APK download and WeChat
 * authorization to the SDK classes. The Activity given to the constructor serves as context
 * throughout.
 */
package com.dorbenia.rywebshell.base

import android.app.Activity
import android.webkit.JavascriptInterface
import com.dorbenia.rywebshell.utils.DownloadUtil
import com.dorbenia.rywebshell.utils.isAppInstalled
import com.dorbenia.rywebshell.utils.toMap
import com.soldano.common.DialogHelper
import com.soldano.common.GameInfo
import com.soldano.report.ZsReport
import com.peltetra.msdk.ZSwanCore
import com.peltetra.utils.LogUtil
import com.peltetra.utils.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import java.util.HashMap

/**
 * html页面回调java提供JavascriptInterface注解的方法
 */
class WebScriptInterface(private val activity: Activity) {
    /**
     * Only logs; no state changes here.
     */
    @JavascriptInterface
    fun loginSuccess() {
        // 登录成功回调
        LogUtil.i("H5 loginSuccess(): ")
    }

    /**
     * optString yields a blank value for a missing key, so any absent field overwrites the stored
     * account, uid or token. Malformed JSON makes the JSONObject constructor throw.
     */
    @JavascriptInterface
    fun onLoginEvent(json: String) {
        LogUtil.e("H5 onLoginEvent(): $json")
        JSONObject(json).let {
            it.optString("account").apply {
                GameInfo.getInstance().account = this
            }
            it.optString("uid").apply {
                GameInfo.getInstance().uid = this
            }
            it.optString("token").apply {
                GameInfo.getInstance().token = this
            }
        }
    }

    @JavascriptInterface
    fun onRegisterEvent() {
        LogUtil.d("H5 onRegisterEvent(): ")
        // Registration is always reported with the same fixed fields, a success flag and a mobile
        // type; nothing comes from the page.
        ZsReport.getInstance().onRegisterEvent(activity, toMap(JSONObject("{\"isRegisterSuccess\": \"1\",\"registerType\": \"mobile\"}")))
    }

    @JavascriptInterface
    fun onPayEvent(json: String) {
        LogUtil.d("H5 onPayEvent(): $json")
        JSONObject(json).let {
            // put returns the same JSONObject, so the next let receives the page's JSON with
            // goodNum set to "1", added or overwritten.
            it.put("goodNum", "1")
        }.let {
            ZsReport.getInstance().onPayEvent(activity, toMap(it))
        }
    }

    @JavascriptInterface
    fun onCustomEvent(json: String) {
        LogUtil.d("H5 onCustomEvent(): $json")
        // The first let extracts eventType, which the second let receives as it. The JSON is then
        // parsed again, so the map passed alongside holds every field, eventType included.
        JSONObject(json).let {
            it.optString("eventType")
        }.let {
            toMap(JSONObject(json)).let { map ->
                ZsReport.getInstance().onCustomEvent(activity, it, map)
            }
        }
    }

    @JavascriptInterface
    fun downloadApk(downloadUrl: String, packageName: String) {
        LogUtil.d("H5 downloadApk():downloadUrl -- $downloadUrl  packageName -- $packageName")
        // The download starts only when the package is not installed; otherwise the call only
        // logs. The toast uses the context stored in GameInfo, not the activity.
        if (!isAppInstalled(activity, packageName)) {
            LogUtil.e("不存在该apk packageName -- $packageName")
            DownloadUtil.startDownload(downloadUrl, activity)
            ToastUtils.showToast(GameInfo.getInstance().context, "开始下载...")
        } else {
            LogUtil.e("已存在该apk packageName -- $packageName")
        }
    }

    @JavascriptInterface
    fun callLogout() {
        LogUtil.d("H5 callLogout():")
        // Logout is delegated entirely to ZSwanCore with this activity.
        ZSwanCore.getInstance().zhuxiao(activity)
    }

    @JavascriptInterface
    fun callPay(json: String) {
        LogUtil.d("H5 callPay():$json")
        // Copies fifteen named fields into a string map, with missing keys becoming blank values
        // through optString. Keys are case sensitive: this reads goodsNum, while onPayEvent adds
        // goodNum.
        JSONObject(json).let {
            val payParams: HashMap<String, String> = HashMap()
            payParams["gameOrder"] = it.optString("gameOrder")
            payParams["server"] = it.optString("server")
            payParams["money"] = it.optString("money")
            payParams["goodsId"] = it.optString("goodsId")
            payParams["goodName"] = it.optString("goodName")
            payParams["gooddescribe"] = it.optString("gooddescribe")
            payParams["goodsNum"] = it.optString("goodsNum")
            payParams["roleLevel"] = it.optString("roleLevel")
            payParams["rolename"] = it.optString("rolename")
            payParams["roleid"] = it.optString("roleid")
            payParams["serverName"] = it.optString("serverName")
            payParams["pext"] = it.optString("pext")
            payParams["vipLevel"] = it.optString("vipLevel")
            payParams["uid"] = it.optString("uid")
            payParams["token"] = it.optString("token")
            ZSwanCore.getInstance().pay(activity, payParams)
        }
    }

    @JavascriptInterface
    fun showImageSelectorDialog(maxCount: Int) {
        LogUtil.d("H5 showImageSelectorDialog():$maxCount")
        // maxCount is passed to the dialog helper as given.
        DialogHelper.getInstance().showImageSelectorDialog(activity, maxCount)
    }

    @JavascriptInterface
    fun wechatLogin() {
        val appId = GameInfo.getInstance().wechatAppid

        LogUtil.e("wechatLogin", appId)
        // Builds a WeChat SendAuth request with the app id from GameInfo, registering that id
        // before sendReq. The scope asks for user-info authorization, and the reply does not come
        // back through this method.
        val api = WXAPIFactory.createWXAPI(activity, appId, true)
        api.registerApp(appId)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        api.sendReq(req)
    }
}
