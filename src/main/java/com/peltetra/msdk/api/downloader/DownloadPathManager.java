/*
 * Gives the download library a "games" folder inside the public Downloads directory. It creates
 * the folder when absent, then logs and returns its absolute path.
 */
package com.peltetra.msdk.api.downloader;

import android.os.Environment;

import com.peltetra.utils.LogUtil;
import com.rzm.downloadlibrary.path.IPath;

import java.io.File;

public class DownloadPathManager implements IPath {//下载路径管理器

    @Override
    public String downloadPath() {
        final File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "games");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        String downloadPath = downloadDir.getAbsolutePath();
        LogUtil.d("DownloadPath: " + downloadPath);
        return downloadPath;
    }
}
