/*
 * Keeps process-wide SDK state in one lazily created instance whose public fields other code reads
 * and writes directly, and runs the startup work that depends on it. That work covers privacy
 * gating from a stored first-launch time, fetching the network IP with one retry before startup
 * statistics are reported, loading VIP and red packet float data, and showing the floating menu
 * and its web dialogs. Network calls finish in RequestManager callbacks, and UI work is posted to
 * the main looper. init must run first, because the float view methods use the manager it stores
 * and do nothing without it.
 */
package com.soldano.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.soldano.entity.VipFloatEntity;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.core.floatview.view.FloatViewManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.RedPacketBenefitsData;
import com.peltetra.msdk.api.RunTask;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.com.RyAgeTipsFloatDialog;
import com.calleVik.view.com.RyDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.calleVik.view.com.RyRedPacketDialog;
import com.calleVik.view.com.dialog.RySdkNetworkErrorDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePluginHelper {

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to an instance that is only partly constructed.
     */
    private static volatile GamePluginHelper instance;
    public boolean isContractChecked = false;
    public boolean showQRCodeLogin = false;
    public boolean isAllowPrivacy = false;
    public String iconUrl = "";
    public boolean isShowFloatView = true;
    public Boolean isSendPlatformLog = false;
    public String loginStyle = "1";
    public int realNameLimit = 0;
    public int loginCount = 0;
    public long lastLoginTime = 0L;
    public boolean isLoginChange = false;
    public int unreadCount = 0;
    public Queue<RunTask> runTasks = new LinkedList<>();
    public String isReport = "0";
    public int isChannelTest = 0;
    public Boolean needShowTestHint = true;
    public Boolean needFillAccount = true;
    public Boolean showUnionFloatView = false;
    public Boolean isLastLoginQRCodeLogin = false;
    public Boolean userHideFloatView = false;
    /**
     * Set only by init; until then showFloatView, hideFloatView and showFloat skip their work.
     */
    private FloatViewManager mFloatViewManager;
    public String lastLoginDay = "";
    /**
     * A copy-on-write list lets showFloat iterate and dismiss dialogs while other code adds or
     * removes entries, without a ConcurrentModificationException.
     */
    public List<RyDialog> dialogs = new CopyOnWriteArrayList<>();

    /**
     * When true, setWifiIp skips the startup statistics call.
     */
    public boolean launchByMarketGame = false;

    /**
     * One-shot pair: the next float click opens vipUrl only if this flag is set and the URL is
     * non-empty, then clears the flag but keeps the URL.
     */
    public boolean openVipUrl = false;
    public String vipUrl = null;

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static GamePluginHelper getInstance() {
        if (instance == null) {
            synchronized (GamePluginHelper.class) {
                if (instance == null) {
                    instance = new GamePluginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Later calls replace the stored float manager with one for the new context.
     */
    public void init(Context context) {
        mFloatViewManager = FloatViewManager.getFloatManager(context);
        OutilInfo.setImeiOrOaid(context);
    }

    private GamePluginHelper() {
    }

    private RyAgeTipsFloatDialog mRyAgeTipsFloatDialog;

    /**
     * The config value must be "0" (or absent, giving the default "0") to disable the tip; any
     * other value is parsed as an int, e.g. "12" builds the dialog with 12.
     */
    public void checkAgeTips(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String ageTips = MultiConfigHelper.getMultiFile(context).getProperty("age_tips", "0");
                if (null != ageTips && !"0".equals(ageTips)) {
                    LogUtil.d("age_tips--" + ageTips);
                    // An older tip dialog is dismissed before it is replaced, so only one is shown
                    // and hideAgeTips can hide it.
                    if (mRyAgeTipsFloatDialog != null) {
                        mRyAgeTipsFloatDialog.dismiss();
                    }
                    mRyAgeTipsFloatDialog = new RyAgeTipsFloatDialog(context, Integer.parseInt(ageTips.toString()));
                    mRyAgeTipsFloatDialog.show();
                }
            }
        });

    }

    /**
     * Keeps the reference after dismissing, so a later checkAgeTips dismisses the same dialog
     * again before replacing it.
     */
    public void hideAgeTips() {
        if (null != mRyAgeTipsFloatDialog) {
            mRyAgeTipsFloatDialog.dismiss();
        }
    }


    /**
     * Marks the contract as checked once enough time has passed since the first launch
     * (mode "1": 24 hours, mode "2": 6 hours).
     *
     * @param context
     */

    public void initPrivacy(Context context) {
        // Any mode other than "1" or "2", including the default "0", leaves isContractChecked
        // unchanged.
        String privacyMode = MultiConfigHelper.getMultiFile(context).getProperty("privacy_mode", "0");
        if ("1".equals(privacyMode)) {
            long currentTime = System.currentTimeMillis();
            // The current time is the default, so equality means nothing was stored yet; it is
            // saved and the difference is 0, leaving the flag false on the first launch.
            long firstOpenTime = (long) SPUtils.get(context, "first_open_time", currentTime);
            if (firstOpenTime == currentTime) {
                SPUtils.put(context, "first_open_time", currentTime);
            }
            long result = (currentTime - firstOpenTime);
            LogUtil.d("firstOpenTime = " + firstOpenTime + " currentTime = " + currentTime + " 差值 = " + result + " privacyMode = " + privacyMode);
            // 24*60*60*1000 is 86,400,000 ms and fits in an int; with the first open at T, a check
            // at T+90,000,000 sets the flag true.
            getInstance().isContractChecked = result > 24 * 60 * 60 * 1000;
        } else if ("2".equals(privacyMode)) {
            long currentTime = System.currentTimeMillis();
            long firstOpenTime = (long) SPUtils.get(context, "first_open_time", currentTime);
            if (firstOpenTime == currentTime) {
                SPUtils.put(context, "first_open_time", currentTime);
            }
            long result = (currentTime - firstOpenTime);
            LogUtil.d("firstOpenTime = " + firstOpenTime + " currentTime = " + currentTime + " 差值 = " + result + " privacyMode = " + privacyMode);
            // 6*60*60*1000 is 21,600,000 ms; a check at T+21,600,001 sets the flag true.
            getInstance().isContractChecked = result > 6 * 60 * 60 * 1000;
        }
    }


    /**
     * Fetches the VIP float info and caches it, keeping the cached copy when it matches
     * the same id and user.
     *
     * @param context
     */
    public void initVipSdkInfo(Context context) {
        RequestManager.getInstance().getVIPSdkInfo(new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    // Any exception while parsing or comparing, such as a missing info object, is
                    // caught and printed; nothing is stored and the icon is not refreshed.
                    VipFloatEntity floatEntity = gson.fromJson(result, VipFloatEntity.class);
                    VipFloatEntity cacheFloatEntity = SPUtils.get(context, "vip_float_entity", VipFloatEntity.class);
                    // The cached entity is kept only when both the activity id and the current uid
                    // match, which preserves the click flags showFloat stored on it. Otherwise the
                    // fresh response, tagged with the current uid, replaces it. In both cases the
                    // start time is reset to now.
                    if (null != cacheFloatEntity
                            && floatEntity.getInfo().getId().equals(cacheFloatEntity.getInfo().getId())
                            && GameInfo.getInstance().getUid().equals(cacheFloatEntity.getUid())) {
                        LogUtil.e("floatEntity", "缓存与接口相同,使用缓存数据");
                        cacheFloatEntity.setStartTime(System.currentTimeMillis());
                        SPUtils.put(context, "vip_float_entity", cacheFloatEntity);
                    } else {
                        LogUtil.e("floatEntity", "缓存与接口不相同,使用接口数据");
                        floatEntity.setStartTime(System.currentTimeMillis());
                        floatEntity.setUid(GameInfo.getInstance().getUid());
                        SPUtils.put(context, "vip_float_entity", floatEntity);
                    }
                    // After 2000 ms the float icon is re-applied on the main thread with the
                    // current FloatMenuView.isRedPacketIcon value, after the entity has been
                    // stored.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FloatMenuView.setFloatIconView(context, FloatMenuView.isRedPacketIcon);
                        }
                    }, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors and timeouts are ignored, so any previously cached entity stays as it was.
            @Override
            public void onRequestError(String error) {

            }

            @Override
            public void onRequestTimeout(String error) {

            }
        });
    }


    /**
     * Loads the red packet benefits and toggles the float entrance accordingly.
     * @param context
     */
    public void initRedPacketBenefits(Context context) {
        RequestManager.getInstance().getRedPacketBenefitsInfo(new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // When status is true, the entrance is opened even if info is missing or the
                    // role level is "0"; those cases only skip joining. When status is false, both
                    // the icon and the benefits flag are turned off.
                    if (json.optBoolean("status")) {
                        FloatMenuView.setFloatIconView(context, true);
                        RedPacketBenefitsData.getInstance().setIsEntranceOpen(true);
                        JSONObject infoObject = json.optJSONObject("info");
                        if (infoObject == null) {
                            return;
                        }
                        // skip joining while the role level is still "0"
                        if (GameInfo.getInstance().getRoleLevel().equals("0")) {
                            return;
                        }
                        joinBenefit(context, infoObject);
                    } else {
                        FloatMenuView.setFloatIconView(context, false);
                        RedPacketBenefitsData.getInstance().setIsEntranceOpen(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error) {

            }

            @Override
            public void onRequestTimeout(String error) {

            }
        });

    }


    /**
     * A non-zero is_join means the user has already joined, so the dialog opens directly.
     * Otherwise a join request is sent first, and the dialog and statistics node 17 follow only on
     * a true status; on a false status the server's info text is shown as a toast.
     */
    public void joinBenefit(Context context,JSONObject infoObject){
        boolean isJoin;
        int operator = infoObject.optInt("is_join");
        isJoin = operator!=0;
        // The id arrives as a string and must hold a decimal integer; Integer.parseInt throws
        // NumberFormatException otherwise, and this method does not catch it.
        int aid = Integer.parseInt(infoObject.optString("id"));
        if (!isJoin){
            RequestManager.getInstance().joinBenefit(aid,new RequestCallBack() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optBoolean("status")) {
                            openRedPacketDialog(context, infoObject  );
                            RequestManager.getInstance().statisticsNode(17);
                        } else {
                            ToastUtils.showToast(context,json.optString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestError(String error) {

                }

                @Override
                public void onRequestTimeout(String error) {

                }
            });
        }else{
            try {
                openRedPacketDialog(context,infoObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void openRedPacketDialog(Context context,JSONObject infoObject) throws JSONException {
        JSONObject levelData = infoObject.optJSONObject("level_data");
        if (null == levelData) return;
        JSONArray jsonArray = levelData.optJSONArray("data");
        if (jsonArray==null) return;
        boolean needToShow = false;
        Bundle bundle = null;
        // getInt and getString throw JSONException when a key is missing, so a malformed entry
        // before the match ends the scan and propagates the exception. With
        // [{status:0},{status:1,is_window:1,...}], the second entry fills the bundle.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            // the first entry with status 1 and is_window 1 is shown
            int status = json.getInt("status");
            int isWindow = json.getInt("is_window");
            if (status == 1 && isWindow == 1) {
                bundle = new Bundle();
                bundle.putString("money", json.getString("money"));
                bundle.putString("detail_title", json.getString("window_title"));
                bundle.putString("detail_content", json.getString("window_body"));
                bundle.putString("official_account", json.getString("window_account"));
                bundle.putInt("benefit_id", Integer.parseInt(json.getString("aid")));
                bundle.putInt("item_id", Integer.parseInt(json.getString("id")));
                needToShow = true;
                break;
            }
        }
        boolean hasCertified = ZSwanCore.getInstance().hasCertified();
        LogUtil.d("红包弹窗判断：是否需要弹窗" + needToShow + "，是否实名：" + hasCertified);
        // Both conditions must hold; an uncertified user gets no dialog and nothing here retries
        // it.
        if (needToShow && hasCertified) {
            new RyRedPacketDialog(context, bundle).show();
        }
    }

    /**
     * Online statistics are sent only when a server is set, that is neither "0" nor empty;
     * benefits loading and the VIP URL request always run.
     */
    public void initRedPacket(Context context) {
        if (!GameInfo.getInstance().getServer().equals("0")&&!GameInfo.getInstance().getServer().equals("")){
            RequestManager.getInstance().statisticsOnline(true, context);
        }
        initRedPacketBenefits(context);
        RequestManager.getInstance().getVipUrl();
    }

    public interface ResultListener {
        void onResult();
    }

    private RySdkNetworkErrorDialog dialog;
    /**
     * While online, any earlier error dialog is closed and a first IP request runs; an empty
     * result, an error or a timeout falls through to one second attempt. While offline, an error
     * dialog is shown whose click reruns this method, and resultListener is not called until an IP
     * attempt completes.
     */
    public void initializeIp(Context context, boolean isFromSplash, ResultListener resultListener) {
        if (OutilTool.isNetworkAvailable(context)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            RequestManager.getInstance().getWIFItimeip(new RequestCallBack() {
                @Override
                public void onRequestSuccess(String s) {
                    if (TextUtils.isEmpty(s)) {
                        initializeIpSecond(context, resultListener, isFromSplash);
                    } else {
                        setWifiIp(context, s, resultListener, isFromSplash);
                    }
                }

                @Override
                public void onRequestError(String s) {
                    LogUtil.e("IP Request Error");
                    initializeIpSecond(context, resultListener, isFromSplash);
                }

                @Override
                public void onRequestTimeout(String s) {
                    LogUtil.e("IP Request Timeout");
                    initializeIpSecond(context, resultListener, isFromSplash);
                }
            }, false);
        } else {
            LogUtil.e("网络异常，无法获取 IP");
            // The field is replaced on each offline attempt, so the click handler dismisses the
            // dialog that is currently shown.
            dialog = new RySdkNetworkErrorDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    initializeIp(context, isFromSplash, resultListener);
                }
            });
            dialog.show();
        }
    }

    private void initializeIpSecond(Context context, ResultListener resultListener, boolean isFromSplash) {
        RequestManager.getInstance().getWIFItimeip(new RequestCallBack() {
            @Override
            public void onRequestSuccess(String s) {
                setWifiIp(context, s, resultListener, isFromSplash);
            }

            @Override
            public void onRequestError(String s) {
                LogUtil.e("2nd IP Request Error (Inside Timeout)");
                setWifiIp(context, null, resultListener, isFromSplash);
            }

            @Override
            public void onRequestTimeout(String s) {
                LogUtil.e("2nd IP Request Timeout (Inside Timeout)");
                setWifiIp(context, null, resultListener, isFromSplash);
            }
        }, false);
    }

    private void setWifiIp(Context context, String ip, ResultListener resultListener, boolean isFromSplash) {
        String openDelay = MultiConfigHelper.getMultiFile(context).getProperty("open_delay", "0");
        boolean isDelayLog = "1".equals(openDelay);
        ip = TextUtils.isEmpty(ip) ? "0.0.0.0" : ip;
        GameInfo.getInstance().setWifiIp(ip);
        if (resultListener != null) {
            resultListener.onResult();
        }
        LogUtil.d("GamePluginHelper", "initBySplash: " + launchByMarketGame);
        // Startup statistics are skipped when launched by the market game or called from the
        // splash; open_delay "1" sets the delay flag on that call.
        if (!launchByMarketGame && !isFromSplash) {
            RequestManager.getInstance().statisticsInit(null, isDelayLog);
        }
        // A saved SDK error, if one exists, is sent only after an IP has been stored.
        RequestParams requestParams = SPUtils.getSdkError(context);
        if (requestParams != null) {
            RequestManager.getInstance().sendErrorLog(context, GameInfo.getInstance().getPlatform(), requestParams);
        }
    }

    /**
     * Overwrites these keys in the caller's map with the current GameInfo values. Call it after
     * the IP step so userIP is not left unset.
     */
    public void payMapSet(HashMap<String, String> params) {
        params.put("game", GameInfo.getInstance().getGameId());
        params.put("userIP", GameInfo.getInstance().getWifiIp());
        params.put("pid", GameInfo.getInstance().getPlatform());
        params.put("cid", GameInfo.getInstance().getChannel());
        params.put("areaid", GameInfo.getInstance().getArea());
        params.put("pdata", GameInfo.getInstance().getPdata());
        params.put("aid", GameInfo.getInstance().getAdId());
        params.put("atype", GameInfo.getInstance().getAdType());
        params.put("token", GameInfo.getInstance().getToken());
        params.put("account", GameInfo.getInstance().getAccount());
        params.put("uid", GameInfo.getInstance().getUid());
        params.put("pkid", GameInfo.getInstance().getPkId());
        params.put("pcid", GameInfo.getInstance().getPcId());
        params.put("lid", GameInfo.getInstance().getLid());
        params.put("mac", GameInfo.getInstance().getMac());
    }

    /**
     * Fetches the manager from the given context each time instead of using the field, so this
     * works even if init was not called.
     */
    public void showFloatMsg(Context context, String title, String content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatViewManager mFloatManager = FloatViewManager.getFloatManager(context);
                mFloatManager.showFloatMsg(context, title, content);
            }
        });
    }

    public void hideFloatMsg(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatViewManager mFloatManager = FloatViewManager.getFloatManager(context);
                mFloatManager.hideFloatMsg();
            }
        });

    }

    /**
     * Posted to the main looper so it may be called from any thread; before init it does nothing.
     */
    public void showFloatView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != mFloatViewManager) {
                    mFloatViewManager.showFloatView();
                }
            }
        });
    }


    public void hideFloatView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != mFloatViewManager) {
                    mFloatViewManager.hideFloatView();
                }
            }
        });

    }

    /**
     * Registers the click handler, then shows the view. A click opens, in this priority: the B
     * icon URL, the A icon URL, the one-shot VIP URL, then the message center when
     * showUnionFloatView is set, or the user center otherwise.
     */
    public void showFloat(Context context) {
        if (mFloatViewManager == null) {
            LogUtil.d("mFloatViewManager == null");
            return;
        }
        mFloatViewManager.setOnFloatClickListener(new FloatViewManager.OnFloatClickListener() {
            @Override
            public void onClick(int manufacturer) {
                VipFloatEntity floatEntity = SPUtils.get(context, "vip_float_entity", VipFloatEntity.class);
                String url = "";
                if (null != floatEntity && floatEntity.needShowBIcon()) {
                    url = floatEntity.getInfo().getbInfo().getJump_url();
                    LogUtil.d("打开B url - " + url);
                    // The click flag is written back with the stored entity and the icon is
                    // re-applied, so later reads of vip_float_entity see the click.
                    floatEntity.setFloatBClickFlag(true);
                    SPUtils.put(context, "vip_float_entity", floatEntity);
                    FloatMenuView.setFloatIconView(context, FloatMenuView.isRedPacketIcon);
                } else if (null != floatEntity && floatEntity.needShowAIcon()) {
                    url = floatEntity.getInfo().getaInfo().getJump_url();
                    LogUtil.d("打开A url - " + url);
                    floatEntity.setFloatAClickFlag(true);
                    SPUtils.put(context, "vip_float_entity", floatEntity);
                    FloatMenuView.setFloatIconView(context, FloatMenuView.isRedPacketIcon);
                } else if (openVipUrl && !TextUtils.isEmpty(vipUrl)) {
                    LogUtil.d("打开 VIP URL");
                    url = vipUrl;
                    openVipUrl = false;
                } else {
                    if (GamePluginHelper.getInstance().showUnionFloatView) {
                        LogUtil.d("打开消息中心");
                        url = Constant.getMessageCenterUrl();
                    } else {
                        LogUtil.d("打开个人中心");
                        url = Constant.getUserCenterUrl();
                    }
                }

                // Closes every half-screen web dialog in the shared list before creating a new
                // one, so only the newest stays open.
                for (Dialog mDialog : dialogs) {
                    if (mDialog instanceof RyHalfScreenWebDialog) {
                        mDialog.dismiss();
                    }
                }
                RyHalfScreenWebDialog mRyHalfScreenWebDialog = new RyHalfScreenWebDialog(context, url);
                if (!mRyHalfScreenWebDialog.isShowing()) {
                    mRyHalfScreenWebDialog.show();
                }
            }
        });
        mFloatViewManager.showFloatView();
    }

}
