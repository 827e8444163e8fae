package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the one-tap sign-in SDK's result listener; both calls carry a TokenRet JSON text.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
