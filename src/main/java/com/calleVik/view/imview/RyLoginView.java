package com.calleVik.view.imview;

import android.os.Bundle;

/**
 * Receives the login flow's results; each success carries its data in a Bundle.
 */
public interface RyLoginView {
    void loginOnsuccess(Bundle bundle);//登录回调 bundle-回调的基础数据

    void registOnsuccess(Bundle bundle);//注册回调 bundle-回调数据

    void setOnfailture(int code,String message);//登录失败

    void setAutoAccount(Bundle bundle, String userAccount, String userPass);//自动登录--设置自动登录输入的账号 密码

    void findTempAccountSuccess(Bundle bundle);//找回账号回调------登录后绑定使用
}
