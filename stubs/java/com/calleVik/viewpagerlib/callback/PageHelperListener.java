package com.calleVik.viewpagerlib.callback;

import android.view.View;

/**
 * Stand-in for the banner library's page binder: called once per page with its item.
 */
public interface PageHelperListener<T> {
    void bindView(View view, T data, int position);
}
