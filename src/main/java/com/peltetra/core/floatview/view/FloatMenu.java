package com.peltetra.core.floatview.view;

/**
 * Contract for a single floating menu; FloatViewManager implements it as a process-wide instance.
 */
public interface FloatMenu {

    /**
     * 显示浮窗
     */
    void showFloatView();

    /**
     * 隐藏浮窗
     */
    void hideFloatView();

    /**
     * 释放浮窗资源
     */
    void releaseFloatView();

    /**
     * 浮窗是否显示
     *
     * @return 浮窗是否显示
     */
    boolean isShowing();
}
