/*
 * Starts a mini-program payment for the host app. init stores the Context that pay uses both for
 * its toast and to launch the activity, so init must come before pay. setCallResultReceiver only
 * forwards the receiver to RyMerchantRouteManager. pay copies the order fields from the caller's
 * Bundle into an Intent for MiniProgramPayActivity, which reports the result.
 */
package com.soldano.wxminpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldano.wxminpay.activity.MiniProgramPayActivity;
import com.peltetra.utils.ToastUtils;

public class RyPayMinProgramPlugin {

  private static RyPayMinProgramPlugin instance;
  private Context context;

  public static RyPayMinProgramPlugin getInstance() {
    if (instance == null) {
      synchronized (RyPayMinProgramPlugin.class) {
        if (instance == null) {
          instance = new RyPayMinProgramPlugin();
        }
      }
    }
    return instance;
  }

  /**
   * Returns this so it can be chained with setCallResultReceiver.
   */
  public RyPayMinProgramPlugin init(Context context) {
    this.context = context;
    return this;
  }

  public RyPayMinProgramPlugin setCallResultReceiver(RyReceivePayResult result) {
    RyMerchantRouteManager.getInstance().setMerchantCallResultReceive(result);
    return this;
  }

  /**
   * A null bundle only shows a toast, and no result reaches the receiver. Missing keys go on as
   * null strings, or as type 0, and the activity itself rejects an empty appId, userName or path.
   */
  public void pay(Bundle bundle) {
    if (null == bundle) {
      ToastUtils.showToast(context, "Bundle is Null");
    } else {
      Intent intent = new Intent(context, MiniProgramPayActivity.class);
      intent.putExtra("appId", bundle.getString("appId"));
      intent.putExtra("userName", bundle.getString("userName"));
      intent.putExtra("path", bundle.getString("path"));
      intent.putExtra("gameOrder", bundle.getString("gameOrder"));
      intent.putExtra("miniProgramType", bundle.getInt("miniProgramType"));
      context.startActivity(intent);
    }
  }
}
