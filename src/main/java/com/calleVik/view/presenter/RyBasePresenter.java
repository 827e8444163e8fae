/*
 * Holds the attached view only through a WeakReference, so the presenter does not keep it alive;
 * subclasses must null-check viewRef and its get() result.
 */
package com.calleVik.view.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class RyBasePresenter<T> {
    protected Reference<T> viewRef;

    /**
     * 建立关联
     */
    public void attachView(T view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * 解除关联
     */
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
