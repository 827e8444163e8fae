/*
 * Shows a full-width popup that lists phone accounts from a list of UserInfoBean, using a layout,
 * view id and animation style looked up by name at runtime. The constructor inflates the layout
 * and sets up the window's size, focus, outside touch and background. It then binds a
 * PhoneListAdapter to the ListView. When the adapter reports a result, the callback resizes the
 * list and passes the chosen phone number, or a failure, to the OnPopListener. setOnPopListener
 * must be called before the adapter can report, because both callbacks use the listener directly.
 * The list height is capped to the first three rows.
 */
package com.calleVik.view.com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.soldano.common.MultiConfigHelper;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.PhoneListAdapter;
import com.peltetra.msdk.api.UserInfoBean;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.utils.LogUtil;

import java.util.List;

public class RyPhoneWindow extends PopupWindow {
    Context mContext;
    ListView mListView;
    PhoneListAdapter mAdapter;
    private boolean mClickOutSideClose = true;

    List<UserInfoBean> mPhoneList;

    public RyPhoneWindow(final Context context, final List<UserInfoBean> mPhoneList) {
        super(context);
        this.mContext = context;
        this.mPhoneList = mPhoneList;
        View view = View.inflate(context,
                OutilTool.getIdByName("ry_select_account_popup_dialog", "layout",
                        context.getPackageName(), context), null);
        // The context must be an Activity, or this cast throws ClassCastException; it also
        // supplies the window manager and the layout inflater.
        Activity activity = (Activity) context;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The property defaults to "0" when absent, so the immersive flags below apply unless the
        // config sets another value.
        String mSdkFullScreenState = MultiConfigHelper.getMultiFile(context).getProperty("isFullscreen", "0");
        //全面屏的处理
        if ("0".equals(mSdkFullScreenState)) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        this.setContentView(view);
        LogUtil.d(width + "");
        //设置Popwindow的宽
        setWidth(width);
        //设置Popwindow的高
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置Popwindow可获得焦点
        this.setFocusable(true);

        // 设置弹出窗体外部可点击
        setOutsideTouchable(true);
        // Applies the size, focus and touch settings above to the popup.
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(OutilTool.getIdByName("ry_AnimationPreview",
                "style", context.getPackageName(), context));

        mListView = (ListView) view.findViewById(OutilTool.getIdByName("listaccuont", "id", context.getPackageName(), context));
        // The adapter gets a reference to this window as well as the list, and reports the
        // selection through the listener below.
        mAdapter = new PhoneListAdapter(context, this, activity.getLayoutInflater(), mPhoneList, new ZSResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                //获取手机号
                String phone = bundle.getString("phone");
                RyPhoneWindow.this.setListViewHeightBasedOnChildren(mListView, mAdapter);
                onPopListener.onSuccess(phone);
            }

            @Override
            public void onFailure(String s) {
                RyPhoneWindow.this.setListViewHeightBasedOnChildren(mListView, mAdapter);
                onPopListener.onFailure();
            }
        });
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Runs after setAdapter because the resize reads listView.getAdapter() and returns early
        // while it is null.
        setListViewHeightBasedOnChildren(mListView, mAdapter);
    }

    public void clickOutSideClose(boolean clickOutSideClose) {
        this.mClickOutSideClose = clickOutSideClose;
    }

    /**
     * 重新计算ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView, PhoneListAdapter mAdapter) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // 只统计前3个子项的高度
        int index = 3;
        int totalHeight = 0;
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        // Every item is inflated and measured, but only the first three add to the height, so
        // longer lists scroll inside a three-row view.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Rows come from the passed adapter, while the row count comes from the ListView's own
            // adapter.
            View listItem = mAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0);  //计算子项View 的宽高
            // Each counted row adds its height plus the divider minus one pixel; for example, rows
            // of 48px with a 2px divider give 3 × (48 + 2 − 1) = 147. An empty list gives a height
            // of 0.
            if (i < index) {
                // 累加子项高度及分隔符高度
                totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight() - 1;
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    private OnPopListener onPopListener;

    public void setOnPopListener(OnPopListener onPopListener) {
        this.onPopListener = onPopListener;
    }

    /**
     * Receives the phone string from the adapter's success Bundle, or a failure with no details.
     */
    public interface OnPopListener {
        void onSuccess(String phone);

        void onFailure();
    }
}
