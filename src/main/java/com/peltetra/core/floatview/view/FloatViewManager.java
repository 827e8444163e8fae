package com.peltetra.core.floatview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.peltetra.means.OutilTool;
import com.peltetra.utils.LogUtil;

/**
 * Process-wide singleton managing the one floating menu window.
 */
public class FloatViewManager implements FloatMenu {

    /**
     * 点击浮窗的回调类型
     */
    public static final int ONCLICK_FLOAT_VIEW = 1;
    /**
     * 页面上下文对象
     */
    private Context mActivity;
    /**
     * 窗口管理类
     */
    private WindowManager mWindowManager;

    /**
     * 是否正在显示浮窗
     */
    private volatile boolean isFloatMenuShowing;
    /**
     * 全屏标志
     */
    private final boolean isFullscreen;

    /**
     * 窗口管理类LayoutParams
     */
    private WindowManager.LayoutParams mFloatMenuViewParams;

    /**
     * 浮窗视图
     */
    private FloatMenuView mFloatMenuView;

    /**
     * 回调接口
     */
    private OnFloatClickListener listener;

    public void setOnFloatClickListener(OnFloatClickListener listener) {
        this.listener = listener;
    }

    public interface OnFloatClickListener {
        void onClick(int clickType);
    }

    // 静态实例变量
    private static FloatViewManager instance;

    // 提供一个静态方法以获取实例
    public static FloatViewManager getFloatManager(Context activity) {
        // Only the first caller's context is used; later contexts are ignored until
        // releaseFloatMenu drops the instance.
        if (instance == null) {
            instance = new FloatViewManager(activity);
        }
        return instance;
    }

    private FloatViewManager(Context activity) {
        // Holds the top activity, so the window is tied to that activity's token.
        mActivity = OutilTool.getTopActivity(activity);
        isFloatMenuShowing = false;
        // Always false, so drag and touch math always subtracts the status bar height.
        isFullscreen = false;
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void showFloatView() {

        // The icon is never shown without a login token, when the user hid it, or on a union
        // platform; an empty token returns silently.
        if (GameInfo.getInstance().getToken().isEmpty() || GamePluginHelper.getInstance().userHideFloatView || GameInfo.getInstance().isUnionPlatform()) {
            LogUtil.d("showFloatView return", "token: " + GameInfo.getInstance().getToken() + ",userHideFloatView: " + GamePluginHelper.getInstance().userHideFloatView + ",isUnionPlatform: " + GameInfo.getInstance().isUnionPlatform());
            return;
        }
        LogUtil.d("显示浮窗");
        // After release mActivity is null and nothing is created or shown again through this
        // instance.
        if (mActivity != null && (mFloatMenuView == null || mFloatMenuViewParams == null)) {
            LogUtil.d("显示浮窗--创建新浮窗");
            createFloatMenuView(mActivity, isFullscreen);
        }
        if (mActivity != null) {
            LogUtil.d("显示浮窗--显示已有浮窗");
            showFloatMenu(mActivity);
        }
    }

    @Override
    public void hideFloatView() {
        if (mActivity != null && isFloatMenuShowing) {
            LogUtil.d("隐藏浮窗");
            // Resets menu state and drops the pending fade before the view leaves the window.
            mFloatMenuView.onHideFloatMenu();
            if (mFloatMenuView.getParent() != null) {
                mWindowManager.removeView(mFloatMenuView);
            }
            isFloatMenuShowing = false;
        }
    }

    @Override
    public void releaseFloatView() {
        releaseFloatMenu();
    }

    @Override
    public boolean isShowing() {
        return isFloatMenuShowing;
    }

    /**
     * 创建浮窗对象
     */
    private void createFloatMenuView(Context context, boolean isFullscreen) {
        // 浮窗必需参数
        mFloatMenuView = new FloatMenuView(context, isFullscreen);
        mFloatMenuViewParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION needs no overlay permission but lives only inside the activity window.
        mFloatMenuViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mFloatMenuViewParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE lets keys and input focus pass to the game; LAYOUT_NO_LIMITS allows the
        // half-offscreen docked position.
        mFloatMenuViewParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatMenuViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        mFloatMenuViewParams.width = mFloatMenuView.getViewWidth();
        mFloatMenuViewParams.height = mFloatMenuView.getViewHeight();
        mFloatMenuViewParams.x = 0;
        mFloatMenuViewParams.y = 100;
        mFloatMenuView.setParams(mFloatMenuViewParams);
        mFloatMenuView.setOnFloatClickListener(new FloatMenuView.OnFloatClickListener() {
            @Override
            public void onClick(final int type) {
                LogUtil.d("click FloatMenuView");
                if (listener != null) {
                    listener.onClick(type);
                }
            }
        });
    }

    /**
     * 显示悬浮视图
     */
    private synchronized void showFloatMenu(Context context) {
        // The cast requires an Activity; the parent check prevents a second addView of the same
        // view.
        if (!isFloatMenuShowing && mFloatMenuView.getParent() == null && !((Activity) context).isFinishing()) {
            // Queues the fade before attaching, so a freshly shown icon docks after 3 s.
            mFloatMenuView.startFadeMenuIcon();
            mWindowManager.addView(mFloatMenuView, mFloatMenuViewParams);
            isFloatMenuShowing = true;
        }
        if (mFloatMenuView != null) {
            mFloatMenuView.updateUnreadView();
        }
    }

    /**
     * 释放悬浮视图
     */
    private synchronized void releaseFloatMenu() {
        if (mFloatMenuView != null) {
            mFloatMenuView.release();
            if (mWindowManager != null && mFloatMenuView.getParent() != null) {
                mWindowManager.removeView(mFloatMenuView);
            }
        }

        // Clears all state; show calls on this instance do nothing, as mActivity is null, and the
        // next getFloatManager makes a new manager for the activity then on top.
        isFloatMenuShowing = false;
        mWindowManager = null;
        mFloatMenuView = null;
        mFloatMenuViewParams = null;
        mActivity = null;
        instance = null;
    }

    /**
     * 自动停靠
     */
    public void startFadeMenuIcon() {
        // These delegates throw if the view was never created or was already released.
        mFloatMenuView.startFadeMenuIcon();
    }

    /**
     * 隐藏消息提示
     */
    public void hideFloatMsg() {
        mFloatMenuView.hideFloatMsg();
    }

    /**
     * 显示消息提示
     */
    public void showFloatMsg(Context context, String content , String msg) {
        mFloatMenuView.showFloatMsg(context,content,msg);
    }

    /**
     * 取消自动停靠
     */
    public void cancelFadeMenuIcon() {
        mFloatMenuView.cancelFadeMenuIcon();
    }
}
