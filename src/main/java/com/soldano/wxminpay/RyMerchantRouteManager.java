/*
 * Passes each WeChat mini-program payment outcome to the one receiver the merchant registered, as
 * a ResponseParams. The outcomes map to respCode "00" success, "01" fail, "02" cancel and "03"
 * unknown. Success and cancel carry errorCode "0". Nothing is delivered while no receiver is set.
 */
package com.soldano.wxminpay;

import com.peltetra.utils.LogUtil;

/**
 * 功能描述: 商户结果接收器
 */

public class RyMerchantRouteManager {

  private static RyMerchantRouteManager instance;
  /**
   * Replaced by each setMerchantCallResultReceive call, so only the latest receiver gets results.
   * Setting null stops delivery.
   */
  private RyReceivePayResult receivePayResult;

  public static RyMerchantRouteManager getInstance() {
    if (instance == null) {
      synchronized (RyMerchantRouteManager.class) {
        if (instance == null) {
          instance = new RyMerchantRouteManager();
        }
      }
    }
    return instance;
  }

  public void setMerchantCallResultReceive(RyReceivePayResult receive) {
    this.receivePayResult = receive;
  }

  public void callMerchantSuccess() {
    LogUtil.d("微信小程序支付-成功");
    payCallBack("00", "0", "支付成功");
  }

  public void callMerchantFail(String errCode, String errMsg) {
    LogUtil.d("微信小程序支付-失败");
    payCallBack("01", errCode, errMsg);
  }

  public void callMerchantCancel() {
    LogUtil.d("微信小程序支付-取消");
    payCallBack("02", "0", "取消");
  }

  /**
   * The text passed in is sent as respMsg with errorCode "0".
   */
  public void callMerchantUnknown(String e) {
    LogUtil.d("微信小程序支付-未知");
    payCallBack("03", "0", e);
  }

  private void payCallBack(String code, String errCode, String errMsg) {
    if (receivePayResult != null) {
      ResponseParams resultParams = new ResponseParams();
      resultParams.respCode = code;
      resultParams.errorCode = errCode;
      resultParams.respMsg = errMsg;
      receivePayResult.onPayTransResult(resultParams);
    }
  }
}
