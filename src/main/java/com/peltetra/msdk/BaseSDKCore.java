/*
 * Provides the shared part of a game SDK entry point: setup, login, account switching, logout,
 * payment, role reporting, mini game launch, and forwarding of activity lifecycle, result and
 * permission calls. Subclasses supply the platform-specific steps through four abstract hooks.
 * init registers LiveEventBus observers that relay callback events to the game's
 * TgPlatFormListener. The base-init event posted by setImei then runs the one-time setup that ends
 * in initPlatform. login and changeAccount both go through getInitRequest, whose server reply
 * selects loginPlatform or changeAccountPlatform. Most public methods post their work to the main
 * looper, and session state lives in the GameInfo and GamePluginHelper singletons, so init must
 * run before the other entry points.
 */
package com.peltetra.msdk;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.soldano.cloud.CloudGameEvent;
import com.soldano.common.DebugUtils;
import com.soldano.common.DialogHelper;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.ImagePickerHelper;
import com.soldano.common.LiveEventBus;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.ZsCallbackEvent;
import com.soldano.common.ZsPermissionHelper;
import com.soldano.common.push.RyPushHelper;
import com.google.zxing.Result;
import com.soldano.common.qrCode.zxing.RyZxingUtil;
import com.soldano.report.ReportHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.messagetoast.MessageToastManager;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.means.H5MiniGameActivity;
import com.peltetra.means.H5MiniGameCallback;
import com.peltetra.means.HeartbeatService;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.BanOffDetection;
import com.peltetra.msdk.api.DomainConfig;
import com.peltetra.msdk.api.HostChecker;
import com.peltetra.msdk.api.RedPacketBenefitsData;
import com.peltetra.msdk.api.listener.FakePayResultListener;
import com.peltetra.msdk.api.listener.TgPlatFormListener;
import com.peltetra.msdk.api.listener.TgSdkResultListener;
import com.peltetra.msdk.api.listener.ZSSdkInterface;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.RyExitGamesDialog;
import com.calleVik.view.RyQRCodeDialog;
import com.calleVik.view.com.RyDialog;
import com.calleVik.view.com.dialog.SdkDialog_LoginPay_intercept;
import com.calleVik.view.com.dialog.ry_sdk_dialog_typeone;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base that subclasses complete by implementing initPlatform, payPlatform, loginPlatform
 * and changeAccountPlatform; every event the game receives flows through the observers registered
 * in initCallbackEvent.
 */
public abstract class BaseSDKCore implements ZSSdkInterface {

    /**
     * Written by most public entry points with the latest context they receive; nothing in this
     * class reads it back.
     */
    protected Context mContext;

    /**
     * Set on the first EVENT_BASE_INIT_OVER delivery so base setup runs once even though setImei
     * can post that event from two places; it also switches onRequestPermissionsResult from the
     * pre-init branch to the camera and album branches.
     */
    private boolean isBaseInitOver = false;

    /**
     * Stores the context and, on the main thread, wires callbacks, prepares game info, plugins,
     * debugging, age tips and IP lookup, then requests permissions. Platform setup only starts
     * after the permission result reaches setImei, which posts the base-init event. The context is
     * later cast to Activity, so it must be one.
     */
    @Override
    public void init(Context context, String gid, TgPlatFormListener platformInitListener) {
        mContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // Observers are registered first so that any callback event posted by the
                // following steps already has a receiver.
                initCallbackEvent(context, platformInitListener);

                GameInfo.getInstance().initGameInfo(context);

                GamePluginHelper.getInstance().init(context);

                DebugUtils.init(context);

                GamePluginHelper.getInstance().checkAgeTips(context);

                GamePluginHelper.getInstance().initializeIp(context, false, null);

                // setImei runs only from this listener or from a request code 1025 result, so
                // initPlatform is not reached until one of them fires.
                ZsPermissionHelper.initPermission(context, new ZsPermissionHelper.ResultListener() {
                    @Override
                    public void onResult() {
                        setImei(context);
                    }
                });
            }
        });
    }

    /**
     * Registers one base-init observer and six relay observers; each relay maps one event name to
     * one listener method and passes the event's code and bundle through unchanged. observeForever
     * keeps them active regardless of any lifecycle owner.
     */
    private void initCallbackEvent(Context context, TgPlatFormListener platformInitListener) {
        LiveEventBus.get().with("EVENT_BASE_INIT_OVER")
                .observeForever(new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        // Guard that turns repeated base-init posts into no-ops after the first
                        // one.
                        if (isBaseInitOver)
                            return;
                        isBaseInitOver = true;

                        //解析域名文件
                        DomainConfig.INSTANCE.parseDomainFile(context);

                        GamePluginHelper.getInstance().initPrivacy(context);

                        // Casting requires the context given to init to be an Activity; any other
                        // Context throws ClassCastException here.
                        ReportHelper.getInstance().onCreate((Activity) context);

                        CloudGameEvent.getInstance().onCreate((Activity) context);

                        //初始化推送
                        RyPushHelper.getInstance().init(context);

                        //初始化平台
                        initPlatform(context);
                    }
                });

        LiveEventBus.get().with("EVENT_INIT_CALLBACK", ZsCallbackEvent.class)
                .observeForever(new Observer<ZsCallbackEvent>() {
                    @Override
                    public void onChanged(ZsCallbackEvent event) {
                        platformInitListener.InitCallback(event.code, event.bundle);
                    }
                });

        LiveEventBus.get().with("EVENT_LOGIN_CALLBACK", ZsCallbackEvent.class)
                .observeForever(new Observer<ZsCallbackEvent>() {
                    @Override
                    public void onChanged(ZsCallbackEvent event) {
                        platformInitListener.LoginCallback(event.code, event.bundle);
                    }
                });

        LiveEventBus.get().with("EVENT_LOGOUT_CALLBACK", ZsCallbackEvent.class)
                .observeForever(new Observer<ZsCallbackEvent>() {
                    @Override
                    public void onChanged(ZsCallbackEvent event) {
                        platformInitListener.LoginOutCallback(event.code, event.bundle);
                    }
                });

        LiveEventBus.get().with("EVENT_CHANGE_ACCOUNT_CALLBACK", ZsCallbackEvent.class)
                .observeForever(new Observer<ZsCallbackEvent>() {
                    @Override
                    public void onChanged(ZsCallbackEvent event) {
                        platformInitListener.ChangeAccountCallback(event.code, event.bundle);
                    }
                });

        LiveEventBus.get().with("EVENT_PAY_CALLBACK", ZsCallbackEvent.class)
                .observeForever(new Observer<ZsCallbackEvent>() {
                    @Override
                    public void onChanged(ZsCallbackEvent event) {
                        platformInitListener.payCallback(event.code, event.bundle);
                    }
                });

        LiveEventBus.get().with("EVENT_EXIT_CALLBACK", ZsCallbackEvent.class)
                .observeForever(new Observer<ZsCallbackEvent>() {
                    @Override
                    public void onChanged(ZsCallbackEvent event) {
                        platformInitListener.ExitCallback(event.code, event.bundle);
                    }
                });
    }

    /**
     * Debounces login. A call within 3000 ms of the last accepted one only posts login callback
     * code 2 with an empty bundle. Example: accepted at 10,000 ms, a call at 12,500 ms gives 2,500
     * < 3000 and is rejected, while one at 13,000 ms gives 3000 and is accepted.
     */
    @Override
    public void login(Context context) {
        mContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - GamePluginHelper.getInstance().lastLoginTime < 3000) {
                    LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK",
                            2, new Bundle());
                } else {
                    // The timestamp is taken before the null-context check, so a call with a null
                    // context still starts a new 3000 ms window.
                    GamePluginHelper.getInstance().lastLoginTime = System.currentTimeMillis();
                    LogUtil.d("登录");
                    // Clears the previous session's float view, online status, VIP link and role
                    // data before any new login request is made.
                    GamePluginHelper.getInstance().hideFloatView();
                    RequestManager.getInstance().statisticsOnline(false, context);
                    GamePluginHelper.getInstance().openVipUrl = false;
                    GamePluginHelper.getInstance().vipUrl = null;
                    GameInfo.getInstance().clearRoleInfo();
                    // The check comes after the resets, so a null context still clears state but
                    // never sends the init request.
                    if (context == null) {
                        LogUtil.d("登录context is null");
                        return;
                    }
                    getInitRequest(context, false);
                }
            }
        });
    }

    /**
     * Records whether this is an account switch, then sends the init request with the app
     * signature MD5. A true status stores server config and calls the matching platform hook; a
     * false status may show an intercept dialog; JSON errors, network errors and timeouts all show
     * the retry-less error dialog. The host check is called right after initRequest returns,
     * independently of the callback.
     */
    private void getInitRequest(Context context, boolean isChangeAccount) {
        GamePluginHelper.getInstance().isLoginChange = isChangeAccount;
        RequestManager.getInstance().initRequest(OutilTool.getSignMd5Str(context), new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {

                try {
                    JSONObject jsonObject0 = new JSONObject(result);
                    // getBoolean throws if "status" is missing, which lands in the catch and shows
                    // the error dialog.
                    boolean isSuccess = jsonObject0.getBoolean("status");
                    if (isSuccess) {
                        //进行登录操作
                        JSONObject jsonObject = new JSONObject(result).getJSONObject("info");
                        GamePluginHelper.getInstance().iconUrl = jsonObject.optString("icon_url");
                        GamePluginHelper.getInstance().isChannelTest = jsonObject.optInt("isChannelTest");
                        BanOffDetection.getInstance().setJsonArray(jsonObject.optJSONArray("online_detection"));
                        // Privacy mode comes from the multi-config file and defaults to "0" when
                        // the property is absent.
                        final String multiPrivacyMode = MultiConfigHelper.getMultiFile(context).getProperty("privacy_mode", "0");
                        // With mode "0", any login after the first forces the contract checkbox
                        // on, while the first login (loginCount 0) takes is_contract_checked from
                        // the server. Any other mode leaves the flag unchanged. Example: mode "0",
                        // loginCount 2 gives true regardless of the server value.
                        if (GamePluginHelper.getInstance().loginCount != 0 && multiPrivacyMode.equals("0")) {
                            GamePluginHelper.getInstance().isContractChecked = true;
                        } else {
                            if ("0".equals(multiPrivacyMode)) {
                                GamePluginHelper.getInstance().isContractChecked = jsonObject.optBoolean("is_contract_checked");
                            }
                        }

                        GamePluginHelper.getInstance().loginStyle = jsonObject.optString("style");
                        // optString yields "" for a missing key, so QR login is enabled only when
                        // the server sends exactly "1".
                        GamePluginHelper.getInstance().showQRCodeLogin = jsonObject.optString("is_qrcode_login").equals("1");
                        GamePluginHelper.getInstance().isSendPlatformLog = jsonObject.optBoolean("is_send_platform_log");
                        GameInfo.getInstance().setWechatAppid(jsonObject.optString("third_wechat_appid"));
                        // getJSONObject throws when "floatwindow" is absent; the catch then shows
                        // the error dialog and no platform hook is called.
                        boolean iswindow = jsonObject.getJSONObject("floatwindow").optBoolean("status");
                        GamePluginHelper.getInstance().isShowFloatView = iswindow;

                        RequestManager.getInstance().statisticsLoginView(null, false);
                        //登录时间
                        GameInfo.getInstance().setLogintime1(System.currentTimeMillis());
                        LogUtil.d("请求时间" + GameInfo.getInstance().getLogintime1());//请求结束的时间

                        //开始的内存
                        GameInfo.getInstance().setLoginmemory1(OutilTool.getMemory(context));
                        //平台登录
                        if (isChangeAccount) {
                            changeAccountPlatform(context);
                        } else {
                            loginPlatform(context);
                        }
                    } else {
                        LogUtil.d("认证返回值" + jsonObject0.getString("info"));
                        JSONObject jsonObject = new JSONObject(result).getJSONObject("info");
                        // A state of "0" shows nothing and posts no callback. Any other value
                        // shows the intercept dialog, with type 2 for state "2" and type 1 for the
                        // rest.
                        if (!(jsonObject.optString("state").equals("0"))) {//不允许登录
                            int dialogType = 1;
                            if (jsonObject.optString("state").equals("2")) {//回到官网
                                dialogType = 2;
                            }
                            String msg = jsonObject.optString("message");
                            // Each literal "enter" in the server message becomes a line break; for
                            // example "Line oneenterLine two" is shown on two lines.
                            String replace = msg.replaceAll("enter", "\n");
                            SdkDialog_LoginPay_intercept dialog = new SdkDialog_LoginPay_intercept(context, new TgSdkResultListener() {
                                @Override
                                public void onCallback(int stateCode, Bundle data) {
                                    // Only dialog result 2 opens the server URL in a browser,
                                    // after turning each "&amp;" back into "&"; for example
                                    // "a=1&amp;b=2" becomes "a=1&b=2".
                                    if (stateCode == 2) {
                                        Uri uri = Uri.parse(jsonObject.optString("url").replace("&amp;", "&"));
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                    }
                                }
                            }, dialogType, replace);
                            if (!dialog.isShowing())
                                dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e("ZsPlatform", "getInitRequest", e);
                    showInitErrorDialog(context, isChangeAccount);
                }
            }

            @Override
            public void onRequestError(String error) {
                LogUtil.d("网络连接错误");
                showInitErrorDialog(context, isChangeAccount);
            }

            @Override
            public void onRequestTimeout(String error) {
                LogUtil.d("网络连接超时");
                showInitErrorDialog(context, isChangeAccount);
            }
        }, true);
        HostChecker.INSTANCE.checkHost();
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out, and pressing it reports
     * failure on the login or change-account channel chosen by isChangeAccount.
     */
    public void showInitErrorDialog(Context context, boolean isChangeAccount) {
        ry_sdk_dialog_typeone ry_sdk_dialog_typeone = new ry_sdk_dialog_typeone(context, new TgSdkResultListener() {
            @Override
            public void onCallback(int stateCode, Bundle data) {
                initListenerFail("网络连接错误", isChangeAccount);
            }
        }, "网络连接错误", "确定");
        ry_sdk_dialog_typeone.setCancelable(false);
        ry_sdk_dialog_typeone.show();
    }

    /**
     * Posts code 2, the same code the login debounce uses, with the message under "errorMessage",
     * so the game sees network failure as an ordinary login or switch failure.
     */
    private void initListenerFail(String errorMessage, boolean isChangeAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", errorMessage);
        if (isChangeAccount) {
            LiveEventBus.get().with("EVENT_CHANGE_ACCOUNT_CALLBACK", ZsCallbackEvent.class)
                    .postValue(new ZsCallbackEvent(2, bundle));
        } else {
            LiveEventBus.get().with("EVENT_LOGIN_CALLBACK", ZsCallbackEvent.class)
                    .postValue(new ZsCallbackEvent(2, bundle));
        }
    }

    /**
     * Performs the same resets as login, and also dismisses the message toast, closes the
     * red-packet entrance and turns off the float icon. It then requests init with isChangeAccount
     * true so a successful reply reaches changeAccountPlatform. There is no 3000 ms debounce here.
     */
    @Override
    public void changeAccount(Context context) {
        mContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("切换账号");

                //隐藏悬浮按钮
                GamePluginHelper.getInstance().hideFloatView();

                //隐藏消息浮层
                if (MessageToastManager.getInstance().isMessageToastShowing) {
                    MessageToastManager.getInstance().dismissFloatToast();
                    MessageToastManager.getInstance().isMessageToastShowing = false;
                }
                RequestManager.getInstance().statisticsOnline(false, context);
                GamePluginHelper.getInstance().openVipUrl = false;
                GamePluginHelper.getInstance().vipUrl = null;
                GameInfo.getInstance().clearRoleInfo();
                RedPacketBenefitsData.getInstance().setIsEntranceOpen(false);
                FloatMenuView.setFloatIconView(context, false);
                getInitRequest(context, true);
            }
        });

    }

    /**
     * Only shows a fresh exit dialog on the main thread; no exit callback is posted from this
     * method.
     */
    @Override
    public void exitGame(Context context) {
        mContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("exitGame");
                final RyExitGamesDialog ryExitDialog = new RyExitGamesDialog(context);
                if (!ryExitDialog.isShowing()) {
                    ryExitDialog.show();
                }
            }
        });
    }

    /**
     * Logs out locally: hides overlays, clears role info, posts logout callback code 1 with an
     * empty bundle, then shows the poster dialog with arguments 0 and true. No server request is
     * made here.
     */
    @Override
    public void zhuxiao(Context context) {
        mContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //隐藏悬浮按钮
                GamePluginHelper.getInstance().hideFloatView();

                //隐藏消息浮层
                if (MessageToastManager.getInstance().isMessageToastShowing) {
                    MessageToastManager.getInstance().dismissFloatToast();
                    MessageToastManager.getInstance().isMessageToastShowing = false;
                }
                LogUtil.d("注销账号");
                GameInfo.getInstance().clearRoleInfo();

                LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 1, new Bundle());

                DialogHelper.getInstance().showNewPicturePosterDialog(context, 0, true);
            }
        });
    }

    /**
     * Only logs the supplied map on the main thread.
     */
    @Override
    public void closeAccountWithUserInfo(Context context, HashMap<String, String> map) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logMap("删除游戏账号", map);
            }
        });
    }

    /**
     * Re-queries the age for the current uid; the result handling lives in RequestManager.
     */
    @Override
    public void updateCertificationStatus(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("更新防沉迷信息：uid=" + GameInfo.getInstance().getUid());
                RequestManager.getInstance().getUserAge(context, GameInfo.getInstance().getUid());
            }
        });

    }

    /**
     * Union-platform builds always report 18; otherwise the age stored in GameInfo is returned as
     * is.
     */
    @Override
    public int getUserAge() {
        if (GameInfo.getInstance().isUnionPlatform())
            return 18;
        return GameInfo.getInstance().getAge();
    }

    /**
     * Only logs the arguments.
     */
    @Override
    public void realNameCertification(Context activity, String zoneName, String serverId, String roleId) {
        LogUtil.d("realNameCertification zoneName: " + zoneName + ",serverId: " + serverId + ",roleId: " + roleId);
    }

    /**
     * Order: token check, cloud-pay interception, storing the order map, then either an immediate
     * H5 success or payPlatform, and finally a uid consistency report. Without a token, the game
     * gets a toast and pay callback code 2 with "errorMessage" set.
     */
    @Override
    public void pay(Context context, HashMap<String, String> map) {
        mContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String payUid = map.get("uid");
                LogUtil.e("支付");

                if (GameInfo.getInstance().getToken().equals("")) {
                    ToastUtils.showToast(context, "请先登录账号");
                    Bundle bundle = new Bundle();
                    bundle.putString("errorMessage", "未登录");
                    LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK",
                            2, bundle);
                    LogUtil.e("支付", "请先登录账号");
                } else {
                    // Cloud payment returns early, so the map is not stored, payPlatform is not
                    // called and the uid check below is skipped.
                    if (CloudGameEvent.getInstance().needReplaceCloudPay()) {
                        LogUtil.e("支付", "云支付拦截");
                        CloudGameEvent.getInstance().payCloud(context, map);
                        return;
                    }
                    // The order map is stored before dispatch so later steps can read the current
                    // order.
                    GamePluginHelper.getInstance().payMapSet(map);

                    // In H5 mode the pay callback reports success code 1 at once and payPlatform
                    // is not called.
                    if (GameInfo.getInstance().getH5()) {
                        //直接同意支付
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK",
                                1, new Bundle());
                    } else {
                        payPlatform(context, map);
                    }

                    // Runs after payment was already dispatched and only sends a report. Example:
                    // logged-in uid 1001 paying with map uid 2002 logs "pay_uid：1001-2002"; a
                    // missing "uid" entry also counts as a mismatch.
                    if (!GameInfo.getInstance().getUid().equals(payUid)) {
                        RequestParams requestParams = new RequestParams();
                        Map<String, String> params = RequestManager.getInstance()
                                .statisticsSdkBug("pay_uid：" + GameInfo.getInstance().getUid() + "-" + payUid);
                        // Entries with empty keys are dropped before the parameters are copied
                        // into the error log request.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (!TextUtils.isEmpty(entry.getKey())) {
                                requestParams.put(entry.getKey(), entry.getValue());
                            }
                        }
                        RequestManager.getInstance().sendErrorLog(context, GameInfo.getInstance().getPlatform(), requestParams);
                    }
                }
            }
        });
    }

    /**
     * Only logs the map.
     */
    @Override
    public void fakePay(Context context, HashMap<String, String> map, FakePayResultListener listener) {
        LogUtil.logMap("fakePay", map);
    }

    /**
     * Normalizes role fields from the map and stores them in GameInfo even when nobody is logged
     * in. Only when the uid is non-empty and not "0" does it run the action's statistic and
     * forward the data to cloud and report helpers. Unknown actions skip the statistic but are
     * still forwarded.
     */
    @Override
    public void sendInfoAboutGame(final String action, final HashMap<String, String> map) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logMap("sendInfoAboutGame " + action, map);

                // Defaults: level and vip fall back to "0" and the rest to "", so a blank map
                // value, e.g. roleLevel "", leaves roleLevel as "0".
                String server = "";
                String serverName = "";
                String roleid = "";
                String rolename = "";
                String roleLevel = "0";
                String roleCreateTime = "";
                String roleUpdateTime = "";
                String vip = "0";

                if (!TextUtils.isEmpty(map.get("serverId"))) {
                    server = map.get("serverId");
                }
                if (!TextUtils.isEmpty(map.get("serverName"))) {
                    serverName = map.get("serverName");
                }
                if (!TextUtils.isEmpty(map.get("roleid"))) {
                    roleid = map.get("roleid");
                }
                if (!TextUtils.isEmpty(map.get("rolename"))) {
                    rolename = map.get("rolename");
                }
                if (!TextUtils.isEmpty(map.get("roleLevel"))) {
                    roleLevel = map.get("roleLevel");
                }
                if (!TextUtils.isEmpty(map.get("roleCTime"))) {
                    roleCreateTime = map.get("roleCTime");
                }
                if (!TextUtils.isEmpty(map.get("roleLevelMTime"))) {
                    roleUpdateTime = map.get("roleLevelMTime");
                }
                if (!TextUtils.isEmpty(map.get("vip"))) {
                    vip = map.get("vip");
                }

                GameInfo.getInstance().setServer(server);
                GameInfo.getInstance().setServerName(serverName == null ? "" : serverName);
                GameInfo.getInstance().setRoleId(roleid);
                GameInfo.getInstance().setRoleName(rolename == null ? "" : rolename);
                GameInfo.getInstance().setRoleLevel(roleLevel);

                if (!TextUtils.isEmpty(GameInfo.getInstance().getUid()) && !GameInfo.getInstance().getUid().equals("0")) {
                    HashMap<String, String> data = new HashMap<>();
                    // The outgoing keys differ from the incoming ones: roleCTime becomes
                    // roleCreateTime and roleLevelMTime becomes roleUpdateTime.
                    data.put("roleName", rolename);
                    data.put("roleLevel", roleLevel);
                    data.put("roleId", roleid);
                    data.put("serverId", server);
                    data.put("serverName", serverName);
                    data.put("roleCreateTime", roleCreateTime);
                    data.put("roleUpdateTime", roleUpdateTime);
                    data.put("vip", vip);
                    if ("postRoleLevel".equals(action)) {//发送角色等级
                        postRoleLevel();
                    } else if ("createRoleInfo".equals(action)) {//创建角色
                        createRoleInfo();
                        // On role creation, a server id that is empty, "0" or the text "null"
                        // triggers an HTTP error report carrying the whole map.
                        if (TextUtils.isEmpty(server) || "0".equals(server) || "null".equals(server))
                            RequestManager.getInstance().sendHttpError("【服信息异常】：" + String.valueOf(map));
                    } else if ("loginServerBefore".equals(action)) {//进入服务器前
                        loginServerBefore();
                    } else if ("loginServer".equals(action)) {//进入服务器后登录
                        // Both server login and game-view entry use the context held by GameInfo,
                        // not a context passed with the call.
                        loginServer(GameInfo.getInstance().getContext());
                    } else if ("enterGameView".equals(action)) {//进入游戏
                        entryGameView(GameInfo.getInstance().getContext());
                    }

                    // Runs after the action-specific call, for every action including unrecognized
                    // ones.
                    CloudGameEvent.getInstance().onCustomEvent(GameInfo.getInstance().getContext(), action, data);
                    ReportHelper.getInstance().onCustomEvent(GameInfo.getInstance().getContext(), action, data);
                }
            }
        });
    }

    /**
     * Reports server entry, then loads red-packet and VIP info and the VIP link; entryGameView
     * repeats the last three calls, so both actions trigger them.
     */
    public void loginServer(Context context) {
        RequestManager.getInstance().statisticsLoginEntry(null);

        GamePluginHelper.getInstance().initRedPacketBenefits(context);
        GamePluginHelper.getInstance().initVipSdkInfo(context);

        RequestManager.getInstance().getVipUrl();
    }

    public void createRoleInfo() {
        RequestManager.getInstance().statisticsCreateRole(null);
    }

    public void postRoleLevel() {
        RequestManager.getInstance().statisticsLevel(null);
    }

    public void loginServerBefore() {
        RequestManager.getInstance().statisticsLoginEntryBefore(null);
    }

    /**
     * Marks the player online, reports the game view, shows poster dialog type 2, then loads the
     * same red-packet, VIP and VIP link data as loginServer.
     */
    public void entryGameView(Context context) {
        RequestManager.getInstance().statisticsOnline(true, context);
        RequestManager.getInstance().statisticsLogingame_view(null);
        DialogHelper.getInstance().showNewPicturePosterDialog(context, 2, false);

        GamePluginHelper.getInstance().initRedPacketBenefits(context);
        GamePluginHelper.getInstance().initVipSdkInfo(context);

        RequestManager.getInstance().getVipUrl();
    }

    /**
     * Union platform counts as certified; otherwise only a negative stored age means uncertified,
     * so age 0 returns true and age -1 returns false.
     */
    @Override
    public boolean hasCertified() {
        if (GameInfo.getInstance().isUnionPlatform())
            return true;
        else if (GameInfo.getInstance().getAge() < 0)
            return false;
        return true;
    }

    /**
     * Fetches mini game config with game, package, SDK and ad ids. With a success status and a
     * non-empty URL it opens H5MiniGameActivity on a signed URL. Every other outcome, including
     * missing info, JSON errors, network errors and timeouts, calls callback.onFinish(false) once.
     */
    @Override
    public void launchMiniGame(final Activity activity, final int chapter, final H5MiniGameCallback callback) {
        mContext = activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("gid", GameInfo.getInstance().getGameId());
                params.put("pkid", GameInfo.getInstance().getPkId());
                params.put("sdkver", GameInfo.getInstance().getVersion());
                params.put("aid", GameInfo.getInstance().getAdId());

                RequestManager.getInstance().getMiniGame("2", params, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean isSuccess = jsonObject.optBoolean("status");
                            if (isSuccess) {
                                JSONObject info = jsonObject.optJSONObject("info");
                                if (info == null) {
                                    callback.onFinish(false);
                                    return;
                                }
                                String url = info.optString("url");
                                if (TextUtils.isEmpty(url)) {
                                    callback.onFinish(false);
                                } else {
                                    // The timestamp is in seconds, not milliseconds.
                                    long timestamp = System.currentTimeMillis() / 1000;
                                    // Keys are in fixed alphabetical order, and chapter is sent as
                                    // level. The sign is the MD5 of this exact string plus a fixed
                                    // suffix that is not itself sent, so reordering or re-encoding
                                    // the string changes the sign.
                                    String rawString = "aid=" + GameInfo.getInstance().getAdId() + "&cid=" + GameInfo.getInstance().getChannel() +
                                            "&gid=" + GameInfo.getInstance().getGameId() + "&level=" + chapter + "&osid=" + GameInfo.getInstance().getOsid() +
                                            "&pcid=" + GameInfo.getInstance().getPcId() + "&pkid=" + GameInfo.getInstance().getPkId() + "&time=" + timestamp +
                                            "&token=" + GameInfo.getInstance().getToken() + "&uid=" + GameInfo.getInstance().getUid();
                                    String str = rawString + "rygame";
                                    // A URL without "?" gets "?" before the query; one that
                                    // already has a query gets "&".
                                    String signedUrl = url + (url.contains("?") ? "&" : "?") + rawString + "&sign=" + RequestManager.getMd5(str);
                                    H5MiniGameActivity.start(activity, signedUrl, callback);
                                }
                            } else {
                                callback.onFinish(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFinish(false);
                        }
                    }

                    @Override
                    public void onRequestError(String error) {
                        callback.onFinish(false);
                    }

                    @Override
                    public void onRequestTimeout(String time) {
                        callback.onFinish(false);
                    }
                });
            }
        });
    }

    /**
     * Forwards to ReportHelper, casting the GameInfo context to Activity.
     */
    @Override
    public void onStart() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onStart");
                ReportHelper.getInstance().onStart((Activity) GameInfo.getInstance().getContext());
            }
        });
    }

    /**
     * Marks the player online only when a token exists and a server other than "0" or "" is set.
     * It starts HeartbeatService if it is not running, then shows the float view that onPause
     * hides.
     */
    @Override
    public void onResume() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onResume");
                ReportHelper.getInstance().onResume((Activity) GameInfo.getInstance().getContext());
                Context context = GameInfo.getInstance().getContext();
                if (!TextUtils.isEmpty(GameInfo.getInstance().getToken())
                        && !GameInfo.getInstance().getServer().equals("0")
                        && !GameInfo.getInstance().getServer().equals("")) {
                    RequestManager.getInstance().statisticsOnline(true, context);
                }
                // The service is both started and bound with BIND_AUTO_CREATE; the connection
                // callbacks do nothing, and the binding only keeps the service tied to this
                // context.
                if (!HeartbeatService.isRunning(context)) {
                    Intent intent = new Intent(context.getApplicationContext(),
                            HeartbeatService.class);
                    intent.setPackage(context.getPackageName());
                    context.startService(intent);
                    ServiceConnection conn = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // Nothing to do
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            // Nothing to do
                        }
                    };
                    context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                }
                GamePluginHelper.getInstance().showFloatView();
            }
        });
    }

    /**
     * Hides the float view on pause; onResume shows it again.
     */
    @Override
    public void onPause() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onPause");

                ReportHelper.getInstance().onPause((Activity) GameInfo.getInstance().getContext());

                /*悬浮按钮*/
                GamePluginHelper.getInstance().hideFloatView();
            }
        });

    }

    /**
     * Marks the player offline; onResume marks them online again if a server is set.
     */
    @Override
    public void onStop() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onStop");
                ReportHelper.getInstance().onStop((Activity) GameInfo.getInstance().getContext());
                RequestManager.getInstance().statisticsOnline(false, GameInfo.getInstance().getContext());
            }
        });

    }

    @Override
    public void onDestroy() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onDestroy");
                ReportHelper.getInstance().onDestroy((Activity) GameInfo.getInstance().getContext());
            }
        });
    }

    /**
     * Only logs.
     */
    @Override
    public void onRestart() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onRestart");
            }
        });
    }


    /**
     * Dispatches by request code: 8988 reports a share success whatever the result; 1001 and 1002
     * upload picked or captured images only on RESULT_OK; 10011 closes the QR dialog whatever the
     * result, then decodes the chosen image on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        LogUtil.d("onActivityResult " + requestCode + " code - " + resultCode);
        if (requestCode == 8988) {
            RequestManager.getInstance().sendShareSuccess(true);
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {//多选文件返回后的数据
            Uri[] uri = null;
            // When more items than ImagePickerHelper.MAX_COUNT are picked, only a toast is shown
            // and nothing is uploaded. If neither clip data nor a data string is present,
            // uploadPhoto receives null.
            ClipData data1 = dataIntent.getClipData();
            String dataString = dataIntent.getDataString();
            if (data1 != null) {
                int itemCount = data1.getItemCount();
                if (itemCount > ImagePickerHelper.MAX_COUNT) {//超过最大数量,不支持选择
                    ToastUtils.showToast(GameInfo.getInstance().getContext(), "最多选择" + ImagePickerHelper.MAX_COUNT + "张图片");
                    return;
                }
                uri = new Uri[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    ClipData.Item item = data1.getItemAt(i);
                    uri[i] = item.getUri();
                }
            }
            // A data string, when present, replaces any array built from clip data.
            if (dataString != null) {//只选择单张图片时，其路径在这里面
                uri = new Uri[]{Uri.parse(dataString)};
            }
            RequestManager.getInstance().uploadPhoto(GameInfo.getInstance().getContext(), uri);
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {//拍摄后的数据
            // Relies on ImagePickerHelper.lastPhotoUri having been set when the camera was
            // launched.
            RequestManager.getInstance().uploadPhoto(GameInfo.getInstance().getContext(), new Uri[]{ImagePickerHelper.lastPhotoUri});
        } else if (requestCode == 10011) {//相册识别二维码
            RyDialog ryQRCodeDialog = null;
            //获取已有二维码对话框
            for (RyDialog ryDialog : GamePluginHelper.getInstance().dialogs) {
                if (ryDialog instanceof RyQRCodeDialog)
                    ryQRCodeDialog = ryDialog;
            }
            if (ryQRCodeDialog != null)
                ryQRCodeDialog.dismiss();

            if (resultCode == Activity.RESULT_OK) {
                String dataString = dataIntent.getDataString();
                LogUtil.e("相册二维码回调" + dataString);
                // Any exception, such as a null data string or an unreadable stream, ends in the
                // same failure toast as an undecodable code. Decoded text is posted on
                // EVENT_QRCODE_ON_READ.
                try {
                    Uri uri = Uri.parse(dataString);
                    InputStream cr = GameInfo.getInstance().getContext().getContentResolver().openInputStream(uri);

                    Bitmap bitmap = BitmapFactory.decodeStream(cr);
                    cr.close();
                    Result result = RyZxingUtil.setZxingResult(bitmap);

                    if (result == null) {
                        ToastUtils.showToast(GameInfo.getInstance().getContext(), "二维码识别失败");
                    } else {
                        LiveEventBus.get().with("EVENT_QRCODE_ON_READ")
                                .postValue(result.getText());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(GameInfo.getInstance().getContext(), "二维码识别失败");
                }
            }
        }
    }

    /**
     * This method and the next two only log their arguments.
     */
    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d("onWindowFocusChanged");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d("onConfigurationChanged: " + newConfig);
    }

    /**
     * Before base init, only code 1025 is handled. After it, codes 1003, 10031 and 1004 open the
     * camera, QR scanner or album. Each loop inspects only the first matching permission and stops
     * there. A grant value of 0 equals PackageManager.PERMISSION_GRANTED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult(" + requestCode + ", " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults) + ")");
        if (isBaseInitOver) {
            if (requestCode == 1003) {//打开相机
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == 0) {
                            ImagePickerHelper.takePhoto((Activity) GameInfo.getInstance().getContext());
                        } else {
                            ToastUtils.showToast(GameInfo.getInstance().getContext(), "缺少相机权限,无法打开相机");
                        }
                        break;
                    }
                }
            } else if (requestCode == 10031) {//打开二维码相机识别
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == 0) {
                            DialogHelper.getInstance().showQRCodeDialog((Activity) GameInfo.getInstance().getContext());
                        } else {
                            ToastUtils.showToast(GameInfo.getInstance().getContext(), "缺少相机权限,无法打开二维码功能");
                        }
                        break;
                    }
                }
            } else if (requestCode == 1004) {//打开相册选择
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == 0) {
                            ImagePickerHelper.selectImageFromAlbum((Activity) GameInfo.getInstance().getContext());
                        } else {
                            ToastUtils.showToast(GameInfo.getInstance().getContext(), "缺少读取存储卡权限,无法打开相册");
                        }
                        break;
                    }
                }
            }
        } else {
            // setImei runs whenever READ_PHONE_STATE appears in the result, granted or not, so
            // denying it still completes base init.
            if (requestCode == 1025) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        setImei(GameInfo.getInstance().getContext());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads the IMEI or OAID, then posts the base-init event; the observer runs base setup only
     * the first time. It is public, so a subclass or caller can post it directly.
     */
    public void setImei(Context context) {
        OutilInfo.setImeiOrOaid(context);
        LiveEventBus.get().with("EVENT_BASE_INIT_OVER").postValue(null);
    }


    /**
     * Called once from the base-init observer, after domain, privacy, report, cloud and push
     * setup.
     */
    abstract void initPlatform(Context context);

    /**
     * Called from pay only when a token exists, cloud payment did not intercept, and the game is
     * not in H5 mode; the order map has already been stored by then.
     */
    abstract void payPlatform(Context context, HashMap<String, String> map);

    /**
     * Called after a successful init reply when the request was not an account switch.
     */
    abstract void loginPlatform(Context context);

    /**
     * Called after a successful init reply started by changeAccount.
     */
    abstract void changeAccountPlatform(Context context);

}
