/*
 * Carries a payment result's response code, error code and message as public strings.
 */
package com.soldano.wxminpay;

/**
 * 小程序支付结果
 */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
