/*
 * Shows a one-button message dialog. The message and button label are kept in fields and applied
 * in show(), and the button closes the dialog before reporting code 1 with an empty Bundle to the
 * TgSdkResultListener.
 */
package com.calleVik.view.com.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.listener.TgSdkResultListener;
import com.calleVik.view.com.RyComDialog;

public class ry_sdk_dialog_typeone extends RyComDialog {


    TgSdkResultListener listener;
    private Button leftbtn;
    /**
     * The constructor overwrites these empty defaults before any use.
     */
    private String textstr = "";
    private String buttonstr = "";
    private TextView message;

    public ry_sdk_dialog_typeone(Context context, final TgSdkResultListener listener, String textstr, String buttonstr) {
        super(context);
        this.listener = listener;
        this.textstr = textstr;
        this.buttonstr = buttonstr;
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", context.getPackageName(), context));
        View dialog = View.inflate(context, OutilTool.getIdByName("ry_hymayi_layout_dialog_viewtypeone", "layout", context.getPackageName(), context), null);
        setContentView(dialog);
        leftbtn = (Button) findViewById(OutilTool.getIdByName("button1", "id", context.getPackageName(), context));
        message = (TextView) findViewById(OutilTool.getIdByName("hxmayi_id_dialog_title", "id", context.getPackageName(), context));
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the listener runs after the dialog is gone.
                dismiss();
                listener.onCallback(1, new Bundle());
            }
        });
    }

    @Override
    public void show() {
        // The texts are applied after super.show(), so every show writes the stored values back
        // over the views.
        super.show();
        leftbtn.setText(buttonstr);
        message.setText(textstr);
    }
}
