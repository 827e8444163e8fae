/*
 * Launches a WeChat mini program with the order parameters from its Intent, reports the payment
 * outcome through RyMerchantRouteManager, and then finishes. The outcome arrives in one of two
 * ways. onResp parses the extMsg JSON the mini program sends back. If the activity resumes with no
 * reply received, checkStatus asks the server for the order status after a half-second pause.
 * runInnerPluginFlag links the two paths: it is set when the request is sent and cleared when a
 * reply arrives.
 */
package com.soldano.wxminpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.ipaynow.plugin.manager.cache.MessageCache;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.soldano.common.GameInfo;
import com.soldano.wxminpay.RyMerchantRouteManager;
import com.soldano.wxminpay.utils.StringUtils;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.com.RyWaitProgressDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniProgramPayActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI wxApi = null;
  private RyWaitProgressDialog waitDialog;
  private Activity activity;
  private String gameOrder;
  /**
   * Counts onResume calls. The first one comes right after onCreate (flag 1, odd, ignored). Coming
   * back from WeChat makes it 2, which triggers the check.
   */
  private int flag = 0;
  /**
   * Marks a launch still waiting for a reply. It decides between asking the server and simply
   * finishing.
   */
  private Boolean runInnerPluginFlag = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    wxApi = WXAPIFactory.createWXAPI(this, null);
    activity = this;
    // Gives the launching Intent to the WeChat API so that any reply it carries is dispatched to
    // onReq or onResp.
    wxApi.handleIntent(getIntent(), this);
    bindView();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored Intent so that later getIntent calls see the newest one.
    setIntent(intent);
    wxApi.handleIntent(intent, this);
  }

  public void bindView() {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A theme value of 0 from MessageCache falls back to Theme_Holo_InputMethod.
    int theme = MessageCache.getInstance().getInnerActivityTheme();
    if (theme == 0) {
      theme = android.R.style.Theme_Holo_InputMethod;
    }
    this.setTheme(theme);
    Intent intent = getIntent();
    String appId = intent.getStringExtra("appId");
    String userName = intent.getStringExtra("userName");
    String path = intent.getStringExtra("path");
    LogUtil.d("wechat", "appid -- " + appId + " userName -- " + userName + " path -- " + path);
    gameOrder = intent.getStringExtra("gameOrder");
    int miniProgramType = intent.getIntExtra("miniProgramType", 0);
    // appId, userName and path are all required. Without them nothing is launched, the merchant
    // gets a cancel, and the activity closes.
    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(path)) {
      wxApi.registerApp(appId);
      WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
      req.userName = userName;
      req.miniprogramType = miniProgramType;
      req.path = path;
      wxApi.sendReq(req);
      runInnerPluginFlag = true;
    } else {
      ToastUtils.showToast(activity, "必要参数不能为空");
      RyMerchantRouteManager.getInstance().callMerchantCancel();
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    flag++;
    LogUtil.e("wechat", "------------------------------>onResume" + flag);
    // Acts only on even counts, meaning a return from WeChat. If onResp has already run via
    // onNewIntent, which comes before onResume, the flag is false and the activity only finishes.
    if (flag % 2 == 0) {
      if (runInnerPluginFlag) {
        checkStatus();
      } else {
        finish();
      }
    }
  }

  @Override
  public void onReq(BaseReq baseReq) {
  }

  @Override
  public void onResp(BaseResp resp) {
    LogUtil.e("wechat", "------------------------------>onResp" + flag);
    LogUtil.d("wechat", resp.errCode + "wx----min------->onResp" + resp.getType());
    // Only launch-mini-program responses are handled. Any other response type is ignored.
    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
      runInnerPluginFlag = false;
      String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;// 对应小程序组件中wx.navigateBackMiniProgram的data数据
      LogUtil.d("wechat", "------->?" + extMsg);
      JSONObject result;
      try {
        // extMsg must be JSON with payResult. "fail" also needs errorMsg, and any value other than
        // fail or success counts as a cancel. A missing key or a null extMsg ends in the unknown
        // outcome.
        result = new JSONObject(extMsg);
        String payResult=result.getString("payResult");
        if(StringUtils.isEquals(payResult,"fail")){
          String errorMsg = result.getString("errorMsg");
          RyMerchantRouteManager.getInstance().callMerchantFail("小程序支付错误", errorMsg);
        }else if(StringUtils.isEquals(payResult,"success")){
          RyMerchantRouteManager.getInstance().callMerchantSuccess();
        }else {
          RyMerchantRouteManager.getInstance().callMerchantCancel();
        }
        finish();
      } catch (JSONException | NullPointerException e) {
        // A reply without extMsg (null) is no result either: reported as unknown.
        e.printStackTrace();
        LogUtil.e("wechat", e.getLocalizedMessage() + "-----" + e.getMessage());
        RyMerchantRouteManager.getInstance().callMerchantUnknown(e.getMessage());
        finish();
      }
    }
  }

  /**
   * Waits 500 ms on a background thread, then queries on the UI thread. The dialog cannot be
   * cancelled, so it stays until a callback dismisses it.
   */
  private void checkStatus() {
    showProgress();
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // No reply came from the mini program: only the server's order status tells a paid
            // order from an unpaid one.
            RequestManager.getInstance().checkPayStatus("", gameOrder, GameInfo.getInstance().getGameId(), new RequestCallBack() {
              @Override
              public void onRequestSuccess(String result) {
                dismissProgress();
                JSONObject json = null;
                try {
                  json = new JSONObject(result);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                // Only a parsed reply with status true and info "1" counts as paid. For example
                // {"status":true,"info":"0"}, or unparsable text, is reported as a cancel.
                if (json != null && json.optBoolean("status") && "1".equals(json.optString("info"))) {
                  RyMerchantRouteManager.getInstance().callMerchantSuccess();
                } else {
                  RyMerchantRouteManager.getInstance().callMerchantCancel();
                }
                finish();
              }

              @Override
              public void onRequestError(String result) {
                dismissProgress();
                RyMerchantRouteManager.getInstance().callMerchantUnknown(result);
                finish();
              }

              @Override
              public void onRequestTimeout(String result) {
                onRequestError(result);
              }
            });
          }
        });
      }
    }).start();
  }

  /**
   * Reuses one dialog for the activity and avoids showing it twice.
   */
  private void showProgress() {
    if (waitDialog == null) {
      waitDialog = new RyWaitProgressDialog(activity);
      waitDialog.setCancelable(false);
    }

    if (!waitDialog.isShowing()) {
      waitDialog.show();
    }

  }

  private void dismissProgress() {
    if (waitDialog != null && waitDialog.isShowing()) {
      waitDialog.dismiss();
    }
  }
}
