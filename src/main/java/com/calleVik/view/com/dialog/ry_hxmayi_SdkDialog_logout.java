package com.calleVik.view.com.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.listener.TgSdkResultListener;
import com.calleVik.view.com.RyComDialog;

/**
 * Shows a notice dialog with an optional title, a message, one confirm button and an optional
 * close icon. Both constructors funnel into init, and the shorter one hides the close icon. The
 * dialog is not cancelable, so the back key and outside touches do not close it. The confirm
 * button reports code 1 and the close icon reports code 2, each after dismissing and each with an
 * empty Bundle.
 */
public class ry_hxmayi_SdkDialog_logout extends RyComDialog {
    TgSdkResultListener listener;

    public ry_hxmayi_SdkDialog_logout(Context context, final TgSdkResultListener listener, boolean showTitle, String title, String content, String buttontext) {
        super(context);
        // This is the same as the seven-argument form with showClose set to false.
        init(context, listener, showTitle, title, content, buttontext, false);
    }

    public ry_hxmayi_SdkDialog_logout(Context context, final TgSdkResultListener listener, boolean showTitle, String title, String content, String buttontext, boolean showClose) {
        super(context);
        init(context, listener, showTitle, title, content, buttontext, showClose);
    }

    private void init(Context context, final TgSdkResultListener listener, boolean showTitle, String title, String content, String buttontext, boolean showClose) {
        this.listener = listener;
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", context));
        View dialog = View.inflate(context, OutilTool.getIdByName("ry_landport_hymayi_logout_layout_dialog", "layout", context), null);
        setContentView(dialog);
        // With this off, the back key and touches outside the dialog leave it open.
        setCancelable(false);
        LinearLayout title_layout = (LinearLayout) findViewById(OutilTool.getIdByName("action_one_dailog_action_tittle_layout", "id", context));
        Button button = (Button) findViewById(OutilTool.getIdByName("action_one_dailog_action_btn_confirm", "id", context));
        TextView titletv = (TextView) findViewById(OutilTool.getIdByName("action_one_dailog_tittle", "id", context));
        TextView messagetv = (TextView) findViewById(OutilTool.getIdByName("action_one_dailog_action_text", "id", context));
        ImageView logoutClose = (ImageView) findViewById(OutilTool.getIdByName("iv_logout_close", "id", context));
        // A close icon set to GONE takes no clicks, so code 2 can only come when showClose is
        // true.
        logoutClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        if (showTitle) {
            title_layout.setVisibility(View.VISIBLE);
            titletv.setText(title);
        } else {
            title_layout.setVisibility(View.GONE);
            titletv.setText("");
        }
        messagetv.setText(content);
        button.setText(buttontext);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the listener sees the dialog already
                // closed.
                dismiss();
                listener.onCallback(1, new Bundle());
            }
        });

        logoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCallback(2, new Bundle());
            }
        });
    }
}
