/*
 * Full-screen debug panel whose single text view is rewritten by buttons, showing either the full
 * report from DebugUtils.debugInfo, the channel log string, or the static errorInfo text. One
 * button turns on the log view through DebugUtils and then closes the panel, and another only
 * closes it. Each value is read when its button is tapped, so repeated taps show current data.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calleVik.view.com.RyComDialog;
import com.peltetra.means.ResourceUtil;
import com.soldano.common.DebugUtils;

/**
 * 调试面板：包体、统计、配置与日志信息；可打开日志浮窗、只看渠道日志或错误信息
 */
public class RyDebugDialog extends RyComDialog {

    /**
     * Kept as a field so the click listeners can replace its text after onCreate.
     */
    private TextView tvDebugInfo;

    public RyDebugDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_debug_dialog"), null));
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            // Width and height both match the parent, so the panel covers the screen instead of
            // taking the default dialog size.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        tvDebugInfo = findViewById(ResourceUtil.getViewId(getContext(), "tv_debug_info"));
        // Filled once at creation so the panel opens on the full report; the first button re-reads
        // the same report.
        tvDebugInfo.setText(DebugUtils.debugInfo(getContext()));

        findViewById(ResourceUtil.getViewId(getContext(), "btn_debug_all")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDebugInfo.setText(DebugUtils.debugInfo(getContext()));
            }
        });
        findViewById(ResourceUtil.getViewId(getContext(), "btn_debug_channel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDebugInfo.setText(DebugUtils.getChannelLogString());
            }
        });
        findViewById(ResourceUtil.getViewId(getContext(), "btn_debug_error")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDebugInfo.setText(DebugUtils.errorInfo);
            }
        });
        findViewById(ResourceUtil.getViewId(getContext(), "btn_debug_log_view")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtils.setTestViewVisible();
                dismiss();
            }
        });
        findViewById(ResourceUtil.getViewId(getContext(), "btn_debug_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
