/*
 * Shows a recharge dialog with a title and amount taken from the info map. Confirm fetches the
 * amount already spent, checks the user's age against single-payment and cumulative caps, and then
 * either reports failure or records the payment through paySuccess. paySuccess reports success
 * only after the server confirms the amount. Close reports failure. Every listener call receives
 * the same mInfos map.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.listener.FakePayResultListener;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.com.RyComDialog;
import com.calleVik.view.com.click.OnLimitClickListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe :       赠送充值dialog
 */

public class RyFakePayDialog extends RyComDialog {

    private Context mContext;
    /**
     * Read for the keys "money" (the amount, parsed as a double) and "goodName" (shown in the
     * title); the map is passed back unchanged to every listener call.
     */
    private HashMap<String, String> mInfos;
    /**
     * Receives exactly one onSuccess or onFailed per finished attempt; the JSON-error and
     * request-error paths of the spending lookup call neither.
     */
    private FakePayResultListener mFakePayResultListener;

    public RyFakePayDialog(Context context, HashMap<String, String> infos, FakePayResultListener fakePayResultListener) {
        super(context);
        this.mContext = context;
        this.mInfos = infos;
        this.mFakePayResultListener = fakePayResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // The theme is set before setContentView so that the inflated layout is styled by it.
        getContext().setTheme(OutilTool.getIdByName("ry_PAYDialog", "style", mContext));
        setContentView(OutilTool.getIdByName("ry_fake_pay_dialog", "layout", mContext));

        Button btnClose = findViewById(OutilTool.getIdByName("btnClose", "id", mContext));
        Button btnConfirm = findViewById(OutilTool.getIdByName("btnConfirm", "id", mContext));
        TextView tvTitle = findViewById(OutilTool.getIdByName("tvTitle", "id", mContext));
        TextView tvMoney = findViewById(OutilTool.getIdByName("tvMoney", "id", mContext));
        String money = mInfos.get("money");
        tvTitle.setText("充值" + mInfos.get("goodName"));
        tvMoney.setText(money);

        btnClose.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                // The isShowing guard keeps a click that arrives after the dialog has closed from
                // reporting failure a second time.
                if (isShowing()) {
                    dismiss();
                    mFakePayResultListener.onFailed(mInfos);
                }
            }
        });

        btnConfirm.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                // The request is asynchronous, so the dialog stays open until a response arrives,
                // and the checks below run in the callback.
                RequestManager.getInstance().getBanshufuData(new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A response without "info" counts as 0 spent.
                            int consent = jsonObject.optInt("info", 0); // 已经消费金额

                            int age = ZSwanCore.getInstance().getUserAge();
                            // Age bands: under 8 is refused; 8–15 may pay at most 50 at once and
                            // 200 in total; 16–17 at most 100 and 400; 18 and over is not checked.
                            // The cumulative cap is tested first, so when both caps are exceeded
                            // the cumulative message is shown. Example: age 12, spent 180, price
                            // 30 gives 210 > 200 and fails, even though 30 ≤ 50.
                            if (age < 8) {
                                ToastUtils.showToast(mContext, "未满8岁，充值失败");
                                mFakePayResultListener.onFailed(mInfos);
                            } else {
                                // A missing amount counts as 0.
                                double price = Double.parseDouble(money != null ? money : "0");
                                if (age < 16) {
                                    if (consent + price > 200) {
                                        ToastUtils.showToast(mContext, "超过未成年人累充金额，充值失败");
                                        mFakePayResultListener.onFailed(mInfos);
                                    } else if (price > 50) {
                                        ToastUtils.showToast(mContext, "超过未成年人单次充值金额，充值失败");
                                        mFakePayResultListener.onFailed(mInfos);
                                    } else {
                                        paySuccess();
                                    }
                                } else if (age < 18) {
                                    if (consent + price > 400L) {
                                        ToastUtils.showToast(mContext, "超过未成年人累充金额，充值失败");
                                        mFakePayResultListener.onFailed(mInfos);
                                    } else if (price > 100) {
                                        ToastUtils.showToast(mContext, "超过未成年人单次充值金额，充值失败");
                                        mFakePayResultListener.onFailed(mInfos);
                                    } else {
                                        paySuccess();
                                    }
                                } else {
                                    paySuccess();
                                }
                            }
                            // Runs after every age outcome, both refusals and paySuccess.
                            // paySuccess has only started its request at this point, so its
                            // listener call arrives after the dialog is gone.
                            if (isShowing()) {
                                dismiss();
                            }
                        } catch (JSONException e) {
                            // On a malformed response the dialog stays open and the listener is
                            // not called.
                            ToastUtils.showToast(mContext, "支付发生错误，请稍后再试");
                            LogUtil.e(e.toString());
                        }
                    }

                    // Error and timeout only show the message; the dialog stays open and the
                    // listener is not called, so the user can press confirm again.
                    @Override
                    public void onRequestError(String msg) {
                        ToastUtils.showToast(mContext, msg);
                    }

                    @Override
                    public void onRequestTimeout(String msg) {
                        ToastUtils.showToast(mContext, msg);
                    }
                });
            }
        });
    }

    /**
     * Sends the amount to the server and reports onSuccess only when the server accepts it. Error
     * and timeout report onFailed, so the caller learns the outcome from the server response and
     * not from the local checks.
     */
    private void paySuccess() {
        String money = mInfos.get("money");
        if (money == null) {
            money = "0";
        }
        double price = Double.parseDouble(money);
        RequestManager.getInstance().setBanshufuData(price, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                mFakePayResultListener.onSuccess(mInfos);
            }

            @Override
            public void onRequestError(String msg) {
                ToastUtils.showToast(mContext, msg);
                mFakePayResultListener.onFailed(mInfos);
            }

            @Override
            public void onRequestTimeout(String msg) {
                ToastUtils.showToast(mContext, msg);
                mFakePayResultListener.onFailed(mInfos);
            }
        });
    }
}
