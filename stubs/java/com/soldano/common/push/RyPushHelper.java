package com.soldano.common.push;

import android.content.Context;

/**
 * Stand-in for the push service: there is no push provider here, so both calls do nothing.
 */
public class RyPushHelper {

    private static final RyPushHelper INSTANCE = new RyPushHelper();

    public static RyPushHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void bindAlias(Context context) {
    }
}
