/*
 * Downloads a file through DownloadManager, keyed by the URL's last path segment, and installs it
 * once the matching download reports success.
 */
package com.dorbenia.rywebshell.utils

import android.app.Activity
import android.net.Uri
import com.peltetra.msdk.api.downloader.DownloadPathManager
import com.peltetra.utils.LogUtil
import com.rzm.downloadlibrary.download.DownloadInfo
import com.rzm.downloadlibrary.download.DownloadManager

/**
 * 后台下载 APK 到 Download/games，下载完成后打开安装界面
 */
object DownloadUtil {

    fun startDownload(url: String, activity: Activity) {
        // The query string is not part of the segment, so ".../game.apk?v=2" gives "game.apk". The
        // name is also the unique key, so different URLs ending in the same name share one record.
        val name = Uri.parse(url).lastPathSegment ?: "download.apk"
        val manager = DownloadManager.getInstance(activity)
        manager.setPathManager(DownloadPathManager())
        // A record already known under this name is reused instead of building a new one.
        val info = manager.getDownloadInfo(name) ?: DownloadInfo.Builder()
            .setDownloadUrl(url)
            .setName(name)
            .setUniqueKey(name)
            .build()
        // Registered before the download starts so no state change is missed. It ignores other
        // downloads and unregisters itself before installing.
        manager.registerObserver(object : DownloadManager.DownloadObserver {
            override fun onDownloadStateChanged(changed: DownloadInfo) {
                if (changed.uniqueKey == name && changed.currentState == DownloadInfo.STATE_SUCCESS) {
                    manager.unregisterObserver(this)
                    LogUtil.d("下载完成，开始安装：$name")
                    manager.install(activity, name)
                }
            }
        })
        manager.download(info)
    }
}
