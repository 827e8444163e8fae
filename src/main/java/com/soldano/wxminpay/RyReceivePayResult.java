/*
 * Callback through which a payment result is delivered as a ResponseParams.
 */
package com.soldano.wxminpay;

public interface RyReceivePayResult {
    void onPayTransResult(ResponseParams responseParams);
}
