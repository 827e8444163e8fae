/*
 * Keeps one lazily created CloudGameEvent behind double-checked locking. The volatile field lets
 * other threads see a fully built instance, and the lock is taken only while none exists yet. It
 * overrides nothing, so it behaves exactly as RyCloudNode.
 */
package com.soldano.cloud;

import com.peltetra.utils.LogUtil;

public class CloudGameEvent extends RyCloudNode {
    protected static volatile CloudGameEvent instance;

    private CloudGameEvent() {
    }

    public static CloudGameEvent getInstance() {
        if (instance == null) {
            synchronized (CloudGameEvent.class) {
                if (instance == null) {
                    LogUtil.d("CloudGameEvent newInstance");
                    instance = new CloudGameEvent();
                }
            }
        }
        return instance;
    }
}
