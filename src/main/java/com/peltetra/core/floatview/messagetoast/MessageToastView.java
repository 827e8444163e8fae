/*
 * Popup content view. It inflates a title-and-content layout found by resource name and records
 * its wrap-content size and the screen size for the manager's window parameters. Each finger lift
 * becomes a click that reaches the listener at most once every 2000 ms.
 */
package com.peltetra.core.floatview.messagetoast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetra.means.OutilTool;

public class MessageToastView extends LinearLayout {

    private TextView tvMessageTitle;
    private TextView tvMessageContent;

    private long lastClickTime;

    private int viewWidth;
    private int viewHeight;
    private int screenWidth;
    private int screenHeight;

    private OnMessageToastClickListener messageToastClickListener;

    public void setOnMessageToastClickListener(OnMessageToastClickListener messageToastClickListener) {
        this.messageToastClickListener = messageToastClickListener;
    }

    public interface OnMessageToastClickListener{
        void onClick();
    }

    public MessageToastView(Context context) {
        super(context);
        // Because the click timer starts at construction, taps in the first 2000 ms after creation
        // are ignored.
        lastClickTime = System.currentTimeMillis();

        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取浮动窗口布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as root, the layout is attached as a child and inflate returns this view,
        // so the layout params below are set on this view itself.
        View view = inflater.inflate(OutilTool.getIdByName("ry_message_toast", "layout", context), this);

        tvMessageTitle = (TextView) view.findViewById(OutilTool.getIdByName("tv_message_title", "id", context));
        tvMessageContent = (TextView) view.findViewById(OutilTool.getIdByName("tv_message_content", "id", context));

        // 初始化浮动窗口的布局参数
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;

        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();

    }

    public int getViewWidth(){
        return viewWidth;
    }

    public int getViewHeight(){
        return viewHeight;
    }


    public void setParams(WindowManager.LayoutParams params)
    {
        // Portrait check uses the screen size read at construction: for example, 1080 by 2340
        // pixels sets y to 260, while landscape keeps the manager's 100.
        if(screenWidth < screenHeight){
            params.y = 260;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only ACTION_UP triggers a click; returning true for every event, including ACTION_DOWN,
        // is what lets the later ACTION_UP arrive.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                onClick();
                performClick();
                break;
        }
        return true;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onClick(){
        if (null != messageToastClickListener) {
            long currentTime = System.currentTimeMillis();
            // The gap must be strictly more than 2000 ms: with the last click at 10000, a tap at
            // 12000 is ignored and one at 12001 is forwarded; ignored taps do not restart the
            // wait.
            if(currentTime - lastClickTime > 2000) {
                messageToastClickListener.onClick();
                lastClickTime = currentTime;
            }
        }

    }

    public void setMessageTitle(String title){
        tvMessageTitle.setText(title);
    }

    public void setMessageContent(String content){
        tvMessageContent.setText(content);
    }





}
