package com.soldano.common.oaid.github.gzuliyujiang.oaid;

import android.content.Context;

/**
 * Stand-in for the device-id (OAID) library: no vendor id service exists here, so it always
 * reports that no id is available.
 */
public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device"));
    }
}
