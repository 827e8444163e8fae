/*
 * Contract for showing, dismissing and releasing a floating title-and-content popup.
 */
package com.peltetra.core.floatview.messagetoast;

public interface FloatToast {
    void showFloatToast(String title,String content);

    void dismissFloatToast();
    
    void releaseFloatToast();
}
