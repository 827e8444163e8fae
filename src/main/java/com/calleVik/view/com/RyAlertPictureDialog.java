/*
 * Shows a cancelable dialog with one image loaded from a URL through GlideUtil and a close icon.
 * Its window size is chosen by orientation from DisplayUtils, which returns height at index 0 and
 * width at index 1.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldano.common.GlideUtil;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.DisplayUtils;

/**
 * 图片弹窗
 *
 * 尺寸：
 * 竖屏按屏幕宽度的90%、以16：9进行缩放，横屏按屏幕高度的90%、以3：4进行缩放
 */
public class RyAlertPictureDialog extends RyComDialog {

	/**
	 * Passed straight to GlideUtil without checks, so what happens on a null or bad URL is up to
	 * GlideUtil.
	 */
	private String mUrl;

	public RyAlertPictureDialog(Context context,String url) {
		super(context);
		this.mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView(){
		setContentView(View.inflate(getContext(),ResourceUtil.getLayoutId(getContext(),"ry_alert_picture_dialog"),null));
		// Unlike the agreement dialogs, the back key and outside touches also close this one.
		setCancelable(true);

		Window window = getWindow();
		if (window != null){
			// The transparent background leaves only the layout's own shape visible around the
			// image.
			window.setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager.LayoutParams params = window.getAttributes();
			// Portrait scales from the screen width and landscape from the screen height, each at
			// 90 percent.
			if (OutilTool.isPortrait(getContext())){
				//竖屏
				int[] rowCols = DisplayUtils.scaleConvertByWidth(getContext(),0.9,16,9);
				params.height = rowCols[0];
				params.width = rowCols[1];

			}else {
				//横屏
				int[] rowCols = DisplayUtils.scaleConvertByHeight(getContext(),0.9,3,4);
				params.height = rowCols[0];
				params.width = rowCols[1];
			}

		}

		findViewById(ResourceUtil.getViewId(getContext(),"imgClose")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The close icon just dismisses; no result is reported to the caller.
				dismiss();
			}
		});

		ImageView imageView = findViewById(ResourceUtil.getViewId(getContext(),"imgContent"));
		GlideUtil.load(imageView,this.mUrl);
	}
}
