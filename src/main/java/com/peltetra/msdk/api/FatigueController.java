/*
 * Enforces play-time limits for verified minors and unverified tourist accounts.
 * recordGameLimitInfo takes the server's limit JSON at login, stores messages, limits and reset
 * dates in a per-uid FatigueSystemRule, and may open a web dialog right away. updateOnlineTime is
 * then called repeatedly; each call adds one unit to the stored play time and opens warning or
 * blocking dialogs as limits come near or are reached. Both methods build the same real-name
 * binding page query from GameInfo values and make their changes between edit() and apply(). The
 * static antiAddictionPayType is set by the first method and read by the second, so it is 0 until
 * a login response has been recorded in the process.
 */
package com.peltetra.msdk.api;

import android.content.Context;
import android.view.View;

import com.soldano.common.GameInfo;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.core.floatview.view.FloatViewManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyAlertDialog;
import com.calleVik.view.com.RyFullScreenWebDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :记录游戏时长
 */

class FatigueController {

    /* 游客付费方式 */
    public static int antiAddictionPayType;

    /**
     * Fields are read with getInt and getString, so a missing required key throws JSONException,
     * which is caught below. The rest of the method is then skipped, including apply() and the
     * float view update, but any dialog already shown stays open. antiAddictionPayType is reset to
     * 0 first, so a verified or disabled account never carries over an earlier tourist pay type.
     */
    public static void recordGameLimitInfo(JSONObject gameLimit, String uid, final Context context, RequestManager requestManager) {
        antiAddictionPayType = 0;
        // rule is opened for writing without load(). Stored values are read through separate
        // loaded instances (rule2), and only rule is committed at the end.
        final FatigueSystemRule rule = new FatigueSystemRule(context, uid);
        rule.edit();//开始编辑防沉迷文件

        try {
            JSONObject msgJson = gameLimit.getJSONObject("msg");//返回的防沉迷数据
            String msg1 = msgJson.getString("msg1");//成年用户游戏总时长后弹窗的文字
            String msg2 = msgJson.getString("msg2");//游客超出时长后弹窗的文字
            String msg3 = msgJson.optString("msg3");//游客toast的文字
            // Base page URL with account, game and device parameters. Branches below append
            // tourist_pay_type or timing values, or drop the closePopup flag, before opening it.
            String url = "https://manage.sdk.example/app/static/html/swindown/new_swindown2/realNameBind/realNameBind.html?"
                    + "uid=" + uid
                    + "&token=" + GameInfo.getInstance().getToken()
                    + "&gid=" + GameInfo.getInstance().getGameId()
                    + "&pkid=" + GameInfo.getInstance().getPkId()
                    + "&pid=" + GameInfo.getInstance().getPlatform()
                    + "&appid=" + GameInfo.getInstance().getAppId()
                    + "&cid=" + GameInfo.getInstance().getChannel()
                    + "&pcid=" + GameInfo.getInstance().getPcId()
                    + "&sdkver=" + GameInfo.getInstance().getVersion()
                    + "&did=" + OutilInfo.getZsAndroidId()
                    + "&server=" + GameInfo.getInstance().getServer()
                    + "&roleid=" + GameInfo.getInstance().getRoleId()
                    + "&messageApi=" + OutilString.MESSAGE_API
                    + "&osid=" + GameInfo.getInstance().getOsid()
                    + "&isFirstPage=1"
                    + "&closePopup=1"
                    + "&is_force_check=" + gameLimit.getInt("is_force_check");
            // A working copy, so branches can edit URI3 while url keeps the original query.
            String URI3 = url;
            rule.setGameReachLimitTimeMessage(msg1);//防沉迷文件记录 防沉迷弹窗后的文字
            rule.setTouristUnauthorizedMessage(msg2);//防沉迷文件记录 游客超出时长后弹窗的文字
            rule.setTouristToastMessage(msg3);
            int isExt = gameLimit.getInt("is_ext");//为 1 时不启用防沉迷
            if (isExt == 1) {//防沉迷配置变更，系统被禁用，则不再记录时长
                rule.setSystemEnabled(false);//系统防沉迷没有激活
                // Clears the stored counters so that turning the system back on later does not
                // resume from stale play time.
                rule.clearCache();//清除残留的时长数据
                if (gameLimit.getInt("is_realname") == 0) {//游客
                    rule.setAgeCertification(FatigueAgeType.AGE_UNAUTHORIZED);
                } else {//实名认证的人
                    rule.setAgeCertification(FatigueAgeType.AGE_ADULT);
                }
            } else {
                rule.setSystemEnabled(true);//防沉迷系统被激活开启

                // When status is not 1, the system stays enabled but this call writes no age
                // certification and no limits.
                if (gameLimit.getInt("status") == 1) {//开启防沉迷

                    Date currentTime = new Date(System.currentTimeMillis());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // Stored dates use this same pattern, so a new day is detected by plain string
                    // equality.
                    String today = formatter.format(currentTime);//获取今天的日期

                    // is_realname 1 takes the minor path: a daily counter that restarts each new
                    // day and is capped by today_login_time.
                    if (gameLimit.getInt("is_realname") == 1) {//已认证防沉迷
                        FatigueSystemRule rule2 = new FatigueSystemRule(context, uid);
                        rule2.load();//加载防沉迷配置文件
                        String lastLoginDate = rule2.getLastLoginDate();//上次游戏的日期
                        int userGameTime = rule2.getUserGameTime();//上次游戏的时长
                        int minorTodayGameLimitTime = gameLimit.getInt("today_login_time");
                        LogUtil.d("当前用户：未成年，userGameTime=" + userGameTime + "，minorTodayGameLimitTime=" + minorTodayGameLimitTime);
                        if (lastLoginDate.equals(today)) {//今天已经保存过游戏时长数据
                            // On the same day the stored count is kept. For example, with a stored
                            // 70 and a limit of 60, 70 > 60 opens the half-screen page. A count
                            // equal to the limit does not trigger it here.
                            if (userGameTime > minorTodayGameLimitTime) {
                                //开启提示弹窗
                                URI3 = URI3.replace("&closePopup=1", "");
                                // antiAddictionPayType is always 0 in this branch because it was
                                // reset on entry.
                                URI3 += "&timeSurplus="+0+"&minorLimitTime=" + minorTodayGameLimitTime + "&tourist_pay_type=" + antiAddictionPayType;
                                new RyHalfScreenWebDialog(context, URI3, false).show();
                            }
                        } else {//今天还没有保存过游戏时长数据
                            // On the first login of the day the counter restarts at 0 and no
                            // dialog is shown.
                            rule.setLastLoginDate(today);//上次登录的日期设置为今天
                            rule.setUserGameTime(0);//上次登录的时长置空
                        }
                        rule.setAgeCertification(FatigueAgeType.AGE_MINOR);
                        rule.setMinorTodayGameLimitTime(minorTodayGameLimitTime);
                    } else {
                        if (gameLimit.getInt("is_realname") == 0) {
                            int isForceCheck = gameLimit.getInt("is_force_check");//是否强制认证，2 为强制认证
                            // Only is_force_check 2 forces verification; every other value leaves
                            // it optional.
                            boolean isForcedVerify = (isForceCheck==2);
                            boolean isImmediatelyShow = gameLimit.getInt("is_show_msg")==1;//防沉迷弹窗是否立即显示,1 为是
                            antiAddictionPayType = gameLimit.getInt("tourist_pay_type");//游客付费方式
                            URI3 += "&tourist_pay_type=" + antiAddictionPayType;
                            int type = gameLimit.getInt("tourist_two_login_type");
                            // Types 1 and 3 suppress the exit-or-verify alert when the time limit
                            // is hit; type 3 also zeroes the stored limits below.
                            boolean skipTimeLimitLoginVerification = (type == 1 || type == 3);
                            FatigueSystemRule rule2 = new FatigueSystemRule(context, uid);
                            rule2.load();//加载防沉迷配置文件
                            // A stored flag for a tourist who paid but has not verified. With pay
                            // type 1 or 3 it overrides both flags, so verification is forced and
                            // the skip is cancelled.
                            if(rule2.isPayButNotCertification()) {
                                //有过充值行为,且还未认证
                                if(antiAddictionPayType == 1 || antiAddictionPayType == 3){
                                    //若antiAddictionPayType == 1 || antiAddictionPayType == 3，游客必须登录才可去充值，froce_check强制改为true
                                    isForcedVerify = true;
                                    skipTimeLimitLoginVerification = false;
                                }
                            }
                            rule.setAgeCertification(FatigueAgeType.AGE_UNAUTHORIZED);
                            LogUtil.d("规则变更：skipTimeLimitLoginVerification="+skipTimeLimitLoginVerification+", isForcedVerified="+isForcedVerify);

                            // Forced verification opens the full-screen page without closePopup
                            // and skips all tourist day and time bookkeeping.
                            if(isForcedVerify){
                                //强制认证
                                new RyFullScreenWebDialog(context,URI3.replace("&closePopup=1",""), false).show();
                            }else {//游客
                                int touristGameDaysLimit = gameLimit.getInt("tourist_login_day");//游客在几天之内的限制
                                int touristGameTimeLimit = gameLimit.getInt("tourist_login_time");
                                LogUtil.d("当前用户：未认证。showAntiAddictionDialogImmediately="+isImmediatelyShow+"，touristGameDaysLimit"+touristGameDaysLimit+"，touristGameTimeLimit="+touristGameTimeLimit+"，anti_addiction_pay_type=" + antiAddictionPayType);

                                if (type == 3) {
                                    // Only the stored limits are zeroed; the time check further
                                    // down still compares against the server's tourist_login_time.
                                    // updateOnlineTime reads these stored zeros, so its tourist
                                    // checks treat the limit as already reached.
                                    rule.setTouristGameLimitTime(0);//游客可游戏时长改为0
                                    rule.setTouristGameLimitDay(0);
                                    LogUtil.d("类型 3，游客时长强改为 0");
                                } else {
                                    rule.setTouristGameLimitTime(touristGameTimeLimit);//游客可游戏的总时长记录
                                    rule.setTouristGameLimitDay(touristGameDaysLimit);//游客可游戏的总天数记录
                                }
                                String touristFirstLoginDate = rule2.getTouristFirstLoginDate();//游客首次游戏的时间
                                // "0000-00-00" marks a tourist with no stored first-play date, so
                                // the window starts today with zero time.
                                if ("0000-00-00".equals(touristFirstLoginDate)) {//没有首次游戏的时间，之前没有进入过
                                    rule.setTouristFirstLoginDate(today);
                                    rule.setTouristGameTime(0);
                                    if(isImmediatelyShow){//立即弹窗
                                        new RyFullScreenWebDialog(context, URI3).show();
                                    }
                                } else {
                                    // For example, with a limit of 3 days and daysBetween
                                    // returning 4, the window restarts today with zero time and
                                    // the page opens without closePopup.
                                    int touristGameIntervalDays = FatigueSystemRule.daysBetween(touristFirstLoginDate, today);//当前日期与首次游戏日期之间的天数
                                    if (touristGameIntervalDays > touristGameDaysLimit) {//天数已经超过防沉迷天数
                                        rule.setTouristFirstLoginDate(today);
                                        rule.setTouristGameTime(0);
                                        new RyFullScreenWebDialog(context, URI3.replace("&closePopup=1", "")).show();
                                    } else if (rule2.getTouristGameTime() >= touristGameTimeLimit) {//游客游戏时长已达上限
                                            RyFullScreenWebDialog fullScreenWebDialog = new RyFullScreenWebDialog(context,URI3 + "&is_twice_login=1");
                                            if(!skipTimeLimitLoginVerification) {
                                                // The positive button has no listener. The negative
                                                // button closes the alert and calls zhuxiao on
                                                // ZSwanCore with the same context.
                                                final RyAlertDialog alertDialog = new RyAlertDialog(context);
                                                alertDialog.setMessage("根据国家规定，完成充值或继续游戏需要先实名；为保证您的游戏体验，请尽快完成实名认证。");
                                                alertDialog.setPositiveButton("返回认证", null);
                                                alertDialog.setNegativeButton("残忍退出", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        alertDialog.close();
                                                        ZSwanCore.getInstance().zhuxiao(context);
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                            // The page with is_twice_login=1 opens whether or not
                                            // the alert was shown.
                                            fullScreenWebDialog.show();
                                    } else if(isImmediatelyShow) {
                                        /**
                                         *游客弹窗提醒游戏约束
                                         */
                                        new RyFullScreenWebDialog(context, URI3).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Commits everything set on rule. The float view and red dot steps below run only when
            // no JSONException occurred.
            rule.apply();
            //更新未成年红点
            FloatViewManager.getFloatManager(context).showFloatView();
            // The red dot is refreshed only while the float view is actually showing.
            if(FloatViewManager.getFloatManager(context).isShowing()){
                FloatMenuView.updateRedDot(uid,context);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新游戏在线的时间
     */
    public static void updateOnlineTime(Context context, String uid, RequestManager requestManager) {
        // This query has no tourist_pay_type and no closePopup. The tourist branch appends the pay
        // type and rebuilds uri3.
        String URI3 = "?" + "uid=" + uid
                + "&token=" + GameInfo.getInstance().getToken()
                + "&gid=" + GameInfo.getInstance().getGameId()
                + "&pkid=" + GameInfo.getInstance().getPkId()
                + "&pid=" + GameInfo.getInstance().getPlatform()
                + "&appid=" + GameInfo.getInstance().getAppId()
                + "&cid=" + GameInfo.getInstance().getChannel()
                + "&pcid=" + GameInfo.getInstance().getPcId()
                + "&sdkver=" + GameInfo.getInstance().getVersion()
                + "&did=" + OutilInfo.getZsAndroidId()
                + "&server=" + GameInfo.getInstance().getServer()
                + "&roleid=" + GameInfo.getInstance().getRoleId()
                + "&messageApi=" + OutilString.MESSAGE_API
                + "&osid=" + GameInfo.getInstance().getOsid()
                + "&isFirstPage=1";//是否是首页进入用户中心
        String uri3 = "https://manage.sdk.example/app/static/html/swindown/new_swindown2/realNameBind/realNameBind.html" + URI3;
        LogUtil.d("更新防沉迷信息");
        FatigueSystemRule ftRule = new FatigueSystemRule(context, uid);
        // load() brings in the values written by recordGameLimitInfo, and edit() then opens the
        // file for writing. The apply() at the end is reached on every branch.
        ftRule.load();//读取防沉迷的缓存文件
        ftRule.edit();//可写模式打开防沉迷文件
        // Counting and dialogs run only while the anti-addiction system is enabled (is_ext not 1);
        // otherwise the file is just reopened and committed unchanged.
        if (ftRule.isSystemEnabled()) {
            String lastLoginDate = ftRule.getLastLoginDate();//获取上次记录游戏时的日期
            Date currentTime = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String today = formatter.format(currentTime);
            LogUtil.d("记录游戏时长");
            FatigueAgeType ageCertification = ftRule.getAgeCertification();
            LogUtil.d("AGE_CERTIFICATION: " + ageCertification);
            // Age certification is written only by recordGameLimitInfo. Any other value, such as
            // AGE_ADULT, does no counting.
            if (ageCertification == FatigueAgeType.AGE_MINOR) {
                if (today.equals(lastLoginDate)) {//是否已经存入当天的游戏时
                    int userGameTime = ftRule.getUserGameTime();//获取上次记录的游戏时长
                    // The check below uses the value from before this increment. For example, with
                    // a limit of 60 and a stored 60, the stored value becomes 61 and the dialog
                    // opens. A limit of 0 opens it on every call that day.
                    final int USER_GAME_TIME = userGameTime + 1;
                    ftRule.setUserGameTime(USER_GAME_TIME);
                    int minorTodayGameLimitTime = ftRule.getMinorTodayGameLimitTime();//登录的可游戏时长
                    // Always 0, so the page always receives timeSurplus=0.
                    int minorTodayGameLimitDay = 0;
                    LogUtil.d("AGE_MINOR: gameTime=" + userGameTime + " minorTodayGameLimitTime=" + minorTodayGameLimitTime + " ageCertification=" + ageCertification);
                    if (userGameTime >= minorTodayGameLimitTime || minorTodayGameLimitTime == 0) {
                        // Dialogs in this method attach to the activity returned by
                        // getTopActivityInstance(), not to the context passed in.
                        new RyHalfScreenWebDialog(OutilTool.getTopActivityInstance(), uri3 + "&timeSurplus=" + minorTodayGameLimitDay + "&minorLimitTime=" + minorTodayGameLimitTime + "&tourist_pay_type=" + 0, false).show();
                    }
                } else {
                    // On a new day the counter restarts at 0 and this tick is not counted.
                    ftRule.setUserGameTime(0);
                    ftRule.setLastLoginDate(today);
                }
            } else if (ageCertification == FatigueAgeType.AGE_UNAUTHORIZED) {
                // Holds the last value set by recordGameLimitInfo in this process.
                URI3 += "&tourist_pay_type=" + antiAddictionPayType;
                uri3 = "https://manage.sdk.example/app/static/html/swindown/new_swindown2/realNameBind/realNameBind.html" + URI3;

                //游客第一次登陆时间
                String touristFirstLoginDate = ftRule.getTouristFirstLoginDate();

                //游客规定登陆的时间
                int touristGameLimitTime = ftRule.getTouristGameLimitTime();
                int touristGameLimitDay = ftRule.getTouristGameLimitDay();

                LogUtil.d("AGE_UNAUTHORIZED: touristFirstLoginDate=" + touristFirstLoginDate + " touristGameLimitDay=" + touristGameLimitDay + " touristGameLimitTime=" + touristGameLimitTime);


                // If no first date is stored, the window starts today and this tick is not
                // counted.
                if ("0000-00-00".equals(touristFirstLoginDate)) {
                    ftRule.setTouristFirstLoginDate(today);
                    ftRule.setTouristGameTime(0);
                } else {
                    int touristGameIntervalDays = FatigueSystemRule.daysBetween(touristFirstLoginDate, today);
                    // Past the day window the blocking page opens on every tick, and unlike at
                    // login the first date is not reset here.
                    if (touristGameIntervalDays > touristGameLimitDay) {
                        new RyFullScreenWebDialog(OutilTool.getTopActivityInstance(), uri3, false).show();
                    } else {
                        int touristGameTime = ftRule.getTouristGameTime();
                        LogUtil.d("AGE_UNAUTHORIZED: touristGameTime=" + touristGameTime);
                        // The stored count grows by one even after the limit has been reached.
                        ftRule.setTouristGameTime(touristGameTime + 1);
                        // For example, with a limit of 120: a stored 90 gives 90+30==120 and the
                        // 30 notice, 115 gives the 5 notice, and 120 or more opens the full-screen
                        // page with timeSurplus=0.
                        if (touristGameTime >= touristGameLimitTime) {
                            new RyFullScreenWebDialog(OutilTool.getTopActivityInstance(), uri3 + "&timeSurplus=" + 0, false).show();
                        } else {
                            // 60 / 2 binds before +, so this tests touristGameTime + 30; likewise
                            // 10 / 2 is 5. Each notice fires only on that exact tick.
                            if (touristGameTime + 60 / 2 == touristGameLimitTime) {
                                new RyHalfScreenWebDialog(OutilTool.getTopActivityInstance(), uri3 + "&timeSurplus=" + 30).show();
                            } else if (touristGameTime + 10 / 2 == touristGameLimitTime) {
                                new RyHalfScreenWebDialog(OutilTool.getTopActivityInstance(), uri3 + "&timeSurplus=" + 5).show();
                            }
                        }
                    }
                }
            }
        }
        ftRule.apply();//提交数据修改到防沉迷文件中
    }

}
