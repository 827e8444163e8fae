/*
 * Shows a short text message in a dialog that fades in over 350 ms and later fades out and
 * dismisses itself. With no countdown it closes after 2000 ms. With a countdown given in
 * milliseconds, it rewrites the text once a second with the seconds left, and a touch copies the
 * text to the clipboard and ends the countdown. setActionText needs onCreate to have run first,
 * because it writes to the view created there. Both timers and the touch reach dismissal through
 * startDismissAnim.
 */
package com.calleVik.view.com;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RyShowActionDialog extends RyComDialog {
    private View root;
    private TextView actionTextView;
    /**
     * Kept apart from the view so each countdown tick can rebuild the line from the base text, and
     * so the clipboard copy gets the text without the countdown suffix.
     */
    private String actionText = "";
    /**
     * Countdown length in milliseconds; 0 selects the automatic close instead and makes touches do
     * nothing extra.
     */
    private int countdownTime = 0;
    CountDownTimer countDownTimer;
    private Context context;

    public RyShowActionDialog(Context context) {
        super(context);
        this.context=context;
    }
    public RyShowActionDialog(Context context, int countdownTime) {
        super(context);
        this.context=context;
        this.countdownTime = countdownTime;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dialogThemeId = OutilTool.getIdByName("ry_progressDialog", "style", context.getPackageName(),
                context);
        getContext().setTheme(dialogThemeId);
        root = View.inflate(context, OutilTool.getIdByName("ry_landport_show_action_dialog","layout",context.getPackageName(),context), null);
        setContentView(root);
        actionTextView = findViewById(OutilTool.getIdByName("action_text","id",context.getPackageName(),context));
        // Starts fully transparent so show() can fade it in from 0 to 1.
        root.setAlpha(0f);
    }

    public void setActionText(String text){
        this.actionText = text;
        actionTextView.setText(text);
    }

    @Override
    public void show(){
        super.show();
       root.animate().alpha(1.0f).setDuration(350).setListener(null).start();
        if (countdownTime!=0){
            // With countdownTime 5000 and an interval of 1000, the ticks show roughly 5, 4, 3, 2,
            // 1 because millisUntilFinished / 1000 truncates; onFinish then fades the dialog out.
            countDownTimer = new CountDownTimer(countdownTime,1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The text update is posted to the main looper, so it runs on the UI thread
                    // whichever thread delivered the tick.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                actionTextView.setText(actionText + "\n检测为渠道测试包，点击复制idfa(" +millisUntilFinished / 1000 + ")");
                            }catch (Exception e){
                                LogUtil.e("RyShowActionDialog",e);
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    startDismissAnim();
                }
            }.start();
        }else {
            // With no countdown the dialog fades out on its own after 2000 ms; the Timer thread
            // runs the task off the main thread and then ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startDismissAnim();
                    timer.cancel();
                }
            }, 2000);
        }
    }

    private void startDismissAnim(){
        //定时任务可能在子线程中执行，切换到主线程再修改UI
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // After the 350 ms fade to 0, the listener dismisses the dialog; the same post
                // works whether it is called from the timer thread or from the main thread.
                root.animate().alpha(0f).setDuration(350).setListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dismiss();
                    }
                }).start();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a countdown, countDownTimer is never created, so this check keeps touches from
        // reaching it.
        if (countdownTime!=0){
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                //获取系统剪贴板
                ClipboardManager c = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                ClipData clip = ClipData.newPlainText("text",actionText);
                //把剪贴数据添加到剪贴板
                if (c != null)
                    c.setPrimaryClip(clip);
                // A tap copies actionText and ends the countdown early: the timer is cancelled
                // and onFinish is called directly.
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        }
        return super.onTouchEvent(event);
    }
}
