package com.rzm.downloadlibrary.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.rzm.downloadlibrary.path.IPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the downloader: fetches each task over HTTP(S) on a worker thread into
 * downloadPath()/name, reports state and progress to the observers on the main thread, can pause
 * a running task, and opens the installer for a finished one through the app's FileProvider
 * (authority: package name + ".rydownload").
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final Context context;
    private final Map<String, DownloadInfo> tasks = new ConcurrentHashMap<>();
    private final List<DownloadObserver> observers = new ArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IPath pathManager;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void setPathManager(IPath pathManager) {
        this.pathManager = pathManager;
    }

    /**
     * The known task whose name is given, or null.
     */
    public DownloadInfo getDownloadInfo(String name) {
        for (DownloadInfo info : tasks.values()) {
            if (name != null && name.equals(info.getName())) {
                return info;
            }
        }
        return null;
    }

    public synchronized void registerObserver(DownloadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    public void download(final DownloadInfo info) {
        int state = info.getCurrentState();
        if (state == DownloadInfo.STATE_WAITING || state == DownloadInfo.STATE_DOWNLOADING) {
            return;
        }
        tasks.put(info.getUniqueKey(), info);
        changeState(info, DownloadInfo.STATE_WAITING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(info);
            }
        });
    }

    public void pause(String uniqueKey) {
        DownloadInfo info = tasks.get(uniqueKey);
        if (info != null && (info.getCurrentState() == DownloadInfo.STATE_WAITING
                || info.getCurrentState() == DownloadInfo.STATE_DOWNLOADING)) {
            changeState(info, DownloadInfo.STATE_PAUSED);
        }
    }

    /**
     * Opens the package installer on a finished download.
     */
    public void install(Context context, String uniqueKey) {
        DownloadInfo info = tasks.get(uniqueKey);
        File file = info == null ? null : targetFile(info);
        if (file == null || !file.exists()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".rydownload", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private File targetFile(DownloadInfo info) {
        String dir = pathManager != null ? pathManager.downloadPath() : context.getFilesDir().getAbsolutePath();
        return new File(dir, info.getName());
    }

    private void fetch(DownloadInfo info) {
        if (info.getCurrentState() == DownloadInfo.STATE_PAUSED) {
            return;
        }
        changeState(info, DownloadInfo.STATE_DOWNLOADING);
        File file = targetFile(info);
        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() >= 300) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (info.getCurrentState() == DownloadInfo.STATE_PAUSED) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        info.setProgress((float) done / total);
                        notifyObservers(info);
                    }
                }
            }
            info.setProgress(1f);
            changeState(info, DownloadInfo.STATE_SUCCESS);
        } catch (Exception e) {
            file.delete();
            changeState(info, DownloadInfo.STATE_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void changeState(DownloadInfo info, int state) {
        info.setCurrentState(state);
        notifyObservers(info);
    }

    private void notifyObservers(final DownloadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadObserver> snapshot;
                synchronized (DownloadManager.this) {
                    snapshot = new ArrayList<>(observers);
                }
                for (DownloadObserver observer : snapshot) {
                    observer.onDownloadStateChanged(info);
                }
            }
        });
    }

    public interface DownloadObserver {
        void onDownloadStateChanged(DownloadInfo info);
    }
}
