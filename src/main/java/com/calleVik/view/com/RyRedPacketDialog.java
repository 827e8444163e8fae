/*
 * Shows a full-screen red packet dialog that cannot be cancelled, whose image rocks back and forth
 * and claims a reward on the server when tapped. The bundle passed in supplies benefit_id and
 * item_id for the request. It is handed on unchanged to RyRedPacketDetailDialog, which opens only
 * after the server answers with status true; otherwise the server's info text appears as a toast.
 * initView must run before redPacketShaking, because the animation targets the image view that
 * initView looks up.
 */
package com.calleVik.view.com;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.com.click.OnLimitClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RyRedPacketDialog extends RyComDialog{

    /**
     * Holds benefit_id and item_id for the reward request and is passed on to the detail dialog;
     * Bundle.getInt reads a missing key as 0.
     */
    private final Bundle benefitBundle;
    private ImageView ivRedPacket;

    public RyRedPacketDialog(Context context, Bundle bundle) {
        super(context);
        this.benefitBundle = bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        redPacketShaking();
    }

    private void initView() {
        View inflate = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_red_packet_dialog"), null);
        setContentView(inflate);
        // The back key and outside taps do not dismiss it, so the dialog leaves the screen through
        // code such as the close() call after a successful claim.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background and MATCH_PARENT width and height let the inflated
            // layout itself cover the whole screen.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        ivRedPacket = inflate.findViewById(ResourceUtil.getViewId(getContext(), "iv_red_packet"));
        ivRedPacket.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View view) {
                int benefitId = benefitBundle.getInt("benefit_id");
                int itemId = benefitBundle.getInt("item_id");
                // Sends the two bundle ids, the value from OutilInfo.getZsAndroidId() and the
                // constant 1; the answer arrives as raw JSON text in onRequestSuccess.
                RequestManager.getInstance().getReward(benefitId, itemId, OutilInfo.getZsAndroidId(), 1, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            boolean status = jsonObject.optBoolean("status");
                            // Only a true status closes this dialog and opens the detail dialog
                            // with the same bundle. A false or missing status (optBoolean gives
                            // false) leaves it open and toasts the info string, which optString
                            // returns as empty when the key is absent.
                            if (status){
                                close();
                                RyRedPacketDetailDialog ryRedPacketDetailDialog = new RyRedPacketDetailDialog(getContext(), benefitBundle);
                                ryRedPacketDetailDialog.show();
                            }else {
                                String info = jsonObject.optString("info");
                                ToastUtils.showToast(getContext(), info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors and timeouts do nothing, so the dialog stays open and the image can
                    // be tapped again.
                    @Override
                    public void onRequestError(String result) {

                    }

                    @Override
                    public void onRequestTimeout(String msg) {

                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on each start. It hides the navigation and status bars in immersive mode,
        // where an edge swipe brings them back and clears these flags until they are set again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    // 红包摇晃动画
    private void redPacketShaking() {
        // The rotation keyframes 0, -30, 0, 30, 0 degrees over 1000 ms make one left-right sway. A
        // repeat count of 20 adds 20 more runs, for 21 in all, or about 21 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivRedPacket, "rotation", 0, -30, 0, 30, 0);
        animator.setDuration(1000);
        animator.setRepeatCount(20);
        animator.start();
    }

}
