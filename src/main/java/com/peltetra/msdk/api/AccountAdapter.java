/*
 * List adapter for a popup of saved accounts. Each row shows the phone number, or the account name
 * when the phone is blank or the text "null". Tapping the name passes both values to the listener
 * and dismisses the popup. Layouts and view ids are looked up by name at runtime.
 */
package com.peltetra.msdk.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.utils.LogUtil;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	private List<UserInfoBean> accountList;
	private Context context;
	private LayoutInflater mFactory;
	private ZSResultListener callBack;
	private PopupWindow window;

	/**
	 * window and callBack may be null: with no callBack a tap does nothing, and with no window the
	 * popup is not dismissed.
	 */
	public AccountAdapter(Context cont, PopupWindow window, LayoutInflater factory, List<UserInfoBean> list, ZSResultListener callBack) {
		this.context = cont;
		this.window = window;
		this.mFactory = factory;
		this.accountList = list;
		this.callBack = callBack;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void setList(List<UserInfoBean> list) {
		this.accountList = list;
	}

	@Override
	public int getCount() {
		if (accountList != null) {
			return accountList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (accountList != null) {
			return accountList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated once and its views are cached in a ViewHolder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			convertView = mFactory.inflate(OutilTool.getIdByName("ry_select_account_item", "layout", context.getPackageName(), context), null);
			holder = new ViewHolder();

			holder.llAccount = convertView.findViewById(OutilTool.getIdByName("ll_account", "id", context.getPackageName(), context));
			holder.tvName = (TextView) convertView.findViewById(OutilTool.getIdByName("tv_account_name", "id", context.getPackageName(), context));

			holder.ivDelete = convertView.findViewById(OutilTool.getIdByName("iv_delete", "id", context.getPackageName(), context));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfoBean userInfoBean = accountList.get(position);
		String phone = null;
		// The literal string "null" counts as an empty phone; for example, phone "null" with
		// account "abc" shows "abc".
		if (TextUtils.isEmpty(userInfoBean.getPhone()) || userInfoBean.getPhone().equals("null")) {
			LogUtil.i("Phone null, get account: " + userInfoBean.getAccount());
			phone = userInfoBean.getAccount();
		} else {
			LogUtil.i("Phone not null: " + userInfoBean.getPhone());
			phone = userInfoBean.getPhone();
		}

		holder.llAccount.setFocusable(false);
		holder.tvName.setText(phone);
		holder.tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle b = new Bundle();
					// The bundle carries the raw phone, even when it is empty or "null".
					b.putString("account",accountList.get(position).getAccount());
					b.putString("phone",accountList.get(position).getPhone());
					callBack.onSuccess(b);
					if (window != null) {
						window.dismiss();
					}
				}
			}
		});
		// The delete icon is made invisible rather than gone, so the row keeps its layout space.
		holder.ivDelete.setVisibility(View.INVISIBLE);
		return convertView;
	}

	public class ViewHolder {
		View llAccount;
		TextView tvName;
		View ivDelete;
	}

}
