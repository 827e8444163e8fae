/*
 * Shows a full-screen welcome message after login that slides down 40dp while fading in, stays for
 * three seconds, then fades and slides back up before dismissing itself. The message comes from
 * the player's name unless per-user stored data supplies a tourist message. Both entry animations
 * start together in onCreate, and a countdown timer triggers the exit animation, whose end
 * callback calls dismiss.
 */
package com.calleVik.view.com;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.DisplayUtils;

//登录欢迎弹窗
public class RyLoginWelcomeDialog extends RyComDialog {
    private String text;
    private View view;
    private String uid;
    private TextView textView;
    private Context context;


    /**
     * The default greeting is built here from userName; uid picks which SharedPreferences file
     * onCreate reads.
     */
    public RyLoginWelcomeDialog(Context context, String userName, String uid) {
        super(context);
        this.uid = uid;
        this.context = context;
        text = "欢迎" + userName + "进入游戏，祝您游戏愉快！";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("ry_Mdialog","style",context.getPackageName(), context));

            Window mWindow = getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(0); //取消窗口过渡动画
            }
        view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_landport_login_welcome_dialog"), null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Slides the view from 40dp above its place to 0 over 300 ms, in parallel with the fade-in
        // below.
        ValueAnimator animImage = ValueAnimator.ofFloat(-DisplayUtils.dp2px(context, 40), 0);
        animImage.setDuration(300).start();
        animImage.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RyLoginWelcomeDialog.this.view.setY((Float) animation.getAnimatedValue());
            }
        });
        ValueAnimator animHello = ValueAnimator.ofFloat(0, 1);
        animHello.setDuration(300).start();
        animHello.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RyLoginWelcomeDialog.this.view.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        textView = view.findViewById(OutilTool.getIdByName("tv_login_welcome", "id", context.getPackageName(), context));

        // The stored tourist message replaces the greeting only when age_certification is 0 and
        // the message is non-empty; a missing key reads as 2, so users with no stored data get the
        // greeting.
        SharedPreferences sp = context.getSharedPreferences("game_time_data_" + uid, Context.MODE_PRIVATE);
        int age_certification = sp.getInt("age_certification", 2);
        if (age_certification == 0) {
            String tourist_toast_message = sp.getString("tourist_toast_message", "");
            if (tourist_toast_message.isEmpty()) {
                textView.setText(text);
            } else {
                textView.setText(tourist_toast_message);
            }

        } else {
            textView.setText(text);
        }




        // Three seconds with one-second ticks; onTick does nothing, only onFinish matters.
        CountDownTimer countDownTimer = new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long updateTime) {

            }

            @Override
            public void onFinish() {
                startDismissAnim();
            }
        };

        countDownTimer.start();
    }

    private void startDismissAnim() {
        // Posted to the main looper so the view animation and dismiss run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Reverses the entry: alpha to 0 and y to -40dp over 300 ms, then dismiss once it
                // finishes.
                RyLoginWelcomeDialog.this.view.animate().alpha(0).y(-DisplayUtils.dp2px(RyLoginWelcomeDialog.this.context, 40)).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dismiss();
                    }
                }).start();
            }
        });

    }
}
