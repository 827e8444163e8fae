package com.soldano.common.luban;

/**
 * Stand-in for the image-compression library's listener: exactly one of onSuccess / onError per
 * image, after onStart.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(Object output);

    void onError(Throwable e);
}
