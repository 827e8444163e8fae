/*
 * Shows a floating title-and-content popup over whichever activity OutilTool reports as on top,
 * through a lazily created shared manager. showFloatToast builds a MessageToastView and its window
 * parameters when needed, then adds the view through that activity's WindowManager.
 * dismissFloatToast and releaseFloatToast remove it again. The isMessageToastShowing flag is set
 * on add and cleared on removal, and it keeps the same view from being added twice. Clicks on the
 * popup pass from the view's own listener to the one registered on the manager.
 */
package com.peltetra.core.floatview.messagetoast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.peltetra.means.OutilTool;

public class MessageToastManager implements FloatToast {

    public interface OnMessageToastClickListener{
        void onClick();
    }

    private static MessageToastManager instance = null;

    private OnMessageToastClickListener messageToastClickListener;
    // 消息浮窗是否显示在屏幕中
    public volatile boolean isMessageToastShowing = false;
    private WindowManager mWindowManager;
    private MessageToastView mMessageToastView;
    private WindowManager.LayoutParams mMessageToastViewParams;
    /**
     * Bound to the looper of the thread that constructs the manager, where the delayed dismiss
     * later runs; that thread needs a Looper.
     */
    private Handler handler = new Handler();


    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MessageToastManager getInstance()
    {
        if (instance == null)
        {
            instance = new MessageToastManager();
        }
        return instance;
    }

    /**
     * The WindowManager comes from the top activity present at construction time, and again from
     * the top activity each time the toast view is built.
     */
    public MessageToastManager()
    {
        if (null != OutilTool.getTopActivityInstance()) {
            mWindowManager = (WindowManager) OutilTool.getTopActivityInstance().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    public void setOnMessageToastClickListener(OnMessageToastClickListener clickListener){
        this.messageToastClickListener = clickListener;
    }

    @Override
    public void showFloatToast(String title,String content) {
        if (null != OutilTool.getTopActivityInstance())
        {
            // The view is built for the activity on top and kept while it stays on top; once
            // another activity is on top, the next show builds it again for that one.
            if (null == mMessageToastView || null == mMessageToastViewParams
                    || (!isMessageToastShowing && mMessageToastView.getContext() != OutilTool.getTopActivityInstance()))
            {
                createFloatToastView();
            }

            showFloatToastView(title,content);
        }
    }

    @Override
    public void dismissFloatToast() {
        // Removes the view only while the flag says the popup is showing; with no activity on top
        // nothing is removed and the flag stays set.
        if (null != OutilTool.getTopActivityInstance() && isMessageToastShowing)
        {
            if (null != mMessageToastView.getParent())
            {
                mWindowManager.removeViewImmediate(mMessageToastView);
            }

            isMessageToastShowing = false;
        }

    }

    private void createFloatToastView()
    {
        // Fetched again from the current top activity so the view is added to that activity's
        // window rather than an earlier one.
        mWindowManager = (WindowManager) OutilTool.getTopActivityInstance().getSystemService(Context.WINDOW_SERVICE);
        mMessageToastView = new MessageToastView(OutilTool.getTopActivityInstance());
        // 初始化布局参数
        mMessageToastViewParams = new WindowManager.LayoutParams();
        // 获取浮动窗口视图的布局参数
        mMessageToastViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        mMessageToastViewParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the activity; not touch modal, so touches outside
        // the popup reach the windows behind it.
        mMessageToastViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;


        mMessageToastViewParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Both values are WRAP_CONTENT (-2), taken from the view's layout params, so the window
        // sizes itself to its content.
        mMessageToastViewParams.width = mMessageToastView.getViewWidth();
        mMessageToastViewParams.height = mMessageToastView.getViewHeight();

        // 设置悬浮窗口位置
        mMessageToastViewParams.x = 0;
        // These are offsets from the top-left corner set by the gravity above; setParams below may
        // replace y with 260 in portrait.
        mMessageToastViewParams.y = 100;

        mMessageToastViewParams.windowAnimations = OutilTool.getIdByName("MessageToastViewAnimation", "style",
                OutilTool.getTopActivityInstance());
        mMessageToastView.setParams(mMessageToastViewParams);

        mMessageToastView.setOnMessageToastClickListener(new MessageToastView.OnMessageToastClickListener() {
            @Override
            public void onClick() {
                if (null != messageToastClickListener){
                    messageToastClickListener.onClick();
                }

            }
        });
    }

    private void showFloatToastView(String title,String content){
        // If the popup is already showing, the view is already attached, or the top activity is
        // finishing, the call returns and the new title and content are dropped rather than
        // updating the visible popup.
        if(null == OutilTool.getTopActivityInstance() || isMessageToastShowing ||
                null != mMessageToastView.getParent() || OutilTool.getTopActivityInstance().isFinishing()){
            return;
        }

        mMessageToastView.setMessageTitle(title);
        mMessageToastView.setMessageContent(content);
        mWindowManager.addView(mMessageToastView, mMessageToastViewParams);
        isMessageToastShowing = true;
    }

    private void showFloatToastView(String title,String content, int showDura){
        if(null == OutilTool.getTopActivityInstance() || isMessageToastShowing ||
                null != mMessageToastView.getParent() || OutilTool.getTopActivityInstance().isFinishing()){
            return;
        }

        mMessageToastView.setMessageTitle(title);
        mMessageToastView.setMessageContent(content);
        mWindowManager.addView(mMessageToastView, mMessageToastViewParams);
        isMessageToastShowing = true;

        // 显示指定时长后消除
        setMessageToastDismissTicking(showDura);
    }

    /**
     * timeTicking is in milliseconds; the dismiss runs on the handler's thread and does nothing if
     * the popup was already dismissed.
     */
    private void setMessageToastDismissTicking(int timeTicking){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissFloatToast();
            }
        }, timeTicking);
    }

    @Override
    public void releaseFloatToast() {
        // Unlike dismissFloatToast, this does not need an activity on top, and it clears the flag
        // even when there was nothing to remove.
        if(null != mMessageToastView && null != mWindowManager)
        {
            if (null != mMessageToastView.getParent())
            {
                mWindowManager.removeViewImmediate(mMessageToastView);
            }
        }

        isMessageToastShowing = false;
    }


}
