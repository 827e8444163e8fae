/*
 * Mutable bean for one logged-in user with plain getters and setters. String fields start as empty
 * strings, so a new instance reads "" rather than null until a setter stores null. loginTime
 * starts at 0.
 */
package com.peltetra.msdk.api;

/**
 * 最近一次登录的用户（SPUtils 以 Gson 存为 last_user）
 */
public class UserInfo {
    private String uid = "";
    private String token = "";
    private String account = "";
    private String password = "";
    private String phone = "";
    private long loginTime;

    public UserInfo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Password has only a setter, but it is still a field, so serialising the whole object
     * includes it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public String toString() {
        // Token and password are left out, so logging the object does not print them.
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", account='" + account + '\'' +
                ", phone='" + phone + '\'' +
                ", loginTime=" + loginTime +
                '}';
    }
}
