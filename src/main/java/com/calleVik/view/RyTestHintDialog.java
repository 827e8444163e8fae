/*
 * Shows a notice whose agree button counts down while a 3-second timer runs, then calls the
 * listener's authSuccess and dismisses. The dialog reports priority 50 to its base class.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.calleVik.view.com.RyComDialog;

public class RyTestHintDialog extends RyComDialog {
    /**
     * Starts at 4 and drops by one on each tick, so the first tick, which fires when the timer
     * starts, shows (3).
     */
    private int countDownTime = 4;
    private ActionListener actionListener;

    public RyTestHintDialog(Context context, ActionListener actionListener) {
        super(context);
        this.actionListener = actionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", getContext().getPackageName(), getContext()));
        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_test_hint_dialog"), null));
        setCancelable(true);
        Button btnAgree = findViewById(ResourceUtil.getViewId(getContext(), "btn_agree"));
        // 3000 ms total with 1000 ms ticks. The label counts down from (3), and onFinish restores
        // the plain text.
        new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countDownTime--;
                btnAgree.setText("我已知悉 (" + countDownTime + ")");
            }

            @Override
            public void onFinish() {
                btnAgree.setText("我已知悉");
                // This is the only place the button is enabled. Its click handler is attached at
                // once, so until now the layout's enabled state decides whether a click gets
                // through.
                btnAgree.setEnabled(true);
            }
        }.start();
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the dialog is dismissed.
                actionListener.authSuccess();
                dismiss();
            }
        });
    }

    @Override
    public int getPriority() {
        return 50;
    }


    public interface ActionListener {
        void authSuccess();
    }
}
