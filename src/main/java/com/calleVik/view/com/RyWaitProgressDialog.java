/*
 * Shows a waiting dialog whose ry_wait_progress_dialog layout fills the window, with the
 * ry_Mdialog style set on the dialog's context before the layout is inflated from it.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltetra.means.OutilTool;

public class RyWaitProgressDialog extends RyComDialog {
    private Context context;
    public RyWaitProgressDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        int dialogThemeId = OutilTool.getIdByName("ry_Mdialog", "style", context.getPackageName(),
                context);
        getContext().setTheme(dialogThemeId);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                OutilTool.getIdByName("ry_wait_progress_dialog", "layout", context.getPackageName(), context), null);
        // MATCH_PARENT params passed to setContentView make the content fill the dialog window in
        // both directions.
        setContentView(view,new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
