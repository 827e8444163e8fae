/*
 * Reports success with a Bundle of results, or failure with a message.
 */
package com.peltetra.msdk.api.listener;

import android.os.Bundle;

public interface ZSResultListener {
    /**
     * 成功回调
     */
    void onSuccess(Bundle bundle);

    /**
     * 失败回调
     */
    void onFailure(String errorMessage);
}
