/*
 * Callback that receives the result string passed to imagePickSuccess.
 */
package com.soldano.common;

public interface ImagePickerListener {
    void imagePickSuccess(String images);
}
