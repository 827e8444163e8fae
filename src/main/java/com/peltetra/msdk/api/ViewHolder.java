/*
 * Generic per-row helper for list adapters. It wraps one inflated row, stores itself as that row's
 * tag and caches child views by id in a SparseArray, so findViewById runs once per id per row.
 * Adapters call get with the recycled view, fill fields through the chainable setters, then return
 * getConvertView.
 */
package com.peltetra.msdk.api;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private Context mContext;

    public ViewHolder(Context context, ViewGroup parent, int layoutId,
                      int position) {
        this.mContext = context;
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        // Inflates with the parent's context and attachToRoot false, leaving the list to add the
        // row itself.
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(
                layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {

            return new ViewHolder(context, parent, layoutId, position);
        }
        // convertView must carry a ViewHolder tag, as rows made by the constructor do; a row
        // tagged with anything else fails this cast.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * 通过ViewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        // 先从缓存队列中取
        View view = mViews.get(viewId);
        if (view == null) {
            // 缓存队列中没有
            view = mConvertView.findViewById(viewId);
            // 添加到缓存队列
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for a type the view isn't throws at the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
