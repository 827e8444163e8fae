/*
 * Shows a non-cancelable privacy hint with an agree button and a sentence in which two phrases are
 * tappable links. Each link opens a new half-screen web dialog with the user agreement or the
 * privacy guideline URL. An extra device-information row appears only for one package id. Agreeing
 * calls the listener, stores a flag in shared preferences and dismisses; building the view also
 * sends one statistics node.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldano.common.Constant;
import com.soldano.common.GameInfo;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.means.SPUtils;
import com.peltetra.utils.LogUtil;

public class RyPermissionHintDialog extends RyComDialog {
    private Button btnAgree;
    private TextView tvText;
    private Context mContext;
    private View rootView;

    private RyPermissionListener listener;

    public RyPermissionHintDialog(Context context, RyPermissionListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog","style", mContext.getPackageName(),mContext));
        rootView = View.inflate(mContext,OutilTool.getIdByName("ry_permission_hint_dialog","layout", mContext.getPackageName(),mContext),null);
        setContentView(rootView);
        setCancelable(false);

        Window mWindow = getWindow();
        if (mWindow!=null){
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            // Width is six sevenths of screen width, computed with integer division first; height
            // is left to the layout.
            layoutParams.width = displayMetrics.widthPixels/7*6;
        }

        initView();
    }

    private void initView(){
        btnAgree = findViewById(OutilTool.getIdByName("btn_agree","id",mContext));
        tvText = findViewById(OutilTool.getIdByName("tv_text","id",mContext));

        // Any exception here, such as a null pkId or a missing view, is only logged, and the
        // sensor row keeps its layout visibility.
        try{
            RelativeLayout rlSensor = findViewById(OutilTool.getIdByName("rl_sensor","id",mContext));
            TextView tvDeviceInfo = findViewById(OutilTool.getIdByName("tv_device_info","id",mContext));
            String pkId = GameInfo.getInstance().getPkId();
            // Only the package id 3489 shows the device-information row with its explanation text;
            // every other id hides it.
            if(pkId.equals("3489")) {
                LogUtil.d("开放传感器权限说明");
                tvDeviceInfo.setText("允许APP获取设备ID、通话和移动网络信息权限，用于保障游戏帐号安全，方便您能够快速找回丢失的帐号密码。");
                rlSensor.setVisibility(View.VISIBLE);
            } else {
                LogUtil.d("不开放传感器权限说明,pkid不匹配");
                rlSensor.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e("不开放传感器权限说明",e);
        }

        //设置用户协议部分
        SpannableStringBuilder builder = new SpannableStringBuilder("有关游戏隐私保护详情，请阅读游戏许可及服务协议及游戏隐私保护指引");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "ry_balck")));
                ds.setUnderlineText(true);//设置下划线
            }

            @Override
            public void onClick(View widget) {
                new RyHalfScreenWebDialog(getContext(), Constant.getUserAgreementUrl()).show();
            }
        };
        // Indices 14 to 23 cover the nine characters of the agreement title, from the 游 right
        // after 请阅读 up to the 及 that joins the two titles, which stays plain.
        builder.setSpan(clickableSpan, 14, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan guideSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "ry_balck")));
                ds.setUnderlineText(true);//设置下划线
            }

            @Override
            public void onClick(View widget) {
                new RyHalfScreenWebDialog(getContext(), Constant.getGuidelineUrl()).show();
            }
        };
        // Indices 24 to 32 cover the eight characters of the guideline title, ending at the
        // sentence's last character.
        builder.setSpan(guideSpan, 24, 32, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans are drawn but taps on them are not
        // delivered.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setText(builder);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not null-checked, so the constructor must receive a non-null
                // one; it runs before the agree_hint_permission flag is stored.
                listener.onClick(v);
                SPUtils.put(mContext,"agree_hint_permission",true);
                dismiss();
            }
        });

        // Runs inside initView, so the statistics node is sent each time the dialog is created,
        // not when the user agrees.
        RequestManager.getInstance().statisticsNode(2);
    }

    public interface RyPermissionListener{
        void onClick(View view);
    }
}
