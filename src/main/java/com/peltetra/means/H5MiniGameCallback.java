/*
 * Gets true when the page reports success, false when it reports failure or the user presses back.
 */
package com.peltetra.means;

public interface H5MiniGameCallback {

    void onFinish(boolean isSuccess);

}
