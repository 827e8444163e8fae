/*
 * Starts camera capture and gallery picking from an Activity and hands picked results to
 * registered listeners. Each start method checks its runtime permission first. Without it, the
 * method only requests it (1003 for the camera, 1004 for storage), and the caller must start again
 * once it is granted. Launched intents use request codes 1002 (camera) and 1001 (gallery), and
 * imagePickSuccess forwards a result string to every listener.
 */
package com.soldano.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltetra.utils.ToastUtils;

import java.util.ArrayList;

public class ImagePickerHelper {


    /**
     * Only selectImageFromAlbum(activity, count) writes it, and nothing in this class reads it;
     * the value carries over to later picks.
     */
    public static int MAX_COUNT = 1;
    /**
     * Overwritten by each capture, so it points at the most recent photo entry only.
     */
    public static Uri lastPhotoUri;
    /**
     * Listeners stay until removed, and the list is not synchronized. Registering the same
     * listener twice delivers each result twice.
     */
    private static final ArrayList<ImagePickerListener> imagePickerListeners = new ArrayList<>();

    public static void takePhoto(Activity activity) {
        try {
            int checkSelfPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1003);
            } else {
                // the captured photo is written to a new MediaStore entry
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues contentValues = new ContentValues();
                // An empty ContentValues creates a new image row, and the camera app writes the
                // photo to the returned URI.
                lastPhotoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, lastPhotoUri);
                activity.startActivityForResult(intent, 1002);

            }
        } catch (Exception e) {
            ToastUtils.showToast(activity, "您的设备暂不支持拍照上传");
            e.printStackTrace();
        }
    }

    public static void selectImageFromAlbum(Activity activity, int count) {
        MAX_COUNT = count;
        selectImageFromAlbum(activity);

    }

    public static void selectImageFromAlbum(Activity activity) {
        try {
            int checkSelfPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1004);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Multiple selection is requested, but MAX_COUNT is not passed to the picker.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                activity.startActivityForResult(intent, 1001);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // retry with a plain single-image pick
            try {
                int checkSelfPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1004);
                } else {
                    activity.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);

                }
            } catch (Exception e1) {
                ToastUtils.showToast(activity, "您的设备暂不支持图片上传");
                e1.printStackTrace();
            }
        }

    }


    public static void addImagePickerListener(ImagePickerListener listener) {
        imagePickerListeners.add(listener);
    }

    public static void removeImagePickerListener(ImagePickerListener listener) {
        imagePickerListeners.remove(listener);
    }

    /**
     * Listeners must not add or remove listeners during delivery, since iterating the ArrayList
     * would then throw ConcurrentModificationException.
     */
    public static void imagePickSuccess(String result) {
        for (ImagePickerListener listener : imagePickerListeners) {
            listener.imagePickSuccess(result);
        }
    }
}
