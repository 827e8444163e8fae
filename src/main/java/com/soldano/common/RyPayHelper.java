/*
 * Decides which dialog opens when a payment starts, using an age-certification value stored per
 * uid and the static GameTimeStatisticUtil.antiAddictionPayType. A stored value other than 0 opens
 * RyPayWebDialog straight away. A value of 0 may first open a half-screen web page whose query
 * string is built from the GameInfo singleton, the device id and the pay type. In some cases
 * closing that page then opens the payment dialog. Both inputs are read fresh on every call, and
 * nothing is kept here between calls.
 */
package com.soldano.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.RyPayWebDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;

import java.util.HashMap;

public class RyPayHelper {

    public static void pay(final Context context, final HashMap<String, String> info){
        // The preference file name is "game_time_data_" plus the uid, so each user has their own
        // file; a map without "uid" gives a name ending in "null".
        final SharedPreferences sp = context.getSharedPreferences("game_time_data_" +
                info.get("uid"), Context.MODE_PRIVATE);
        //使用保存在本地的游戏数据，0表示未实名
        int age = sp.getInt("age_certification", 2);
        // If no value is stored, the default 2 applies, so a user never recorded takes the else
        // branch and pays directly.
        if(age==0){
            //显示静止或限制支付
            LogUtil.e("antiAddictionPayType = " + GameTimeStatisticUtil.antiAddictionPayType);

            // Every case below appends tourist_pay_type to this query string, which already
            // carries isPay=1 and isFirstPage=1.
            final String baseUrl = "https://pay-portal.example/app/static/html/swindown/new_swindown2/realNameBind/realNameBind.html?uid=" + info.get("uid") + "&token=" + GameInfo.getInstance().getToken() + "&gid=" + GameInfo.getInstance().getGameId() + "&pkid=" + GameInfo.getInstance().getPkId() + "&pid=" + GameInfo.getInstance().getPlatform() + "&appid=" + GameInfo.getInstance().getAppId() + "&cid=" + GameInfo.getInstance().getChannel() + "&pcid=" + GameInfo.getInstance().getPcId() + "&sdkver=" + GameInfo.getInstance().getVersion() + "&did=" + OutilInfo.getZsAndroidId() + "&server=" + GameInfo.getInstance().getServer() + "&roleid=" + GameInfo.getInstance().getRoleId() + "&messageApi=" + OutilString.MESSAGE_API+"&osid="+ GameInfo.getInstance().getOsid() + "&isPay=1&isFirstPage=1";

            // A pay type outside 0 to 5 matches no case, so the call shows nothing at all.
            switch (GameTimeStatisticUtil.antiAddictionPayType){
                // Types 3 and 0 skip the web page and behave like a certified user.
                case 3:
                case 0:
                    new RyPayWebDialog(context, info).show();
                    break;
                case 1:
                case 5:
                    // For types 1 and 5 the page receives the type itself, and closing it opens
                    // the payment dialog, so payment is still reachable.
                    final RyHalfScreenWebDialog dialog = new RyHalfScreenWebDialog(context, baseUrl + "&tourist_pay_type=" + GameTimeStatisticUtil.antiAddictionPayType);
                    dialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            new RyPayWebDialog(context, info).show();
                        }
                    });
                    dialog.show();
                    break;
                case 2:
                    // Type 2 shows the page without a close listener, so nothing in this method
                    // leads on to payment afterwards.
                    new RyHalfScreenWebDialog(context, baseUrl + "&tourist_pay_type=2").show();

                    break;
                case 4:
                    //判断是否要进行实名绑定的校验
                    final boolean pay = sp.getBoolean("pay_but_not_certification", false);
                    // With pay_but_not_certification true the page is shown without a route to
                    // payment; with false (also the default when unset), closing it opens the
                    // payment dialog, as for types 1 and 5.
                    LogUtil.d("【支付前实名认证校验】 pay_but_not_certification: " + pay + ", hasPayAlerted: " +
                            GameTimeStatisticUtil.hasPayAlerted);

                    //显示强制实名绑定
                    if (pay) {
                        new RyHalfScreenWebDialog(context, baseUrl + "&tourist_pay_type=4").show();
                    } else {
                        final RyHalfScreenWebDialog verifyPayDialog = new RyHalfScreenWebDialog(context, baseUrl + "&tourist_pay_type=4");

                        verifyPayDialog.setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verifyPayDialog.dismiss();
                                new RyPayWebDialog(context, info).show();
                            }
                        });

                        verifyPayDialog.show();
                    }
                    break;
            }
        }else{
            new RyPayWebDialog(context, info).show();
        }
    }

}
