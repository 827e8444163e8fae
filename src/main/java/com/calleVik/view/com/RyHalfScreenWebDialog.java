/*
 * Shows a web page in a dialog that slides in from the bottom edge in portrait or from the start
 * edge in landscape, and slides back out before it is torn down. onCreate sizes the window, starts
 * the entry animation, registers an image-pick listener and a forever-observer for scanned QR
 * results, sets up the WebView with a JavaScript bridge, and loads the URL. Closing goes through
 * the close icons and onClick, which either delegates to a custom listener or runs the animated
 * dismiss. dismiss only starts the exit animation; releaseDialog, run when it ends, dismisses the
 * window, unregisters both listeners, destroys the WebView and then notifies the optional dismiss
 * listener.
 */
package com.calleVik.view.com;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.soldano.common.DebugUtils;
import com.soldano.common.GameInfo;
import com.soldano.common.ImagePickerHelper;
import com.soldano.common.ImagePickerListener;
import com.soldano.common.LiveEventBus;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.HostChecker;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.utils.DisplayUtils;
import com.peltetra.utils.LogUtil;
import com.rzm.downloadlibrary.utils.Md5Utils;

public class RyHalfScreenWebDialog extends RyComDialog implements View.OnClickListener{

    private DialogInterface.OnDismissListener mOnDismissListener;
    private View rootView;
    String url;
    WebView webView;
    View.OnClickListener closeListener;
    boolean mCancelable;
    ImageView ivDialogDismissLandscape;
    ImageView ivDialogDismissPortrait;
    /**
     * Static, so each new instance overwrites them and every instance reads the window size of the
     * last dialog created; the landscape exit animation uses originWidth.
     */
    public static int originWidth;
    public static int originHeight;
    private ImagePickerListener imagePickerListener;
    /**
     * Held in a field because it is registered with observeForever and must be removed by the same
     * reference in releaseDialog, or it keeps firing after the dialog is gone.
     */
    private Observer<Object> qrCodeObserver;
    public RyHalfScreenWebDialog(Context context, String url) {
        this(context,url,true);
    }

    /**
     * The listener passed here is only called at the end of releaseDialog, after the exit
     * animation has run.
     */
    public RyHalfScreenWebDialog(Context context, String url,DialogInterface.OnDismissListener onDismissListener) {
        this(context,url,true);
        mOnDismissListener =onDismissListener;
    }

    /**
     * cancelable picks what the close icons do in onClick: true runs the animated dismiss, false
     * runs close() followed by the ZSwanCore zhuxiao call.
     */
    public RyHalfScreenWebDialog(Context context, String url,boolean cancelable) {
        super(context);
        this.url = url;
        mCancelable =cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getContext(), OutilTool.getIdByName("ry_half_screen_web_dialog","layout", getContext()),null);
        setContentView(rootView);
        // Back and outside taps cannot close the dialog, so the close icons are the only user path
        // to dismiss.
        setCancelable(false);
        ivDialogDismissLandscape = rootView.findViewById(OutilTool.getIdByName("iv_dialog_dismiss_landscape","id", getContext()));
        ivDialogDismissPortrait = rootView.findViewById(OutilTool.getIdByName("iv_dialog_dismiss_portrait","id", getContext()));
        Window mWindow = getWindow();
        if (mWindow!=null){
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);
            mWindow.setWindowAnimations(0); //取消窗口过渡动画
            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//适配刘海屏
                WindowManager.LayoutParams lp1 = mWindow.getAttributes();
                lp1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                mWindow.setAttributes(lp1);
                mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            if (OutilTool.isPortrait(getContext())) {
                mWindow.setGravity(Gravity.BOTTOM);
                // Integer division happens first: a heightPixels of 2400 gives 2400/7 = 342, times
                // 6 = 2052 pixels, slightly under six sevenths.
                layoutParams.height = displayMetrics.heightPixels/7*6;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                ivDialogDismissPortrait.setVisibility(View.VISIBLE);
                ivDialogDismissLandscape.setVisibility(View.GONE);
                // Starts the root view one window height below its place and moves it up to 0 over
                // 250 ms.
                startPortraitAnim(DisplayUtils.getWindowHeight(getContext()),0,null);
            } else {
                mWindow.setGravity(Gravity.START);
                // The landscape width is the screen's short side (heightPixels in landscape) plus
                // 44dp from DisplayUtils.dp2px.
                layoutParams.width = displayMetrics.heightPixels + DisplayUtils.dp2px(getContext(),44);
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                ivDialogDismissPortrait.setVisibility(View.GONE);
                ivDialogDismissLandscape.setVisibility(View.VISIBLE);
                // Starts the root view a full dialog width to the left and slides it in to 0.
                startLandscapeAnim(-layoutParams.width,0,null);
            }
            // Recorded for dismiss, which slides out by the same width.
            originWidth = layoutParams.width;
            originHeight = layoutParams.height;
        }

        webView = rootView.findViewById(OutilTool.getIdByName("half_screen_web_view","id", getContext()));
        //图片选择回调
        ImagePickerHelper.addImagePickerListener(imagePickerListener = new ImagePickerListener() {
            @Override
            public void imagePickSuccess(String url) {
                // The picked value is concatenated directly inside the call's parentheses, so the
                // page receives it as whatever JavaScript expression that text forms.
                String jsFuncStr = "javascript:ImageSelectorDialogCallback("+url+")";
                LogUtil.e("imagePickSuccess","script:"+ jsFuncStr);
                webView.loadUrl(jsFuncStr);
            }
        });

        //二维码回调
        LiveEventBus.get().with("EVENT_QRCODE_ON_READ").observeForever(qrCodeObserver = new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (o instanceof String){
                    String result = o.toString();
                    Uri uri = Uri.parse(result);
                    // The login branch below needs all three: the text contains ApiQrcodeLogin,
                    // the scheme is https, and the host ends with a dot plus one of the two
                    // platform domains, so a host equal to the bare domain does not match.
                    String host = uri.getHost() == null ? "" : uri.getHost();
                    //扫码登录：只向本平台的地址带上登录信息
                    if (result.contains("ApiQrcodeLogin") && "https".equals(uri.getScheme())
                            && (host.endsWith("." + OutilString.BASE_DOMAIN) || host.endsWith("." + HostChecker.INSTANCE.HOST_USER))){
                        // Appends uid, token and a signV2 that is the MD5 of gameId, uid and token
                        // concatenated in that order; it assumes the scanned URL already has a
                        // query string, since it starts with an ampersand.
                        String url = result+"&uid="+ GameInfo.getInstance().getUid()
                                +"&token="+ GameInfo.getInstance().getToken()
                                + "&signV2=" + Md5Utils.md5(GameInfo.getInstance().getGameId() + GameInfo.getInstance().getUid() + GameInfo.getInstance().getToken());

                        RyWebPosterDialog webPosterDialog = new RyWebPosterDialog(getContext(),url,false,false,0.8d,4,3,4,3);
                        webPosterDialog.show();
                    }else{
                        // Any other scanned string, including non-https or other hosts, is opened
                        // as-is, with no login data added.
                        RyWebPosterDialog webPosterDialog = new RyWebPosterDialog(getContext(),result,true,false,0.8d,4,3,4,3);
                        webPosterDialog.show();
                    }
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);//允许JavaScript执行
        //开启硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //设置WebView属性，使用单列布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置WebView属性，能够适用于手机屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);//开启DOM存储
        //使用加载策略
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new RyWebViewClient());//加载过程
        // The bridge added below is built with mCancelable's value at this moment; a later
        // setUserCancelable changes only onClick, not the copy the bridge received.
        webView.setWebChromeClient(new WebChromeClient());//加载行为
        //添加js桥
        webView.addJavascriptInterface(new RyWebScriptInterface(this,mCancelable),"android");
        //不允许http与https混合内容
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Loaded last, after the client, bridge and mixed-content setting are in place, so the
        // first page load already uses them.
        webView.loadUrl(url);
        LogUtil.d("HalfScreenWeb: "+url);
        ivDialogDismissLandscape.setOnClickListener(this);
        ivDialogDismissPortrait.setOnClickListener(this);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the dialog background is forwarded to
                // DebugUtils.showDebugDialogByMultiClick.
                DebugUtils.showDebugDialogByMultiClick(getContext());
            }
        });

    }

    private void startPortraitAnim(int startY,int endY, AnimatorListenerAdapter listenerAdapter){
        LogUtil.d("startPortraitAnim",startY+" - "+endY);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startY,endY);
        // The animator is started before its listeners are added; updates still reach them because
        // values are delivered on later frames.
        valueAnimator.setDuration(250).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rootView.setY((Integer) animation.getAnimatedValue());
            }
        });
        if (listenerAdapter!=null){
            valueAnimator.addListener(listenerAdapter);
        }

    }

    private void startLandscapeAnim(int startX,int endX, AnimatorListenerAdapter listenerAdapter){
        LogUtil.d("startLandscapeAnim",startX+" - "+endX);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startX,endX);
        valueAnimator.setDuration(250).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rootView.setX((Integer) animation.getAnimatedValue());
            }
        });
        if (listenerAdapter!=null){
            valueAnimator.addListener(listenerAdapter);
        }

    }

    /**
     * webView is only set in onCreate, so this must not be called before the dialog has been shown
     * once.
     */
    public void loadUrl(String url){
        webView.loadUrl(url);
    }
    public void setUserCancelable(boolean cancelable){
        mCancelable = cancelable;
    }



    /**
     * A custom close listener, if set, replaces both built-in behaviours entirely.
     */
    @Override
    public void onClick(View v) {

        if(closeListener == null) {
            if (mCancelable) {
                dismiss();
            } else {
                close();
                ZSwanCore.getInstance().zhuxiao(getContext());
            }

        } else {
            closeListener.onClick(v);
        }
    }

    /**
     * A null argument is ignored, so once a close listener is set it cannot be cleared.
     */
    public void setCloseListener(View.OnClickListener onClickListener){
        if (onClickListener!=null){
            this.closeListener = onClickListener;
        }
    }
    /**
     * Replaces the normal dismiss with an exit animation; the window is actually dismissed only
     * when the animation ends, in releaseDialog.
     */
    @Override
    public void dismiss() {
        if (OutilTool.isPortrait(getContext())){
            startPortraitAnim(0,DisplayUtils.getWindowHeight(getContext()),new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    releaseDialog();
                }
            });
        }else {
            // Slides left by the stored originWidth rather than the current width.
            startLandscapeAnim(0,-originWidth,new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    releaseDialog();
                }
            });
        }
    }

    /**
     * super.dismiss runs first, then listeners are removed and the WebView destroyed, and only
     * then is the external dismiss listener told.
     */
    private void releaseDialog() {
        super.dismiss();
        ImagePickerHelper.removeImagePickerListener(imagePickerListener);
        LiveEventBus.get().with("EVENT_QRCODE_ON_READ").removeObserver(qrCodeObserver);
        webView.removeAllViews();
        webView.destroy();
        if (mOnDismissListener !=null) mOnDismissListener.onDismiss(RyHalfScreenWebDialog.this);
    }
}
