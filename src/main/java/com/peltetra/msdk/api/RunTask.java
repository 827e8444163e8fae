/*
 * Immutable record of one request to resend: its URL, RequestParams, creation time and task type,
 * each set once in the constructor and read back through a getter.
 */
package com.peltetra.msdk.api;

import com.peltetra.msdk.http.RequestParams;

/**
 * 上报失败的请求，等待补发
 */
public class RunTask {
    private final String url;
    private final RequestParams params;
    private final long creatTime;
    private final int taskType;
    private final String name;

    public RunTask(String url, RequestParams params, long creatTime, int taskType, String name) {
        this.url = url;
        this.params = params;
        this.creatTime = creatTime;
        this.taskType = taskType;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Hands back the same RequestParams object given to the constructor, not a copy, so changes
     * made through it show in the task.
     */
    public RequestParams getParams() {
        return params;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public int getTaskType() {
        return taskType;
    }
}
