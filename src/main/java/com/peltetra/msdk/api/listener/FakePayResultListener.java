/*
 * Two callbacks for fakePay, each receiving the outcome as a string map.
 */
package com.peltetra.msdk.api.listener;

import java.util.HashMap;

public interface FakePayResultListener {
    void onSuccess(HashMap<String, String> resultMap);

    void onFailed(HashMap<String, String> resultMap);
}
