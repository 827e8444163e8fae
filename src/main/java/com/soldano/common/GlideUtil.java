/*
 * Static helpers that load a resource id or URL into an ImageView through Glide, using the view's
 * own context, plus a blocking download of a URL into Glide's cache file.
 */
package com.soldano.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltetra.utils.LogUtil;

import java.io.File;

/**
 * glide图片加载封装类
 *
 **/

public class GlideUtil {


    public static void load(ImageView iv, int resId) {
        if (iv.getContext() != null){
            Glide.with(iv.getContext())
                    .load(resId)
                    .into(iv);
        }
    }

    public static void load(ImageView iv, String url) {
        if (iv.getContext() != null){
            Glide.with(iv.getContext())
                    .load(url)
                    .into(iv);
        }
    }

    public static void loadGif(ImageView iv, String url) {
        if (iv.getContext() != null){
            Glide.with(iv.getContext())
                    .load(url)
                    .asGif()
                    .into(iv);
        }
    }

    /**
     * get() waits for the download, so the calling thread blocks until it finishes; any failure is
     * printed and logged, and null is returned.
     */
    public static File getCacheImg(Context context, String url) {
        try {
            // Integer.MIN_VALUE requests the original size
            File file = Glide.with(context)
                    .load(url)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            LogUtil.d("保存图片成功 -- " + file.getAbsolutePath());
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("保存图片失败 -- " + e.getMessage());
        }
        return null;
    }

}
