/*
 * Builds a bottom-anchored, full-width option menu from names and listeners that callers queue
 * with addItem before the dialog is first shown. The two lists are kept in step by index. onCreate
 * turns each pair into an inflated row whose click first dismisses the menu and then runs its
 * listener. A fixed cancel view only dismisses.
 */
package com.calleVik.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calleVik.view.com.RyComDialog;
import com.peltetra.means.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选项菜单：每一项点击后关闭菜单并回调，最后一项为“取消”
 */
public class RyCustomAlertDialog extends RyComDialog {

    /**
     * Used both to inflate layouts and to resolve resource ids by name.
     */
    private final Activity mActivity;
    /**
     * Parallel to itemListeners: entry i of each list describes the same row, and addItem is the
     * only place that appends, so their sizes stay equal.
     */
    private final List<String> itemNames = new ArrayList<>();
    private final List<onSeparateItemClickListener> itemListeners = new ArrayList<>();

    public RyCustomAlertDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Rows are built only in onCreate, which Dialog runs on the first show, so items added after
     * that are not displayed. A null listener is accepted; its row just closes the menu.
     */
    public void addItem(String name, onSeparateItemClickListener listener) {
        itemNames.add(name);
        itemListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(mActivity, ResourceUtil.getLayoutId(mActivity, "ry_custom_alert_dialog"), null));
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        LinearLayout llItems = findViewById(ResourceUtil.getViewId(mActivity, "ll_items"));
        for (int i = 0; i < itemNames.size(); i++) {
            final onSeparateItemClickListener listener = itemListeners.get(i);
            TextView item = (TextView) View.inflate(mActivity, ResourceUtil.getLayoutId(mActivity, "ry_custom_alert_item"), null);
            item.setText(itemNames.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback lets the listener open another dialog while
                    // this menu is already closing.
                    dismiss();
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
            llItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        findViewById(ResourceUtil.getViewId(mActivity, "tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface onSeparateItemClickListener {
        void onClick();
    }
}
