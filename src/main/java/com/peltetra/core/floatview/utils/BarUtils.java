/*
 * Reads the framework status_bar_height dimension from system resources, giving 0 when it is not
 * defined or the caller is fullscreen.
 */
package com.peltetra.core.floatview.utils;

import android.content.res.Resources;

/**
 * 状态栏高度
 */
public class BarUtils {

    /**
     * 系统状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for a missing resource, hence the check.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 全屏时没有状态栏，高度为 0
     */
    public static int getStatusBarHeight(boolean fullscreen) {
        return fullscreen ? 0 : getStatusBarHeight();
    }
}
