/*
 * Shows a web page inside a dialog with loading, content and failure panels, plus a JavaScript
 * bridge that lets the page go back, close the dialog, copy text or signal the caller. setWebUrl
 * has to run before show(), because show() loads the stored URL. onCreate inflates the layout by
 * resource name, and initView wires the views, web settings and clients. Page progress decides
 * which panel is visible, and isError, set by onReceivedError, picks failure over content at 100
 * percent. Dismissing notifies the listener and destroys the web view.
 */
package com.calleVik.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.SystemUtils;
import com.calleVik.view.com.RyComDialog;
import com.calleVik.view.com.RyShowActionDialog;
import com.calleVik.view.corner.CornersWebView;

public class RyWebViewDialog extends RyComDialog {

	private CornersWebView webview;
    private String webUrl;
    private String title;
	private View rootView;
	/**
	 * Set by onReceivedError and read when progress reaches 100; only the retry button clears it,
	 * so the fail panel keeps coming back on later loads until then.
	 */
	private boolean isError = false;
	/**
	 * Operation code from the page that fromWebOperation forwards to the listener; every other
	 * code is ignored.
	 */
	private static final int WEB_OP_READ = 1;
	/**
	 * May be null; when set, it gets onSuccess(null) on every dismiss and again for each
	 * WEB_OP_READ from the page.
	 */
	private ZSResultListener listener;
	private FrameLayout flViewLayout, flLoadingLinear, flLoad_fail;
	
	private Button btnLoadAgain;
	
	private TextView tvTitle;

	private Context context;

    private TextView tvRef;

    private RyShowActionDialog tgShowActionDialog;

	public RyWebViewDialog(Context context) {
		super(context);
		this.context = context;
	}

	public RyWebViewDialog(Context context, ZSResultListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", context.getPackageName(), context));
		rootView = View.inflate(context, OutilTool.getIdByName("ry_webview_layout",
				"layout", context.getPackageName(), context), null);
		setContentView(rootView);
		initView();
	}

	public void setWebUrl(String webUrl, String title) {
		this.webUrl = webUrl;
		this.title = title;
	}
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "JavascriptInterface" })
	public void initView() {
		ImageView ivBack = (ImageView) findViewById(OutilTool.getIdByName("iv_back", "id", context.getPackageName(),context));
		btnLoadAgain = (Button) findViewById(OutilTool.getIdByName("regist_agreement_load_again", "id", context.getPackageName(),context));
		webview = (CornersWebView) findViewById(OutilTool.getIdByName("zspaywebView", "id", context.getPackageName(),context));
		flLoadingLinear = (FrameLayout) findViewById(OutilTool.getIdByName("zapaywebView_loadingLinear", "id", context.getPackageName(),context));
		flLoad_fail = (FrameLayout) findViewById(OutilTool.getIdByName("register_agreement_load_fail", "id", context.getPackageName(),context));
		flViewLayout = (FrameLayout) findViewById(OutilTool.getIdByName("zapaywebView_layout", "id", context.getPackageName(),context));
		tvTitle = (TextView) findViewById(OutilTool.getIdByName("tv_title", "id", context.getPackageName(),context));
		tvRef = (TextView) findViewById(OutilTool.getIdByName("tv_ref", "id", context.getPackageName(), context));
		tvRef.setVisibility(View.GONE);
		btnLoadAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载
				isError = false;
				webview.reload();
			}
		});
		showLoadingView();
		// 设置与Js交互的权限
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存
		webview.setWebChromeClient(new WebChromeClient() {
			// Alerts and confirms are accepted at once, with no UI, so a page's confirm() always
			// gets true.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				result.confirm();// 这里点击确定
				return true;
			}
		
			// For example, progress 40 shows the loading panel, while 100 shows the content panel,
			// or the fail panel after an error.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					if (isError) {
						showfaillayout();
					} else {
						showWebView();
					}
				} else {
					showLoadingView();
				}

				super.onProgressChanged(view, newProgress);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.d("Loading: "+url);
				if (!url.startsWith("http") && !url.startsWith("https")) {
					if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) {
						// 处理自定义scheme-mqq://
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						context.startActivity(intent);
					}
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only flags the error; the panel switch waits until progress reaches 100 in
				// onProgressChanged.
				isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		// Page scripts reach the bridge methods below through the global name android.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "android");
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});

        tvRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.reload();
            }
        });

	}

	@Override
	public void show() {
		super.show();
        tvTitle.setText(TextUtils.isEmpty(title)?"":title);
		// Loading happens on every show, after the title is set from the stored value, which is
		// empty when none was given.
		webview.loadUrl(webUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-press event dismisses; repeated events from a held key fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isShowing()) {
				dismiss();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 显示加载进度条
	 */
	private void showLoadingView() {
		flLoadingLinear.setVisibility(View.VISIBLE);
		flViewLayout.setVisibility(View.GONE);
		flLoad_fail.setVisibility(View.GONE);
	}
	
	/**
	 * 显示界面
	 * 
	 */
	private void showWebView() {
		flLoadingLinear.setVisibility(View.GONE);
		flLoad_fail.setVisibility(View.GONE);
		flViewLayout.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 显示加载失败界面
	 * 
	 */
	private void showfaillayout() {
		flLoadingLinear.setVisibility(View.GONE);
		flViewLayout.setVisibility(View.GONE);
		flLoad_fail.setVisibility(View.VISIBLE);
	}

	/**
	 * Notifies the listener after closing, then destroys the web view, so it loads nothing
	 * afterward.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (listener != null) {
			listener.onSuccess(null);
		}
		webview.removeAllViews();
		webview.destroy();

	}

    /**
     * 显示提示信息
     * @param msg 提示信息
     */
    public void showTost(String msg){
        // The prompt dialog is created once and reused; while it is showing, a new call does
        // nothing, so its text is not replaced.
        if (tgShowActionDialog == null) {
            tgShowActionDialog = new RyShowActionDialog(context);
        }
        if (!tgShowActionDialog.isShowing()) {
            tgShowActionDialog.show();
            tgShowActionDialog.setActionText(msg);
            tgShowActionDialog.setCancelable(false);
        }
    }

    /**
     * The web view calls bridge methods off the main thread, so those that touch views post their
     * work with runOnUiThread, which needs context to be an Activity.
     */
    final class DemoJavaScriptInterface {
        DemoJavaScriptInterface() {
        }
        /**
         * Does nothing when no URL was set; otherwise it loads the stored URL and then reloads it.
         */
        @JavascriptInterface
        public void reload() {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(webUrl)) {
						webview.loadUrl(webUrl);
						webview.reload();
					}
				}
			});
        }

		@JavascriptInterface
		public void fromWebOpenQQ(String qqNumber) {
			LogUtil.d(("fromWebOpenQQ:qqNumber=" + qqNumber));
			SystemUtils.openQQ(context, qqNumber);
		}

        /**
         * 允许外部调用goback函数
         */
        @JavascriptInterface
		public void fromWebGoBack(int code, String data) {
			// code and data are only logged. The page history steps back when it can, and the
			// dialog closes only when there is nothing to go back to.
			LogUtil.d(("fromWebGoBack:code=" + code + "\ndata=" + data));
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webview != null && webview.canGoBack()) {
						LogUtil.d("goback");
						webview.goBack();
					} else {
						dismiss();
						LogUtil.d("dismiss");
					}
				}
			});
        }
        @JavascriptInterface
        public void fromWebClose(int code, String data) {
            LogUtil.d(("fromWebClose:code=" + code + "\ndata=" + data));
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					close();
				}
			});
        }

		/**
		 * Goes through this dialog's dismiss, so the listener is notified and the web view
		 * destroyed, just as with the back button.
		 */
		@JavascriptInterface
		public void fromWebDismiss() {
			LogUtil.d("FromWebDismiss()");
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}

        @JavascriptInterface
		public void fromWebCopy(int code, String data) {
			LogUtil.d(("fromWebCopy:code=" + code + "\ndata=" + data));
			// Runs on the bridge thread without posting to the UI thread; empty or null text is
			// skipped.
			if (!TextUtils.isEmpty(data)) {
				SystemUtils.copyTextToBoard(context, data);
			}
		}

        @JavascriptInterface
		public void fromWebOperation(final int code, String data) {
			LogUtil.d(("fromWebOperation:code=" + code + "\ndata=" + data));
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (code == WEB_OP_READ) {
						if (listener != null) {
							listener.onSuccess(null);
						}
					}
				}
			});
		}
		
		/**
		 * 加入QQ群接口，请传集成的QQ群的Key
		 *  返回是否唤醒手Q成功(false为失败)
		 */
		@JavascriptInterface
		public boolean joinQQGroup(String key){
			// Unlike most bridge methods, this runs on the bridge thread and returns its result
			// straight to the calling script.
			return SystemUtils.joinQQGroup(context, key);
		}
    }
}
