/*
 * Prompts for a password and compares the trimmed entry with a fixed string. A match hands this
 * dialog to the listener without closing it. A mismatch closes the dialog and shows an error
 * toast.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.com.RyComDialog;
import com.calleVik.view.com.RyDialog;

public class RyTestPasswordDialog extends RyComDialog {
    private final ActionListener actionListener;

    public RyTestPasswordDialog(Context context, ActionListener actionListener) {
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
        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_test_password_dialog"), null));
        setCancelable(true);
        final EditText etPassword = findViewById(ResourceUtil.getViewId(getContext(), "et_password"));
        TextView tvPositive = findViewById(ResourceUtil.getViewId(getContext(), "tv_positive"));
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so leading and trailing spaces do not affect the comparison.
                String passWord = etPassword.getText().toString().trim();
                if (passWord.equals("<TEST_PASSWORD>")) {
                    // The dialog is not dismissed here; the listener receives it so that it can
                    // close it.
                    actionListener.authSuccess(RyTestPasswordDialog.this);
                } else {
                    dismiss();
                    ToastUtils.showToast(getContext(),"密码认证错误");
                }
            }
        });
    }

    public interface ActionListener {
        /**
         * Receives the still-open dialog; closing it is left to the implementation.
         */
        void authSuccess(RyDialog dialog);
    }

}
