/*
 * Shows a non-cancelable dialog with a scrollable explanation text and one underlined continue
 * link. Tapping the link calls the optional listener and then dismisses. The text is applied in
 * show rather than onCreate, after the base show has created the views.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltetra.means.OutilTool;

public class RyPermissionDialog extends RyComDialog {
    private TextView tvSubmit;
    private TextView tvText;
    private RelativeLayout rlPer;
    private View rootView;
    private Context mContext;

    private RyPermissionListener listener;

    private String permissionText;

    public RyPermissionDialog(Context context, String text, RyPermissionListener listener) {
        super(context);
        mContext = context;
        permissionText = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog","style", mContext.getPackageName(),mContext));
        rootView = View.inflate(mContext,OutilTool.getIdByName("ry_landport_permission_dialog","layout", mContext.getPackageName(),mContext),null);
        setContentView(rootView);

        initView();
        initEvent();

        setCancelable(false);
    }

    private void initView(){
        tvSubmit = (TextView) rootView.findViewById(OutilTool.getIdByName("tv_continue","id",mContext));
        tvText = (TextView) rootView.findViewById(OutilTool.getIdByName("tv_text","id",mContext));
        rlPer = (RelativeLayout) rootView.findViewById(OutilTool.getIdByName("rl_permission","id",mContext));

        Window mWindow = getWindow();
        if (mWindow!=null){
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            if (OutilTool.isPortrait(getContext())) {
                // Portrait fixes only the height at three sevenths of the screen, landscape only
                // the width at five sevenths; for example a width of 2400 gives 2400/7 = 342,
                // times 5 = 1710 pixels.
                layoutParams.height = displayMetrics.heightPixels/7*3;
            } else {
                layoutParams.width = displayMetrics.widthPixels/7*5;
            }
        }

        // Lets text longer than the view scroll inside the TextView itself.
        tvText.setMovementMethod(ScrollingMovementMethod.getInstance());

        tvSubmit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initEvent(){
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog dismisses whether or not one was given.
                if (listener!=null){
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // super.show creates the views on first show, so tvText exists here; the text is set again
        // on every show.
        tvText.setText(permissionText);
    }

    public interface RyPermissionListener{
        void onClick(View view);
    }
}
