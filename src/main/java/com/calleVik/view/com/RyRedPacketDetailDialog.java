/*
 * Shows a non-cancelable red packet detail dialog built from a Bundle: the amount as the title, an
 * HTML detail body, a detail title and an account name. Tapping the copy icon copies that account
 * name to the clipboard. After 2050 ms on a Timer thread, it then launches the app with package
 * com.tencent.mm if that app is installed. dismiss cancels the pending Timer and task before the
 * base dismiss, which drops a launch that is still waiting.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RyRedPacketDetailDialog extends RyComDialog {
    /**
     * Timer and task together hold the single pending delayed launch. Both are replaced on each
     * copy tap and cleared by dismiss.
     */
    private Timer timer;
    private TimerTask task;
    private final String money;
    private final String detailContent;
    private final String detailTitle;
    private final String officialAccount;

    /**
     * Bundle.getString returns null for a missing key, and replace is called on money directly, so
     * money must be present. Every ".00" is removed before "元" is appended: "5.00" becomes "5元",
     * while "10.50" stays "10.50元".
     */
    public RyRedPacketDetailDialog(Context context, Bundle bundle) {
        super(context);
        this.money = bundle.getString("money").replace(".00", "") + "元";
        this.detailContent = bundle.getString("detail_content");
        this.detailTitle = bundle.getString("detail_title");
        this.officialAccount = bundle.getString("official_account");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_red_packet_detail_dialog"), null));
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Portrait fills the width. Landscape takes two thirds of the screen width and the
            // full height. The integer division runs first, so 1000 px gives 1000/3*2 = 666 px.
            if (OutilTool.isPortrait(getContext())) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = metrics.widthPixels / 3 * 2;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }

        final TextView tvDialogTitle = findViewById(ResourceUtil.getViewId(getContext(), "tv_dialog_title"));
        final TextView tvDetailContent = findViewById(ResourceUtil.getViewId(getContext(), "tv_detail_content"));
        final TextView tvOrderTitle = findViewById(ResourceUtil.getViewId(getContext(), "tv_detail_title"));
        final TextView tvOfficialAccount = findViewById(ResourceUtil.getViewId(getContext(), "tv_official_account"));
        final ImageView ivCopy = findViewById(ResourceUtil.getViewId(getContext(), "iv_copy"));
        final ImageView ivClose = findViewById(ResourceUtil.getViewId(getContext(), "iv_close"));
        tvDialogTitle.setText(money);
        tvOrderTitle.setText(detailTitle);
        tvDetailContent.setText(Html.fromHtml(detailContent));
        // The account name is inserted into the HTML as it is, wrapped in curly quotes inside a
        // green font tag.
        tvOfficialAccount.setText(Html.fromHtml("关注公众号<font color='#009300'>“" + officialAccount + "”</font>"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.copyTextToBoard(getContext(), officialAccount);
                // Each tap replaces the Timer and cancels the older one, so only one delayed
                // launch is pending and dismiss cancels it.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        PackageManager packageManager = getContext().getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                        // Only launch when the app is installed
                        if (intent != null) {
                            getContext().startActivity(intent);
                        }
                    }
                };
                timer.schedule(task, 2050);
            }
        });
    }

    /**
     * Both are cancelled before super.dismiss so that a launch still waiting does not start after
     * the dialog closes. Setting them to null lets the next copy tap start fresh.
     */
    @Override
    public void dismiss() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        super.dismiss();
    }
}
