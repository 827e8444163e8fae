package com.rzm.downloadlibrary.download;

/**
 * Stand-in for the downloader's task: what to fetch, under which name and key, and its state
 * (0 none, 1 waiting, 2 running, 3 paused, 4 failed, 5 done) and progress (0..1).
 */
public class DownloadInfo {
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_SUCCESS = 5;

    private String downloadUrl;
    private String packageName;
    private String name;
    private String uniqueKey;
    private volatile int currentState = STATE_NONE;
    private volatile float progress;

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public int getCurrentState() {
        return currentState;
    }

    public float getProgress() {
        return progress;
    }

    void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }

    public static class Builder {
        private final DownloadInfo info = new DownloadInfo();

        public Builder() {
        }

        public Builder setDownloadUrl(String downloadUrl) {
            info.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setPackageNanme(String packageName) {
            info.packageName = packageName;
            return this;
        }

        public Builder setName(String name) {
            info.name = name;
            return this;
        }

        public Builder setUniqueKey(String uniqueKey) {
            info.uniqueKey = uniqueKey;
            return this;
        }

        public DownloadInfo build() {
            return info;
        }
    }
}
