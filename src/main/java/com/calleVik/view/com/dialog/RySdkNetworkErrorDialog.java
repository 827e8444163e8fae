/*
 * Shows a one-button network-error dialog whose button runs the caller's listener, with the texts
 * filled in each time show() is called.
 */
package com.calleVik.view.com.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.calleVik.view.com.RyComDialog;

public class RySdkNetworkErrorDialog extends RyComDialog {

    private Button button;
    private TextView messageView;

    public RySdkNetworkErrorDialog(Context context, final View.OnClickListener onClickListener) {
        super(context);
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", context.getPackageName(), context));
        View dialog = View.inflate(context, OutilTool.getIdByName("ry_hymayi_layout_dialog_viewtypeone", "layout", context.getPackageName(), context), null);
        setContentView(dialog);
        button = (Button) findViewById(OutilTool.getIdByName("button1", "id", context.getPackageName(), context));
        messageView = (TextView) findViewById(OutilTool.getIdByName("hxmayi_id_dialog_title", "id", context.getPackageName(), context));
        // The caller's listener is attached as it is, and nothing in this class dismisses the
        // dialog on click.
        button.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        // The retry label and the error message are set after super.show(), so they are written
        // again on every show and replace whatever the layout holds.
        super.show();
        button.setText("重试");
        messageView.setText("网络异常，请检查网络连接");
    }
}
