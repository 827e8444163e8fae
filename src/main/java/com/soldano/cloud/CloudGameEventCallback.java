/*
 * Receives the Bundle that a node's loginCloud hands back when the cloud login answers.
 */
package com.soldano.cloud;

import android.os.Bundle;

public interface CloudGameEventCallback {
    void loginCallback(Bundle bundle);
}
