/*
 * Checkout dialog that shows the goods name and price from the caller's map and offers web payment
 * or WeChat mini program payment. Picking either option closes the dialog, writes payType and
 * payName into the same map and passes it on. Web payment goes to PayPresenter.singlePay. Mini
 * program payment first places an order through RequestManager and opens RyWXMinPayDialog with the
 * returned info. The close icon and every failed order path go through payFailed, which toasts and
 * posts EVENT_PAY_CALLBACK with code 2.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calleVik.view.com.RyComDialog;
import com.calleVik.view.imview.RyPayView;
import com.calleVik.view.presenter.PayPresenter;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilString;
import com.peltetra.means.ResourceUtil;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.ToastUtils;
import com.soldano.common.LiveEventBusHelper;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 收银台：显示商品与金额，选择网页支付（下单后打开支付页）或微信小程序支付。
 * 选定后收银台即关闭，之后的支付结果由支付页或小程序支付回调给游戏。
 */
public class RyPayWebDialog extends RyComDialog implements RyPayView {

    private final Context mContext;
    /**
     * Held by reference and written to on selection, so the caller's map also gains payType and
     * payName.
     */
    private final HashMap<String, String> mPayInfo;

    public RyPayWebDialog(Context context, HashMap<String, String> info) {
        super(context);
        mContext = context;
        mPayInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(ResourceUtil.getStyleId(mContext, "ry_style_dialog"));
        setContentView(View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ry_pay_web_dialog"), null));
        // Not cancelable, so the back key does not close it; leaving goes through the close icon,
        // which reports a failure.
        setCancelable(false);

        TextView tvGoods = findViewById(ResourceUtil.getViewId(mContext, "tv_pay_goods"));
        TextView tvMoney = findViewById(ResourceUtil.getViewId(mContext, "tv_pay_money"));
        tvGoods.setText(mPayInfo.get("goodName"));
        // A missing money entry shows the text null after the currency sign, because string
        // concatenation prints null that way.
        tvMoney.setText("￥" + mPayInfo.get("money"));

        findViewById(ResourceUtil.getViewId(mContext, "btn_pay_web")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Codes written here: "1" for web payment, "2" for mini program payment.
                mPayInfo.put("payType", "1");
                mPayInfo.put("payName", "网页支付");
                new PayPresenter(RyPayWebDialog.this, mContext).singlePay(mContext, mPayInfo);
            }
        });
        findViewById(ResourceUtil.getViewId(mContext, "btn_pay_wx_mini")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mPayInfo.put("payType", "2");
                mPayInfo.put("payName", "微信小程序");
                miniProgramPay();
            }
        });
        findViewById(ResourceUtil.getViewId(mContext, "iv_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                payFailed("取消支付");
            }
        });
    }

    /**
     * 微信小程序下单，成功后由 RyWXMinPayDialog 拉起支付
     */
    private void miniProgramPay() {
        RequestManager.getInstance().purchaseOrder(OutilString.PAY_TYPE_SWITCH, mPayInfo, new RequestParams(), new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getBoolean throws when status is missing or not convertible to a boolean,
                    // which lands in the catch and reports a parse failure.
                    if (json.getBoolean("status")) {
                        // The info object is passed on as JSON text.
                        new RyWXMinPayDialog(mContext, mPayInfo, json.getJSONObject("info").toString()).show();
                    } else {
                        // On a false status the server's info text becomes the failure message;
                        // optString gives an empty string when it is absent.
                        payFailed(json.optString("info"));
                    }
                } catch (Exception e) {
                    payFailed("解析异常");
                }
            }

            @Override
            public void onRequestError(String msg) {
                payFailed("网络错误");
            }

            @Override
            public void onRequestTimeout(String msg) {
                payFailed("网络请求超时");
            }
        }, true);
    }

    /**
     * Every failure both informs the player and notifies the game with code 2 and the message
     * under errorMessage.
     */
    private void payFailed(String message) {
        ToastUtils.showToast(mContext, message);
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", message);
        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
    }
}
