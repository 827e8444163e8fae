/*
 * Builds and sends the SDK's server requests: login and registration, payment and order calls,
 * activity and VIP queries, image uploads and a family of signed statistics reports. Most public
 * methods fill a RequestParams from GameInfo getters and their own arguments, then hand it to one
 * of the sendRequest or sendNotJsonRequest overloads. Those overloads pass the URL through
 * HostChecker, post it with AppClientmayi and deliver the response to a RequestCallBack from a
 * main-looper Handler. Statistics reports share one recipe: a gdata JSON built from a map, a
 * sorted key=value string for signing, and an MD5 sign over pdata, gdata and the rectime stamp,
 * sent to TONGJI or TONGJIUNION depending on isUnionPlatform. While the static isInit flag, set
 * only by statisticsInit, is false, scheduled reports wait 3000 ms and node reports collect in
 * nodeList; login methods also store a context snapshot through GameInfo.setInfo that
 * statisticsLoginPower later reads back as its in field.
 */
package com.peltetra.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.soldano.common.Constant;
import com.soldano.common.DebugUtils;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.ImagePickerHelper;
import com.soldano.common.RyLoginHelper;
import com.google.gson.Gson;
import com.soldano.common.luban.CompressionPredicate;
import com.soldano.common.luban.Luban;
import com.soldano.common.luban.OnCompressListener;
import com.soldano.report.ReportHelper;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.core.floatview.view.FloatViewManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.means.ZS_tongji_onlie_server;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.msdk.api.HostChecker;
import com.peltetra.msdk.api.RunTask;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.DeviceInfoUtils;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.RyWebViewDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.calleVik.view.com.RyWaitProgressDialog;
import com.rzm.downloadlibrary.utils.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton front for the SDK's HTTP endpoints. Instance state is limited to the two lazily
 * created wait dialogs and the photo upload result array. The statistics init flag and the pending
 * node list are static, so every caller shares them.
 */
public class RequestManager {

    /**
     * Progress dialog shared by every request overload that takes an isOpenDialog flag. It is
     * created on first use from the GameInfo context and reused afterwards. Each response handler
     * dismisses it if it is showing, so when several dialog requests overlap, the first response
     * to arrive closes it for all of them.
     */
    private RyWaitProgressDialog waitDialog;
    /**
     * Separate dialog driven only by showWaitingDialog and hideWaitingDialog. Response handlers
     * dismiss only waitDialog, so a multi-step flow such as uploadPhoto keeps this one on screen
     * across many requests until it hides it itself.
     */
    private RyWaitProgressDialog customWaitDialog;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile RequestManager instance = null;
    /**
     * 是否初始化成功
     */
    static boolean isInit = false;
    /**
     * 初始化防汛激活前上传节点容器
     */
    private static ArrayList<Integer> nodeList = new ArrayList<Integer>();
    private RequestManager() {
    }

    /**
     * Lazily creates the single instance. The unsynchronized first check avoids taking the lock
     * once the instance exists. The second check inside the lock stops two threads that both saw
     * null from each constructing their own object.
     */
    public static RequestManager getInstance() {

        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }
    /**
     * Older entry point for callers that only know the platform order id. It forwards empty
     * strings for gameOrder and gid, so the server receives those keys present but blank.
     */
    @Deprecated
    public void checkPayStatus(String orderId, RequestCallBack callBack) {
        checkPayStatus(orderId, "", "", callBack);
    }

    /**
     * 校验服务器订单支付状态
     *
     * @param orderId
     * @param callBack
     */
    public void checkPayStatus(String orderId, String gameOrder, String gid, RequestCallBack callBack) {
        // Delegates with showDialog false, so the status check runs without the shared wait
        // dialog.
        checkPayStatus(orderId, gameOrder, gid, callBack, false);
    }
    /**
     * 校验服务器订单支付状态
     *
     * @param orderId
     * @param callBack
     * @param showDialog
     */
    public void checkPayStatus(String orderId, String gameOrder, String gid, RequestCallBack callBack, boolean showDialog) {
        // Sends OrderID, gameorder and gid exactly as given. The raw response string goes to
        // callBack, which has to interpret the payment status itself.
        RequestParams params = new RequestParams();
        params.put("OrderID", orderId);
        params.put("gameorder", gameOrder);
        params.put("gid", gid);
        sendRequest(OutilString.CHECK_PAY_STATUES, params, callBack, showDialog);
    }

    /**
     * 支付上报
     *
     * @param order
     * @param money
     * @param callBack
     */
    public void shouldPayReport(String order, int money, RequestCallBack callBack) {
        // Reports a payment amount together with the device, game, package, ad and channel
        // identifiers read from GameInfo. money is sent as the int passed in, with no unit
        // conversion here.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("money", money);
        params.put("dev", OutilInfo.getZsDev());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("aid", GameInfo.getInstance().getAdId());
        params.put("cid", GameInfo.getInstance().getChannel());
        params.put("order", order);
        params.put("pid", "1");    //固定为1
        // is_apk and osid are fixed at "1" here rather than read from GameInfo, whereas
        // getSMSCode, for example, takes osid from GameInfo.getOsid().
        params.put("is_apk", "1");
        params.put("osid", "1");
        sendRequest(OutilString.SHOULD_PAY_REPORT, params, callBack, false);
    }

    /**
     * 上报支付结果
     */
    public void orderFailPostBack() {
        // Asks the server for this user's orders under the current game and replays each returned
        // order to ReportHelper as a pay event. No callback is offered to the caller.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("gid", GameInfo.getInstance().getGameId());
        sendRequest(OutilString.ORDER_FAIL_POST_BACK,
                params, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            // The expected response is an object whose info field is an array of
                            // order objects. A missing or empty array reports nothing, and
                            // malformed JSON is only logged.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.optJSONArray("info");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A fresh map is built for each order, so each
                                    // ReportHelper.onPayEvent call receives only that order's
                                    // fields. Every value is read with optString, so an absent key
                                    // becomes an empty string rather than an exception.
                                    HashMap<String, String> report = new HashMap<>();
                                    JSONObject json = jsonArray.optJSONObject(i);
                                    report.put("goodDesc", json.optString("goods")); //商品信息
                                    report.put("goodName", json.optString("goodsName"));//商品名称
                                    report.put("goodID", json.optString("goodsId"));//商品ID
                                    report.put("goodNum", json.optString("goodsNum"));//商品数量
                                    report.put("goodPrice", json.optString("money"));//商品金额
                                    report.put("gameOrder", json.optString("order"));//订单ID
                                    report.put("peyType", json.optString("channel"));//充值渠道
                                    report.put("currency", "RMB");//货币类型
                                    ReportHelper.getInstance().onPayEvent(GameInfo.getInstance().getContext(), report);
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.e("ZsPlatform", "orderFailPostBack", e);
                        }
                    }

                    // Errors and timeouts are ignored here; nothing is retried or reported.
                    @Override
                    public void onRequestError(String msg) {

                    }

                    @Override
                    public void onRequestTimeout(String msg) {

                    }
                }, false);
    }


    /**
     * 获取验证码
     * @param account 用户账号
     * @param phone 用户手机号
     * @param did
     * @param captchaType 1----code 2---captcha
     */
    public void getSMSCode(String account, String phone, String did,String captchaType, RequestCallBack callBack,boolean showDialog) {
        // Requests a verification message for the given account and phone. ip is always sent
        // empty, and type carries OutilString.MESSAGE_API. captchaType picks between the code and
        // captcha variants described in the header.
        RequestParams params = new RequestParams();
        params.put("ip", "");
        params.put("account", account);
        params.put("phone", phone);
        params.put("did", did);
        params.put("captcha_type", captchaType);
        params.put("appid", GameInfo.getInstance().getAppId());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("osid", GameInfo.getInstance().getOsid());
        params.put("type",OutilString.MESSAGE_API);
        sendRequest(OutilString.SEND_MESSAGE, params, callBack,showDialog);
    }

    /**
     * 绑定手机号验证码
     * @param code 验证码
     * @param account 用户账号
     * @param phone 用户手机号
     * @param did
     */
    public void bandPhoneSMS(String code, String account, String phone, String did,RequestCallBack callBack,boolean showDialog) {
        // Submits the received code together with account, phone and did to change the bound
        // phone. As in getSMSCode, ip is sent empty.
        RequestParams params = new RequestParams();
        params.put("captcha", code);
        params.put("ip", "");
        params.put("account", account);
        params.put("phone", phone);
        params.put("did", did);
        sendRequest(OutilString.ZS_ApiUpdatePhone, params, callBack, showDialog);
    }

    /**
     * 实名制接口
     * @param uid
     * @param token
     */
    public void real_check(String uid, String token, RequestCallBack callBack) {
        // The shared wait dialog is always shown, because the dialog flag is hard-coded to true.
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        params.put("token",token);
        sendRequest(OutilString.REAL_COMPLETE, params, callBack, true);
    }

    /**
     * @param apkSignMd5 apk签名md5
     * @param callBack
     * @param isDialog
     */
    public void initRequest(String apkSignMd5, RequestCallBack callBack, boolean isDialog) {
        // Initialization request. The call passes true whatever isDialog holds, so the wait dialog
        // is always shown until the response arrives. appkey is filled with the game id, the same
        // value sent as gid.
        RequestParams params = new RequestParams();
        params.put("appid", GameInfo.getInstance().getAppId());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("cid", GameInfo.getInstance().getChannel());
        params.put("aid", GameInfo.getInstance().getAdId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("sdkver", GameInfo.getInstance().getVersion());
        params.put("areaid", GameInfo.getInstance().getArea());
        params.put("did", OutilInfo.getZsAndroidId());
        params.put("appkey", GameInfo.getInstance().getGameId());
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("osid",GameInfo.getInstance().getOsid());
        // code is the host game's version code read through the GameInfo context. apksignmd5 is
        // the signature digest supplied by the caller, sent unchanged.
        params.put("code", OutilInfo.getZsGameVercode(GameInfo.getInstance().getContext()));
        params.put("apksignmd5",apkSignMd5);
        sendRequest(OutilString.UNIONINIT, params, callBack, true);
    }


    public void checkToken(UserInfo userInfo, RequestCallBack callBack, boolean isDialog) {
        // Verifies a stored session by sending the user's uid and token with the game and channel
        // identifiers. The wait dialog is never shown, whatever isDialog holds.
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("token", userInfo.getToken());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("cid", GameInfo.getInstance().getChannel());
        params.put("aid", GameInfo.getInstance().getAdId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("sdkver", GameInfo.getInstance().getVersion());
        params.put("areaid", GameInfo.getInstance().getArea());
        params.put("appkey", GameInfo.getInstance().getGameId());
        params.put("appid",GameInfo.getInstance().getAppId());
        // is_simulator is encoded as 1 or 0 from OutilTool.isSimulator, the same encoding used by
        // the other requests here that send this key.
        params.put("is_simulator", OutilTool.isSimulator(GameInfo.getInstance().getContext()) ? 1 : 0);
        sendRequest(OutilString.CheckToken, params, callBack, false);
    }
    /**
     * 第三方账号登陆请求
     *
     * @param paramMap
     * @param loginType
     * @param callBack
     * @param isDialog
     */
    public void loginThirdRequest(RequestParams paramMap, String appid, String loginType, String code, RequestCallBack callBack, boolean isDialog) {
        // Adds the login type, code, appid and GameInfo identifiers into the caller's own
        // RequestParams, so the object passed in is modified before it is sent.
        paramMap.put("login_type", loginType);
        paramMap.put("ip", GameInfo.getInstance().getWifiIp());
        paramMap.put("gameid", GameInfo.getInstance().getGameId());
        paramMap.put("pid", GameInfo.getInstance().getPlatform());
        paramMap.put("areaid", GameInfo.getInstance().getArea());
        paramMap.put("aid", GameInfo.getInstance().getAdId());
        paramMap.put("adtype", GameInfo.getInstance().getAdType());
        paramMap.put("pkid", GameInfo.getInstance().getPkId());
        paramMap.put("pdata", GameInfo.getInstance().getPdata());
        paramMap.put("pcid", GameInfo.getInstance().getPcId());
        paramMap.put("lid", GameInfo.getInstance().getLid());
        paramMap.put("code", code);
        paramMap.put("appid", appid);
        paramMap.put("is_simulator", OutilTool.isSimulator(GameInfo.getInstance().getContext()) ? 1 : 0);
        // A smaller JSON snapshot of the request context is stored through GameInfo.setInfo before
        // sending. statisticsLoginPower later reads it back through getInfo as its in field, so
        // the stored snapshot reflects the most recent login or register attempt.
        JSONObject gdataObject = new JSONObject();
        try {
            gdataObject.put("ip", GameInfo.getInstance().getWifiIp());
            gdataObject.put("gameid", GameInfo.getInstance().getGameId());
            gdataObject.put("pid", GameInfo.getInstance().getPlatform());
            gdataObject.put("areaid", GameInfo.getInstance().getArea());
            gdataObject.put("cid", GameInfo.getInstance().getChannel());
            gdataObject.put("aid", GameInfo.getInstance().getAdId());
        } catch (JSONException e) {
            LogUtil.e("RequestManager", "loginThirdRequest", e);
        }
        GameInfo.getInstance().setInfo(gdataObject.toString());
        LogUtil.d("第三方登录上传服务器" + paramMap);
        sendRequest(OutilString.LOGIN_THIRD_ACCOUNT,
                paramMap,
                callBack, isDialog);
    }
    /**
     * 联合登陆
     *
     * @param
     * @param callBack
     * @param isDialog
     */

    public void loginUnionRequest(RequestParams paramMap, String puid, String ptoken, String paccount, RequestCallBack callBack, boolean isDialog) {
        // Union login: the partner's puid, ptoken and paccount go into the caller's params along
        // with the full identifier set. Both device identifiers are included: idfa from getImei
        // and idfa2 from getOaId.
        paramMap.put("puid", puid);
        paramMap.put("ptoken", ptoken);
        paramMap.put("paccount", paccount);
        paramMap.put("ip", GameInfo.getInstance().getWifiIp());
        paramMap.put("gameid", GameInfo.getInstance().getGameId());
        paramMap.put("pid", GameInfo.getInstance().getPlatform());
        paramMap.put("areaid", GameInfo.getInstance().getArea());
        paramMap.put("cid", GameInfo.getInstance().getChannel());
        paramMap.put("pcid", GameInfo.getInstance().getPcId());
        paramMap.put("aid", GameInfo.getInstance().getAdId());
        paramMap.put("did", OutilInfo.getZsAndroidId());
        paramMap.put("adtype", GameInfo.getInstance().getAdType());
        paramMap.put("pkid", GameInfo.getInstance().getPkId());
        paramMap.put("appid", GameInfo.getInstance().getAppId());
        paramMap.put("idfa", GameInfo.getInstance().getImei());
        paramMap.put("idfa2", GameInfo.getInstance().getOaId());
        paramMap.put("appver", GameInfo.getInstance().getAppVersion(GameInfo.getInstance().getContext()));
        // Same snapshot step as loginThirdRequest, with puid added to the stored JSON.
        JSONObject gdataObject = new JSONObject();
        try {
            gdataObject.put("puid", puid);
            gdataObject.put("ip", GameInfo.getInstance().getWifiIp());
            gdataObject.put("gameid", GameInfo.getInstance().getGameId());
            gdataObject.put("pid", GameInfo.getInstance().getPlatform());
            gdataObject.put("areaid", GameInfo.getInstance().getArea());
            gdataObject.put("cid", GameInfo.getInstance().getChannel());
            gdataObject.put("aid", GameInfo.getInstance().getAdId());
        } catch (JSONException e) {
            LogUtil.e("RequestManager", "loginThirdRequest", e);
        }
        GameInfo.getInstance().setInfo(gdataObject.toString());
        sendRequest(OutilString.LOGINUNION,
                paramMap,
                callBack, isDialog);
    }

    public void payPlatformRequst(RequestParams param, HashMap<String, String> paramMap, RequestCallBack callBack, boolean isDialog) {
        // Copies order fields from the caller's map into param. Several keys are renamed on the
        // way: rolename becomes role, roleid is sent as both role_id and roleid, goodName becomes
        // goodsName, and atype becomes adtype.
        param.put("gameOrder", paramMap.get("gameOrder"));
        param.put("game", paramMap.get("game"));
        param.put("server", paramMap.get("server"));
        param.put("money", paramMap.get("money"));
        param.put("role", paramMap.get("rolename"));
        param.put("role_id", paramMap.get("roleid"));
        param.put("roleid", paramMap.get("roleid"));
        param.put("uid", paramMap.get("uid"));
        param.put("userIP", paramMap.get("userIP"));
        // pid, areaid, cid, aid and atype must hold decimal integer strings. Integer.parseInt
        // throws NumberFormatException for a missing or non-numeric value, which ends the call
        // before anything is sent. For example pid "12" is sent as the int 12.
        param.put("pid", Integer.parseInt(paramMap.get("pid")));
        param.put("areaid", Integer.parseInt(paramMap.get("areaid")));
        param.put("token", paramMap.get("token"));
        param.put("roleLevel", paramMap.get("roleLevel"));
        param.put("goodsId", paramMap.get("goodsId"));
        param.put("goodsNum", paramMap.get("goodsNum"));
        param.put("goodsName", paramMap.get("goodName"));
        param.put("pdata", paramMap.get("pdata"));
        param.put("cid", Integer.parseInt(paramMap.get("cid")));
        param.put("aid", Integer.parseInt(paramMap.get("aid")));
        param.put("adtype", Integer.parseInt(paramMap.get("atype")));
        param.put("vipLevel", paramMap.get("vipLevel"));
        param.put("pkid", paramMap.get("pkid"));
        param.put("mac", paramMap.get("mac"));
        // appid is the only field here taken from GameInfo instead of the caller's map.
        param.put("appid", GameInfo.getInstance().getAppId());
        sendRequest(OutilString.PAYURLUNION, param, callBack, isDialog);
    }


    /**
     * 登陆请求
     *
     * @param loginType 登陆类型
     * @param callBack
     * @param isDialog
     */
    public void loginRequest(int loginType, String mobile, String password, String code, String token, RequestCallBack callBack, boolean isDialog) {
        // Account login. account carries the mobile argument for every login type, and the game,
        // channel and device fields come from GameInfo and OutilInfo.
        RequestParams paramMap = new RequestParams();
        paramMap.put("account", mobile);
        paramMap.put("password", password);
        paramMap.put("ip", GameInfo.getInstance().getWifiIp());
        paramMap.put("gameid", GameInfo.getInstance().getGameId());
        paramMap.put("pid", GameInfo.getInstance().getPlatform());
        paramMap.put("areaid", GameInfo.getInstance().getArea());
        paramMap.put("aid", GameInfo.getInstance().getAdId());
        paramMap.put("adtype", GameInfo.getInstance().getAdType());
        paramMap.put("pkid", GameInfo.getInstance().getPkId());
        paramMap.put("cid", GameInfo.getInstance().getChannel());
        paramMap.put("pcid", GameInfo.getInstance().getPcId());
        paramMap.put("osid", GameInfo.getInstance().getOsid());
        paramMap.put("did", OutilInfo.getZsAndroidId());
        paramMap.put("appid", GameInfo.getInstance().getAppId());
        paramMap.put("is_simulator", OutilTool.isSimulator(GameInfo.getInstance().getContext()) ? 1 : 0);
        paramMap.put("pdata", GameInfo.getInstance().getPdata());
        paramMap.put("login_type", loginType);
        // loginType chooses the extra fields. 2 sends the mobile value again as phone plus the SMS
        // code, 3 sends the token for quick login, and any other value sends only the base fields
        // with the password.
        if (loginType == 2) {//手机登录新增参数
            paramMap.put("phone", mobile);
            paramMap.put("code", code);
        } else if (loginType == 3) { //快速登录参数
            paramMap.put("token", token);
        }
        // Snapshot stored through setInfo for statisticsLoginPower; here it records account, ip,
        // gameid, pid and areaid.
        JSONObject gdataObject = new JSONObject();
        try {
            gdataObject.put("account", mobile);
            gdataObject.put("ip", GameInfo.getInstance().getWifiIp());
            gdataObject.put("gameid", GameInfo.getInstance().getGameId());
            gdataObject.put("pid", GameInfo.getInstance().getPlatform());
            gdataObject.put("areaid", GameInfo.getInstance().getArea());
        } catch (JSONException e) {
            LogUtil.e("RequestManager", "loginThirdRequest", e);
        }
        GameInfo.getInstance().setInfo(gdataObject.toString());
        sendRequest(OutilString.LOGIN_ACCOUNT, paramMap, callBack, isDialog);
    }


    /**
     * 临时账号注册
     *
     * @param account      账号
     * @param password     密码
     * @param callBack
     * @param isDialog
     */
    public void registerRequest(String account, String password, String code, RequestCallBack callBack, Boolean isDialog) {
        // Temporary account registration. The three caller values are sent under other names:
        // account as uid, password as openid and code as token.
        RequestParams params = new RequestParams();
        params.put("gameid", GameInfo.getInstance().getGameId());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("areaid", GameInfo.getInstance().getArea());
        params.put("cid", GameInfo.getInstance().getChannel());
        params.put("aid", GameInfo.getInstance().getAdId());
        params.put("adtype", GameInfo.getInstance().getAdType());
        params.put("pdata", GameInfo.getInstance().getPdata());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("appid", GameInfo.getInstance().getAppId());
        params.put("uid", account);
        params.put("openid", password);
        params.put("token", code);
        // Snapshot for statisticsLoginPower built from GameInfo fields only; unlike the login
        // methods it holds no account value.
        JSONObject gdataObject = new JSONObject();
        try {
            gdataObject.put("gameid", GameInfo.getInstance().getGameId());
            gdataObject.put("pid", GameInfo.getInstance().getPlatform());
            gdataObject.put("areaid", GameInfo.getInstance().getArea());
            gdataObject.put("cid", GameInfo.getInstance().getChannel());
            gdataObject.put("aid", GameInfo.getInstance().getAdId());
            gdataObject.put("adtype", GameInfo.getInstance().getAdType());
            gdataObject.put("pdata", GameInfo.getInstance().getPdata());
        } catch (JSONException e) {
            LogUtil.e("RequestManager", "regist", e);
        }
        GameInfo.getInstance().setInfo(gdataObject.toString());
        sendRequest(OutilString.RegistTemp, params, callBack, isDialog);
    }


    /**
     * 账号登陆
     *
     * @param account      账号
     * @param password     密码
     * @param phoneTokenId
     * @param callBack
     */
    public void loginPhoneAuth(String account, String password, String phoneTokenId, RequestCallBack callBack) {
        // Login with a phone authentication token. account is not sent as a request field; it
        // appears only in the snapshot stored through setInfo. The wait dialog is never shown
        // here.
        RequestParams params = new RequestParams();
        params.put("password", password);
        params.put("ip", GameInfo.getInstance().getWifiIp());
        params.put("gameid", GameInfo.getInstance().getGameId());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("areaid", GameInfo.getInstance().getArea());
        params.put("aid", GameInfo.getInstance().getAdId());
        params.put("adtype", GameInfo.getInstance().getAdType());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("cid", GameInfo.getInstance().getChannel());
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("osid", GameInfo.getInstance().getOsid());
        params.put("did", OutilInfo.getZsAndroidId());
        params.put("appid", GameInfo.getInstance().getAppId());
        params.put("is_simulator", OutilTool.isSimulator(GameInfo.getInstance().getContext()) ? 1 : 0);
        params.put("pdata", GameInfo.getInstance().getPdata());
        params.put("phone_token",phoneTokenId);
        JSONObject gdataObject = new JSONObject();
        try {
            gdataObject.put("account", account);
            gdataObject.put("ip", GameInfo.getInstance().getWifiIp());
            gdataObject.put("gameid", GameInfo.getInstance().getGameId());
            gdataObject.put("pid", GameInfo.getInstance().getPlatform());
            gdataObject.put("areaid", GameInfo.getInstance().getArea());
        } catch (JSONException e) {
            LogUtil.e("RequestManager", "loginThirdRequest", e);
        }
        GameInfo.getInstance().setInfo(gdataObject.toString());
        sendRequest(OutilString.PHONE_AUTH_LOGIN, params, callBack, false);
    }

    /**
     * 检测是否已绑定手机
     *
     * @param callBack
     */
    public void checkUserLoginPhone(RequestCallBack callBack) {
        // Asks whether the current GameInfo user has a bound phone. The user is identified by uid
        // alone, without a token.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("osid", GameInfo.getInstance().getOsid());
        sendRequest(OutilString.CheckUserLoginPhone, params, callBack, false);
    }

    /**
     * 检测是否有未读消息
     *
     * @param callBack
     */
    public void getMessageUnread(RequestCallBack callBack) {
        // Without a logged-in uid the check is skipped entirely and no callback runs.
        if (TextUtils.isEmpty(GameInfo.getInstance().getUid())) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("osid", GameInfo.getInstance().getOsid());
        LogUtil.d("检测未读消息" + params.toString());
        // Sent through sendNotJsonRequest; the handler below expects a bare integer body rather
        // than JSON.
        sendNotJsonRequest(OutilString.GetGameMessageNum, params, new RequestCallBack() {

            @Override
            public void onRequestSuccess(String result) {
                try {
                    // A body such as "3" sets unreadCount to 3 and asks the float view manager to
                    // show the float view. A non-numeric body throws NumberFormatException, which
                    // is caught and printed, so the count keeps its previous value.
                    int num = Integer.parseInt(result);
                    GamePluginHelper.getInstance().unreadCount = num;
                    FloatViewManager floatViewManager = FloatViewManager.getFloatManager(GameInfo.getInstance().getContext());
                    floatViewManager.showFloatView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String msg) {

            }

            @Override
            public void onRequestTimeout(String msg) {

            }
        }, false);
    }

    /**
     * 忽略临时账号登录天数提示
     */
    public void ignoreUserLoginDays() {
        // Tells the server to stop the temporary-account login-days prompt for this user. The
        // callback is null, so the response is dropped.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("osid", GameInfo.getInstance().getOsid());

        sendRequest(OutilString.IgnoreUserLoginDays, params, null, false);
    }

    /**
     * 联合注册
     *
     * @param account      账号
     * @param password     密码
     * @param callBack
     * @param isDialog
     */
    public void loginRegist(String account, String password, RequestCallBack callBack, boolean isDialog, boolean ignoreAccountUnique) {
        // Account registration with the caller's account and password. ignoreAccountUnique is sent
        // as 1 or 0 under ignore_account_unique.
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        params.put("ip", GameInfo.getInstance().getWifiIp());
        params.put("gameid", GameInfo.getInstance().getGameId());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("areaid", GameInfo.getInstance().getArea());
        params.put("adtype", GameInfo.getInstance().getAdType());
        params.put("pdata", GameInfo.getInstance().getPdata());
        params.put("aid", GameInfo.getInstance().getAdId());
        params.put("cid", GameInfo.getInstance().getChannel());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("appid", GameInfo.getInstance().getAppId());
        params.put("ignore_account_unique",ignoreAccountUnique?1:0);
        params.put("is_simulator", OutilTool.isSimulator(GameInfo.getInstance().getContext()) ? 1 : 0);
        JSONObject gdataObject = new JSONObject();
        try {
            gdataObject.put("account", account);
            gdataObject.put("ip", GameInfo.getInstance().getWifiIp());
            gdataObject.put("gameid", GameInfo.getInstance().getGameId());
            gdataObject.put("pid", GameInfo.getInstance().getPlatform());
            gdataObject.put("areaid", GameInfo.getInstance().getArea());
            gdataObject.put("pdata", GameInfo.getInstance().getPdata());
        } catch (JSONException e) {
            LogUtil.e("RequestManager", "loginThirdRequest", e);
        }
        GameInfo.getInstance().setInfo(gdataObject.toString());
        sendRequest(OutilString.ACCOUNT_REGISTER, params, callBack, isDialog);
    }

    /**
     * 订单后台操作
     *
     * @param paramMap
     * @param callBack
     * @param isDialog
     */
    public void payRegist(HashMap<String, String> paramMap, RequestCallBack callBack, boolean isDialog) {
        // Copies every entry of paramMap into params after escaping three characters that act as
        // separators in a query string: & becomes %26, # becomes %23 and ? becomes %3F. A value
        // "a&b" is therefore sent as "a%26b". Each value must be non-null, because replace is
        // called on it.
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue().replace("&", "%26").replace("#", "%23").replace("?", "%3F"));
        }
        // Appends this request, written as the PAYURL address, a question mark and the string form
        // of params, to the static Constant.payUrl text after a blank line. The text grows by one
        // entry on each call.
        Constant.payUrl = Constant.payUrl + "\n\n" + OutilString.PAYURL + "?" + params;
        sendRequest(OutilString.PAYURL,
                params, callBack, isDialog);

    }

    /**
     * 注销
     *
     * @param token
     * @param callBack
     * @param isDialog
     */
    public void logout(String token, RequestCallBack callBack, boolean isDialog) {
        // Sends only the token; the caller decides whether the shared wait dialog is shown.
        RequestParams params = new RequestParams();
        params.put("token", token);
        sendRequest(OutilString.LOGOUT, params, callBack, isDialog);
    }

    /**
     * 显示自定义等待dialog
     */
    public void showWaitingDialog() {
        // Created once from the GameInfo context and then reused. show is skipped when the dialog
        // is already visible, so repeated calls do not stack dialogs.
        if (customWaitDialog == null) {
            customWaitDialog = new RyWaitProgressDialog(GameInfo.getInstance().getContext());
        }
        if (!customWaitDialog.isShowing()) {
            customWaitDialog.show();
        }
    }

    /**
     * 隐藏自定义等待dialog
     */
    public void hideWaitingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (customWaitDialog != null && customWaitDialog.isShowing()) {
            customWaitDialog.dismiss();
        }
    }

    /**
     * @param url
     * @param content
     * @param params
     * @param callBack
     * @param isOpenDialog
     */
    public void sendRequest(final String url,
                            Map<String, String> content,
                            final RequestParams params,
                            final RequestCallBack callBack, Boolean isOpenDialog) {
        // Overload that also hands a string map named content to AppClientmayi alongside params;
        // uploadForumImg uses it to carry the md5 check value. An empty or null url ends the call
        // at once with onRequestError, before any dialog is shown.
        if (TextUtils.isEmpty(url)) {
            if(callBack != null){
                callBack.onRequestError("请求URL为空");
            }
            return;
        }
        // isOpenDialog is a boxed Boolean that is unboxed here, so it must not be null.
        if (isOpenDialog) {
            if (waitDialog == null) {
                waitDialog = new RyWaitProgressDialog(GameInfo.getInstance().getContext());
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }

        // The URL actually posted, and the one passed to the log helper, is whatever
        // HostChecker.INSTANCE.replaceHost returns for the given url.
        String finalUrl = HostChecker.INSTANCE.replaceHost(url);

        // The Handler is bound to the main looper, so messages delivered to it are handled, and
        // the caller's callback is invoked, on the main thread whichever thread started the
        // request.
        AppClientmayi.postAbsoluterUrl(finalUrl, content, params, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // Every response body, success or failure, first goes through encodingToStr, so
                // escape sequences written as backslash-u plus four hex digits arrive as the
                // characters they stand for. msg.obj must be non-null, because toString is called
                // on it.
                String result = encodingToStr(msg.obj.toString());
                String responseLog = getRequestLogResult(finalUrl, params, result);
                // what 1 is treated as success and -1 as failure. Any other value matches no case,
                // so no callback fires for it.
                switch (msg.what) {
                    case 1:
                        if (callBack != null) {
                            callBack.onRequestSuccess(result);
                        }
                        break;
                    case -1:
                        if(callBack != null){
                            callBack.onRequestError("网络异常，请稍候再试" + result);
                        }
                        sendHttpError(responseLog);
                        break;
                }
            }
        });
    }
    /**
     * @param url
     * @param params
     * @param callBack
     * @param isOpenDialog
     */
    public void sendRequest(final String url,
                            final RequestParams params,
                            final RequestCallBack callBack, Boolean isOpenDialog) {
        // Main request path used by most methods here. It matches the content overload except that
        // no content map is sent. An empty url gives an immediate onRequestError, the shared wait
        // dialog is shown on request, the host is replaced, and the response is delivered on the
        // main thread.
        if (TextUtils.isEmpty(url)) {
            if(callBack != null){
                callBack.onRequestError("请求URL为空");
            }
            return;
        }
        if (isOpenDialog) {
            if (waitDialog == null) {
                waitDialog = new RyWaitProgressDialog(GameInfo.getInstance().getContext());
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }

        String finalUrl = HostChecker.INSTANCE.replaceHost(url);

        AppClientmayi.postAbsoluterUrl(finalUrl, params, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                String result = encodingToStr(msg.obj.toString());
                String responseLog = getRequestLogResult(finalUrl, params, result);
                // Unlike the statistics overload with isSaveLog, a failure here is only logged and
                // never queued for resending.
                switch (msg.what) {
                    case 1:
                        if (callBack != null) {
                            callBack.onRequestSuccess(result);
                        }
                        break;
                    case -1:
                        if(callBack != null){
                            callBack.onRequestError("网络异常，请稍候再试" + result);
                        }
                        sendHttpError(responseLog);
                        break;
                }
            }
        });
    }

    /**
     * @param url
     * @param params
     * @param callBack
     * @param isOpenDialog
     */
    private void sendNotJsonRequest(final String url,
                                    final RequestParams params,
                                    final RequestCallBack callBack, Boolean isOpenDialog) {
        // Private variant used by the unread-count check, the ban check, the conversion report,
        // the IP query and most statistics reports. It follows the four-argument sendRequest step
        // for step, with one extra gate for the two statistics URLs.
        if (TextUtils.isEmpty(url)) {
            if(callBack != null){
                callBack.onRequestError("请求URL为空");
            }
            return;
        }
        // Reports to TONGJI or TONGJIUNION are dropped when GameInfo.getServerDebug() is 0. The
        // method returns before showing a dialog or posting, and the callback is never called,
        // neither for success nor for error.
        if (url.equals(OutilString.TONGJI) || url.equals(OutilString.TONGJIUNION)) {
            if (GameInfo.getInstance().getServerDebug() == 0) {
                LogUtil.d("serverDebug = 0，云游戏和H5不上报日志");
                return;
            }
        }
        if (isOpenDialog) {
            if (waitDialog == null) {
                waitDialog = new RyWaitProgressDialog(GameInfo.getInstance().getContext());
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }

        String finalUrl = HostChecker.INSTANCE.replaceHost(url);

        AppClientmayi.postAbsoluterUrl(finalUrl, params, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                String result = encodingToStr(msg.obj.toString());
                String responseLog = getRequestLogResult(finalUrl, params, result);
                switch (msg.what) {
                    case 1:
                        if (callBack != null) {
                            callBack.onRequestSuccess(result);
                        }
                        break;
                    case -1:
                        if(callBack != null){
                            callBack.onRequestError("网络异常，请稍候再试" + result);
                        }
                        sendHttpError(responseLog);
                        break;
                }
            }
        });
    }

    /**
     * Statistics overload used by the open, login, entry, role and splash reports. Besides the
     * serverDebug gate, it decides what happens to failed reports. With isSaveLog true a failed
     * report is queued by saveLogInfo for later resending; otherwise it is only passed to
     * sendHttpError.
     */
    public void sendRequest(final String url,
                            final RequestParams params,
                            final RequestCallBack callBack, Boolean isOpenDialog, boolean isSaveLog) {
        if (TextUtils.isEmpty(url)) {
            if(callBack != null){
                callBack.onRequestError("请求URL为空");
            }
            return;
        }
        if (url.equals(OutilString.TONGJI) ||
                url.equals(OutilString.TONGJIUNION)) {
            if (GameInfo.getInstance().getServerDebug() == 0) {
                LogUtil.d("serverDebug = 0，云游戏和H5不上报日志");
                return;
            }
        }
        if (isOpenDialog) {
            if (waitDialog == null) {
                waitDialog = new RyWaitProgressDialog(GameInfo.getInstance().getContext());
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }

        String finalUrl = HostChecker.INSTANCE.replaceHost(url);

        AppClientmayi.postAbsoluterUrl(finalUrl, params, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                String result = encodingToStr(msg.obj.toString());
                String responseLog = getRequestLogResult(finalUrl, params, result);
                switch (msg.what) {
                    case 1:
                        // A transport success still counts as a failed report unless the body is
                        // exactly "200". The callback gets onRequestSuccess first, then the report
                        // is queued or logged. For example, a body "500" with isSaveLog true
                        // produces onRequestSuccess("500") and a queued RunTask.
                        if (callBack != null) {
                            callBack.onRequestSuccess(result);
                        }
                        if (!"200".equals(result)) {
                            if (isSaveLog) {
                                saveLogInfo(finalUrl,params);
                            } else {
                                sendHttpError(responseLog);
                            }
                        }
                        break;
                    case -1:
                        // On failure the queue or log step runs before onRequestError is
                        // delivered.
                        if (isSaveLog) {
                            saveLogInfo(finalUrl,params);
                        } else {
                            sendHttpError(responseLog);
                        }
                        if(callBack != null){
                            callBack.onRequestError("网络异常，请稍候再试" + result);
                        }
                        break;
                    default:
                        // Any other what value gets no callback at all, but the report is still
                        // queued or logged, so an unknown outcome is not dropped without a trace.
                        if (isSaveLog) {
                            saveLogInfo(finalUrl,params);
                        } else {
                            sendHttpError(responseLog);
                        }
                        break;
                }
            }
        });
    }


    public void sendRequest(final String url,
                            final RequestParams params,
                            final RequestCallBack back) {
        // Fire-and-forget overload. back is used only to report an empty url; the response is
        // decoded and discarded, and no dialog is shown. Its handler still dismisses the shared
        // waitDialog if it is visible, so finishing one of these requests can close a dialog
        // opened by another request.
        if(TextUtils.isEmpty(url)){
            if(back != null){
                back.onRequestError("请求URL为空");
            }
            return;
        }

        String finalUrl = HostChecker.INSTANCE.replaceHost(url);

        // 只发送请求，不回调结果
        AppClientmayi.postAbsoluterUrl(finalUrl, params, new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                encodingToStr(msg.obj.toString());
            }
        });
    }

    public void checkHostByGet(final String unfinishedUrl, final String[] hosts,
                               int idx, final RequestCallBack callBack) {

        // Returns without any callback when an argument is unusable: empty url, null callBack,
        // null or empty hosts, or idx outside -1 to hosts.length - 1. For hosts of length 3, idx
        // may be -1, 0, 1 or 2.
        if(TextUtils.isEmpty(unfinishedUrl) || callBack == null || hosts == null || hosts.length == 0 ||
                idx < -1 || idx >= hosts.length){
            return;
        }

        String tempUrl = unfinishedUrl;
        // idx -1 keeps unfinishedUrl as written. idx 0 or more replaces every occurrence of
        // OutilString.BASE_DOMAIN in it with hosts[idx]. Unlike the POST paths, HostChecker is not
        // applied to this URL.
        if (idx >= 0) {
            tempUrl = tempUrl.replace(OutilString.BASE_DOMAIN, hosts[idx]);
        }
        final String finalUrl = tempUrl;

        // Sent as a GET with no parameters and no wait dialog; the URL and the decoded response
        // are logged before the callback runs.
        AppClientmayi.getAbsoluterUrl(finalUrl, null, new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                String result = encodingToStr(msg.obj.toString());
                LogUtil.d("域名检测：" + finalUrl + "\n 响应：" + result);

                switch (msg.what) {
                    case 1:
                        callBack.onRequestSuccess(result);
                        break;
                    case -1:
                        callBack.onRequestError("网络异常，请稍候再试" + result);
                        break;
                }
            }
        });
    }

    /**
     * Only writes a debug log entry; nothing is retried or stored.
     */
    public void sendHttpError(String msg) {
        LogUtil.d("请求发生错误", msg);
    }

    /**
     * 上报失败时保存日志，加入任务队列等待补发
     */
    private void saveLogInfo(String url, RequestParams params) {
        // Adds the failed report to GamePluginHelper.runTasks as a RunTask holding the final URL,
        // the same params object, the current System.currentTimeMillis() value, the number 1 and a
        // fixed label. This method only adds to the list; nothing is sent here.
        GamePluginHelper.getInstance().runTasks.add(new RunTask(url, params,
                System.currentTimeMillis(), 1, "日志"));
    }

    /**
     * Returns an empty string for any input, so the responseLog values built in the request
     * handlers and passed to sendHttpError are empty.
     */
    private String getRequestLogResult(String url, RequestParams params, String result){
        return "";
    }

    /**
     * 默认的http请求结果返回参数，去除其中的Unicode编码进行转码。
     * @param retStr
     * @return
     */
    public static String encodingToStr(String retStr){
        // Scans for escape sequences made of a backslash, the letter u and four hex digits,
        // converts each one to the char with that code and substitutes it into a copy of the
        // input. For example, the six characters backslash, u, 0, 0, 4, 1 become A, since hex 41
        // is 65. Text without such sequences is returned unchanged.
        String newStr = retStr;
        Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");  //p表达式
        Matcher m = p.matcher(retStr);
        char ch ;
        while (m.find()) {
            String tmp = m.group(2);
            // Group 2 holds only the four hex digits, so base-16 parseInt gives a value from 0 to
            // 65535, which fits a char without loss.
            ch = (char) Integer.parseInt(tmp, 16);  //进行16制转换获取对应该编码字符
            String str = m.group(1);
            // String.replace swaps every copy of the matched sequence at once, so a later match of
            // the same sequence finds nothing left to change.
            newStr = newStr.replace(str, ch + "");
        }
        return  newStr;
    }

    public void getWIFItimeip(RequestCallBack back, Boolean isOpenDialog) {
        // Posts an empty parameter set to OutilString.IP; the body is handed to back unparsed.
        RequestParams params = new RequestParams();
        sendNotJsonRequest(OutilString.IP, params, back, isOpenDialog);
    }

    /**
     * 创建悬浮球
     *
     * @param back
     * @param context
     */
    public void initPlatformFloatWindow(RequestCallBack back, Context context) {
        // Requests float window settings for this game, package and device. osid comes from
        // OutilInfo.getZsSystemType() and appver from the given context rather than from GameInfo.
        RequestParams params = new RequestParams();
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("osid", OutilInfo.getZsSystemType());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("appver", OutilInfo.getZsGameVersion(context));
        params.put("sdkver", GameInfo.getInstance().getVersion());
        params.put("dev", OutilInfo.getZsDev());
        sendRequest(OutilString.FLOAT_WINDOW_Ctl,
                params, back, false);
    }

    private int getDelayMillis() {
        // 3000 ms until isInit is true, 0 afterwards. The value is read when each report is
        // scheduled, so a report queued before init still waits the full 3000 ms even if init
        // finishes in the meantime.
        return isInit ? 0 : 3000;
    }

    /**
     * 防汛初始化 激活上报
     *
     * @param requestCallback 回调
     * @param delayReport     true 本次不上报
     */
    public void statisticsInit(final RequestCallBack requestCallback, final boolean delayReport) {
        // Builds and sends the open report that marks initialization. Unlike the other statistics
        // methods it chooses its own delay instead of calling getDelayMillis, and it is the only
        // place that sets isInit.
        LogUtil.e("open report", "statisticsInit");
        int delayMillis = 0;
        // When the OAID still equals the literal "0x00", identifiers are requested through
        // OutilInfo.setImeiOrOaid and the report is built 3000 ms later. Otherwise the Runnable is
        // posted with a 0 ms delay. getOaId must return a non-null value here.
        if (GameInfo.getInstance().getOaId().equals("0x00")) {
            delayMillis = 3000;
            OutilInfo.setImeiOrOaid(GameInfo.getInstance().getContext());
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // pdata is parsed and its idfa field replaced with GameInfo.getImei(). If pdata is
                // not a JSON object, the exception is logged and the unchanged string is used. The
                // same pdata string feeds both the request field and signPdataString, so the
                // signed text matches what is sent.
                String pdata = GameInfo.getInstance().getPdata();
                RequestParams params = new RequestParams();
                try {
                    JSONObject jsonObject = new JSONObject(pdata);
                    jsonObject.put("idfa", GameInfo.getInstance().getImei());
                    pdata = jsonObject.toString();
                } catch (JSONException e) {
                    LogUtil.e("RequestManager", "statisticsInitImpl", e);
                }
                params.put("pdata", pdata);
                HashMap<String, Object> hashMap = new HashMap<>();
                // Every gdata value here is parsed to int, so the platform, channel, ad, game,
                // area and ad type getters must return decimal integer strings. Otherwise
                // NumberFormatException is thrown on the main thread inside this Runnable, and the
                // open report is neither sent nor marks isInit.
                hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
                hashMap.put("cid", Integer.parseInt(GameInfo.getInstance().getChannel()));
                hashMap.put("aid", Integer.parseInt(GameInfo.getInstance().getAdId()));
                hashMap.put("game", Integer.parseInt(GameInfo.getInstance().getGameId()));
                hashMap.put("areaId", Integer.parseInt(GameInfo.getInstance().getArea()));
                hashMap.put("adtype", Integer.parseInt(GameInfo.getInstance().getAdType()));
                params.put("gdata", gdataGet(hashMap));
                // One Date supplies both rectime and the timestamp appended to the signed text, so
                // the two always carry the same millisecond value.
                Date date = new Date(System.currentTimeMillis());
                params.put("rectime", date.getTime());
                params.put("type", "open");
                params.put("pkid", GameInfo.getInstance().getPkId());
                params.put("pcid", GameInfo.getInstance().getPcId());
                params.put("lid", GameInfo.getInstance().getLid());
                params.put("mac", GameInfo.getInstance().getMac());
                params.put("appid", GameInfo.getInstance().getAppId());
                params.put("idfa2", GameInfo.getInstance().getOaId());
                // yinghe_adid is added only when the stored adId value from SPUtils is non-null
                // and is neither the default "0" nor an empty string.
                Object augt = SPUtils.get(GameInfo.getInstance().getContext(), "adId", "0");
                if (augt != null && !augt.equals("0") && !augt.equals("")) {
                    params.put("yinghe_adid", augt);
                }
                // Signing list with one key=value& entry per gdata field. signGdataString sorts
                // it, so the order of insertion does not matter. With pid 1, cid 2, aid 3, game 4,
                // areaId 5 and adtype 6 the sorted string is
                // adtype=6&aid=3&areaId=5&cid=2&game=4&pid=1&.
                List<String> list = new ArrayList<>();
                list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
                list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
                list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
                list.add("game=" + GameInfo.getInstance().getGameId() + "&");
                list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
                list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
                String signPdata = signPdataString(pdata);
                String signGdata = signGdataString(list);
                // The sign is the MD5 of three parts joined without separators: the sorted pdata
                // pairs, the sorted gdata pairs and the rectime in milliseconds.
                String sign = signPdata + signGdata + date.getTime();
                params.put("sign", getMd5(sign));
                DebugUtils.showIdfaCopyToast(GameInfo.getInstance().getContext());
                // With delayReport true the report is fully built and the debug toast shown, but
                // nothing is recorded or sent and isInit stays false. Later statistics then keep
                // the 3000 ms delay and node reports stay buffered.
                if (!delayReport) {
                    DebugUtils.putStatisticsStatus("open", params);
                    // Non-union games report to TONGJI and union games to TONGJIUNION; isSaveLog
                    // true queues a failed open report for resending.
                    if (!GameInfo.getInstance().isUnionPlatform()) {
                        sendRequest(OutilString.TONGJI, params, requestCallback, false, true);
                    } else {
                        sendRequest(OutilString.TONGJIUNION, params, requestCallback, false, true);
                    }
                    // isInit becomes true as soon as the send has been started, not when it
                    // succeeds. A failed report, or one dropped by the serverDebug gate, still
                    // marks init.
                    isInit = true;
                }
            }
        }, delayMillis);
    }

    /**
     * 统计登录入口之前统计
     *
     * @param requestCallback 回调
     */
    public void statisticsLoginEntryBefore(final RequestCallBack requestCallback) {
        // Schedules the entry_before report with getDelayMillis. Every gdata value stays a string
        // except pid, so only getUnionPlatform must be numeric here. Values are read when the
        // Runnable runs, not when this method is called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("pdata", GameInfo.getInstance().getPdata());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
                hashMap.put("uid", GameInfo.getInstance().getUid());
                hashMap.put("cid", GameInfo.getInstance().getChannel());
                hashMap.put("aid", GameInfo.getInstance().getAdId());
                hashMap.put("game", GameInfo.getInstance().getGameId());
                hashMap.put("areaId", GameInfo.getInstance().getArea());
                hashMap.put("server", GameInfo.getInstance().getServer());
                hashMap.put("adtype", GameInfo.getInstance().getAdType());
                params.put("gdata", gdataGet(hashMap));
                Date date = new Date(System.currentTimeMillis());
                params.put("rectime", date.getTime());
                params.put("type", "entry_before");
                params.put("pkid", GameInfo.getInstance().getPkId());
                params.put("pcid", GameInfo.getInstance().getPcId());
                params.put("lid", GameInfo.getInstance().getLid());
                params.put("mac", GameInfo.getInstance().getMac());
                params.put("appid", GameInfo.getInstance().getAppId());
                List<String> list = new ArrayList<>();
                list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
                list.add("uid=" + GameInfo.getInstance().getUid() + "&");
                list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
                list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
                list.add("game=" + GameInfo.getInstance().getGameId() + "&");
                list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
                list.add("server=" + GameInfo.getInstance().getServer() + "&");
                list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
                // Unlike statisticsInit, the stored pdata is signed as it is, without replacing
                // idfa.
                String signPdata = signPdataString(GameInfo.getInstance().getPdata());
                String signGdata = signGdataString(list);
                String sign = signPdata + signGdata + date.getTime();
                params.put("sign", getMd5(sign));
                DebugUtils.putStatisticsStatus("entry_before", params);
                if (!GameInfo.getInstance().isUnionPlatform()) {
                    // Sent through sendNotJsonRequest, so a failed entry_before report is only
                    // logged and never queued.
                    sendNotJsonRequest(OutilString.TONGJI,
                            params,
                            requestCallback, false);
                } else {
                    sendNotJsonRequest(OutilString.TONGJIUNION,
                            params,
                            requestCallback, false);
                }
            }
        }, getDelayMillis());

    }

    /**
     * 统计打开游戏界面统计
     *
     * @param requestCallback 回调
     */
    public void statisticsLogingame_view(final RequestCallBack requestCallback) {
        // Schedules the game_view report, which adds role and roleLevel to the entry_before
        // fields. Both are sent as strings, and pid is the only value parsed to int.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("pdata", GameInfo.getInstance().getPdata());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
                hashMap.put("uid", GameInfo.getInstance().getUid());
                hashMap.put("cid", GameInfo.getInstance().getChannel());
                hashMap.put("aid", GameInfo.getInstance().getAdId());
                hashMap.put("game", GameInfo.getInstance().getGameId());
                hashMap.put("areaId", GameInfo.getInstance().getArea());
                hashMap.put("server", GameInfo.getInstance().getServer());
                hashMap.put("adtype", GameInfo.getInstance().getAdType());
                hashMap.put("role", GameInfo.getInstance().getRoleName());
                hashMap.put("roleLevel", GameInfo.getInstance().getRoleLevel());
                params.put("gdata", gdataGet(hashMap));
                Date date = new Date(System.currentTimeMillis());
                params.put("rectime", date.getTime());
                params.put("type", "game_view");
                params.put("pkid", GameInfo.getInstance().getPkId());
                params.put("pcid", GameInfo.getInstance().getPcId());
                params.put("lid", GameInfo.getInstance().getLid());
                params.put("mac", GameInfo.getInstance().getMac());
                params.put("appid", GameInfo.getInstance().getAppId());
                // Signing entries mirror the gdata map one to one. A field added to the map needs
                // a matching entry here, or the signed text no longer covers it.
                List<String> list = new ArrayList<>();
                list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
                list.add("uid=" + GameInfo.getInstance().getUid() + "&");
                list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
                list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
                list.add("game=" + GameInfo.getInstance().getGameId() + "&");
                list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
                list.add("server=" + GameInfo.getInstance().getServer() + "&");
                list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
                list.add("role=" + GameInfo.getInstance().getRoleName() + "&");
                list.add("roleLevel=" + GameInfo.getInstance().getRoleLevel() + "&");
                String signPdata = signPdataString(GameInfo.getInstance().getPdata());
                String signGdata = signGdataString(list);
                String sign = signPdata + signGdata + date.getTime();
                params.put("sign", getMd5(sign));
                DebugUtils.putStatisticsStatus("game_view", params);
                if (!GameInfo.getInstance().isUnionPlatform()) {
                    sendNotJsonRequest(OutilString.TONGJI,
                            params,
                            requestCallback, false);
                } else {
                    sendNotJsonRequest(OutilString.TONGJIUNION,
                            params,
                            requestCallback, false);
                }
            }
        }, getDelayMillis());
    }

    /**
     * 统计开发追加日志统计
     *
     * @param params 日志参数
     */
    public void uploadTestLogDataTrack(RequestParams params) {
        // Posts caller-built params to TRACK_LOG_URL through the fire-and-forget overload, so the
        // response and any failure are discarded.
        sendRequest(OutilString.TRACK_LOG_URL, params, null);
    }

    /**
     * 统计登录入口界面统计
     *
     * @param requestCallback 回调
     * @param isShowDialog    是否显示等待框
     */
    public void statisticsLoginView(final RequestCallBack requestCallback, final boolean isShowDialog) {
        // Schedules the login_view report. All six gdata values are parsed to int here, so each
        // getter must return a decimal integer string. isShowDialog is forwarded, so this report
        // can show the shared wait dialog.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("pdata", GameInfo.getInstance().getPdata());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
                hashMap.put("cid", Integer.parseInt(GameInfo.getInstance().getChannel()));
                hashMap.put("aid", Integer.parseInt(GameInfo.getInstance().getAdId()));
                hashMap.put("game", Integer.parseInt(GameInfo.getInstance().getGameId()));
                hashMap.put("areaId", Integer.parseInt(GameInfo.getInstance().getArea()));
                hashMap.put("adtype", Integer.parseInt(GameInfo.getInstance().getAdType()));
                params.put("gdata", gdataGet(hashMap));
                Date date = new Date(System.currentTimeMillis());
                params.put("rectime", date.getTime());
                params.put("type", "login_view");
                params.put("pkid", GameInfo.getInstance().getPkId());
                params.put("pcid", GameInfo.getInstance().getPcId());
                params.put("lid", GameInfo.getInstance().getLid());
                params.put("mac", GameInfo.getInstance().getMac());
                params.put("appid", GameInfo.getInstance().getAppId());
                List<String> list = new ArrayList<>();
                list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
                list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
                list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
                list.add("game=" + GameInfo.getInstance().getGameId() + "&");
                list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
                list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
                String signPdata = signPdataString(GameInfo.getInstance().getPdata());
                String signGdata = signGdataString(list);
                String sign = signPdata + signGdata + date.getTime();
                params.put("sign", getMd5(sign));
                DebugUtils.putStatisticsStatus("login_view", params);
                if (!GameInfo.getInstance().isUnionPlatform()) {
                    sendNotJsonRequest(OutilString.TONGJI,
                            params,
                            requestCallback, isShowDialog);
                } else {
                    sendNotJsonRequest(OutilString.TONGJIUNION,
                            params,
                            requestCallback, isShowDialog);
                }
            }
        }, getDelayMillis());
    }

    /**
     * 统计登录第一次请求前，所调接口，进行赋值
     *
     * @param requestCallback 回调
     */
    public void statisticsLoginPower(final RequestCallBack requestCallback) {
        // Schedules the login_monitor report about the most recent login request: its duration,
        // its memory change, its status, and the in and out snapshots held in GameInfo.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("pdata", GameInfo.getInstance().getPdata());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
                hashMap.put("cid", Integer.parseInt(GameInfo.getInstance().getChannel()));
                hashMap.put("aid", Integer.parseInt(GameInfo.getInstance().getAdId()));
                // type is fixed at 1 in both the gdata map and the signing list.
                hashMap.put("type", 1);
                hashMap.put("uid", GameInfo.getInstance().getUid());
                // status is parsed to int for gdata but signed from the raw string; for a value
                // such as "1" both give the same text.
                hashMap.put("status", Integer.parseInt(GameInfo.getInstance().getStatus()));
                // cost_time is logintime2 minus logintime1, so a request that started at 1000 and
                // ended at 1450 gives 450. memory is the difference of the two memory readings
                // turned into a string. The same differences are recomputed for the signing list
                // below.
                hashMap.put("cost_time", GameInfo.getInstance().getLogintime2() - GameInfo.getInstance().getLogintime1());
                hashMap.put("memory", GameInfo.getInstance().getLoginmemory2() - GameInfo.getInstance().getLoginmemory1() + "");
                hashMap.put("request_time", GameInfo.getInstance().getLogintime1());
                // in is the snapshot stored through GameInfo.setInfo by the last login or register
                // method above; out is whatever getOufo returns.
                hashMap.put("in", GameInfo.getInstance().getInfo());
                hashMap.put("out", GameInfo.getInstance().getOufo());
                hashMap.put("extrainfo", "");
                params.put("gdata", gdataGet(hashMap));
                Date date = new Date(System.currentTimeMillis());
                params.put("rectime", date.getTime());
                params.put("type", "login_monitor");
                params.put("pkid", GameInfo.getInstance().getPkId());
                params.put("pcid", GameInfo.getInstance().getPcId());
                params.put("lid", GameInfo.getInstance().getLid());
                params.put("mac", GameInfo.getInstance().getMac());
                params.put("roleid", GameInfo.getInstance().getRoleId());
                params.put("appid", GameInfo.getInstance().getAppId());
                List<String> list = new ArrayList<>();
                list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
                list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
                list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
                list.add("type=" + 1 + "&");
                list.add("uid=" + GameInfo.getInstance().getUid() + "&");
                list.add("status=" + GameInfo.getInstance().getStatus() + "&");
                list.add("cost_time=" + (GameInfo.getInstance().getLogintime2() - GameInfo.getInstance().getLogintime1()) + "&");
                list.add("memory=" + (GameInfo.getInstance().getLoginmemory2() - GameInfo.getInstance().getLoginmemory1()) + "&");
                list.add("request_time=" + GameInfo.getInstance().getLogintime1() + "&");
                list.add("in=" + GameInfo.getInstance().getInfo() + "&");
                list.add("out=" + GameInfo.getInstance().getOufo() + "&");
                // extrainfo is sent empty, so its signing entry is the bare key followed by = and
                // &.
                list.add("extrainfo=&");
                String signPdata = signPdataString(GameInfo.getInstance().getPdata());
                String signGdata = signGdataString(list);
                String sign = signPdata + signGdata + date.getTime();
                params.put("sign", getMd5(sign));
                DebugUtils.putStatisticsStatus("login_monitor", params);
                if (!GameInfo.getInstance().isUnionPlatform()) {
                    sendNotJsonRequest(OutilString.TONGJI,
                            params,
                            requestCallback, false);
                } else {
                    sendNotJsonRequest(OutilString.TONGJIUNION,
                            params,
                            requestCallback, false);
                }
            }
        }, getDelayMillis());
    }

    /**
     * 统计登陆
     * @param requestCallback 回调
     */
    public void statisticsLoginInfo(final RequestCallBack requestCallback) {
        // Schedules the login report. Besides the signed parameters it records the current day in
        // GamePluginHelper.lastLoginDay and sends through the queueing statistics overload.
        new  Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("pdata", GameInfo.getInstance().getPdata());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
                hashMap.put("uid", GameInfo.getInstance().getUid());
                hashMap.put("cid", Integer.parseInt(GameInfo.getInstance().getChannel()));
                hashMap.put("aid", Integer.parseInt(GameInfo.getInstance().getAdId()));
                hashMap.put("game", Integer.parseInt(GameInfo.getInstance().getGameId()));
                hashMap.put("areaId", Integer.parseInt(GameInfo.getInstance().getArea()));
                hashMap.put("adtype", Integer.parseInt(GameInfo.getInstance().getAdType()));
                params.put("gdata", gdataGet(hashMap));
                Date date = new Date(System.currentTimeMillis());
                params.put("rectime", date.getTime());
                params.put("type", "login");
                params.put("pkid", GameInfo.getInstance().getPkId());
                params.put("pcid", GameInfo.getInstance().getPcId());
                params.put("lid", GameInfo.getInstance().getLid());
                params.put("mac", GameInfo.getInstance().getMac());
                params.put("roleid", GameInfo.getInstance().getRoleId());
                params.put("appid", GameInfo.getInstance().getAppId());
                // Same optional yinghe_adid rule as in statisticsInit.
                Object augt = SPUtils.get(GameInfo.getInstance().getContext(), "adId", "0");
                if (augt != null && !augt.equals("0") && !augt.equals("")) {
                    params.put("yinghe_adid", augt);
                }
                List<String> list = new ArrayList<>();
                list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
                list.add("uid=" + GameInfo.getInstance().getUid() + "&");
                list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
                list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
                list.add("game=" + GameInfo.getInstance().getGameId() + "&");
                list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
                list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
                String signPdata = signPdataString(GameInfo.getInstance().getPdata());
                String signGdata = signGdataString(list);
                String sign = signPdata + signGdata + date.getTime();
                params.put("sign", getMd5(sign));
                // 记录最后登录日期
                GamePluginHelper.getInstance().lastLoginDay = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
                // lastLoginDay was set just above, before the send, so it changes even when the
                // report is dropped by the serverDebug gate or fails. Its year-month-day pattern
                // uses the default time zone.
                DebugUtils.putStatisticsStatus("login", params);
                if (!GameInfo.getInstance().isUnionPlatform()) {
                    sendRequest(OutilString.TONGJI,
                            params,
                            requestCallback, false, true);
                } else {
                    sendRequest(OutilString.TONGJIUNION,
                            params,
                            requestCallback, false, true);
                }
            }
        }, getDelayMillis());
    }

    /**
     * 统计进入游戏
     * @param requestCallback 回调
     */
    public void statisticsLoginEntry(final RequestCallBack requestCallback) {
        // Schedules the entry report for entering a server. roleLevel is parsed to int in this
        // report, so a non-numeric role level stops it with NumberFormatException, while server
        // stays a string.
        new  Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("pdata", GameInfo.getInstance().getPdata());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
                hashMap.put("uid", GameInfo.getInstance().getUid());
                hashMap.put("cid", Integer.parseInt(GameInfo.getInstance().getChannel()));
                hashMap.put("aid", Integer.parseInt(GameInfo.getInstance().getAdId()));
                hashMap.put("game", Integer.parseInt(GameInfo.getInstance().getGameId()));
                hashMap.put("areaId", Integer.parseInt(GameInfo.getInstance().getArea()));
                hashMap.put("server", GameInfo.getInstance().getServer());
                hashMap.put("roleLevel", Integer.parseInt(GameInfo.getInstance().getRoleLevel()));
                hashMap.put("adtype", Integer.parseInt(GameInfo.getInstance().getAdType()));
                params.put("gdata", gdataGet(hashMap));
                Date date = new Date(System.currentTimeMillis());
                params.put("rectime", date.getTime());
                params.put("type", "entry");
                params.put("pkid", GameInfo.getInstance().getPkId());
                params.put("pcid", GameInfo.getInstance().getPcId());
                params.put("lid", GameInfo.getInstance().getLid());
                params.put("mac", GameInfo.getInstance().getMac());
                params.put("roleid", GameInfo.getInstance().getRoleId());
                params.put("appid", GameInfo.getInstance().getAppId());
                List<String> list = new ArrayList<>();
                list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
                list.add("uid=" + GameInfo.getInstance().getUid() + "&");
                list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
                list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
                list.add("game=" + GameInfo.getInstance().getGameId() + "&");
                list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
                list.add("server=" + GameInfo.getInstance().getServer() + "&");
                list.add("roleLevel=" + GameInfo.getInstance().getRoleLevel() + "&");
                list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
                String signPdata = signPdataString(GameInfo.getInstance().getPdata());
                String signGdata = signGdataString(list);
                String sign = signPdata + signGdata + date.getTime();
                params.put("sign", getMd5(sign));
                DebugUtils.putStatisticsStatus("entry", params);
                if (!GameInfo.getInstance().isUnionPlatform()) {
                    // The two log lines differ only in their tag text, which shows the endpoint
                    // that was chosen.
                    LogUtil.d("统计选服信息单", params.toString());
                    sendRequest(OutilString.TONGJI,
                            params, requestCallback,false, true);
                } else {
                    LogUtil.d("统计选服信息多", params.toString());
                    sendRequest(OutilString.TONGJIUNION,
                            params, requestCallback, false, true);
                }
            }
        }, getDelayMillis());
    }


    /**
     * 统计角色
     * @param requestCallback 回调
     */
    public void statisticsCreateRole(final RequestCallBack requestCallback) {
        // Schedules the role report for role creation, adding server and role name to the login
        // fields. Like the entry report, it queues a failed send.
        new  Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("pdata", GameInfo.getInstance().getPdata());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
                hashMap.put("uid", GameInfo.getInstance().getUid());
                hashMap.put("cid", Integer.parseInt(GameInfo.getInstance().getChannel()));
                hashMap.put("aid", Integer.parseInt(GameInfo.getInstance().getAdId()));
                hashMap.put("game", Integer.parseInt(GameInfo.getInstance().getGameId()));
                hashMap.put("areaId", Integer.parseInt(GameInfo.getInstance().getArea()));
                hashMap.put("server", GameInfo.getInstance().getServer());
                hashMap.put("role", GameInfo.getInstance().getRoleName());
                hashMap.put("adtype", Integer.parseInt(GameInfo.getInstance().getAdType()));
                params.put("gdata", gdataGet(hashMap));
                Date date = new Date(System.currentTimeMillis());
                params.put("rectime", date.getTime());
                params.put("type", "role");
                params.put("pkid", GameInfo.getInstance().getPkId());
                params.put("pcid", GameInfo.getInstance().getPcId());
                params.put("lid", GameInfo.getInstance().getLid());
                params.put("mac", GameInfo.getInstance().getMac());
                params.put("roleid", GameInfo.getInstance().getRoleId());
                params.put("appid", GameInfo.getInstance().getAppId());
                List<String> list = new ArrayList<>();
                list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
                list.add("uid=" + GameInfo.getInstance().getUid() + "&");
                list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
                list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
                list.add("game=" + GameInfo.getInstance().getGameId() + "&");
                list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
                list.add("server=" + GameInfo.getInstance().getServer() + "&");
                list.add("role=" + GameInfo.getInstance().getRoleName() + "&");
                list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
                String signPdata = signPdataString(GameInfo.getInstance().getPdata());
                String signGdata = signGdataString(list);
                String sign = signPdata + signGdata + date.getTime();
                params.put("sign", getMd5(sign));
                DebugUtils.putStatisticsStatus("role", params);
                if (!GameInfo.getInstance().isUnionPlatform()) {
                    sendRequest(OutilString.TONGJI,
                            params,
                            requestCallback, false, true);
                } else {
                    sendRequest(OutilString.TONGJIUNION,
                            params,
                            requestCallback, false, true);
                }
            }
        }, getDelayMillis());
    }

    /**
     * 统计升级
     * @param back 回调
     */
    public void statisticsLevel(RequestCallBack back) {
        // Sends the level report straight away. Unlike its neighbours it is not posted to the main
        // looper and ignores isInit, so values are read at call time on the calling thread.
        RequestParams params = new RequestParams();
        params.put("pdata", GameInfo.getInstance().getPdata());
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
        hashMap.put("uid", GameInfo.getInstance().getUid());
        hashMap.put("cid", Integer.parseInt(GameInfo.getInstance().getChannel()));
        hashMap.put("aid", Integer.parseInt(GameInfo.getInstance().getAdId()));
        hashMap.put("game", Integer.parseInt(GameInfo.getInstance().getGameId()));
        hashMap.put("areaId", Integer.parseInt(GameInfo.getInstance().getArea()));
        hashMap.put("server", GameInfo.getInstance().getServer());
        hashMap.put("role", GameInfo.getInstance().getRoleName());
        // roleLevel is parsed to int, so it must be a decimal integer string at the time of the
        // call.
        hashMap.put("roleLevel", Integer.parseInt(GameInfo.getInstance().getRoleLevel()));
        hashMap.put("adtype", Integer.parseInt(GameInfo.getInstance().getAdType()));
        params.put("gdata", gdataGet(hashMap));
        Date date = new Date(System.currentTimeMillis());
        params.put("rectime", date.getTime());
        params.put("type", "level");
        params.put("appid", GameInfo.getInstance().getAppId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("lid", GameInfo.getInstance().getLid());
        params.put("mac", GameInfo.getInstance().getMac());
        params.put("roleid", GameInfo.getInstance().getRoleId());
        List<String> list = new ArrayList<>();
        list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
        list.add("uid=" + GameInfo.getInstance().getUid() + "&");
        list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
        list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
        list.add("game=" + GameInfo.getInstance().getGameId() + "&");
        list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
        list.add("server=" + GameInfo.getInstance().getServer() + "&");
        list.add("role=" + GameInfo.getInstance().getRoleName() + "&");
        list.add("roleLevel=" + GameInfo.getInstance().getRoleLevel() + "&");
        list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
        String signPdata = signPdataString(GameInfo.getInstance().getPdata());
        String signGdata = signGdataString(list);
        String sign = signPdata + signGdata + date.getTime();
        params.put("sign", getMd5(sign));
        DebugUtils.putStatisticsStatus("level", params);
        if (!GameInfo.getInstance().isUnionPlatform()) {
            sendNotJsonRequest(OutilString.TONGJI,
                    params,
                    back, false);
        } else {
            sendNotJsonRequest(OutilString.TONGJIUNION,
                    params,
                    back, false);
        }
    }

    /**
     * 防汛统计自定义节点
     *
     * @param node 节点上报位置
     */
    public void statisticsNode(final int node) {
        // 尚未初始化时先缓存节点，初始化完成后再一并上报
        if (!isInit) {
            nodeList.add(node);
            // Nodes reported before init are kept in the static list in arrival order; duplicates
            // are kept as separate entries.
            LogUtil.d("node", "节点尚未初始化" + ", addNodeList, node: " + node);
            return;
        }
        // Once init is done, buffered nodes are flushed in the order they were added, then the
        // current node, and the buffer is cleared. Nodes 5 and 7 recorded before init, followed by
        // statisticsNode(9) afterwards, are sent as 5, 7, 9. Only such a later call flushes the
        // buffer; finishing init alone sends none of them.
        for (Integer integer : nodeList) {
            statisticsNodeImpl(integer);
        }
        statisticsNodeImpl(node);
        nodeList.clear();
    }

    /**
     * 防汛统计自定义节点实现
     *
     * @param node 节点上报位置
     */
    private void statisticsNodeImpl(final int node) {
        // Builds the node report at call time, capturing the current GameInfo values, and defers
        // only the send. pid is the one gdata value parsed to int.
        final RequestParams params = new RequestParams();
        params.put("pdata", GameInfo.getInstance().getPdata());
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pid", Integer.parseInt(GameInfo.getInstance().getUnionPlatform()));
        hashMap.put("cid", GameInfo.getInstance().getChannel());
        hashMap.put("aid", GameInfo.getInstance().getAdId());
        hashMap.put("game", GameInfo.getInstance().getGameId());
        hashMap.put("areaId", GameInfo.getInstance().getArea());
        hashMap.put("adtype", GameInfo.getInstance().getAdType());
        hashMap.put("node", node);
        params.put("gdata", gdataGet(hashMap));
        Date date = new Date(System.currentTimeMillis());
        params.put("rectime", date.getTime());
        params.put("type", "node");
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("lid", GameInfo.getInstance().getLid());
        params.put("mac", GameInfo.getInstance().getMac());
        params.put("appid", GameInfo.getInstance().getAppId());
        List<String> list = new ArrayList<>();
        list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
        list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
        list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
        list.add("game=" + GameInfo.getInstance().getGameId() + "&");
        list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
        list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
        list.add("node=" + node + "&");
        String signPdata = signPdataString(GameInfo.getInstance().getPdata());
        String signGdata = signGdataString(list);
        String sign = signPdata + signGdata + date.getTime();
        params.put("sign", getMd5(sign));
        // 未初始化时延迟发送
        new  Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // statisticsNode calls this only when isInit is true, so the post uses a 0 ms
                // delay and just moves the send onto the main looper.
                DebugUtils.putStatisticsStatus("entry_before", params);
                if (!GameInfo.getInstance().isUnionPlatform()) {
                    // The node report has no callback, so its outcome is visible only through the
                    // send path's logging.
                    sendNotJsonRequest(OutilString.TONGJI,
                            params,
                            null, false);
                } else {
                    sendNotJsonRequest(OutilString.TONGJIUNION,
                            params,
                            null, false);
                }
            }
        }, getDelayMillis());

    }

    /**
     * 统计开屏图片初始化
     *
     * @param statisticsType 统计类型
     * @param params         参数
     * @param requestCallback   回调
     */
    public void statisticsSplashInit(int statisticsType, RequestParams params, RequestCallBack requestCallback) {
        // statisticsType 1 selects TONGJI; every other value selects TONGJIUNION. The caller
        // supplies the full params, and a failed send is queued through saveLogInfo.
        if (statisticsType == 1) {
            sendRequest(OutilString.TONGJI, params, requestCallback, false, true);
        } else {
            sendRequest(OutilString.TONGJIUNION, params, requestCallback, false, true);
        }
    }

    /**
     * 获取浮游图片信息
     *
     * @param gid  参数
     * @param back 回调
     */
    public void getRegisterPictureInfo(String gid, RequestCallBack back) {
        // osid is sent as the int 1, while several other requests in this class send it as the
        // string "1".
        RequestParams params = new RequestParams();
        params.put("gid", gid);
        params.put("osid", 1);
        params.put("appid", GameInfo.getInstance().getAppId());
        sendRequest(OutilString.FloatKefu, params, back, false);
    }

    /**
     * 开启在线统计   上报
     *
     * @param isSend
     */
    public void statisticsOnline(Boolean isSend, Context context) {
        // isSend true starts ZS_tongji_onlie_server through the application context when it is not
        // already running; false stops it when it is. Any exception, including one thrown by
        // startService, is logged and swallowed, so the caller carries on.
        try {
            if (isSend) {
                boolean isServiceRunning = ZS_tongji_onlie_server.isServiceRunning();
                if (!isServiceRunning) {
                    Intent intent = new Intent(context.getApplicationContext(), ZS_tongji_onlie_server.class);
                    // setPackage ties the intent to this app's own package.
                    intent.setPackage(context.getPackageName());
                    context.startService(intent);


                }
            } else {
                boolean isServiceRunning = ZS_tongji_onlie_server.isServiceRunning();
                if (isServiceRunning) {
                    LogUtil.d("停止统计" + GameInfo.getInstance());
                    context.stopService(new Intent(context.getApplicationContext(), ZS_tongji_onlie_server.class));
                }
            }
        } catch (Exception e) {
            LogUtil.e("RequestManager", "statisticsOnline", e);
        }
    }

    /**
     * 发送在线时长统计
     *
     * @param callBack
     */
    public void onlineSend(RequestCallBack callBack) {
        // Sends the online report straight away, without getDelayMillis. Unlike most reports,
        // every gdata value here, pid included, stays a string, so no getter can cause
        // NumberFormatException. Failures are only logged.
        RequestParams params = new RequestParams();
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("lid", GameInfo.getInstance().getLid());
        params.put("mac", GameInfo.getInstance().getMac());
        params.put("roleid", GameInfo.getInstance().getRoleId());
        params.put("appid", GameInfo.getInstance().getAppId());
        params.put("pdata", GameInfo.getInstance().getPdata());
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", GameInfo.getInstance().getUid());
        hashMap.put("pid", GameInfo.getInstance().getUnionPlatform());
        hashMap.put("cid", GameInfo.getInstance().getChannel());
        hashMap.put("aid", GameInfo.getInstance().getAdId());
        hashMap.put("game", GameInfo.getInstance().getGameId());
        hashMap.put("areaId", GameInfo.getInstance().getArea());
        hashMap.put("server", GameInfo.getInstance().getServer());
        hashMap.put("role", GameInfo.getInstance().getRoleName());
        hashMap.put("roleLevel", GameInfo.getInstance().getRoleLevel());
        hashMap.put("adtype", GameInfo.getInstance().getAdType());
        params.put("gdata", gdataGet(hashMap));
        Date date = new Date(System.currentTimeMillis());
        params.put("rectime", date.getTime());
        params.put("type", "online");
        params.put("pkid", GameInfo.getInstance().getPkId());
        List<String> list = new ArrayList<>();
        list.add("pid=" + GameInfo.getInstance().getUnionPlatform() + "&");
        list.add("uid=" + GameInfo.getInstance().getUid() + "&");
        list.add("cid=" + GameInfo.getInstance().getChannel() + "&");
        list.add("aid=" + GameInfo.getInstance().getAdId() + "&");
        list.add("game=" + GameInfo.getInstance().getGameId() + "&");
        list.add("areaId=" + GameInfo.getInstance().getArea() + "&");
        list.add("server=" + GameInfo.getInstance().getServer() + "&");
        list.add("role=" + GameInfo.getInstance().getRoleName() + "&");
        list.add("roleLevel=" + GameInfo.getInstance().getRoleLevel() + "&");
        list.add("adtype=" + GameInfo.getInstance().getAdType() + "&");
        String signPdata = signPdataString(GameInfo.getInstance().getPdata());
        String signGdata = signGdataString(list);
        String sign = signPdata + signGdata + date.getTime();
        params.put("sign", getMd5(sign));
        DebugUtils.putStatisticsStatus("online",params);
        if (!GameInfo.getInstance().isUnionPlatform()) {
            sendNotJsonRequest(OutilString.TONGJI,
                    params,
                    callBack, false);
        } else {
            sendNotJsonRequest(OutilString.TONGJIUNION,
                    params,
                    callBack, false);
        }
    }

    /**
     * 组装sdk错误统计参数
     *
     * @param errorInfo
     */
    public HashMap<String, String> statisticsSdkBug(String errorInfo) {
        // Builds, but does not send, a signed sdk_error report as a string map; the caller decides
        // where it goes. The value stored under mac comes from DeviceInfoUtils.getMacAddress.
        String imei = DeviceInfoUtils.getMacAddress(GameInfo.getInstance().getContext());
        String pid = GameInfo.getInstance().getUnionPlatform();
        String cid = GameInfo.getInstance().getChannel();
        String aid = GameInfo.getInstance().getAdId();
        String game = GameInfo.getInstance().getGameId();
        String areaId = GameInfo.getInstance().getArea();
        GameInfo.getInstance().getAdType();
        String server = GameInfo.getInstance().getServer();
        String pkid = GameInfo.getInstance().getPkId();
        String appid = GameInfo.getInstance().getAppId();
        // pdata is rebuilt from current device data by reAddCommantInfo rather than taken from
        // GameInfo. It is built twice, once for signing and once for sending.
        String info = reAddCommantInfo(GameInfo.getInstance().getContext(), GameInfo.getInstance().getWifiIp(),
                GameInfo.getInstance().getVersion());
        String signPdata = signPdataString(info);
        String pdata = reAddCommantInfo(GameInfo.getInstance().getContext(),GameInfo.getInstance().getWifiIp(),
                GameInfo.getInstance().getVersion());
        Map<String, String> jsonBug = new HashMap<>();
        jsonBug.put("pdata", pdata);
        HashMap<String, Object> gdata = new HashMap<>();
        gdata.put("pid", pid);
        gdata.put("cid", cid);
        gdata.put("aid", aid);
        gdata.put("game", game);
        gdata.put("areaId", areaId);
        gdata.put("plugin_type", 1);
        // The error text is URL-encoded inside gdata but signed in raw form below, so a space in
        // errorInfo appears as + in gdata and as a space in the signed text.
        gdata.put("error", URLEncoder.encode(errorInfo));
        gdata.put("server", server);
        gdata.put("uid", GameInfo.getInstance().getUid());
        jsonBug.put("gdata", gdataGet(gdata));
        Date date = new Date(System.currentTimeMillis());
        jsonBug.put("rectime", date.getTime() + "");
        jsonBug.put("type", "sdk_error");
        jsonBug.put("pkid", pkid);
        // pcid, lid and test are fixed at "1" in this report instead of coming from GameInfo.
        jsonBug.put("pcid", "1");
        jsonBug.put("lid", "1");
        jsonBug.put("mac", imei);
        jsonBug.put("appid", appid);
        jsonBug.put("test", "1");
        List<String> list = new ArrayList<>();
        list.add("pid=" + pid + "&");   //必传  平台
        list.add("cid=" + cid + "&");  //渠道
        list.add("aid=" + aid + "&");    //广告
        list.add("game=" + game + "&"); //游戏
        list.add("areaId=" + areaId + "&"); //区服
        list.add("plugin_type=" + 1 + "&"); //必传
        // Each signing entry is a raw key=value& pair built from the strings read above, so the
        // signed values match gdata for every key except error.
        list.add("error=" + errorInfo + "&");    //错误码
        list.add("server=" + server + "&");   //服务器
        list.add("uid=" + GameInfo.getInstance().getUid() + "&");
        String signGdata = signGdataString(list);
        String sign = signPdata + signGdata + date.getTime();
        jsonBug.put("sign", getMd5(sign));
        LogUtil.e("statisticsSdkBug", new Gson().toJson(jsonBug));
        // The map was created as a HashMap, so this cast always succeeds.
        return (HashMap<String, String>) jsonBug;
    }

    /**
     * 上传错误日志
     *
     * @param context
     * @param plugin_type 1-单机 2-联合
     * @param json  异常信息
     */
    public void sendErrorLog(final Context context, String plugin_type, RequestParams json) {
        // Logs the payload and appends it to DebugUtils.errorInfo, then posts it through the
        // four-argument sendRequest. That overload has no serverDebug gate, so error logs are sent
        // even while other statistics are suppressed.
        LogUtil.e("sendErrorLog", new Gson().toJson(json));
        DebugUtils.errorInfo.append("\n\n").append(json);
        // plugin_type "1" selects TONGJI and anything else TONGJIUNION; plugin_type must be
        // non-null, since equals is called on it.
        sendRequest(plugin_type.equals("1") ? OutilString.TONGJI : OutilString.TONGJIUNION,
                json, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        // Only a body of exactly "200" clears the stored SDK error through
                        // SPUtils.clearSdkError; any other body, an error or a timeout keeps it.
                        if (!TextUtils.isEmpty(result) && "200".equals(result)) {
                            SPUtils.clearSdkError(context);
                        }
                    }

                    @Override
                    public void onRequestError(String msg) {
                    }

                    @Override
                    public void onRequestTimeout(String msg) {
                    }
                }, false);
    }

    /**
     * ①传入参数按参数名升序排序。
     * ②拼接有序的参数名-值串“pid=111&cid=222&aid=333&game=444&areaId=555&plugin_type=微信”等。
     *
     * @param pdata
     * @return
     */
    public String signGdataString(List<String> pdata) {
        // Sorts the caller's list in place with String.compareTo and joins the entries with no
        // separator, since each entry already ends in &. Whole entries are compared, so a key that
        // is a prefix of another sorts first because of the = sign, as os= does before osid=.
        // Upper-case letters sort before lower-case ones. The caller's list order changes as a
        // side effect.
        StringBuilder methodStringBuilder = new StringBuilder();
        //先排序
        Collections.sort(pdata, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        for (int i = 0; i < pdata.size(); i++) {
            methodStringBuilder.append(pdata.get(i).toString());
        }
        return methodStringBuilder.toString();
    }

    /**
     * ①传入参数按参数名升序排序。
     * ②拼接有序的参数名-值串“ip=...&did=...&appver=...”等。
     *
     * @param
     * @return
     */
    public String signPdataString(String pdata) {
        // An empty pdata gives an empty signing part. Otherwise the JSON must contain all thirteen
        // keys read below. If any is missing or pdata is not JSON, the exception is logged and the
        // empty string is returned, so the sign then covers only gdata and the timestamp.
        if (pdata.isEmpty())
            return "";
        String signPdataStr = "";
        try {
            JSONObject jsonObject = new JSONObject(pdata);
            String ip = jsonObject.getString("ip");
            String did = jsonObject.getString("did");
            String appver = jsonObject.getString("appver");
            String sdkver = jsonObject.getString("sdkver");
            // getInt accepts a number or a numeric string, so osid 1 and "1" both sign as osid=1&.
            int osid = jsonObject.getInt("osid");
            String os = jsonObject.getString("os");
            String osver = jsonObject.getString("osver");
            String dev = jsonObject.getString("dev");
            String devtype = jsonObject.getString("devtype");
            String screen = jsonObject.getString("screen");
            String mno = jsonObject.getString("mno");
            String nm = jsonObject.getString("nm");
            String idfa = jsonObject.getString("idfa");
            // The fixed key set is the one written by reAddCommantInfo. After sorting the order is
            // appver, dev, devtype, did, idfa, ip, mno, nm, os, osid, osver, screen, sdkver; dev
            // comes before did because e comes before i.
            List<String> list = new ArrayList<>();
            list.add("ip=" + ip + "&");
            list.add("did=" + did + "&");
            list.add("appver=" + appver + "&");
            list.add("sdkver=" + sdkver + "&");
            list.add("osid=" + osid + "&");
            list.add("os=" + os + "&");
            list.add("osver=" + osver + "&");
            list.add("dev=" + dev + "&");
            list.add("devtype=" + devtype + "&");
            list.add("screen=" + screen + "&");
            list.add("mno=" + mno + "&");
            list.add("nm=" + nm + "&");
            list.add("idfa=" + idfa + "&");
            StringBuffer methodStringBuilder = new StringBuffer();
            //先排序
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            for (int i = 0; i < list.size(); i++) {
                methodStringBuilder.append(list.get(i).toString());
            }
            signPdataStr = methodStringBuilder.toString();
        } catch (JSONException e) {
            LogUtil.e("RequestManager", "signPdataString", e);
        }
        return signPdataStr;
    }

    /**
     * HashMap 转 json
     *
     * @param gdata
     * @return
     */
    public static String gdataGet(HashMap gdata) {
        // Converts the report map to a JSON string through OutilTool.mapToJson. The raw HashMap
        // parameter lets callers pass maps with Object values.
        return OutilTool.mapToJson(gdata);
    }

    /**
     * md5转换
     *
     * @param pdata
     * @return
     */
    public static String getMd5(String pdata) {
        try {
            // Returns the MD5 digest of the string's bytes in the platform default charset as
            // lowercase hex, or null if MD5 is unavailable.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(pdata.getBytes());
            byte[] m = md5.digest();
            StringBuilder md5sb = new StringBuilder("");
            for (int i = 0, length = m.length; i < length; i++) {
                // Each signed byte is raised into 0 to 255 and written as two hex digits: byte -1
                // becomes 255 and then ff, and byte 10 becomes 0a thanks to the leading zero. A
                // 16-byte digest therefore always gives 32 characters.
                int v = m[i];
                if (v < 0)
                    v += 256;
                if (v < 16)
                    md5sb.append("0");
                md5sb.append(Integer.toHexString(v));
            }
            return md5sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("RequestManager", "getMd5", e);
            return null;
        }
    }

    public String reAddCommantInfo(Context context, String ip, String sdkVersion){
        // Rebuilds the pdata JSON from live device data, using the ip and SDK version passed in
        // and a fixed osid of 1. It writes the same thirteen keys that signPdataString reads, so
        // its output can be signed directly.
        HashMap<String, Object> pdata = new HashMap<>();
        pdata.put("ip", ip);
        pdata.put("sdkver", sdkVersion);
        pdata.put("did", OutilInfo.getZsAndroidId());
        pdata.put("appver", OutilInfo.getZsGameVersion(context));   //必传
        pdata.put("osid", 1);
        pdata.put("os", OutilInfo.getZsSystemType());
        pdata.put("osver", OutilInfo.getZsSystemVersion());
        pdata.put("dev", OutilInfo.getZsDev());
        pdata.put("devtype", OutilInfo.getZsDevType());
        pdata.put("screen", OutilInfo.getZsScreen(context));
        pdata.put("mno", OutilInfo.getZsMno(context));
        pdata.put("nm", OutilInfo.getNm(context));
        pdata.put("idfa", GameInfo.getInstance().getIdfa());
        return OutilTool.mapToJson(pdata);
    }

    public void sendRequestQueus(final String url, final RequestParams params, final RequestCallBack back) {
        // Resends a url and params pair through the four-argument sendRequest without a dialog.
        // That path never calls saveLogInfo, so a resend that fails again is not queued a second
        // time by this class.
        LogUtil.d("补发="+url+params);
        sendRequest(url, params, back, false);
    }


    public void sendShareSuccess(final boolean isOpenPage) {
        // Reports a share for the current user and game. With isOpenPage true the response decides
        // whether a web page opens; with false the result is discarded.
        final RequestParams params = new RequestParams();
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("appid", GameInfo.getInstance().getAppId());
        LogUtil.d("sendShareSeccess" + params);
        if (isOpenPage) {
            sendRequest(OutilString.ApiSetShare,
                    params, new RequestCallBack() {
                        @Override
                        public void onRequestSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // status must be present and boolean; otherwise getBoolean throws
                                // JSONException, which is caught, and no page opens. A true status
                                // opens a RyWebViewDialog whose URL carries the uid, token, ad,
                                // channel, platform, package, device, game and app ids, plus fixed
                                // osid=1 and ac=Weal parameters.
                                if (jsonObject.getBoolean("status")) {
                                    RyWebViewDialog ry_webViewDialog = new RyWebViewDialog(GameInfo.getInstance().getContext());
                                    String gameUrl = OutilString.WebViewUrl + "?uid=" + GameInfo.getInstance().getUid()
                                            + "&token=" + GameInfo.getInstance().getToken()
                                            + "&aid=" + GameInfo.getInstance().getAdId()
                                            + "&cid=" + GameInfo.getInstance().getChannel()
                                            + "&pid=" + GameInfo.getInstance().getPlatform()
                                            + "&pkid=" + GameInfo.getInstance().getPkId()
                                            + "&did=" + OutilInfo.getZsAndroidId()
                                            + "&gid=" + GameInfo.getInstance().getGameId()
                                            + "&appid=" + GameInfo.getInstance().getAppId()
                                            + "&osid=1&ac=Weal";
                                    LogUtil.d(gameUrl);
                                    ry_webViewDialog.setWebUrl(gameUrl, "福利");
                                    ry_webViewDialog.show();
                                }
                            } catch (JSONException e) {
                                LogUtil.e("RequestManager", "sendShareSuccess", e);
                            }
                        }

                        @Override
                        public void onRequestError(String msg) {

                        }

                        @Override
                        public void onRequestTimeout(String msg) {

                        }
                    }, false
            );
        } else {
            sendRequest(OutilString.ApiSetShare,
                    params, null, false);
        }
    }

    /**
     * 防沉迷，获取用户年龄
     *
     * @param context
     * @param uid
     */
    public void getUserAge(final Context context, final String uid) {
        // time is in whole seconds. The sign is the MD5 of time=<seconds>&uid=<uid> followed
        // directly by a fixed suffix string, computed from the same time value that is sent.
        long time = System.currentTimeMillis() / 1000;
        RequestParams requestParams = new RequestParams();
        requestParams.put("time", String.valueOf(time));
        requestParams.put("uid", uid);
        requestParams.put("sign", RequestManager.getMd5("time=" + time + "&uid=" + uid + "SIGN_SALT_PLACEHOLDER"));
        sendRequest(OutilString.GET_USER_AGE,
                requestParams,
                new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optBoolean("status")) {
                                // info arrives as a string field holding JSON and is parsed a
                                // second time. A false status leaves the stored age untouched.
                                JSONObject info = new JSONObject(jsonObject.optString("info"));
                                if (info.optBoolean("is_realname")) {
                                    // For a real-name user the age is stored in GameInfo; an age
                                    // of 18 or more also marks the age certification below, while
                                    // 17 only sets the age. A user without real-name verification
                                    // gets age -1.
                                    int age = info.getInt("age");
                                    GameInfo.getInstance().setAge(age);
                                    if (age >= 18) {
                                        // The preferences file name includes the uid, so each
                                        // account has its own record; age_certification is set to
                                        // 2, and apply writes it asynchronously.
                                        SharedPreferences.Editor mEditor = context.getSharedPreferences("game_time_data_" + uid, Context.MODE_PRIVATE).edit();
                                        mEditor.putInt("age_certification", 2);
                                        mEditor.apply();
                                    }
                                    // The device binding is sent only when the binding list exists
                                    // and does not yet hold this uid. It uses the top activity
                                    // from OutilTool.getTopActivity, which bindAccountWithDevice
                                    // needs for screen metrics.
                                    if (RyLoginHelper.bindingAccountUidList != null) {
                                        if (!RyLoginHelper.bindingAccountUidList.contains(uid)) {
                                            bindAccountWithDevice(OutilTool.getTopActivity(context), uid, GameInfo.getInstance().getToken());
                                        }
                                    }
                                } else {
                                    GameInfo.getInstance().setAge(-1);
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.e("RequestManager", "getUserAge", e);
                        }
                    }

                    @Override
                    public void onRequestError(String msg) {

                    }

                    @Override
                    public void onRequestTimeout(String msg) {

                    }
                }, false);
    }

    /**
     * 收集账号对应设备识别码
     *
     * @param activity
     * @param uid
     * @param token
     */
    public void bindAccountWithDevice(Activity activity, String uid, String token) {
        // Skipped entirely when the last login was a QR code login. Otherwise the uid and token
        // are sent with hardware, screen and memory details through the fire-and-forget overload,
        // so no result is reported.
        if (GamePluginHelper.getInstance().isLastLoginQRCodeLogin) {
            return;
        }

        // Real metrics include the system bars. Height is the larger dimension and width the
        // smaller, so the values do not depend on orientation: a landscape reading of 2340 by 1080
        // is sent as height 2340 and width 1080. activity must be non-null, since its window
        // manager is used.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("did", OutilInfo.getZsAndroidId());
        // Spaces in the model name become hyphens, so "Model X 1" is sent as "Model-X-1". The
        // product field is filled from Build.HARDWARE, not Build.PRODUCT.
        params.put("model", Build.MODEL.replace(" ", "-"));
        params.put("device", Build.DEVICE);
        params.put("brand", Build.BRAND);
        params.put("board", Build.BOARD);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("product", Build.HARDWARE);
        params.put("host", Build.HOST);
        params.put("screen_height", Math.max(metrics.widthPixels, metrics.heightPixels));
        params.put("screen_width", Math.min(metrics.widthPixels, metrics.heightPixels));
        params.put("cpu_core_num", DeviceInfoUtils.getCpuCoresNum());
        params.put("ram_size", DeviceInfoUtils.getRamSize(activity));
        params.put("rom_size", DeviceInfoUtils.getRomSize());
        params.put("is_simulator",
                OutilTool.isSimulator(GameInfo.getInstance().getContext()) ? 1 : 0);
        sendRequest(OutilString.BIND_ACCOUNT_WITH_DEVICE, params, null);
    }

    /**
     * 通过识别码获取设备绑定账号
     *
     * @param activity
     * @param requestCallback 回调
     */
    public void getAccountByDevice(Activity activity, RequestCallBack requestCallback) {

        // Sends the same device description as bindAccountWithDevice, without uid or token. The
        // result goes to requestCallback, and no wait dialog is shown.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        RequestParams params = new RequestParams();
        params.put("did", OutilInfo.getZsAndroidId());
        params.put("model", Build.MODEL.replace(" ", "-"));
        params.put("device", Build.DEVICE);
        params.put("brand", Build.BRAND);
        params.put("board", Build.BOARD);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("product", Build.HARDWARE);
        params.put("host", Build.HOST);
        params.put("screen_height", Math.max(metrics.widthPixels, metrics.heightPixels));
        params.put("screen_width", Math.min(metrics.widthPixels, metrics.heightPixels));
        params.put("cpu_core_num", DeviceInfoUtils.getCpuCoresNum());
        params.put("ram_size", DeviceInfoUtils.getRamSize(activity));
        params.put("rom_size", DeviceInfoUtils.getRomSize());
        params.put("is_simulator",
                OutilTool.isSimulator(GameInfo.getInstance().getContext()) ? 1 : 0);
        sendRequest(OutilString.GET_ACCOUNT_BY_DEVICE, params, requestCallback, false);
    }

    /**
     * 检测封禁状态
     *
     * @param requestCallback 回调
     */
    public void checkBanOff(RequestCallBack requestCallback) {
        // Identifies the user by uid and the device by did; the body goes to requestCallback
        // through the private variant without parsing.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("did", OutilInfo.getZsAndroidId());
        sendNotJsonRequest(OutilString.CHECK_BAN_OFF, params, requestCallback, false);
    }

    /**
     * 获取红包福利活动信息
     *
     * @param requestCallback 回调
     */
    public void getRedPacketBenefitsInfo(RequestCallBack requestCallback) {
        // Queries red packet activities for the current user, role and server; osid is sent as the
        // string "1".
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("token", GameInfo.getInstance().getToken());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("osid", "1");
        params.put("roleid", GameInfo.getInstance().getRoleId());
        params.put("server", GameInfo.getInstance().getServer());
        sendRequest(OutilString.RED_PACKET_BENEFITS_LIST, params, requestCallback, false);
    }

    /**
     * 参与活动
     *
     * @param aid             活动ID
     * @param requestCallBack 回调
     */
    public void joinBenefit(int aid, RequestCallBack requestCallBack) {
        // aid here is the activity id from the caller, not the ad id that other requests send
        // under the same key. sdkver is added on top of the fields used by the activity query.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("token", GameInfo.getInstance().getToken());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("osid", "1");
        params.put("roleid", GameInfo.getInstance().getRoleId());
        params.put("server", GameInfo.getInstance().getServer());
        params.put("sdkver", GameInfo.getInstance().getVersion());
        params.put("aid", aid);
        sendRequest(OutilString.JOIN_BENEFIT, params, requestCallBack, false);
    }

    /**
     * 领取奖励
     *
     * @param aid             活动ID
     * @param cid             领取奖励id
     * @param did             设备ID
     * @param rewardType      所在奖励阶段
     * @param requestCallBack 回调
     */
    public void getReward(int aid, int cid, String did, int rewardType, RequestCallBack requestCallBack) {
        // aid is the activity id and cid the reward id, both under keys that other requests use
        // for ad and channel ids. did comes from the caller rather than from OutilInfo.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("token", GameInfo.getInstance().getToken());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("osid", "1");
        params.put("roleid", GameInfo.getInstance().getRoleId());
        params.put("server", GameInfo.getInstance().getServer());
        params.put("aid", aid);
        params.put("cid", cid);
        params.put("did", did);
        params.put("reward_type", rewardType);
        sendRequest(OutilString.GET_REWARD, params, requestCallBack, false);
    }

    /**
     * 获取游戏消息列表
     *
     * @param requestCallBack 回调
     */
    public void getMessageList(RequestCallBack requestCallBack) {
        // Lists game messages for the current uid, game and role; no token is sent.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("roleid", GameInfo.getInstance().getRoleId());
        sendRequest(OutilString.GET_MESSAGE_LIST, params, requestCallBack, false);
    }

    /**
     * 获取小游戏信息
     *
     * @param paramMap        参数
     * @param requestCallBack 回调
     */
    @Deprecated
    public void getMiniGame(RequestParams paramMap, RequestCallBack requestCallBack) {
        // Adds uid, token and an int osid into the caller's params object, changing it, before
        // sending to H5_MINI_GAME.
        paramMap.put("uid", GameInfo.getInstance().getUid());
        paramMap.put("token", GameInfo.getInstance().getToken());
        paramMap.put("osid", 1);
        sendRequest(OutilString.H5_MINI_GAME, paramMap, requestCallBack, false);
    }

    /**
     * 启动小游戏
     *
     * @param mode            模式
     * @param params          参数
     * @param requestCallBack 回调
     */
    public void getMiniGame(String mode, RequestParams params, RequestCallBack requestCallBack) {
        // Adds mode and a string osid into the caller's params, changing that object, and sends to
        // SPLASH_MINI_GAME.
        params.put("mode", mode);
        params.put("osid", "1");
        sendRequest(OutilString.SPLASH_MINI_GAME, params, requestCallBack, false);
    }

    /**
     * 上传设备信息
     *
     * @param json 上传的json数据
     */
    public void uploadDeviceMonitorInfo(JSONArray json) {
        // Puts the JSONArray itself into params under device_monitor and posts it without a
        // callback, so the outcome is only logged.
        RequestParams params = new RequestParams();
        params.put("device_monitor", json);
        sendRequest(OutilString.UPLOAD_DEVICE_INFO, params, null, false);
    }

    /**
     * 获取阿里一键登录参数
     *
     * @param packageName 包名
     * @param requestCallBack 回调
     */
    public void getAliPhoneAuthKey(String packageName, RequestCallBack requestCallBack) {
        // Requests one-tap phone login parameters for the given package, with version fixed at
        // "2"; the shared wait dialog stays up until the reply arrives.
        RequestParams params = new RequestParams();
        params.put("packageName", packageName);
        params.put("version", "2");
        sendRequest(OutilString.GET_ALI_PHONE_LOGIN_AUTH_KEY, params, requestCallBack, true);
    }

    /**
     * 转化数据
     * @param uid
     * @param time
     * @param event
     */
    public void sendConversionData(String uid ,String time ,int event){
        // Reports a conversion event with the caller's uid, time and event code plus device, game,
        // package and ad ids. It goes through the private variant with no callback.
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        params.put("time",time);
        params.put("event",event);
        params.put("did",OutilInfo.getZsAndroidId());
        params.put("gid",GameInfo.getInstance().getGameId());
        params.put("pkid",GameInfo.getInstance().getPkId());
        params.put("aid",GameInfo.getInstance().getAdId());
        sendNotJsonRequest(OutilString.ConversionTemp,params,null,false);
    }

    /**
     * 请求vip手动返利链接
     */
    public void getVipUrl() {
        // Asks for the manual VIP rebate link and acts on the reply itself; nothing is handed back
        // to a caller.
        RequestParams params = new RequestParams();
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("token", GameInfo.getInstance().getToken());
        params.put("server", GameInfo.getInstance().getServer());
        params.put("roleid", GameInfo.getInstance().getRoleId());
        params.put("osid", 1);
        sendRequest(OutilString.GET_MANUAL_VIP, params, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("status")) {
                        JSONObject info = object.optJSONObject("info");
                        if (info == null) return;
                        // type 1 stores the link, sets openVipUrl, and refreshes the float menu
                        // red dot only if the float view is showing. type 2 opens the link at once
                        // in a half-screen web dialog. Any other type, a false status or a missing
                        // info object does nothing.
                        int type = info.optInt("type");
                        String url = info.optString("url");
                        if (type == 1) {
                            GamePluginHelper.getInstance().vipUrl = url;
                            GamePluginHelper.getInstance().openVipUrl = true;
                            FloatViewManager mFloatViewManager = FloatViewManager.getFloatManager(GameInfo.getInstance().getContext());
                            if (mFloatViewManager.isShowing()) {
                                FloatMenuView.updateRedDot(GameInfo.getInstance().getUid(), GameInfo.getInstance().getContext());
                            }
                        } else if (type == 2) {
                            //2。h5
                            RyHalfScreenWebDialog dialog = new RyHalfScreenWebDialog(GameInfo.getInstance().getContext(), url);
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String msg) {

            }

            @Override
            public void onRequestTimeout(String msg) {

            }
        }, false);
    }

    /**
     * 获取手游市场h5链接
     * @param visitor
     * @param requestCallBack
     */
    public void getMarketGameUrl(Boolean visitor, RequestCallBack requestCallBack) {
        // visitor true adds is_h5 "1"; false leaves the key out entirely rather than sending 0.
        // visitor is a boxed Boolean and must not be null.
        RequestParams params = new RequestParams();
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("aid", GameInfo.getInstance().getAdId());
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("osid", "1");
        params.put("cid", GameInfo.getInstance().getChannel());
        params.put("sdkver", GameInfo.getInstance().getVersion());
        if (visitor) {
            params.put("is_h5", "1");
        }
        sendRequest(OutilString.MARKET_GAME_URL, params, requestCallBack, false);
    }

    /**
     * 获取新SDK图片多图海报
     *
     * @param requestCallBack 回调
     */
    public void getNewSDKPictureMultiPoster(RequestCallBack requestCallBack) {
        // Requests poster images for the current user, role and device. pid here is getPlatform,
        // not the union platform used by the statistics reports.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("osid", "1");
        params.put("roleid", GameInfo.getInstance().getRoleId());
        params.put("did", OutilInfo.getZsAndroidId());
        sendRequest(OutilString.GET_NEW_SDK_PICTURE_MULTI_POSTER, params, requestCallBack, false);
    }

    /**
     * 获取VIP礼包页面相关信息
     * @param requestCallBack
     */
    public void getVIPSdkInfo(RequestCallBack requestCallBack) {
        // Collects the fields the VIP gift page needs. The role name is URL-encoded before it goes
        // into params, while the other values are passed as read. tourist_pay_type comes from
        // GameTimeStatisticUtil and agreement_type from GameInfo.getCoSuffix.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("token", GameInfo.getInstance().getToken());
        params.put("server", GameInfo.getInstance().getServer());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("gid", GameInfo.getInstance().getGameId());
        params.put("roleid", GameInfo.getInstance().getRoleId());
        params.put("roleName", URLEncoder.encode(GameInfo.getInstance().getRoleName()));
        params.put("roleLevel", GameInfo.getInstance().getRoleLevel());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("appid", GameInfo.getInstance().getAppId());
        params.put("cid", GameInfo.getInstance().getChannel());
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("sdkver", GameInfo.getInstance().getVersion());
        params.put("did", OutilInfo.getZsAndroidId());
        params.put("messageApi", OutilString.MESSAGE_API);
        params.put("tourist_pay_type", GameTimeStatisticUtil.antiAddictionPayType);
        params.put("agreement_type", GameInfo.getInstance().getCoSuffix());
        params.put("osid", "1");
        sendRequest(OutilString.GET_VIP_SDK_INFO, params, requestCallBack, false);
    }

    /**
     * 根据包名获取OAID证书
     *
     * @param requestCallBack 回调
     */
    public void getOAIDCertByPackageName(RequestCallBack requestCallBack) {
        // The lookup key is the package name of the GameInfo context.
        RequestParams params = new RequestParams();
        params.put("package_name", GameInfo.getInstance().getContext().getPackageName());
        sendRequest(OutilString.GET_OAID_CERT_BY_PACKAGE_NAME, params, requestCallBack, false);
    }

    /**
     * banshufu数据
     *
     * @param requestCallBack 回调
     */
    public void setBanshufuData(double price, RequestCallBack requestCallBack) {
        // type "1" sends the price as a Double under money; getBanshufuData uses type "2" on the
        // same endpoint.
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("money", Double.valueOf(price));
        sendRequest(OutilString.BANSHUFU_DATA, params, requestCallBack, false);
    }

    /**
     * banshufu数据
     *
     * @param requestCallBack 回调
     */
    public void getBanshufuData(RequestCallBack requestCallBack) {
        // type "2" selects the other request on the BANSHUFU_DATA endpoint, which setBanshufuData
        // calls with type "1" and a money value.
        RequestParams params = new RequestParams();
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("type", "2");
        sendRequest(OutilString.BANSHUFU_DATA, params, requestCallBack, false);
    }

    /**
     * 论坛图片上传
     *
     * @param image           图片资源
     * @param fileMd5         图片md5
     * @param requestCallBack 回调
     */
    public void uploadForumImg(InputStream image, String fileMd5, RequestCallBack requestCallBack) {
        // Uploads one image stream with the user's uid, token and a millisecond timestamp. The md5
        // check value travels in the separate content map, which is why the content overload of
        // sendRequest is used.
        long timestamp = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.put("img", image);
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("token", GameInfo.getInstance().getToken());
        params.put("time", timestamp);

        HashMap<String, String> content = new HashMap<>();
        // The checked text joins the file md5, uid, a fixed string, token and timestamp without
        // separators. The whole text is lower-cased with Locale.ROOT before hashing, so upper-case
        // letters in the token are hashed as lower case. The same timestamp is sent as time.
        String md5 = fileMd5 + GameInfo.getInstance().getUid() + "UPLOAD_SALT_PLACEHOLDER" + GameInfo.getInstance().getToken() + timestamp;
        content.put("md5", getMd5(md5.toLowerCase(Locale.ROOT)));
        sendRequest(OutilString.UPLOAD_FORUM_IMG, content, params, requestCallBack, false);
    }

    /**
     * 从相册选择图片保存上传文件，并将url返回给H5
     */
    public void uploadPhoto(Context context, Uri[] uriArr) {
        // Shows the custom wait dialog, which request responses do not dismiss, then uploads the
        // images one at a time on a new thread, starting from index 0.
        showWaitingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPhotoImpl(context, uriArr, 0);
            }
        }).start();
    }

    /**
     * Handles uriArr[index] and calls itself for the next index from the compress or upload
     * callback, so only one image is in flight at a time. After the last index it hides the
     * dialog, shows a toast and passes the collected JSON array to ImagePickerHelper.
     */
    private void uploadPhotoImpl(Context context, Uri[] uriArr, int index) {
        try {
            // Index 0 starts a fresh result array in the shared field, discarding results from any
            // earlier run.
            if (index == 0) {
                uploadPhotoResultJson = new JSONArray();
            }
            // With three uris, results are collected at indexes 0, 1 and 2 and this branch runs at
            // index 3; an empty array comes straight here. The success toast appears whatever
            // happened to single images, since failed ones are skipped rather than reported.
            // Backslashes are stripped from the array's JSON text before it is passed on.
            if (index >= uriArr.length) {
                LogUtil.d("uploadPhoto over", "size = " + uriArr.length);
                hideWaitingDialog();
                ToastUtils.showToast(context, "上传成功");
                ImagePickerHelper.imagePickSuccess(uploadPhotoResultJson.toString().replace("\\", ""));
                return;
            }
            Uri uri = uriArr[index];
            LogUtil.d("uploadPhoto start", "uri -- " + uri + " position -- " + index);
            // Luban compresses the image into memory with ignoreBy(0). The filter predicate
            // returns false for empty paths and for any path ending in .gif, compared in lower
            // case.
            Luban.with(context)
                    .load(uri)
                    .ignoreBy(0)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Object output) {
                            try {
                                // The compressed bytes are uploaded with their own md5 from
                                // Md5Utils, so the check value matches the compressed data rather
                                // than the original file.
                                ByteArrayOutputStream outputStream = (ByteArrayOutputStream) output;
                                byte[] bytes = outputStream.toByteArray();
                                LogUtil.e("bytes -- " + bytes.length);
                                ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                                String md5 = Md5Utils.md5(bytes);
                                uploadForumImg(inputStream, md5, new RequestCallBack() {
                                    @Override
                                    public void onRequestSuccess(String result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // Only replies with a true status add their info
                                            // value. A false status or an unparsable reply still
                                            // moves on to the next image.
                                            if (jsonObject.optBoolean("status")) {
                                                uploadPhotoResultJson.put(jsonObject.opt("info"));
                                            }
                                            uploadPhotoImpl(context, uriArr, index + 1);
                                        } catch (Exception e) {
                                            LogUtil.e("imageLuban", "jsonObject error", e);
                                            uploadPhotoImpl(context, uriArr, index + 1);
                                        }
                                    }

                                    @Override
                                    public void onRequestError(String msg) {
                                        uploadPhotoImpl(context, uriArr, index + 1);
                                    }

                                    @Override
                                    public void onRequestTimeout(String msg) {
                                        // A timeout repeats the upload for the same index, whereas
                                        // an error moves on to the next one.
                                        uploadPhotoImpl(context, uriArr, index);
                                    }
                                });
                            } catch (Exception e) {
                                LogUtil.e("imageLuban", "onSuccess", e);
                                uploadPhotoImpl(context, uriArr, index + 1);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error skips this image, as does any exception thrown
                            // before compression starts.
                            LogUtil.e("imageLuban", "onError", e);
                            uploadPhotoImpl(context, uriArr, index + 1);
                        }
                    }).launchBAOS();
        } catch (Exception e) {
            LogUtil.e("imageLuban", "before", e);
            uploadPhotoImpl(context, uriArr, index + 1);
        }
    }

    /**
     * Collects the info values of successful uploads for the current uploadPhoto run;
     * uploadPhotoImpl resets it at index 0.
     */
    private JSONArray uploadPhotoResultJson = new JSONArray();

    /**
     * Forwards third-party log data only when GamePluginHelper.isSendPlatformLog is true; null
     * counts as off. The map is serialized with Gson and stored under the key chosen by the
     * caller, next to gdata, pdata and pcid. No sign is added.
     */
    public void sendPlatformLog(String key, HashMap thirdLog) {
        try {
            Boolean isSendPlatformLog = GamePluginHelper.getInstance().isSendPlatformLog;
            LogUtil.d("sendPlatformLog", "是否上传第三方日志 = " + isSendPlatformLog);
            if (isSendPlatformLog == null || !isSendPlatformLog) {
                return;
            }
            RequestParams requestParams = new RequestParams();
            //gdata主要信息
            HashMap<String, Object> gdata = new HashMap<String, Object>();
            // pid here is parsed from getPlatform. A non-numeric platform value throws
            // NumberFormatException, which the surrounding catch logs; NoSuchMethodError is caught
            // as well.
            gdata.put("pid", Integer.parseInt(GameInfo.getInstance().getPlatform()));
            gdata.put("uid", GameInfo.getInstance().getUid());
            gdata.put("cid", GameInfo.getInstance().getChannel());
            gdata.put("aid", GameInfo.getInstance().getAdId());
            gdata.put("game", GameInfo.getInstance().getGameId());
            gdata.put("areaId", GameInfo.getInstance().getArea());
            gdata.put("server", GameInfo.getInstance().getServer());
            gdata.put("adtype", GameInfo.getInstance().getAdType());
            requestParams.put("gdata", gdataGet(gdata));
            requestParams.put("pdata", GameInfo.getInstance().getPdata());
            requestParams.put("pcid", GameInfo.getInstance().getPcId());
            requestParams.put(key, new Gson().toJson(thirdLog));
            sendRequest(OutilString.SEND_PLATFORM_LOG_URL,
                    requestParams, null, false);
        } catch (Exception | NoSuchMethodError e) {
            LogUtil.e("RequestManager","sendPlatformLog",e);
        }
    }

    public void purchaseOrder(final String url,
                              final HashMap<String, String> paramMap,
                              final RequestParams params,
                              final RequestCallBack callBack,
                              boolean isDialog) {
        // Copies the order map into params through setParams and posts to the caller's url, so the
        // same field mapping serves any purchase endpoint.
        setParams(paramMap, params);
        sendRequest(url,
                params,
                callBack, isDialog);
    }

    public void setParams(HashMap<String, String> paramMap, RequestParams params) {
        // Copies order fields as strings without parsing, unlike payPlatformRequst. Renamed keys:
        // roleid goes to both role_id and roleid, rolename to role, goodName to goodsName and pext
        // to ext; every other key keeps its name. A key missing from the map is read as null.
        params.put("gameOrder", paramMap.get("gameOrder"));
        params.put("game", paramMap.get("game"));
        params.put("server", paramMap.get("server"));
        params.put("money", paramMap.get("money"));
        params.put("account", paramMap.get("account"));
        params.put("uid", paramMap.get("uid"));
        params.put("payName", paramMap.get("payName"));
        params.put("pid", paramMap.get("pid"));
        params.put("areaid", paramMap.get("areaid"));
        params.put("token", paramMap.get("token"));
        params.put("role_id", paramMap.get("roleid"));
        params.put("roleid", paramMap.get("roleid"));
        params.put("role", paramMap.get("rolename"));
        params.put("roleLevel", paramMap.get("roleLevel"));
        params.put("goodsName", paramMap.get("goodName"));
        params.put("goodsId", paramMap.get("goodsId"));
        params.put("goodsNum", paramMap.get("goodsNum"));
        params.put("cid", paramMap.get("cid"));
        params.put("aid", paramMap.get("aid"));
        params.put("vipLevel", paramMap.get("vipLevel"));
        params.put("pdata", paramMap.get("pdata"));
        params.put("atype", paramMap.get("atype"));
        params.put("goods", paramMap.get("goods"));
        params.put("payType", paramMap.get("payType"));
        params.put("pkid", paramMap.get("pkid"));
        params.put("appid", paramMap.get("appid"));
        params.put("pcid", paramMap.get("pcid"));
        params.put("userIP", paramMap.get("userIP"));
        params.put("lid", paramMap.get("lid"));
        params.put("mac", paramMap.get("mac"));
        params.put("ext", paramMap.get("pext")); //自定义参数
    }
}
