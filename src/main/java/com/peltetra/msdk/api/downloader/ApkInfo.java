/*
 * Mutable state of one download task, filled through setters and exposed as JSON by toJson().
 * isSameTask matches tasks by uniqueKey, and toString returns the same JSON text.
 */
package com.peltetra.msdk.api.downloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 页面轮询的下载任务状态（进度 0-100）
 */
public class ApkInfo {
    private String packageName;
    private String fileName;
    private String downloadUrl;
    private String uniqueKey;
    private int currentState;
    private int progress;

    public ApkInfo() {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    /**
     * An instance whose key was never set matches nothing, not even a null argument. Otherwise the
     * match is by string equality.
     */
    public boolean isSameTask(String uniqueKey) {
        return this.uniqueKey != null && this.uniqueKey.equals(uniqueKey);
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public JSONObject toJson() {
        // A new object is built on every call, so it is a snapshot that later setter calls do not
        // change.
        JSONObject json = new JSONObject();
        try {
            // With the org.json put, a null string value removes the key. Unset names and URLs are
            // therefore absent, while the two ints always appear, 0 by default.
            json.put("packageName", packageName);
            json.put("fileName", fileName);
            json.put("downloadUrl", downloadUrl);
            json.put("uniqueKey", uniqueKey);
            json.put("currentState", currentState);
            json.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
