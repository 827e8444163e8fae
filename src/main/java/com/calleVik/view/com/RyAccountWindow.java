/*
 * Builds a popup as wide as the display that lists saved accounts through AccountAdapter. The
 * constructor inflates the layout and sets the window flags and style. It then sizes the list so
 * it shows at most three rows. When the adapter reports a result through its ZSResultListener, the
 * callback re-measures the list and forwards the result to the onPopListener. That listener must
 * be set with setOnChangeListListener before the adapter can call back, because both callbacks use
 * it directly.
 */
package com.calleVik.view.com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.soldano.common.MultiConfigHelper;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.AccountAdapter;
import com.peltetra.msdk.api.UserInfoBean;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.utils.LogUtil;

import java.util.List;

public class RyAccountWindow extends PopupWindow {
	private View view;
	private View.OnClickListener listener;
	private onPopListener onpoplistener;
	private boolean clickOutSideClose = true;

	List<UserInfoBean> accountList;
	AccountAdapter accountAdapter;
	ListView lv;

	Context context;

	public RyAccountWindow(Context context, List<UserInfoBean> accountList) {
		super(context);

		this.context = context;
		this.accountList = accountList;

		view = View.inflate(context, OutilTool.getIdByName("ry_select_account_popup_dialog", "layout", context.getPackageName(), this.context), null);

		// popupwindow弹出宽度
		int pw = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth();
		
		//隐藏虚拟按键
		boolean isFullscreen = !"0"
				.equals(MultiConfigHelper.getMultiFile(context).getProperty("isFullscreen", "0"));
		// isFullscreen is false only when the setting is "0" or missing, and in that case these
		// immersive flags hide the system bars on the content view.
		if(!isFullscreen) {//有虚拟按键
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
			                              | View.SYSTEM_UI_FLAG_FULLSCREEN
			                              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			                              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			                              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										  | View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
		this.setContentView(view);
		LogUtil.d(pw + "");
		// The width is the default display width in pixels. The context is cast to Activity here
		// and again for the adapter, so a non-Activity context throws ClassCastException.
		this.setWidth(pw);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);

		// Together with the transparent background set below, outside touches dismiss the popup.
		// On older platform versions outside-touch dismissal needs a background drawable.
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(
				OutilTool.getIdByName("ry_AnimationPreview", "style", this.context.getPackageName(), this.context));

		lv = (ListView) view.findViewById(OutilTool.getIdByName("listaccuont", "id", this.context.getPackageName(), this.context));
		accountAdapter = new AccountAdapter(this.context, this, ((Activity) this.context).getLayoutInflater(), accountList, new ZSResultListener() {
			
				@Override
				public void onSuccess(Bundle bundle) {	
					String accountString = bundle.getString("account");
					String phone = bundle.getString("phone");
					// A phone value replaces the account name unless it is empty or the literal
					// text "null".
					if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
						accountString = phone;
					}
					setListViewHeightBasedOnChildren(lv, accountAdapter);
					onpoplistener.onSuccess(accountString);
				}
				@Override
				public void onFailure(String s) {
					setListViewHeightBasedOnChildren(lv, accountAdapter);
					onpoplistener.onFailed();
				}
			});
		
		lv.setAdapter(accountAdapter);
		accountAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(lv, accountAdapter);
	}

	/**
	 * Only the click listener from setClickDismiss reads this flag. Outside touches handled by
	 * PopupWindow ignore it.
	 */
	public void clickOutSideClose(boolean clickOutSideClose) {
		this.clickOutSideClose = clickOutSideClose;
	}

	public void setClickDismiss() {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickOutSideClose) {
					dismiss();
				}
			}
		});
	}

	public View getView() {
		return view;
	}

	/**
	 * Sums the measured heights of the first three rows, taking one pixel off each row after
	 * adding the divider. For example, rows of 60 px with a 2 px divider give 3 × 61 = 183. Every
	 * row is still built and measured. An empty adapter gives height 0.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, AccountAdapter adapter) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED in both directions, so each row reports its
			// natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			if (i < 3) {
				totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight() - 1; // 只统计前三个子项的高度
			}
		}

		// This needs the ListView to already have layout params, which it gets from being inflated
		// inside the popup layout.
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		listView.setLayoutParams(params);
	}

	public interface onPopListener {
		public void onSuccess(String old_account);

		public void onFailed();
	}

	public void setOnChangeListListener(onPopListener onPopListener) {
		this.onpoplistener = onPopListener;
	}

}
