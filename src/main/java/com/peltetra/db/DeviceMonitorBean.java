/*
 * Mutable record of a login uid plus device details, with a device-identity comparison and a JSON
 * text form. isSameDevice compares five of the fields by value. toString writes all eleven fields
 * into one JSON object.
 */
package com.peltetra.db;

import org.json.JSONObject;

/**
 * device_monitor 表中的一行：登录 uid 与当时的设备信息
 */
public class DeviceMonitorBean {
    private String uid;
    private String device;
    private String screen;
    private String androidId;
    private String idfa;
    private String osVersion;
    private String ip;
    private String mno;
    private String time;
    /**
     * Has only a setter; toString is its only reader.
     */
    private String md5;
    /**
     * 0 until set.
     */
    private int flag;

    public DeviceMonitorBean() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 设备、屏幕、Android ID、广告标识与系统版本都相同即为同一台设备
     */
    public boolean isSameDevice(DeviceMonitorBean other) {
        // uid, ip, mno, time, md5 and flag are ignored, so two records from different accounts or
        // networks on the same hardware match.
        return other != null
                && equals(device, other.device)
                && equals(screen, other.screen)
                && equals(androidId, other.androidId)
                && equals(idfa, other.idfa)
                && equals(osVersion, other.osVersion);
    }

    private static boolean equals(String a, String b) {
        // Two nulls count as equal; a null and a value do not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 上报内容：JSON 对象文本
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so unset string fields are
            // absent: a bean with only uid "42" set prints {"uid":"42","flag":0}.
            json.put("uid", uid);
            json.put("device", device);
            json.put("screen", screen);
            json.put("androidId", androidId);
            json.put("idfa", idfa);
            json.put("osVersion", osVersion);
            json.put("ip", ip);
            json.put("mno", mno);
            json.put("time", time);
            json.put("md5", md5);
            json.put("flag", flag);
        } catch (Exception e) {
            // Partial JSON is not returned: any failing put yields an empty object.
            return "{}";
        }
        return json.toString();
    }
}
