/*
 * Platform-specific login, payment and account hooks on top of BaseSDKCore. Initialization only
 * posts an init-success event. Login chooses among cloud login, an H5 callback event, a one-time
 * QR-code token, auto login with a saved token, or a login dialog, steered by counters and flags
 * on the shared GamePluginHelper and GameInfo singletons. The public overrides first run the base
 * implementation, then post their UI work (age tips, fake-pay dialog, real-name web dialog) to the
 * main looper so it runs on the UI thread. The phone-number login activity reports back through
 * onActivityResult.
 */
package com.peltetra.msdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.AliAuthLoginUtil;
import com.soldano.cloud.CloudGameEvent;
import com.soldano.cloud.CloudGameEventCallback;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.RyLoginHelper;
import com.soldano.common.RyPayHelper;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.msdk.api.listener.FakePayResultListener;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.RyFakePayDialog;
import com.calleVik.view.RyTraditionalLoginDialog;
import com.calleVik.view.com.RyDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;

import java.net.URLEncoder;
import java.util.HashMap;

public class RySDKPlatformCore extends BaseSDKCore {

    @Override
    void initPlatform(Context context) {
        LogUtil.c("initPlatform");
        // Reports initialization success (code 1) straight away with an empty bundle; no other
        // setup happens here.
        LiveEventBusHelper.postCallbackEvent("EVENT_INIT_CALLBACK", 1, new Bundle());
    }

    @Override
    void loginPlatform(Context context) {
        LogUtil.c("loginPlatform");
        // When cloud login replaces normal login, none of the timing, H5 or dialog steps below
        // run.
        if (CloudGameEvent.getInstance().needReplaceCloudLogin()) {    // 云游戏一键登录
            loginYun(context);
            return;
        }
        /* 请求数据 */
        // The login start time and memory are recorded before branching, so both the H5 and dialog
        // paths carry them.
        GameInfo.getInstance().setLogintime1(System.currentTimeMillis());
        LogUtil.d("请求时间" + GameInfo.getInstance().getLogintime1());
        GameInfo.getInstance().setLoginmemory1(OutilTool.getMemory(context));
        // In H5 mode no native view is shown: success code 1 is posted with a null bundle and the
        // web side handles login.
        if (GameInfo.getInstance().getH5()) {
            LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 1, null);
        } else {
            loginView(context);
        }
    }

    @Override
    void changeAccountPlatform(Context context) {
        LogUtil.c("changeAccountPlatform");
        // Switching accounts reruns the whole login flow; whether saved-token auto login is
        // skipped depends on loginCount and isLoginChange as checked in loginView.
        loginPlatform(context);
    }

    /**
     * 云游戏一键登录
     */
    private void loginYun(Context context) {
        LogUtil.d("云游戏自动登录");
        // The stored phone is cleared before cloud login, and the callback ignores its bundle.
        GameInfo.getInstance().setPhone("");
        CloudGameEvent.getInstance().loginCloud(context, new CloudGameEventCallback() {
            @Override
            public void loginCallback(Bundle bundle) {
            }
        });
        // Moves loginCount off 0, so later loginView calls skip saved-token auto login, which
        // needs a count of 0.
        GamePluginHelper.getInstance().loginCount++;
    }

    /**
     * 登录
     */
    private void loginView(Context context) {
        // Without the INTERNET permission, login fails with code 2 and a toast, and neither the
        // token path nor the dialog path is tried.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, new Bundle());
            OutilTool.showTost_zs(context, "请确保网络链接正常");
        } else {
            // 扫码切换账号
            if (!GameInfo.getInstance().getQrCodeChangeAccountToken().isEmpty()) {
                // A pending QR-code token wins over the saved user. It is cleared right after the
                // call so it is used once, and the null listener means a failure does not fall
                // back to the dialog.
                RyLoginHelper.autoLoginByToken(context, GameInfo.getInstance().getQrCodeChangeAccountToken(), null);
                GameInfo.getInstance().setQrCodeChangeAccountToken("");

                // Records when this QR-code login was started.
                GamePluginHelper.getInstance().lastLoginTime = System.currentTimeMillis();
            } else {
                // Any login that does not use a QR code clears the QR flag before going on.
                GamePluginHelper.getInstance().isLastLoginQRCodeLogin = false;
                // 自动登录
                UserInfo user = SPUtils.getLastUser(context);
                // Auto login with the last saved token runs only on the first attempt (loginCount
                // 0) and only when not switching accounts. For example, once showLoginDialog has
                // set loginCount to 2, a later call goes straight to the dialog.
                if ((GamePluginHelper.getInstance().loginCount == 0 && !GamePluginHelper.getInstance().isLoginChange)
                        && !TextUtils.isEmpty(user.getToken())) {
                    RyLoginHelper.autoLoginByToken(context, user.getToken(), new ZSResultListener() {

                        // Success needs no work here; only a failure falls back to the login
                        // dialog.
                        @Override
                        public void onSuccess(Bundle value) {
                        }

                        @Override
                        public void onFailure(String msg) {
                            // 自动登录失败，显示正常登录界面
                            showLoginDialog(context);
                        }
                    });
                } else {
                    showLoginDialog(context);
                    LogUtil.e("登录new");
                }
            }
        }
    }

    /**
     * Starts the one-tap auth login unless a RyTraditionalLoginDialog is already in
     * GamePluginHelper's dialog list, then sets loginCount to 2 so later logins skip token auto
     * login.
     */
    private void showLoginDialog(Context context) {
        // 查看是否已存在登录弹窗
        for (RyDialog d : GamePluginHelper.getInstance().dialogs) {
            if (d instanceof RyTraditionalLoginDialog) {
                LogUtil.d("已存在登录弹窗，不进入登录界面");
                return;
            }
        }
        LogUtil.d("进入登录界面");
        AliAuthLoginUtil.INSTANCE.doAliAuthLogin(context, false);
        GamePluginHelper.getInstance().loginCount = 2;
    }

    @Override
    void payPlatform(Context context, HashMap<String, String> payInfo) {
        LogUtil.c("payPlatform");
        // Payment is handed entirely to RyPayHelper with the caller's map.
        RyPayHelper.pay(context, payInfo);
    }


    @Override
    public void zhuxiao(final Context context) {
        super.zhuxiao(context);

        // The age-tip check runs on the main thread after the base logout logic has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.c("zhuxiao");
                GamePluginHelper.getInstance().checkAgeTips(context);
            }
        });
    }

    @Override
    public void fakePay(final Context context, final HashMap<String, String> info, final FakePayResultListener fakePayResultListener) {
        super.fakePay(context, info, fakePayResultListener);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.c("fakePay");
                // The dialog is built and shown on the main thread and gets the listener that
                // reports the result.
                new RyFakePayDialog(context, info, fakePayResultListener).show();
            }
        });
    }

    @Override
    public void sendInfoAboutGame(final String action, HashMap<String, String> info) {
        super.sendInfoAboutGame(action, info);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.c("sendInfoAboutGame");
                // Age tips are hidden once the player logs into a server or enters the game view;
                // any other action only logs.
                if ("loginServer".equals(action) || "enterGameView".equals(action)) {
                    GamePluginHelper.getInstance().hideAgeTips();
                }
            }
        });
    }

    @Override
    public void closeAccountWithUserInfo(Context context, HashMap<String, String> userInfo) {
        super.closeAccountWithUserInfo(context, userInfo);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.c("closeAccountWithUserInfo");
                // Closing an account ends in the same logout path, including the age-tip check;
                // zhuxiao posts to the main thread again itself.
                RySDKPlatformCore.this.zhuxiao(context);
            }
        });
    }

    @Override
    public void realNameCertification(final Context activity, String zoneName, String server, String roleid) {
        super.realNameCertification(activity, zoneName, server, roleid);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.c("realNameCertification");
                // The game's zone, server and role values are URL-encoded into the query.
                String url = "https://manage.example/app/static/html/swindown/new_swindown2/realNameBind/realNameBind.html"
                        + "?uid=" + GameInfo.getInstance().getUid() + "&token="
                        + GameInfo.getInstance().getToken() + "&gid=" + GameInfo.getInstance().getGameId() + "&pkid="
                        + GameInfo.getInstance().getPkId() + "&pid=" + GameInfo.getInstance().getPlatform() + "&appid="
                        + GameInfo.getInstance().getAppId() + "&cid=" + GameInfo.getInstance().getChannel() + "&pcid="
                        + GameInfo.getInstance().getPcId() + "&sdkver=" + GameInfo.getInstance().getVersion() + "&did="
                        + OutilInfo.getZsAndroidId() + "&zoneName=" + URLEncoder.encode(String.valueOf(zoneName)) + "&server=" + URLEncoder.encode(String.valueOf(server)) + "&roleid="
                        + URLEncoder.encode(String.valueOf(roleid)) + "&messageApi=" + OutilString.MESSAGE_API + "&osid=" + GameInfo.getInstance().getOsid() + "&tourist_pay_type=" + GameTimeStatisticUtil.antiAddictionPayType + "&isFirstPage=" + "1";
                // The half-screen web dialog loads the real-name page built above; a null zone,
                // server or role id is sent as the text "null" because of String.valueOf.
                new RyHalfScreenWebDialog(activity, url).show();

                // Reports statistics node 20 after the dialog is shown.
                RequestManager.getInstance().statisticsNode(20);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.c("onActivityResult");
        // Only RESULT_OK (-1) for request code 7076 completes the phone-number login, using the
        // context stored on GameInfo; other results only get the base handling.
        if (requestCode == 7076 && resultCode == -1) {
            LogUtil.d("本机号码一键登录 onActivityResult");
            RyLoginHelper.onLoginCallBack(GameInfo.getInstance().getContext());
        }
    }
}
