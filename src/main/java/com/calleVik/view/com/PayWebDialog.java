/*
 * Shows a payment page in a WebView inside a dialog and closes the dialog when the page or the
 * user finishes. onCreate builds the view, installs the chrome and page clients, loads or posts to
 * purl, and registers three script bridges named android, AndroidFunction and PAGE. Links that are
 * not http or https go to another app through a VIEW intent and are recorded, and the payFlag set
 * there picks the channel label used by later reports. The back key, the bridges and the injected
 * cancel script all call closePayView, which sends statistics and a callback event and then posts
 * to dismissPayHandler to tear the dialog down.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.soldano.common.DebugUtils;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.MultiConfigHelper;
import com.soldano.report.ReportData;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class PayWebDialog extends RyComDialog {

	private WebView webView;
	private String orderId = "";
	/**
	 * Holds 1 or 2 and starts at 1. shouldOverrideUrlLoading changes it, and 1 picks the first
	 * report label while any other value picks the second.
	 */
	private int payFlag = 1;

	Context context;

	private String purl;

	/**
	 * Starts as an empty map and is replaced only by the six-argument constructor. Its "gameOrder"
	 * entry and the whole map go to ReportData.
	 */
	private HashMap<String, String> payInfo = new HashMap<String, String>();

	/**
	 * Used as the POST body, but only when purl contains the marker checked in onCreate.
	 */
	private String pinfo;
	LinearLayout zapaywebView_loadingLinear;

	/**
	 * Keeps the last string the page passed to jsToAndroidPayResult, starting at "0".
	 */
	String result = "0";

	/**
	 * This form leaves payInfo empty, so reports get no "gameOrder" value.
	 */
	public PayWebDialog(Context context, String url, String orderId,
			String pinfo) {
		super(context);

		this.context = context;
		this.purl = url;
		this.orderId = orderId;
		this.pinfo = pinfo;
	}

	public PayWebDialog(Context context, String url, String orderId,
			String pinfo, HashMap<String, String> infoPara, int payFlag) {
		super(context);

		this.context = context;
		this.purl = url;
		this.orderId = orderId;
		this.pinfo = pinfo;
		this.payInfo = infoPara;
	}

	private void showLoadingView() {
		zapaywebView_loadingLinear.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}

	private void showWebView() {
		zapaywebView_loadingLinear.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resource ids are looked up by name in the host package. The theme is set before
		// setContentView so the inflated views pick it up.
		getContext().setTheme(OutilTool.getIdByName("ry_Mdialog", "style", context.getPackageName(),context));
		setContentView(OutilTool.getIdByName("ry_hxmayi_pay_dialog", "layout", context.getPackageName(), context));
		webView = (WebView) findViewById(OutilTool.getIdByName("zspaywebView", "id", context.getPackageName(), context));
		zapaywebView_loadingLinear = (LinearLayout) findViewById(OutilTool.getIdByName("zapaywebView_loadingLinear", "id", context.getPackageName(), context));
	
		 final ProgressBar bar = (ProgressBar) findViewById(OutilTool.getIdByName("myProgressBar", "id", context
					.getPackageName(), context));
		 
			
		// The loading layout stays visible until onProgressChanged reports 100.
		showLoadingView();
		// Both script dialog callbacks confirm at once, so page scripts never wait on an alert or
		// a confirm prompt.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				result.confirm();
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				result.confirm();
				return true;
			}

			public void onProgressChanged(WebView view, int newProgress) {

				// Progress 40 shows the bar at 40. Progress 100 hides the bar and reveals the
				// page, and a later load below 100 makes the bar visible again.
				if (newProgress == 100) {
					showWebView();
					bar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Scale 75 means 75 percent, and 0 restores the default. The scale is set
					// before the scheme check, so it also applies to http links.
					if (url.contains("alipay")) {
						webView.setInitialScale(75);
					} else {
						webView.setInitialScale(0);
					}
					// Returning false lets the WebView load http and https itself. Every other
					// scheme ends by returning true, even when the launch below fails.
					if (url.startsWith("http:") || url.startsWith("https:")) {
						return false;
					}
					
					// The flag changes only for non-http links. A link that contains neither
					// substring keeps the previous value.
					if (url.contains("weixin")) {
						payFlag=2;
						LogUtil.d("url="+url);
					} else if (url.contains("alipay")) {
						payFlag=1;
					}
					// Otherwise allow the OS to handle things like tel, mailto,
					// etc.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// With the component and selector cleared, the intent resolves only by its
					// URI, among activities marked browsable.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					// If no app handles the scheme, startActivity throws. The catch logs the
					// exception and the report below is skipped.
					context.startActivity(intent);

					ReportData.saveReportData(context, payInfo, payFlag==1?"支付宝":"微信h5", payInfo.get("gameOrder"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
	        
				// Runs after every page load. It defines testapi to call the PAGE bridge and binds
				// it to clicks on #cancel, so it only has an effect on pages that define $ and
				// contain that element.
				webView.loadUrl("javascript:function testapi(){" +
			           "PAGE.finish()}" +
			           "$('#cancel').bind('click',function(){"  +
			           "testapi()})"); 
				
			}
		});

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Passing false to clearCache clears only the in-memory cache and keeps disk files.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(false);
		
		// A purl containing this marker gets pinfo as a POST body. Any other URL is loaded with a
		// plain GET.
		if (purl.contains("checkout.example")) {
			byte[] postData = EncodingUtils.getBytes(pinfo, "BASE64");
			webView.postUrl(purl, postData);
		} else {
			webView.loadUrl(purl);
		}
		webView.addJavascriptInterface(new JsAObj(context), "android");
		
		// Script bridge methods run on a WebView background thread, which is why closePayView
		// hands the teardown to a Handler instead of touching the view directly.
		webView.addJavascriptInterface((new Object()
        {
            @JavascriptInterface
            public void back_mtch()
            {
            	closePayView();
            	LogUtil.d("返回商家");
            }
            
            @JavascriptInterface
            public void backKeydown()
            {
            	closePayView();
            	LogUtil.d("返回商家1");
            }
        }), "AndroidFunction");    

		
	    webView.addJavascriptInterface((new Object()
		{
			@JavascriptInterface
			public void finish()
			{
				   closePayView();
			}
		}), "PAGE");
	

	}

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d(">>>>>>>..."+webView.getUrl());
		// Back closes the pay view on key down, and the event still goes on to the default dialog
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePayView();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class JsAObj {

		private Context con;

		public JsAObj(Context con) {
			this.con = con;
		}

		@JavascriptInterface
		public void jsToAndroidPayResult(String payResult)
		{
			// The result string is stored before the dialog closes.
			result = payResult;
			closePayView();
			LogUtil.d("调用andorid");
		}
		
		@JavascriptInterface
		public void payClose() {
		}
	}
	
	/**
	 * Each call records a payfinish timestamp, posts EVENT_PAY_CALLBACK with code 1, and queues
	 * the dismissal. If more than one close path fires, these steps run again each time.
	 */
	public void closePayView() {
		RequestParams rq = new RequestParams();
		rq.put("rectime",System.currentTimeMillis());
		DebugUtils.putStatisticsStatus("payfinish", rq);
		LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 1, new Bundle());
		
		dismissPay(1);
		
		// 上报服务器
		if ("1".equals(MultiConfigHelper.getMultiFile(context).getProperty("isReport", "0"))) {
			ReportData rep = new ReportData();
			rep.sendReportPay(context, payInfo, payFlag==1?"支付宝":"微信h5" , orderId);
		}
		
	}
	
	/**
	 * Scans the installed packages and compares names ignoring case. Returns false when the list
	 * is empty or nothing matches.
	 */
	public static boolean checkAppInstalled(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			String packageName = packageInfos.get(i).packageName;
			if (packageName.equalsIgnoreCase(pkgName))
				return true;
		}
		return false;
	}

	/**
	 * Any message closes the dialog, whatever its what value. The WebView is destroyed first, and
	 * the isShowing check stops a second message from dismissing again.
	 */
	private final Handler dismissPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			webView.destroy();
			if (PayWebDialog.this.isShowing()) {
				PayWebDialog.this.dismiss();
			}
		}
	};

	public void dismissPay(int msg) {
		dismissPayHandler.sendEmptyMessage(msg);
	}
	
	/**
	 * show hides the plugin's float view and dismiss shows it again, so the float view stays
	 * hidden while this dialog is on screen.
	 */
	@Override
	public void show() {
		super.show();
		GamePluginHelper.getInstance().hideFloatView();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		GamePluginHelper.getInstance().showFloatView();
	}
}
