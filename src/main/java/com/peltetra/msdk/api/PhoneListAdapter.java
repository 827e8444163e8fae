/*
 * Feeds a list of saved accounts into a list shown inside a PopupWindow, one row per UserInfoBean
 * showing its phone. Tapping a row's phone text packs that entry's phone, token and istemp flag
 * into a Bundle, passes it to the ZSResultListener and then closes the window. The row layout and
 * view ids are looked up by name at runtime through OutilTool.
 */
package com.peltetra.msdk.api;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.listener.ZSResultListener;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter {
    private List<UserInfoBean> mPhoneList;
    private final Context mContext;
    private final PopupWindow mWindow;
    private final LayoutInflater mInflater;
    private final ZSResultListener mCallBack;


    public PhoneListAdapter(Context mContext,
                            PopupWindow mWindow,
                            LayoutInflater mInflater,
                            List<UserInfoBean> phoneList,
                            ZSResultListener callBack) {
        this.mContext = mContext;
        this.mWindow = mWindow;
        this.mInflater = mInflater;
        this.mPhoneList = phoneList;
        this.mCallBack = callBack;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the view to
     * show the new entries.
     */
    public void setList(List<UserInfoBean> phoneList) {
        this.mPhoneList = phoneList;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the list view asks getView for no rows.
        if (mPhoneList != null) {
            return mPhoneList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (mPhoneList != null) {
            return mPhoneList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its children are looked up only once, after
        // which the ViewHolder stored in the tag is reused.
        if (view == null) {
            view = mInflater.inflate(OutilTool.getIdByName("ry_select_account_item", "layout", mContext.getPackageName(), mContext), null);

            holder = new ViewHolder();
            holder.llAccount = view.findViewById(OutilTool.getIdByName("ll_account", "id", mContext.getPackageName(), mContext));
            holder.tvPhone = (TextView) view.findViewById(OutilTool.getIdByName("tv_account_name", "id", mContext.getPackageName(), mContext));
            holder.ivDelete = view.findViewById(OutilTool.getIdByName("iv_delete", "id", mContext.getPackageName(), mContext));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.llAccount.setFocusable(false);

        holder.tvPhone.setText(mPhoneList.get(position).getPhone());
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the list by the bound position at click time, so it sees
                // whatever list setList installed last. The window is dismissed only when a
                // callback is set.
                if (mCallBack != null) {
                    Bundle msg = new Bundle();
                    msg.putString("phone", mPhoneList.get(position).getPhone());
                    msg.putString("token", mPhoneList.get(position).getToken());
                    msg.putBoolean("istemp", mPhoneList.get(position).getIstemp());
                    mCallBack.onSuccess(msg);
                    if (mWindow != null) {
                        mWindow.dismiss();
                    }
                }
            }
        });

        // The delete icon is hidden on every row but still takes up its space, because INVISIBLE
        // is used rather than GONE.
        holder.ivDelete.setVisibility(View.INVISIBLE);

        return view;
    }

    public static class ViewHolder {
        View llAccount;
        TextView tvPhone;
        View ivDelete;
    }
}
