/*
 * Reports completed payments to the channel reporters and handles payments by users whose stored
 * age_certification is 0. sendReportPay may first raise a real-name web dialog through
 * configurationChanged. It then waits five seconds on a background thread and asks the server
 * whether the game order is paid, then whether it should be reported. It sends the pay event to
 * ReportHelper and CloudGameEvent and deletes the saved ReportPayDao record. saveReportData writes
 * such a record from the same info map, using the same money fallback and ".00" stripping.
 * getChannelData reads app name, app id and channel from the config asset and also sets
 * GamePluginHelper's isReport flag.
 */
package com.soldano.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.soldano.cloud.CloudGameEvent;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.MultiConfigHelper;
import com.soldano.report.bean.ChannelBean;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.db.ReportPayBean;
import com.peltetra.db.ReportPayDao;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyAlertDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; each call works only from its arguments, the GameInfo singleton and the stored
 * preferences or database.
 */
public class ReportData {
    /**
     * info must carry gameOrder and order, the goods fields, and either orgin_money or money.
     * payType goes into the report map under peyType, and goods_name_code is not read here. The
     * method returns at once because all network work runs on the new thread.
     */
    public void sendReportPay(Context context, HashMap<String, String> info, String payType, String goods_name_code) {
        // Query string for the real-name page, built from the GameInfo values at call time;
        // isPay=1 and isFirstPage=1 are fixed, and configurationChanged later appends
        // tourist_pay_type.
        String s = "https://manage.report.example/app/static/html/swindown/new_swindown2/realNameBind/realNameBind.html?uid=" + GameInfo.getInstance().getUid()
                + "&token=" + GameInfo.getInstance().getToken() + "&gid=" + GameInfo.getInstance().getGameId()
                + "&pkid=" + GameInfo.getInstance().getPkId() + "&pid=" + GameInfo.getInstance().getPlatform()
                + "&appid=" + GameInfo.getInstance().getAppId() + "&cid=" + GameInfo.getInstance().getChannel()
                + "&pcid=" + GameInfo.getInstance().getPcId() + "&sdkver=" + GameInfo.getInstance().getVersion()
                + "&did=" + OutilInfo.getZsAndroidId() + "&server=" + GameInfo.getInstance().getServer() + "&roleid=" + GameInfo.getInstance().getRoleId()
                + "&messageApi=" + OutilString.MESSAGE_API + "&osid=" + GameInfo.getInstance().getOsid() + "&isPay=1&isFirstPage=1";
        // Preferences are named per uid, so the certification value and the flag written below
        // belong to the logged-in account; a missing age_certification reads as 2 and skips the
        // dialog branch.
        SharedPreferences sp = context.getSharedPreferences("game_time_data_" + GameInfo.getInstance().getUid(), Context.MODE_PRIVATE);
        if (sp.getInt("age_certification", 2) == 0) {
            // Only types 1, 3 and 4 react; any other value sets no flag and shows no dialog, and
            // payment reporting below still runs.
            switch (GameTimeStatisticUtil.antiAddictionPayType) {
                case 1:
                case 3:
                case 4:
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("pay_but_not_certification", true);
                    // apply writes asynchronously, so the flag may not be on disk yet when the
                    // dialog appears.
                    edit.apply();
                    // Showing the dialog does not block this method; the status check below starts
                    // whatever the user does in the dialog.
                    configurationChanged(context, s);
                    break;
            }
        }
        // Runs off the calling thread so the five-second sleep and both requests do not stall the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The delay gives the server time to settle the order before its status is
                    // queried; if the thread is interrupted, the check simply runs early.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The first argument is passed empty; the order is identified by gameOrder and the
                // game id.
                RequestManager.getInstance().checkPayStatus("", info.get("gameOrder"), GameInfo.getInstance().getGameId(), new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        LogUtil.d(info.get("gameOrder") + "支付状态[Report]：" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // Reports only when status is true and info is the string "1"; any
                            // other reply ends here and the saved record stays in the database.
                            if (json.optBoolean("status")) {
                                if ("1".equals(json.optString("info"))) {
                                    String money = info.get("orgin_money");
                                    // orgin_money wins over money; if both are missing,
                                    // money.replace throws NullPointerException, the outer catch
                                    // swallows it, and nothing is reported.
                                    if (money == null) {
                                        money = info.get("money");
                                    }
                                    // replace strips every ".00", e.g. "30.00" becomes "30" and
                                    // parses to 30; "6.50" fails to parse, so priceInt stays 0 and
                                    // 0 is still reported.
                                    money = money.replace(".00", "");
                                    int priceInt = 0;
                                    try {
                                        priceInt = Integer.parseInt(money);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }


                                    LogUtil.e("Send: " + info.toString());
                                    // Renames the incoming info keys to the report keys; goodPrice
                                    // is the parsed integer as text, so a failed parse sends "0".
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("goodDesc", info.get("goods"));
                                    map.put("goodName", info.get("goodsName"));
                                    map.put("goodID", info.get("goodsId"));
                                    map.put("goodNum", info.get("goodsNum"));
                                    map.put("peyType", payType);
                                    map.put("currency", "RMB");
                                    map.put("goodPrice", String.valueOf(priceInt));
                                    map.put("gameOrder", info.get("gameOrder"));
                                    // Second server check on the order and integer price decides
                                    // whether the channel reporters are told.
                                    RequestManager.getInstance().shouldPayReport(info.get("order"), priceInt,
                                            new RequestCallBack() {
                                                @Override
                                                public void onRequestSuccess(String dta) {
                                                    //回调 开始上报
                                                    try {
                                                        JSONObject jso = new JSONObject(dta);
                                                        boolean bl = jso.optBoolean("status");
                                                        // Channel reporting happens only when status is
                                                        // true, but the record below is deleted either way
                                                        // once the reply parses as JSON.
                                                        if (bl) {
                                                            LogUtil.d("渠道上报");
                                                            ReportHelper.getInstance().onPayEvent(context, map);
                                                            CloudGameEvent.getInstance().onPayEvent(context, map);
                                                        }

                                                        // Deletion is keyed by gameOrder; if the reply is
                                                        // not valid JSON the exception skips this line and
                                                        // the record is kept.
                                                        new ReportPayDao(context).deleteReportPayData(info.get("gameOrder"));
                                                        LogUtil.d("上报成功，删除记录");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Error and timeout do nothing, so the saved record
                                                // is left in place.
                                                @Override
                                                public void onRequestError(String error) {

                                                }

                                                @Override
                                                public void onRequestTimeout(String timeout) {

                                                }
                                            });
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onRequestError(String error) {
                        LogUtil.d("SendReportPay ERROR");
                    }

                    @Override
                    public void onRequestTimeout(String timeout) {
                        LogUtil.d("SendReportPay Timeout");
                    }
                });

            }
        }).start();

    }

    /**
     * The work is posted to the UI thread of the activity OutilTool reports as on top, because
     * Android views and dialogs must be handled on the main thread.
     */
    private void configurationChanged(final Context context, final String url) {
        OutilTool.getTopActivityInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // antiAddictionPayType is read when the runnable runs, not when sendReportPay was
                // called, so the appended value can differ if it changed in between.
                RyHalfScreenWebDialog halfScreenWebDialog = new RyHalfScreenWebDialog(context, url + "&tourist_pay_type=" + GameTimeStatisticUtil.antiAddictionPayType);
                // For type 4 the dialog is built but not shown, so only the stored
                // pay_but_not_certification flag marks the case.
                if (GameTimeStatisticUtil.antiAddictionPayType == 4) {
                    return;
                }
                // Closing the web dialog opens an alert whose text asks the user to complete
                // real-name verification before paying or playing on.
                halfScreenWebDialog.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final RyAlertDialog dialog = new RyAlertDialog(context);
                        dialog.setMessage("根据国家规定，完成充值或继续游戏需要先实名；为保证您的游戏体验，请尽快完成实名认证。");
                        // Null listener: no extra action is attached to the positive button.
                        dialog.setPositiveButton("返回认证", null);
                        dialog.setNegativeButton("残忍退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The negative button closes the alert first, then calls zhuxiao
                                // on the ZSwanCore singleton with the same context.
                                dialog.close();
                                ZSwanCore.getInstance().zhuxiao(context);
                            }
                        });
                        dialog.show();
                    }
                });
                halfScreenWebDialog.show();
            }
        });
    }

    /**
     * Persists one ReportPayBean built from the same info map that sendReportPay reads. Any
     * exception, such as a missing or non-numeric goodsNum or money, is logged and nothing is
     * saved.
     */
    public static void saveReportData(Context context, HashMap<String, String> hashMap, String peyType, String order) {
        ReportPayBean payBean = new ReportPayBean();
        LogUtil.e("Save: " + hashMap.toString());
        try {
            // orderId comes from the order argument, while the order field comes from the map's
            // order key.
            payBean.setOrderId(order);
            payBean.setGoodDes(hashMap.get("goods"));
            payBean.setGoodName(hashMap.get("goodsName"));
            payBean.setGoodId(hashMap.get("goodsId"));
            // Integer.parseInt throws on null or non-digits, e.g. a goodsNum of "" aborts the
            // whole save.
            payBean.setGoodNum(Integer.parseInt(hashMap.get("goodsNum")));
            payBean.setPayType(peyType);

            payBean.setOrder(hashMap.get("order"));
            String money = hashMap.get("orgin_money");
            if (money == null) {
                money = hashMap.get("money");
            }
            // Unlike sendReportPay, a price such as "6.50" throws here, so the record is not saved
            // at all rather than stored with 0.
            payBean.setMoney(Integer.parseInt(money.replace(".00", "")));
            ReportPayDao payDao = new ReportPayDao(context);
            payDao.saveReportPayData(payBean);
        } catch (Exception e) {
            LogUtil.d("保存支付信息发生异常" + e.getLocalizedMessage());
        }

    }

    /**
     * Returns null when the asset cannot be opened or read, so callers must check for it.
     */
    public static ChannelBean getChannelData(Context context) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream on both the success and the IOException path.
        try (InputStream inputStream = context.getAssets().open(MultiConfigHelper.MULTI_CONFIG_FILE)) {
            properties.load(inputStream);
            // Missing keys default to empty strings rather than null.
            String appNameStr = properties.getProperty("appName", "");
            String appIdStr = properties.getProperty("appId", "");
            String channelStr = properties.getProperty("channel", "");
            // Properties.load(InputStream) decodes bytes as ISO-8859-1, so a UTF-8 app name
            // arrives as one char per byte. Re-encoding as ISO-8859-1 recovers the bytes, and
            // decoding them as UTF-8 rebuilds the text. appId and channel are not converted.
            String appName = new String(appNameStr.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            // Side effect on a shared singleton: isReport is overwritten on every call, with ""
            // when the key is absent.
            GamePluginHelper.getInstance().isReport = properties.getProperty("isReport", "");
            ChannelBean channelBean = new ChannelBean();
            channelBean.setAppId(appIdStr);
            channelBean.setChannel(channelStr);
            channelBean.setAppName(appName);
            LogUtil.i("渠道上报数据初始化-------------appName="+appName+"appId="+appIdStr+"channel="+channelStr);
            return channelBean;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
