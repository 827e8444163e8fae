/*
 * Saved-account bean, shaped like UserInfo but with a stored password field (upwd) and a temporary
 * flag. Strings start empty and loginTime starts at 0 on a new instance.
 */
package com.peltetra.msdk.api;

/**
 * 保存过的账号（SPUtils 以 Gson 存为 user_list / account_check_binding_phone）
 */
public class UserInfoBean {
    private String account = "";
    private String phone = "";
    private String token = "";
    private String upwd = "";
    private long loginTime;
    /**
     * There is no setter, so outside deserialisation it stays false.
     */
    private boolean istemp;

    public UserInfoBean() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean getIstemp() {
        return istemp;
    }

    @Override
    public String toString() {
        // Only account, phone and loginTime appear; token, upwd and istemp are left out of the
        // text.
        return "UserInfoBean{" +
                "account='" + account + '\'' +
                ", phone='" + phone + '\'' +
                ", loginTime=" + loginTime +
                '}';
    }
}
