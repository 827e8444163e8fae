/*
 * Pops up a promotion for mini games from a list of game beans. A single item is shown as one
 * full-screen image, and several items as a swipeable banner. Tapping an image opens that game's
 * URL in RyH5PopWebViewDialog and closes this dialog. The close and exit views only dismiss it.
 */
package com.calleVik.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldano.common.GlideUtil;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.msdk.api.MarketGameBean;
import com.peltetra.utils.DisplayUtils;
import com.peltetra.utils.LogUtil;
import com.calleVik.viewpagerlib.anim.MzTransformer;
import com.calleVik.viewpagerlib.callback.PageHelperListener;
import com.calleVik.viewpagerlib.view.BannerViewPager;

import java.util.ArrayList;

/**
 * @features : 小游戏弹框
 */

public class RyH5PopDialog extends Dialog {
    /**
     * Needs at least one item: an empty list goes to singleInit, whose get(0) throws.
     */
    private ArrayList<MarketGameBean> marketGameBeans;

    public RyH5PopDialog(Context context, ArrayList<MarketGameBean> marketGameBeans) {
        super(context);
        this.marketGameBeans = marketGameBeans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The theme is applied before the content is inflated so that the layout uses it.
        getContext().setTheme(OutilTool.getIdByName("ry_style_black_dialog", "style", getContext().getPackageName(), getContext()));
        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_test_pop_dialog"), null));
        // Not cancelable, so back and outside taps are ignored; only the close and exit views, or
        // opening a game, dismiss it.
        setCancelable(false);
        // Exactly one item uses the full-screen single view; two or more use the banner.
        if (marketGameBeans.size() > 1) {
            multiInit();
        } else {
            singleInit();
        }
    }

    /**
     * Sizes the window to the full screen in pixels and shows the imgContent image, which stays
     * hidden in the banner layout. If there is no window, nothing is sized, loaded or wired.
     */
    private void singleInit() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            DisplayMetrics screen = getContext().getResources().getDisplayMetrics();
            params.height = screen.heightPixels;
            params.width = screen.widthPixels;
            ImageView imgContent = findViewById(ResourceUtil.getViewId(getContext(), "imgContent"));
            imgContent.setVisibility(View.VISIBLE);
            GlideUtil.load(imgContent, marketGameBeans.get(0).getImgUrl());
            imgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The single layout always opens the first and only game.
                    loadGame(marketGameBeans.get(0).getGameUrl());
                }
            });
            ImageView imgClose = findViewById(ResourceUtil.getViewId(getContext(), "imgClose"));
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(ResourceUtil.getViewId(getContext(), "tv_exit")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * Sizes the window from a scale helper by orientation and fills the banner with one page per
     * game bean.
     */
    private void multiInit() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            int[] size;
            // The helper's result is read as height in [0] and width in [1]. Portrait scales from
            // the screen width, landscape from the height.
            if (OutilTool.isPortrait(getContext())) {
                size = DisplayUtils.scaleConvertByWidth(getContext(), 1.0, 16, 9);
                params.height = size[0];
                params.width = size[1];
            } else {
                size = DisplayUtils.scaleConvertByHeight(getContext(), 1.0, 8, 16);
                params.height = size[0];
                params.width = size[1];
            }
            ImageView imgClose = findViewById(ResourceUtil.getViewId(getContext(), "imgClose"));
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            BannerViewPager bannerViewPager = findViewById(ResourceUtil.getViewId(getContext(), "banner"));
            bannerViewPager.setVisibility(View.VISIBLE);
            // false keeps the normal page drawing order for the MzTransformer effect.
            bannerViewPager.setPageTransformer(false, new MzTransformer());
            // Margins are converted from dp once here (48 dp and 8 dp) so that they scale with
            // screen density; every page reuses them.
            final int marginTopBottom = DisplayUtils.dp2px(getContext(), 48);
            final int marginLeftRight = DisplayUtils.dp2px(getContext(), 8);
            // bindView runs for each page. Portrait adds 48 dp above and below the image, while
            // landscape keeps only the 8 dp side margins.
            bannerViewPager.setPageListener(ResourceUtil.getLayoutId(getContext(), "ry_pop_banner_item"), marketGameBeans, new PageHelperListener<MarketGameBean>() {
                @Override
                public void bindView(View view, final MarketGameBean data, int position) {
                    ImageView imageView = view.findViewById(ResourceUtil.getViewId(getContext(), "imageView"));
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    if (OutilTool.isPortrait(getContext())) {
                        layoutParams.setMargins(marginLeftRight, marginTopBottom, marginLeftRight, marginTopBottom);
                    } else {
                        layoutParams.setMargins(marginLeftRight, 0, marginLeftRight, 0);
                    }
                    LogUtil.d("bindView: " + data.toString());
                    GlideUtil.load(imageView, data.getImgUrl());
                    // data is final, so each page's click opens that page's own game URL.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadGame(data.getGameUrl());
                        }
                    });
                }
            });
            findViewById(ResourceUtil.getViewId(getContext(), "tv_exit")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * Shows the web view dialog first and then dismisses this one. The new dialog is built on this
     * dialog's context.
     */
    private void loadGame(String url) {
        LogUtil.e("loadGame", url);
        RyH5PopWebViewDialog ryH5PopWebViewDialog = new RyH5PopWebViewDialog(getContext(), url);
        ryH5PopWebViewDialog.show();
        dismiss();
    }
}
