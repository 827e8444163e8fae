/*
 * Shows a non-cancelable agreement dialog whose body is a WebView loading the guideline URL from
 * Constant, with agree and disagree buttons. The constructor stores the callback, and onCreate
 * builds the view, configures the window and WebView, and wires the buttons. Each button closes
 * the dialog and then reports the choice through AgreementGuidelineCallback.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.soldano.common.Constant;
import com.soldano.common.DebugUtils;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.LogUtil;

public class RyAgreementGuidelineDialog extends RyComDialog{

	/**
	 * Set once in the constructor and read only by the button handlers, so a null callback fails
	 * only when a button is tapped.
	 */
	AgreementGuidelineCallback mCallback;

	public RyAgreementGuidelineDialog(Context context,AgreementGuidelineCallback callback) {
		super(context);
		mCallback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before inflating, so the inflated layout picks up the dialog style.
		getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", getContext().getPackageName(), getContext()));
		View view = View.inflate(getContext(), OutilTool.getIdByName("ry_agreement_guideline_dialog", "layout", getContext().getPackageName(), getContext()), null);
		setContentView(view);
		// The back key and outside touches do not close the dialog, so the two buttons are the way
		// out.
		setCancelable(false);

		TextView tv_title = findViewById(OutilTool.getIdByName("title","id",getContext()));
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every tap on the title is passed on, and DebugUtils decides what a run of taps
				// does.
				DebugUtils.copyBaseInfoByMultiClick(getContext());
			}
		});

		Window window = getWindow();
		if (window != null){
			window.setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager.LayoutParams params  = window.getAttributes();
			DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
			// Integer division runs first, so a 1920-pixel height gives 1920/7=274 and then
			// 274*5=1370, slightly under 5/7 of the screen.
			params.height = displayMetrics.heightPixels/7*5;
			params.width = displayMetrics.widthPixels/7*5;
		}

		WebView webView = findViewById(ResourceUtil.getViewId(getContext(),"wv_agreement_guideline"));

		webView.setBackgroundColor(0xFFFFFFFF);
		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//设置加载进来的页面自适应手机屏幕
		webView.getSettings().setLoadWithOverviewMode(true);
		// Loading without the cache means each dialog fetches the current page text from the
		// network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new RyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		webView.setHorizontalScrollBarEnabled(false);
		// Page scripts can call the methods of RyWebScriptInterface through the global name
		// android.
		webView.addJavascriptInterface(new RyWebScriptInterface(this,false),"android");

		/**
		 * 不允许 https 页面加载 http 资源
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Only API 21 and newer have this setting, so older devices keep the WebView's own
			// default.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		String url = Constant.getGuidelineUrl();
		LogUtil.d("隐私协议指引："+url);
		webView.loadUrl(url);

		Button btn_agree = (Button) findViewById(ResourceUtil.getViewId(getContext(),"btn_agree"));
		Button btn_disagree = (Button) findViewById(ResourceUtil.getViewId(getContext(),"btn_disagree"));

		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the callback runs, so the callback sees it
				// already closed.
				dismiss();
				mCallback.onAgree();
			}
		});

		btn_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				mCallback.onCancel();
			}
		});

	}


	/**
	 * Implemented by the caller and also reused by RyAgreementGuidelineDialog2.
	 */
	public interface AgreementGuidelineCallback{
		void onCancel();
		void onAgree();
	}

}
