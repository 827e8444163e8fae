/*
 * Saves a bitmap as a JPEG through MediaStore. It first inserts a row describing the image, then
 * writes the compressed bytes into it, and deletes the row again if the write fails. The row's Uri
 * is returned only on success.
 */
package com.peltetra.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * 图片保存到系统相册
 */
public class BitmapUtil {

    /**
     * 以 JPEG 存入相册（Pictures），返回它的 Uri，失败时为 null
     */
    public static Uri saveImageToAlbum2(Activity activity, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android Q on; older versions get no relative path in the
        // inserted values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // A null stream and a false from compress both become an IOException, so they
                // reach the same cleanup as other errors. Quality 100 is the highest JPEG setting.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new java.io.IOException("write failed");
                }
            }
            return uri;
        } catch (Exception e) {
            LogUtil.e("BitmapUtil", "saveImageToAlbum2", e);
            if (uri != null) {
                // Deletes the inserted row so a failed save leaves no empty image entry behind.
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }
}
