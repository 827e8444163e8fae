package com.peltetra.means;

import android.content.Context;

/**
 * Stand-in for the MSA device-id SDK helper: the SDK is not here, so it reports an empty id.
 */
public class OaIdHelper {

    private final AppIdsUpdater updater;

    public OaIdHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        updater.onIdsUpdate("");
    }

    public interface AppIdsUpdater {
        void onIdsUpdate(String oaid);
    }
}
