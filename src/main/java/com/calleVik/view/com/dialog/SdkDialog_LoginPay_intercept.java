/*
 * Builds a dialog from a layout that has two alternative areas and three buttons, shows the area
 * chosen by x, and shows the given message. Each button closes the dialog and then reports its own
 * code (1, 2 or 3) with an empty Bundle to the TgSdkResultListener, so the caller decides what
 * each choice means.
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

public class SdkDialog_LoginPay_intercept extends RyComDialog {
    /**
     * Assigned once in the constructor. The click handlers read the final constructor parameter
     * instead, which is the same object.
     */
    TgSdkResultListener listener;

    public SdkDialog_LoginPay_intercept(Context context, final TgSdkResultListener listener, int x, String message) {
        super(context);
        this.listener = listener;
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", context.getPackageName(), context));
        View dialog = View.inflate(context, OutilTool.getIdByName("ry_forcibly_update_dialog", "layout", context.getPackageName(), context), null);
        setContentView(dialog);
        View view1 = findViewById(OutilTool.getIdByName("view1", "id", context.getPackageName(), context));
        View view2 = findViewById(OutilTool.getIdByName("view2", "id", context.getPackageName(), context));
        Button button1 = (Button) findViewById(OutilTool.getIdByName("button1", "id", context.getPackageName(), context));
        Button button2 = (Button) findViewById(OutilTool.getIdByName("button2", "id", context.getPackageName(), context));
        Button button3 = (Button) findViewById(OutilTool.getIdByName("button3", "id", context.getPackageName(), context));
        TextView message1 = (TextView) findViewById(OutilTool.getIdByName("hxmayi_id_dialog_message", "id", context.getPackageName(), context));
        message1.setText(message);
        // x == 1 shows view2 and hides view1, and x == 2 does the reverse. Any other value leaves
        // both with the visibility the layout gives them.
        if (x == 1) {
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.GONE);
        } else if(x ==2){
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        }
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the dialog is already closed when the
                // listener runs.
                dismiss();
                listener.onCallback(1, new Bundle());
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCallback(2, new Bundle());
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCallback(3, new Bundle());
            }
        });


    }
}
