/*
 * Puts a small badge in its own window at the bottom-end corner of the top activity, with the
 * image chosen by one of three type constants. Tapping the badge opens a RyAgeTipsDialog with the
 * same type. show adds the view to the WindowManager and dismiss removes it. show must not be
 * called again while the view is attached, because adding an attached view throws.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.DisplayUtils;
import com.peltetra.utils.LogUtil;

public class RyAgeTipsFloatDialog extends LinearLayout {
    /**
     * The values 8, 12 and 16 are the switch keys shared with RyAgeTipsDialog.
     */
    public static final int TYPE_8 = 0x08;
    public static final int TYPE_12 = 0x0C;
    public static final int TYPE_16 = 0x10;
    
    private View mRootView;
    private WindowManager windowManager;
    private Context mContext;
    
    public RyAgeTipsFloatDialog(final Context context, final int type) {
        super(context);
        // The top activity supplies the window manager, the layout inflation and the context of
        // the dialog opened on tap. Drawable lookups below use getContext(), which is the
        // constructor's context.
        this.mContext = OutilTool.getTopActivity(context);
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Inflating with this as root attaches the layout to this LinearLayout and returns it, so
        // mRootView is this view.
        mRootView = LayoutInflater.from(mContext).inflate(OutilTool.getIdByName("ry_float_age_tips", "layout",mContext), this);
        ImageView iv_float_menu = (ImageView) mRootView.findViewById(ResourceUtil.getViewId(mContext, "iv_float_menu"));
       
        
        // Any other type keeps the image defined in the layout.
        switch (type) {
        case TYPE_8:
            iv_float_menu.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_age_tips_8"));
            break;
        case TYPE_12:
            iv_float_menu.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_age_tips_12"));
            break;
        case TYPE_16:
            iv_float_menu.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_age_tips_16"));
            break;
        default:
            break;
        }
        
        mRootView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

                RyAgeTipsDialog ageTipsDialog = new RyAgeTipsDialog(mContext, type);
                ageTipsDialog.show();
            }
        });
    }
    
    public void show() {

        int viewWidth = DisplayUtils.dp2px(mContext, 52);
        int viewHeight =DisplayUtils.dp2px(mContext,65);
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        LogUtil.d("显示ageTipsFloatDialog: viewWidth--" + viewWidth + ",viewHeight--" + viewHeight);
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        // With this gravity, x and y are offsets from the right and bottom edges, so the badge
        // sits 10 pixels in from each edge. These are pixels, not dp.
        mParams.gravity = Gravity.END | Gravity.BOTTOM;
        mParams.x = 10;
        mParams.y = 10;
        
        // NOT_FOCUSABLE leaves key input with the app, and NOT_TOUCH_MODAL passes touches outside
        // the badge to the windows behind it. No window type is set, so the application type
        // applies and needs the activity's window manager.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
        
        windowManager.addView(mRootView, mParams);
    }
    
    public void dismiss() {

        if (windowManager == null || mRootView == null) {
            return;
        }
        LogUtil.d("关闭ageTipsFloatDialog");
        // A view that was never added, or was already removed, has no parent, so calling dismiss
        // before show or twice does nothing.
        if (mRootView.getParent() != null) {
            windowManager.removeView(mRootView);
        }
    }
}
