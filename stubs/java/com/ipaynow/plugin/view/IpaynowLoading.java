package com.ipaynow.plugin.view;

/**
 * Stand-in for the payment SDK's loading indicator; the stand-in shows none.
 */
public class IpaynowLoading {
}
