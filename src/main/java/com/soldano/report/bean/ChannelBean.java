/*
 * Holds a channel's app id, channel and app name; the shown code only writes these fields, through
 * setters.
 */
package com.soldano.report.bean;

/**
 * 渠道信息
 */
public class ChannelBean {
    private String appId;
    private String channel;
    private String appName;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
