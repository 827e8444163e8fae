/*
 * Packs a result code and Bundle into a ZsCallbackEvent and posts it through LiveEventBus on the
 * channel named by the tag.
 */
package com.soldano.common;

import android.os.Bundle;

public class LiveEventBusHelper {

    /**
     * 向指定tag发送回调事件
     * @param tag
     * @param code
     * @param bundle
     */
    public static void postCallbackEvent(String tag, int code, Bundle bundle){
        LiveEventBus.get()
                .with(tag, ZsCallbackEvent.class)
                .postValue(new ZsCallbackEvent(code, bundle));
    }
}
