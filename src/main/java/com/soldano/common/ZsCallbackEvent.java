/*
 * Pairs an int code with a Bundle in public, mutable fields set by the constructor.
 */
package com.soldano.common;

import android.os.Bundle;

public class ZsCallbackEvent {
    public int code;
    public Bundle bundle;

    public ZsCallbackEvent(int code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

}
