/*
 * Runs the SDK's account registration, login and union-platform login flows. Each public entry
 * point sends one request through the RequestManager singleton and sends the reply either to a
 * shared success parser or to a blocking message dialog. The parser reads the server JSON, writes
 * session fields into the GameInfo singleton, answers the ZSResultListener with a Bundle and
 * reports registrations. Except on the phone-auth path, it then runs onLoginCallBack, which posts
 * the login event, saves the user and opens the follow-up dialogs. Union-platform logins use their
 * own parser, which answers a PlatformLoginCallback.
 */
package com.soldano.common;

import android.content.Context;
import android.os.Bundle;

import com.soldano.cloud.CloudGameEvent;
import com.soldano.common.push.RyPushHelper;
import com.soldano.report.ReportHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.DeviceMonitorUtil;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.msdk.api.UserInfoBean;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyShowActionDialog;
import com.calleVik.view.com.RyWaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RyLoginHelper {

    public static List<String> bindingAccountUidList = new ArrayList<>();

    // 注册账户
    public static void registerAccount(final Context context, String account, String password, boolean isAutoLogin, final ZSResultListener resultListener) {
        // Resets the stored phone to an empty string before the request; onLoginRequestSuccess
        // stores a phone again only when the server returns one that is neither empty nor the text
        // "null".
        GameInfo.getInstance().setPhone("");
        // The password goes through OutilTool.encryptByPublic before it is sent; the two trailing
        // flags are passed as true and isAutoLogin.
        RequestManager.getInstance().loginRegist(account, OutilTool.encryptByPublic(password), new RequestCallBack() {
            @Override
            public void onRequestTimeout(String remarks) {
                // The three-argument showActionDialog also calls resultListener.onFailure and
                // clears the token, so a failed registration event is the only extra step here.
                showActionDialog(context, "网络超时", resultListener);
                onRegisterEventReport(context, false);
            }

            @Override
            public void onRequestSuccess(String remarks) {
                // isRegister is true, so a registration event is reported even when the server's
                // is_new is not 1, and a refusal or parse error reports a failed registration.
                onLoginRequestSuccess(context, true, false, remarks, resultListener);
            }

            @Override
            public void onRequestError(String remarks) {
                showActionDialog(context, "网络错误", resultListener);
                onRegisterEventReport(context, false);
            }
        }, true, isAutoLogin);
    }

    // 微信登录
    public static void loginWx(final Context context, String token, final String openId, final ZSResultListener resultListener) {
        LogUtil.d("loginWx", "start");
        // Each of the three callbacks dismisses this progress dialog first, so it does not stay on
        // screen once the request has answered.
        final RyWaitProgressDialog loadingDialog = new RyWaitProgressDialog(context);
        loadingDialog.show();
        GameInfo.getInstance().setPhone("");
        // The literal "1" is passed as the type argument, together with the token and openId; the
        // RequestParams is a fresh empty instance.
        RequestManager.getInstance().loginThirdRequest(new RequestParams(), token, "1", openId, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String remarks) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // With isRegister and isPhone both false, a registration is reported only when the
                // server marks the user is_new, and onLoginCallBack runs afterwards.
                onLoginRequestSuccess(context, false, false, remarks, resultListener);
            }

            @Override
            public void onRequestError(String remarks) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showActionDialog(context, "网络错误", resultListener);
            }

            @Override
            public void onRequestTimeout(String remarks) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showActionDialog(context, "网络超时", resultListener);
            }
        }, false);
    }

    // 登录账户
    public static void loginAccount(final Context context, String account, final String password, int type, String smsCode, String apiToken, final ZSResultListener resultListener) {
        // Unlike the other entry points, this one leaves the stored phone as it is before the
        // request.
        RequestManager.getInstance().loginRequest(type, account, OutilTool.encryptByPublic(password), smsCode, apiToken, new RequestCallBack() {
            @Override
            public void onRequestTimeout(String remarks) {
                showActionDialog(context, "网络超时", resultListener);
            }

            @Override
            public void onRequestSuccess(String remarks) {
                // The password is stored before the status field is read, so it is kept even when
                // the server answers status false; onLoginCallBack later saves it through SPUtils.
                GameInfo.getInstance().setPassword(password);
                onLoginRequestSuccess(context, false, false, remarks, resultListener);
            }

            @Override
            public void onRequestError(String remarks) {
                showActionDialog(context, "网络错误", resultListener);
            }
        }, true);
    }

    // 手机号注册登录
    public static void loginPhoneAuth(final Context context, final String account, String sms, final ZSResultListener resultListener) {
        final RyWaitProgressDialog loadingDialog = new RyWaitProgressDialog(context);
        loadingDialog.show();
        GameInfo.getInstance().setPhone("");
        // No user-entered password is sent: OutilTool.getSystemPwd() supplies it, encrypted the
        // same way as the others, alongside the SMS code and account.
        RequestManager.getInstance().loginPhoneAuth(sms, OutilTool.encryptByPublic(OutilTool.getSystemPwd()), account, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String remarks) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // isPhone is true, so onLoginCallBack does not run from this path; the caller only
                // gets the Bundle through resultListener.onSuccess.
                onLoginRequestSuccess(context, false, true, remarks, resultListener);
            }

            @Override
            public void onRequestError(String remarks) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showActionDialog(context, "网络错误", resultListener);
            }

            @Override
            public void onRequestTimeout(String remarks) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showActionDialog(context, "网络超时", resultListener);
            }
        });
    }

    // 通过 token 自动登录
    public static void autoLoginByToken(final Context context, String token, final ZSResultListener resultListener) {
        LogUtil.d("进入自动登录 new");
        // loginCount is set to 2 before the request is sent, whatever the outcome.
        GamePluginHelper.getInstance().loginCount = 2;
        GameInfo.getInstance().setPhone("");
        // Type 3 with an empty account, an encrypted empty password and a null SMS code, so only
        // the token identifies the user.
        RequestManager.getInstance().loginRequest(3, "", OutilTool.encryptByPublic(""), null, token, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String remarks) {
                onLoginRequestSuccess(context, false, false, remarks, resultListener);
            }

            @Override
            public void onRequestError(String remarks) {
                showActionDialog(context, "网络错误", resultListener);
            }

            @Override
            public void onRequestTimeout(String remarks) {
                showActionDialog(context, "网络超时", resultListener);
            }
        }, true);
    }

    // 注册事件上报
    private static void onRegisterEventReport(Context context, boolean isRegisterSuccess) {
        HashMap<String, String> sensorsData = new HashMap<>();
        // Both report targets get the same map, with registerType fixed to "mobile" whichever
        // login path triggered the report.
        sensorsData.put("isRegisterSuccess", isRegisterSuccess ? "1" : "0");
        sensorsData.put("registerType", "mobile");
        ReportHelper.getInstance().onRegisterEvent(context, sensorsData);
        CloudGameEvent.getInstance().onRegisterEvent(context, sensorsData);
    }

    // 登录成功
    private static void onLoginRequestSuccess(Context context, boolean isRegister, boolean isPhone, String result, ZSResultListener resultListener) {
        try {
            // Login time and memory are recorded before parsing, so they are set even for a
            // refusal or an unparsable reply.
            GameInfo.getInstance().setLogintime2(System.currentTimeMillis());
            GameInfo.getInstance().setLoginmemory2(OutilTool.getMemory(context));
            // The reply must be a JSON object with a boolean status; non-JSON text or a missing
            // key throws and ends in the generic failure of the catch block.
            JSONObject loginRootObject = new JSONObject(result);
            if (loginRootObject.getBoolean("status")) {
                GameInfo.getInstance().setStatus("1");
                // realnamelimit3 holds JSON inside a string, so it is parsed a second time; a
                // value that is not a JSON object throws into the catch block.
                JSONObject infoObject = new JSONObject(result).getJSONObject("info");
                JSONObject realNameLimitDataObject = new JSONObject(infoObject.getString("realnamelimit3"));
                String uid = infoObject.getString("uid");

                String account;
                // Picks the display account: phone "" or "null" with account "abc" gives "abc";
                // phone "123" gives "123" and also stores "123" as the GameInfo phone.
                String phone = infoObject.getString("phone");
                if ("null".equals(phone) || phone.isEmpty()) {
                    account = infoObject.getString("account");
                } else {
                    account = phone;
                    GameInfo.getInstance().setPhone(phone);
                }

                // Builds the reduced copy stored through setOufo: status, flag and url from the
                // root, and info cut down to uid and the chosen account, leaving token and phone
                // out.
                HashMap<String, Object> loginMap = new HashMap<>();
                HashMap<String, Object> infoMap = new HashMap<>();

                loginMap.put("status", loginRootObject.get("status"));
                loginMap.put("flag", loginRootObject.get("flag"));
                loginMap.put("url", loginRootObject.get("url"));

                infoMap.put("uid", infoObject.get("uid"));
                infoMap.put("account", account);

                loginMap.put("info", infoMap);
                String message = OutilTool.mapToJson(loginMap);
                GameInfo.getInstance().setOufo(message);

                // name and account both carry the chosen account, while phone carries the raw
                // field, which may be the text "null"; is_new falls back to 0 through optInt.
                Bundle bundle = new Bundle();
                bundle.putString("uid", infoObject.getString("uid"));
                bundle.putString("name", account);
                bundle.putString("account", account);
                bundle.putString("token", infoObject.getString("token"));
                bundle.putString("phone", infoObject.getString("phone"));
                bundle.putString("realNameLimitData", realNameLimitDataObject.toString());
                bundle.putInt("is_new", infoObject.optInt("is_new"));

                // GameInfo keeps the server's account field, not the phone, so GameInfo.getAccount
                // can differ from the Bundle's account.
                GameInfo.getInstance().setAccount(infoObject.getString("account"));
                GameInfo.getInstance().setUid(infoObject.getString("uid"));
                GameInfo.getInstance().setToken(infoObject.getString("token"));

                // This is the integer realnamelimit, 0 when absent, separate from the
                // realnamelimit3 object parsed above.
                GamePluginHelper.getInstance().realNameLimit = infoObject.optInt("realnamelimit");

                // is_post_back defaults to 1, so only an explicit other value suppresses the
                // report: absent or 1 reports success, 0 reports nothing.
                if (infoObject.optInt("is_new") == 1 || isRegister) {
                    // is_post_back 注册是否向渠道回传
                    boolean isPostBack = true;
                    if (infoObject.optInt("is_post_back", 1) != 1) {
                        isPostBack = false;
                    }
                    LogUtil.d("注册是否向渠道回传：" + isPostBack);
                    if (isPostBack) {
                        onRegisterEventReport(context, true);
                    }
                }

                // The listener hears of success before recordGameLimitInfo and onLoginCallBack
                // run, so at that moment the session is not yet saved and the login event not yet
                // posted.
                if (resultListener != null) {
                    resultListener.onSuccess(bundle);
                }

                GameTimeStatisticUtil.recordGameLimitInfo(realNameLimitDataObject, infoObject.optInt("is_new"), uid, context);

                if (!isPhone) {
                    onLoginCallBack(context);
                }
            } else {
                // In the refusal branch info is a plain message string; it becomes the Oufo value,
                // the dialog text and the onFailure argument, and the two-argument dialog does not
                // call the listener itself.
                JSONObject loginJsonObject = new JSONObject(result);

                // Status "0", an empty token and age -1 mark the session as logged out;
                // showActionDialog below clears token and age again.
                GameInfo.getInstance().setStatus("0");
                GameInfo.getInstance().setOufo(loginJsonObject.getString("info"));
                GameInfo.getInstance().setToken("");
                GameInfo.getInstance().setAge(-1);

                showActionDialog(context, loginJsonObject.getString("info"));
                if (isRegister) {
                    onRegisterEventReport(context, false);
                }

                if (resultListener != null) {
                    resultListener.onFailure(loginJsonObject.getString("info"));
                }
            }
            // Runs after either branch, but not when an exception jumps to the catch block.
            RequestManager.getInstance().statisticsLoginPower(null);
        } catch (Exception e) {
            // Any exception ends here, including ones thrown from the listener or from
            // onLoginCallBack, with a fixed "失败" dialog and onFailure; a registration is reported
            // as failed.
            if (isRegister) {
                onRegisterEventReport(context, false);
            }
            showActionDialog(context, "失败");
            if (resultListener != null) {
                resultListener.onFailure("失败");
            }
            LogUtil.e("loginRequestSuccess", "exception", e);
        }
    }

    // 登录成功回调
    public static void onLoginCallBack(Context activity) {
        // Every value comes from GameInfo, so callers must set uid, token, account and phone
        // first; both success parsers do so before calling.
        Bundle bundle = new Bundle();
        bundle.putString("uid", GameInfo.getInstance().getUid());
        bundle.putString("token", GameInfo.getInstance().getToken());

        // isLoginChange selects the account-switch event or the plain login event, both with
        // result code 1; only the plain login initialises red packet and VIP info.
        if (GamePluginHelper.getInstance().isLoginChange) {
            LogUtil.d("isChange登录完成，回传给cp uid: " + GameInfo.getInstance().getUid());
            LiveEventBusHelper.postCallbackEvent("EVENT_CHANGE_ACCOUNT_CALLBACK", 1, bundle);
        } else {
            LogUtil.d("NoChange登录完成，回传给cp uid: " + GameInfo.getInstance().getUid());
            LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 1, bundle);

            GamePluginHelper.getInstance().initRedPacket(activity);
            GamePluginHelper.getInstance().initVipSdkInfo(activity);
        }
        // Saves the current account, password, phone, token and uid as the last user.
        SPUtils.putLastUser(activity,
                GameInfo.getInstance().getAccount(),
                GameInfo.getInstance().getPassword(),
                GameInfo.getInstance().getPhone(),
                GameInfo.getInstance().getToken(),
                GameInfo.getInstance().getUid());

        // The list entry is built without a uid, unlike the last-user record above.
        UserInfoBean infoBean = new UserInfoBean();
        infoBean.setAccount(GameInfo.getInstance().getAccount());
        infoBean.setUpwd(GameInfo.getInstance().getPassword());
        infoBean.setPhone(GameInfo.getInstance().getPhone());
        infoBean.setToken(GameInfo.getInstance().getToken());
        SPUtils.putUserToList(activity, infoBean);

        CloudGameEvent.getInstance().loginSuccess(activity);

        // 绑定推送的账号
        RyPushHelper.getInstance().bindAlias(activity);

        // 触发支付回传回调
        RequestManager.getInstance().orderFailPostBack();
        // needFillAccount is set to true after every completed login.
        GamePluginHelper.getInstance().needFillAccount = true;

        RequestManager.getInstance().statisticsLoginInfo(null);
        // The device is recorded with the uid and idfa held in GameInfo.
        DeviceMonitorUtil.recordDevice(activity, GameInfo.getInstance().getUid(), GameInfo.getInstance().getIdfa());
        RequestManager.getInstance().getUserAge(activity, GameInfo.getInstance().getUid());

        // The float view and unread-message fetch run only outside the union platform and when
        // isShowFloatView is set; userHideFloatView is only logged, not checked.
        if (!GameInfo.getInstance().isUnionPlatform()) {
            boolean flag = GamePluginHelper.getInstance().isShowFloatView;
            if (flag) {
                LogUtil.d("isShowFloatView", "userHideFloatView: " + GamePluginHelper.getInstance().userHideFloatView);
                // 添加悬浮窗
                GamePluginHelper.getInstance().showFloat(activity);
                // 获取未读消息
                RequestManager.getInstance().getMessageUnread(null);
            }
        }

        // The welcome, poster, market and phone-binding dialogs are requested in this order on
        // every completed login.
        DialogHelper.getInstance().showWelcomeDialog(activity);

        DialogHelper.getInstance().showNewPicturePosterDialog(activity, 1, false);

        DialogHelper.getInstance().showMarketGameDialog(activity, true);

        // 显示绑定手机号弹窗
        DialogHelper.getInstance().showBandingPhone(activity);
    }

    // 登录联合平台
    public static void loginUnion(final RequestParams params, final String type, final String openId, final String openNickName, final PlatformLoginCallback loginCallback) {
        // loginCallback is dereferenced on every path without a null check, so callers must pass
        // one; the response goes to onLoginUnionCallback, not onLoginRequestSuccess.
        RequestManager.getInstance().loginUnionRequest(params, type, openId, openNickName, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                onLoginUnionCallback(result, loginCallback);
            }

            @Override
            public void onRequestError(String result) {
                LogUtil.e("loginUnion onRequestError", result);
                // Network errors post the login event with code 2 and a fixed message, then pass
                // the raw result to loginCallback.onFailure.
                Bundle bundle = new Bundle(); //存放参数
                bundle.putString("errorMessage", "登录失败");
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
                loginCallback.onFailure(result);
            }

            @Override
            public void onRequestTimeout(String result) {
                LogUtil.e("loginUnion onRequestTimeout", result);
                // Same as the error path, differing only in the posted message text.
                Bundle bundle = new Bundle(); //存放参数
                bundle.putString("errorMessage", "登录超时");
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
                loginCallback.onFailure(result);
            }
        }, true);
    }

    // 联合平台登录回调
    private static void onLoginUnionCallback(String result, PlatformLoginCallback loginCallback) {
        // Only the login time is recorded here; unlike onLoginRequestSuccess, memory is not.
        GameInfo.getInstance().setLogintime2(System.currentTimeMillis());
        try {
            JSONObject loginRootObject = new JSONObject(result);
            if (loginRootObject.getBoolean("status")) {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject infoObject = jsonObject.getJSONObject("info");
                GameInfo.getInstance().setToken(infoObject.getString("token"));
                // Account, password and phone in GameInfo are not updated here, so onLoginCallBack
                // saves whatever values they already held.
                GameInfo.getInstance().setUid(infoObject.getString("uid"));
                // 记录第三方平台登录的账号id
                String puid = infoObject.getString("puid");

                LogUtil.c("---------- 登录成功 ----------");
                // Oufo gets a fixed prefix plus the whole raw reply, not the reduced JSON built by
                // onLoginRequestSuccess.
                GameInfo.getInstance().setOufo("多平台登陆成功" + result);

                // The context comes from GameInfo, not from the caller, and onLoginCallBack runs
                // before the is_new check below.
                Context context = GameInfo.getInstance().getContext();
                onLoginCallBack(context);

                // is_new is required here through getInt, unlike optInt elsewhere; a missing key
                // jumps to the catch block after onLoginCallBack has already posted success.
                int is_new = infoObject.getInt("is_new");
                if (is_new == 1) {
                    // 注册账号
                    registerRyAccountByUnion(puid);
                }
                RequestManager.getInstance().statisticsLoginInfo(null);
                // The callback receives the whole root object, not just info.
                loginCallback.onSuccess(loginRootObject);
            } else {
                LogUtil.e("platformLogin onLoginUnionCallback", "loginStatus: false");
                Bundle bundle = new Bundle(); //存放参数
                bundle.putString("errorMessage", "登录失败");
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
                loginCallback.onFailure("登录失败");
            }
        } catch (JSONException e) {
            LogUtil.e("platformLogin onLoginUnionCallback", e);
            Bundle bundle = new Bundle(); //存放参数
            bundle.putString("errorMessage", "登录失败");
            LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
            loginCallback.onFailure(e.getMessage());
        }
    }

    // 联合平台注册成功
    public static void registerRyAccountByUnion(String fuid) {
        // Sends the current GameInfo uid and token together with the platform's puid; the error
        // and timeout callbacks are empty, so a failed request changes nothing.
        RequestManager.getInstance().registerRequest(GameInfo.getInstance().getUid(), fuid, GameInfo.getInstance().getToken(), new RequestCallBack() {
            @Override
            public void onRequestSuccess(String remarks) {
                GameInfo.getInstance().setLogintime2(System.currentTimeMillis());
                // Memory is read with the GameInfo context, since this method takes no context of
                // its own.
                GameInfo.getInstance().setLoginmemory2(OutilTool.getMemory(GameInfo.getInstance().getContext()));
                try {
                    JSONObject jsonObject = new JSONObject(remarks);
                    if (jsonObject.getBoolean("status")) {
                        GameInfo.getInstance().setStatus("1");// 注册成功，自动登录
                        JSONObject infoObject = jsonObject.getJSONObject("info");
                        HashMap<String, Object> loginMap = new HashMap<>();
                        HashMap<String, Object> infoMap = new HashMap<>();

                        // This Oufo copy keeps password and token inside info, unlike the one
                        // built in onLoginRequestSuccess.
                        infoMap.put("uid", infoObject.get("uid"));
                        infoMap.put("account", infoObject.get("account"));
                        infoMap.put("password", infoObject.get("password"));
                        infoMap.put("token", infoObject.get("token"));

                        loginMap.put("status", jsonObject.get("status"));
                        loginMap.put("flag", jsonObject.get("flag"));
                        loginMap.put("url", jsonObject.get("url"));
                        loginMap.put("info", infoMap);

                        String message = OutilTool.mapToJson(loginMap);
                        GameInfo.getInstance().setOufo(message);

                        Bundle bundle = new Bundle(); //存放登录成功回调参数
                        bundle.putString("uid", infoObject.getString("uid"));
                        bundle.putString("token", infoObject.getString("token"));

                        // Overwrites the session's account, uid and token with the values of the
                        // newly registered account.
                        GameInfo.getInstance().setAccount(infoObject.getString("account"));
                        GameInfo.getInstance().setUid(infoObject.getString("uid"));
                        GameInfo.getInstance().setToken(infoObject.getString("token"));

                        RequestManager.getInstance().statisticsLoginInfo(null);
                    } else {
                        // On refusal, role info is cleared and the message becomes Oufo, but the
                        // token is kept.
                        GameInfo.getInstance().setStatus("0");//注册失败
                        GameInfo.getInstance().setOufo(jsonObject.getString("info"));
                        GameInfo.getInstance().clearRoleInfo();
                    }
                    RequestManager.getInstance().statisticsLoginPower(null);
                } catch (JSONException e) {
                    // JSON errors are only printed; no status or statistics call follows them.
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestError(String result) {

            }

            @Override
            public void onRequestTimeout(String result) {

            }
        }, false);
    }

    /**
     * Every outcome is shown in a dialog, including the server's info text on success; because
     * showActionDialog also clears the token and sets age -1, asking for a code does that too.
     */
    public static void getSMSCode(Context ctx, String type, String phono) {
        // The phone number is trimmed before sending, so a null phono throws here; the first
        // argument is an empty string and the Android id comes from OutilInfo.
        RequestManager.getInstance().getSMSCode("", phono.trim(), OutilInfo.getZsAndroidId(), type, new RequestCallBack() {
            @Override
            public void onRequestTimeout(String result) {
                showActionDialog(ctx, "网络超时");
            }

            @Override
            public void onRequestSuccess(String result) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String info = obj.getString("info");
                    showActionDialog(ctx, info);
                } catch (JSONException e) {
                    showActionDialog(ctx, "验证码获取失败");
                }
            }

            @Override
            public void onRequestError(String result) {
                showActionDialog(ctx, "网络出错误，请重试");
            }
        }, true);
    }

    /**
     * A new dialog is built on each call, so the isShowing check is false for it and repeated
     * calls stack dialogs; the text is set after show and the dialog cannot be cancelled.
     */
    public static void showActionDialog(final Context ctx, final String verifyInfo) {
        RyShowActionDialog showRequestDialog = new RyShowActionDialog(ctx);
        if (!showRequestDialog.isShowing()) {
            showRequestDialog.show();
            showRequestDialog.setActionText(verifyInfo);
            showRequestDialog.setCancelable(false);
        }
        // Every error path relies on this reset: the token is cleared and age set to -1 even when
        // only a message is shown.
        GameInfo.getInstance().setToken("");
        GameInfo.getInstance().setAge(-1);
    }

    /**
     * Same dialog and reset as the two-argument form, then the listener's onFailure receives the
     * shown text when a listener is given.
     */
    public static void showActionDialog(final Context ctx, final String verifyInfo, ZSResultListener resultListener) {
        RyShowActionDialog showRequestDialog = new RyShowActionDialog(ctx);
        if (!showRequestDialog.isShowing()) {
            showRequestDialog.show();
            showRequestDialog.setActionText(verifyInfo);
            showRequestDialog.setCancelable(false);
        }
        GameInfo.getInstance().setToken("");
        GameInfo.getInstance().setAge(-1);
        if (resultListener != null) {
            resultListener.onFailure(verifyInfo);
        }
    }

    /**
     * onSuccess gets the whole reply object; onFailure gets either the raw network result, a fixed
     * message or an exception message.
     */
    public interface PlatformLoginCallback {
        void onSuccess(JSONObject obj);

        void onFailure(String errorMessage);
    }
}
