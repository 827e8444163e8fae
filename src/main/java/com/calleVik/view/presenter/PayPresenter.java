/*
 * Runs a payment request and routes its result. singlePay or singalPay_newweixin checks for a
 * stored token and the INTERNET permission, sets payFlag, and sends info through
 * RequestManager.payRegist. Each server reply goes to handlePayResponse, which shows a QR-code
 * picture dialog, opens PayWebDialog with the reply's form data, or shows a refusal dialog.
 * Failures are reported by posting EVENT_PAY_CALLBACK with code 2 on LiveEventBusHelper, usually
 * after a toast or dialog. The info map is shared by both steps and gains the server order id
 * before the web dialog receives it.
 */
package com.calleVik.view.presenter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldano.common.GameInfo;
import com.soldano.common.LiveEventBusHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.HostChecker;
import com.peltetra.msdk.api.listener.TgSdkResultListener;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.com.PayWebDialog;
import com.calleVik.view.com.RyAlertPictureDialog;
import com.calleVik.view.com.dialog.ry_hxmayi_SdkDialog_logout;
import com.calleVik.view.imview.RyPayView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des : 调用网络处理逻辑层 ---付款流程
 */
public class PayPresenter extends RyBasePresenter<RyPayView> {

    private RyPayView tgPayView;
    /**
     * Read only when showPayView builds PayWebDialog, so each pay entry sets it before its request
     * is sent.
     */
    private int payFlag = 1; // 1旧微信H5， 2新微信H5

    public PayPresenter(RyPayView tgPayView, Context mcontext) {
        this.tgPayView = tgPayView;
    }


    /**
     * Precondition: a token is stored and INTERNET is granted; otherwise it reports failure and
     * sends nothing. The reply is handled asynchronously in the callback below.
     */
    public void singlePay(Context context, final HashMap<String, String> info) {
        if (checkLogin()) return;
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("请添加网络访问权限");
            payError(context, "请确保网络链接正常");
            return;
        }
        payFlag = 1; // 旧微信支付
        RequestManager.getInstance().payRegist(info, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                // Copies the server order id into info under order so PayWebDialog sees it;
                // optString gives an empty string when orderID is absent. When the server refuses,
                // info is plain text, so getJSONObject throws and this toast shows before
                // handlePayResponse raises the refusal dialog.
                try {
                    JSONObject infoObject = new JSONObject(response).getJSONObject("info");
                    String orderid = infoObject.optString("orderID");
                    info.put("order", orderid);
                } catch (JSONException e) {
                    ToastUtils.showToast(context, "网络异常");
                    e.printStackTrace();
                }
                // Runs even when the step above failed, so the reply is still classified and any
                // error is surfaced there.
                handlePayResponse(response, context, info);
            }

            @Override
            public void onRequestError(String response) {
                payError(context, "网络错误");
            }

            @Override
            public void onRequestTimeout(String response) {
                payError(context, "网络请求超时");
            }
        }, true);
    }

    /**
     * Requires status true plus info.data and info.postURL; a missing one throws and ends in
     * payError with a parse message.
     */
    private void handlePayResponse(String response, Context context, HashMap<String, String> info) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("status")) {
                Bundle mbundle = new Bundle();
                JSONObject infoObject = new JSONObject(response).getJSONObject("info");
                JSONObject data = infoObject.getJSONObject("data");
                // Only non-empty values are kept, so a key whose value is an empty string never
                // reaches the web form.
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    //获取json的单个的key
                    String key = keys.next();
                    //获取每个key所对应的value并且转换成String类型，
                    String value = data.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        mbundle.putString(key, value);
                    }
                }
                String postUrl = infoObject.getString("postURL");
                String qrcode_url = infoObject.optString("qrcode_url");
                // A QR code URL takes priority: the picture dialog is shown and no web dialog is
                // opened.
                if (!qrcode_url.isEmpty()) {
                    RyAlertPictureDialog qrcodeDialog = new RyAlertPictureDialog(context, qrcode_url);
                    qrcodeDialog.show();
                } else {
                    String orderid = "";
                    if (infoObject.has("orderID")) {
                        orderid = infoObject.getString("orderID");
                    }
                    String agent_bill_id = "";
                    if (data.has("agent_bill_id")) {
                        agent_bill_id = data.getString("agent_bill_id");
                    }
                    // The order id wins unless it is the literal text null; e.g. orderID "null"
                    // with agent_bill_id "A7" gives "A7", while a missing orderID gives an empty
                    // bill id.
                    String bill_id = "null".equals(orderid) ? agent_bill_id : orderid;
                    LogUtil.e("showPayView");
                    showPayView(mbundle, bill_id, postUrl, context, info);
                }
            } else {
                // A false status means the server refused; the dialog reads the refusal text from
                // info.
                showPayErrorDialog(context, jsonObject);
            }
        } catch (JSONException e) {
            payError(context, "解析异常");
        }
    }


    //    新微信
    @Deprecated
    public void singalPay_newweixin(Context context, final HashMap<String, String> info) {
        // Same flow as singlePay, except that payFlag is 2 and the error messages carry the raw
        // response text.
        if (checkLogin()) return;
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("请添加网络访问权限");
            payError(context, "请确保网络链接正常");
            return;
        }
        payFlag = 2; // 新微信支付
        RequestManager.getInstance().payRegist(info, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                try {
                    JSONObject infoObject = new JSONObject(response).getJSONObject("info");
                    String orderid = infoObject.optString("orderID");
                    info.put("order", orderid);
                } catch (JSONException e) {
                    // Unlike singlePay, no toast is shown; handlePayResponse below reports the
                    // refusal or the parse failure.
                    e.printStackTrace();
                }
                handlePayResponse(response, context, info);
            }

            @Override
            public void onRequestError(String response) {
                payError(context, "网络错误" + response);
            }

            @Override
            public void onRequestTimeout(String response) {
                payError(context, "网络请求超时" + response);
            }
        }, true);
    }

    /**
     * Returns true, meaning stop, when the stored token equals the empty string, after posting a
     * pay failure with errorMessage; no toast is shown on this path.
     */
    private boolean checkLogin() {
        if ("".equals(GameInfo.getInstance().getToken())) {
            Bundle bundle = new Bundle();
            bundle.putString("errorMessage", "未登录");
            LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
            return true;
        }
        return false;
    }

    /**
     * Throws JSONException if info is missing, which handlePayResponse turns into payError.
     * isLogout is true only when info exactly matches the session-expired message, which switches
     * the button text and the callback.
     */
    private void showPayErrorDialog(Context context, JSONObject jsonObject) throws JSONException {
        String debugInfo = jsonObject.getString("info");
        final boolean isLogout = "登录信息已过期，请重新登录".equals(debugInfo);
        ry_hxmayi_SdkDialog_logout dialog_logout = new ry_hxmayi_SdkDialog_logout(context, new TgSdkResultListener() {
            @Override
            public void onCallback(int resultState, Bundle bundle) {
                LogUtil.d(debugInfo + "");
                Bundle pay_bundle = new Bundle();
                pay_bundle.putString("errorMessage", debugInfo);
                // Only a confirmed press (resultState 1) on the expiry dialog posts a logout
                // event, forwarding the dialog's own bundle; every other outcome posts a pay
                // failure carrying the refusal text.
                if (isLogout && resultState == 1) {
                    LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 1, bundle);
                } else {
                    LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, pay_bundle);
                }
            }
        }, true, "充值限制", debugInfo, isLogout ? "去登录" : "确定", isLogout);
        if (!dialog_logout.isShowing()) {
            dialog_logout.show();
        }
    }

    /**
     * Shows the message as a toast and posts pay failure code 2 with an empty bundle, so listeners
     * get no errorMessage on this path.
     */
    private void payError(Context context, String message) {
        OutilTool.showTost_zs(context, message);
        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, new Bundle());
    }

    /**
     * The post URL's host goes through HostChecker.replaceHost before loading; the filtered bundle
     * is encoded by OutilTool.encodeUrl and handed over with the order id, the info map and the
     * current payFlag.
     */
    private void showPayView(Bundle mbundle, String order, String postUrl, Context context, HashMap<String, String> info) {
        String newpostUrl = HostChecker.INSTANCE.replaceHost(postUrl);
        PayWebDialog payWebDialog = new PayWebDialog(context, newpostUrl, order, OutilTool.encodeUrl(mbundle), info, payFlag);
        payWebDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        if (!payWebDialog.isShowing()) {
            payWebDialog.show();
        }
    }

}
