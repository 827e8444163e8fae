/*
 * Starts a mini-program payment through the IpaynowPlugin SDK as soon as the dialog is
 * constructed, and turns the SDK's result into app events. The constructor configures the plugin
 * singleton and calls toWXMinpay, which takes the order id and payment payload from the order JSON
 * and hands the payload to pay(). The plugin later calls onIpaynowTransResult on this object. The
 * failure path and the result callback both dismiss the dialog and post EVENT_PAY_CALLBACK, with 1
 * for success and 2 otherwise.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.soldano.common.DebugUtils;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.MultiConfigHelper;
import com.soldano.report.ReportData;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.com.RyComDialog;

import java.net.URLEncoder;
import java.sql.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class RyWXMinPayDialog  extends RyComDialog implements ReceivePayResult{
    private IpaynowLoading mLoadingDialog;
    private IpaynowPlugin mIpaynowplugin;
    private Context mContext;
    private HashMap<String, String> reqParams = new HashMap<String,String>();
    /**
     * Set from the order JSON in toWXMinpay and reused by the report in onIpaynowTransResult; it
     * stays empty when the key is absent, because optString then returns an empty string.
     */
    private String orderId = "";
    private HashMap<String, String> payInfo;

    public RyWXMinPayDialog(Context context, HashMap<String, String> payInfo, String orderInfo) {
        super(context);
        this.payInfo = payInfo;
        this.mContext = context;
        mIpaynowplugin= IpaynowPlugin.getInstance().init(mContext);
        mIpaynowplugin.unCkeckEnvironment();
        mLoadingDialog = mIpaynowplugin.getDefaultLoading();
        getContext().setTheme(OutilTool.getIdByName("ry_min_pay","style",mContext.getPackageName(),mContext));
        // Payment begins here, during construction, so the result callback can arrive whether or
        // not show() is ever called.
        toWXMinpay(orderInfo);
    }

    private void toWXMinpay(String orderInfo) {
        try {
            orderId = new JSONObject(orderInfo).optString("orderID");
            // The payload must sit at data.res.data; a missing level throws a JSONException, which
            // takes the catch path below.
            String clientId = new JSONObject(orderInfo).getJSONObject("data").getJSONObject("res").getString("data");
            LogUtil.d("目标"+clientId);
            // When the mhtReserved entry is non-empty and occurs in the payload, only that
            // substring is swapped for its URL-encoded form before paying.
            String encodeStr  = reqParams.get("mhtReserved");
            if (!TextUtils.isEmpty(encodeStr)) {
                if(clientId.contains(encodeStr)) {
                    encodeStr  = URLEncoder.encode(encodeStr);
                    clientId  = clientId.replace(reqParams.get("mhtReserved"),encodeStr);
                }
            }
            mIpaynowplugin.setMiniProgramEnv(0).
                    setCustomLoading(mLoadingDialog).setCallResultReceiver(this).pay(clientId);
        }catch (Exception e) {
            // A failure while parsing or starting the plugin closes the dialog, asks the user to
            // retry and reports code 2, the same code that non-success results post.
            this.dismiss();
            e.printStackTrace();
            LogUtil.d("发生异常"+e.getMessage()+e.getLocalizedMessage());
            ToastUtils.showToast(mContext, "支付出错，请重试!");
            LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, new Bundle());
        }
    }

    @Override
    public void onIpaynowTransResult(ResponseParams response) {

        // Dismissing first closes the dialog for every result code; the text built below is only
        // logged.
        this.dismiss();
        String respCode = response.respCode;
        String error = response.errorCode;
        String respMsg = response.respMsg;
        StringBuilder retInfoBuilder = new StringBuilder();
        switch (respCode) {
            case "00"://成功
                retInfoBuilder.append("交易状态:").append("成功");
                break;
            case "02"://取消
                retInfoBuilder.append("交易状态:").append("取消");
                break;
            case "01"://失败
                retInfoBuilder.append("交易状态:").append("失败").append("\n").
                        append("错误码:").append(error).append("原因:").append(respMsg);
                break;
            case "03"://未知
                retInfoBuilder.append("交易状态:").
                        append("未知").append("\n").append("原因:").append(respMsg);
                break;
            default://其他
                retInfoBuilder.append("respCode=").append(respCode).
                        append("\n").append("respMsg=").append(respMsg);
                break;
        }
        LogUtil.d(retInfoBuilder.toString());
        // Only respCode 00 counts as success and posts 1; cancel 02, failure 01, unknown 03 and
        // any other code all post 2.
        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK",respCode.equals("00")?1:2, new Bundle());

        if(respCode.equals("00")) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("rectime", new Date(System.currentTimeMillis()).getTime());
            DebugUtils.putStatisticsStatus("payfinish", requestParams);
        }

        // The report goes out for every result code when the isReport property is 1; a missing
        // property falls back to 0 and sends nothing.
        if ("1".equals(MultiConfigHelper.getMultiFile(mContext).getProperty("isReport","0"))) {
            new ReportData().sendReportPay(mContext, payInfo, "微信小程序-现在", orderId);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
