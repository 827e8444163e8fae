/*
 * Shows a two-button dialog with a message and button labels from the caller. The left button
 * reports code 1 and the right button reports code 2 to the TgSdkResultListener, each after
 * closing the dialog and each with an empty Bundle.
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

public class SdkDialog_Type extends RyComDialog {
    /**
     * The handlers below read the final constructor parameter instead, which is the same object.
     */
    TgSdkResultListener listener;

    public SdkDialog_Type(Context context, final TgSdkResultListener listener, String textstr, String buttonleftname, String buttonrightname) {
        super(context);
        this.listener = listener;
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", context.getPackageName(), context));
        View dialog = View.inflate(context, OutilTool.getIdByName("ry_hymayi_layout_dialog_type_view", "layout", context.getPackageName(), context), null);
        setContentView(dialog);
        Button button1 = (Button) findViewById(OutilTool.getIdByName("button1", "id", context.getPackageName(), context));
        Button button2 = (Button) findViewById(OutilTool.getIdByName("button2", "id", context.getPackageName(), context));
        TextView message = (TextView) findViewById(OutilTool.getIdByName("hxmayi_id_dialog_message", "id", context.getPackageName(), context));
        // The texts are set once here, so showing the same dialog again keeps them.
        message.setText(textstr);
        button1.setText(buttonleftname);
        button2.setText(buttonrightname);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the listener runs with the dialog already dismissed, and the
                // code tells the caller which button was pressed.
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


    }
}
