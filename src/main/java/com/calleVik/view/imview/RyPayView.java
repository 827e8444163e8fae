package com.calleVik.view.imview;

/**
 * @desc   : 支付接口
 */
public interface RyPayView {
}
