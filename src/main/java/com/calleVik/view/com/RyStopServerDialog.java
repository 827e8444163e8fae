/*
 * Shows a notice dialog that cannot be cancelled, six sevenths of the screen wide, with a close
 * icon and the title of the first item of the first poster in the given InfoDTO. The text from the
 * first [ to the first ] of the title, brackets included, is drawn in the ry_red color. The close
 * icon acts only inside the closeyes time window from the InfoDTO, which is given in seconds.
 * Inside the window, close type 1 shows a floating message, type 2 finishes the top activity, and
 * every type dismisses the dialog; outside it a toast appears and the dialog stays.
 */
package com.calleVik.view.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldano.common.GamePluginHelper;
import com.soldano.entity.PicturePosterMultiEntity;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;

public class RyStopServerDialog extends RyComDialog {
    private Context mContext;
    private View rootView;
    private TextView tvText;
    /**
     * Refreshed on each close tap and compared with the window bounds in milliseconds.
     */
    private long currentTimeMillis = System.currentTimeMillis();
    private final PicturePosterMultiEntity.InfoDTO infoDTO;

    public RyStopServerDialog(Context context, PicturePosterMultiEntity.InfoDTO infoDTO) {
        super(context);
        mContext = context;
        this.infoDTO = infoDTO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int styleId = OutilTool.getIdByName("ry_style_dialog", "style", mContext.getPackageName(),
                mContext);
        getContext().setTheme(styleId);
        int layoutId = OutilTool.getIdByName("ry_stop_server_dialog", "layout", mContext.getPackageName(),
                mContext);
        rootView = View.inflate(mContext, layoutId, null);
        setContentView(rootView);
        setCancelable(false);

        Window window = getWindow();
        if (window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Example: a screen 1080 px wide gives 1080 * 6 / 7 = 925 px with integer division.
            layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 6 / 7;
        }
        // Runs after setContentView so that findViewById can locate the close icon and text view
        // in the inflated layout.
        initView();
    }


    private void initView() {
        // Needs at least one poster holding at least one item; get(0) on an empty list throws.
        PicturePosterMultiEntity.InfoDTO.PosterDTO.ItemDTO posterDTO = infoDTO.getPoster().get(0).getItem().get(0);
        ImageView imgClose  = findViewById(ResourceUtil.getViewId(getContext(), "imgClose"));
        TextView tvText = findViewById(ResourceUtil.getViewId(getContext(), "tvText"));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTimeMillis = System.currentTimeMillis();
                // The start and end times are multiplied by 1000L, giving long values in
                // milliseconds; both bounds are exclusive, so a tap at exactly the start instant
                // is refused.
                if (currentTimeMillis>infoDTO.getCloseyes_start_time()*1000L && currentTimeMillis<infoDTO.getCloseyes_end_time()*1000L){
                    if (infoDTO.getClose_type().equals("1")){
                        GamePluginHelper.getInstance().showFloatMsg(getContext(), "更多详情","具体内容请前往悬浮窗内查看");
                    }else if (infoDTO.getClose_type().equals("2")){
                        Activity objActivity = OutilTool.getTopActivityInstance();
                        objActivity.finish();
                    }
                    dismiss();
                }else {
                    ToastUtils.showToast(getContext(),"更多精彩敬请期待");
                }
            }
        });
        String title = posterDTO.getTitle();
        // Example: the title "Open [soon]" gives index1 5 and index2 11, so the span covers
        // "[soon]"; only the first bracket pair is colored.
        if (title.contains("[") && title.contains("]")) {
            int index1 = title.indexOf("[");
            int index2 = title.indexOf("]") + 1;
            LogUtil.d("stopServer","index1 = " + index1 + " ,index2 = " + index2);
            SpannableString ss = new SpannableString(title); // 创建一个 SpannableString 对象
            int color =   mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"ry_red"));
            ss.setSpan(new ForegroundColorSpan(color),index1,index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(ss);
        }else {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(title);
        }
    }
}
