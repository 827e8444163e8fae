/*
 * Runs a started background service that, while alive, drives several self-rescheduling polling
 * loops on one shared Handler. The loops are an online heartbeat (with day-change login reporting,
 * pending-payment reconciliation, queued request retries and message polling), per-minute
 * play-time updates, login-token validation, ban checks and a red-packet benefit fetch. Each
 * runnable posts itself again after a run, so the loops continue until onDestroy removes them.
 * State is shared through singletons such as GamePluginHelper (retry queue, report flag, last
 * login day) and GameInfo, plus fields that track the newest message time. On destroy it also adds
 * elapsed time to saved popup frequency counters, and a static reference lets other code ask
 * whether the service is running.
 */
package com.peltetra.means;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.soldano.cloud.CloudGameEvent;
import com.soldano.common.Constant;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.entity.PopupFrequencyMultiEntity;
import com.soldano.report.ReportHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.messagetoast.MessageToastManager;
import com.peltetra.db.ReportPayBean;
import com.peltetra.db.ReportPayDao;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.BanOffDetection;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.msdk.api.RunTask;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.com.RyHalfScreenWebDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线同步接口
 *
 */
public class ZS_tongji_onlie_server extends Service {
    /**
     * 第一次进行联网心跳时间
     */
    private int time_temp = 1000;

    /**
     * Reassigned from the singleton each time a new-message toast is shown, and used to dismiss
     * any visible toast, set the click listener and show the new one.
     */
    private MessageToastManager messageToastManager;

    /**
     * Highest create_time seen in any polled message; a message newer than this sets mHasNewMsg.
     * Reset to 0 in onDestroy.
     */
    private long mMsgCreateTime = 0;
    /**
     * Cleared only after a toast is shown, so a newer message seen while nothing is unread keeps
     * the flag set, and the toast appears on a later poll once an unread message is present.
     */
    private boolean mHasNewMsg = false;

    /**
     * Starts at 1 and is incremented at the start of each heartbeat before it is compared, so the
     * first heartbeat already reads 2.
     */
    private int intCounter = 1;
    private Context mContext;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the service. Every polling runnable below shares it, which lets onDestroy cancel
     * them all in one place.
     */
    private Handler objHandler = new Handler();
    /**
     * Static so isServiceRunning can answer without an instance. It is set at the end of onCreate
     * and cleared at the end of onDestroy, and volatile so other threads see the latest value.
     */
    private static volatile ZS_tongji_onlie_server service = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only by starting it.
        return null;
    }

    @Override
    public void onCreate() {
        mContext = this;

        // Staggered first runs: heartbeat after 1 s, play time after 1 s, ban check after 1.5 s,
        // token check after 2 s and benefit fetch after 40 s. After that, each task sets its own
        // interval.
        objHandler.postDelayed(mTasks, time_temp);
        objHandler.postDelayed(checkBanOffTask, 1500);
        objHandler.postDelayed(gameOnlineTask, 1000);
        objHandler.postDelayed(redPacketBenefitTask, 40000);
        objHandler.postDelayed(checkTokenTask, 2000);
        super.onCreate();
        service = this;
    }

    @Override
    public void onDestroy() {
        // Each loop posts itself again, so every runnable is removed here; otherwise callbacks
        // already queued would keep running after the service is destroyed.
        objHandler.removeCallbacks(mTasks);
        objHandler.removeCallbacks(checkBanOffTask);
        objHandler.removeCallbacks(gameOnlineTask);
        objHandler.removeCallbacks(redPacketBenefitTask);
        objHandler.removeCallbacks(checkTokenTask);

        intCounter = 0;
        mMsgCreateTime = 0;

        /**
         * 退出游戏，累加本次弹窗计时并保存  */
        PopupFrequencyMultiEntity saveTemp = SPUtils.get(mContext, "popup_frequency_time_temp", PopupFrequencyMultiEntity.class);
        // For each stored popup entry, the time since its last timestamp is added to its
        // cumulative time, and the map is written back under the same key. Example: a cumulative
        // 30000 ms with a timestamp 10000 ms ago becomes 40000 ms.
        if (saveTemp != null && saveTemp.getDetailEntityMap() != null) {
            Iterator<PopupFrequencyMultiEntity.PopupFrequencyEntity> iterator = saveTemp.getDetailEntityMap().values().iterator();
            while (iterator.hasNext()) {
                PopupFrequencyMultiEntity.PopupFrequencyEntity popupFrequencyEntity = iterator.next();
                popupFrequencyEntity.setCumulativeTime(popupFrequencyEntity.getCumulativeTime() + (System.currentTimeMillis() - popupFrequencyEntity.getLastTimeStamp()));
            }
            SPUtils.put(mContext, "popup_frequency_time_temp", saveTemp);
            LogUtil.e("showNewPicturePosterDialog", saveTemp.toString());
        }

        super.onDestroy();
        service = null;
    }

    /**
     * Runs first 1 s after creation, then re-posts itself every 5 minutes (300000 ms) at its end.
     * A step that throws before that re-post stops this chain.
     */
    private Runnable mTasks = new Runnable() {
        public void run() {
            intCounter++;
            // Heartbeat request, sent on every run with no callback.
            RequestManager.getInstance().onlineSend(null);
            //判断是否过天
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // Login info is reported again only when lastLoginDay is non-empty and differs from
            // today's yyyy-MM-dd string. An empty lastLoginDay always takes the else branch.
            if (!today.equals(GamePluginHelper.getInstance().lastLoginDay) && !GamePluginHelper.getInstance().lastLoginDay.isEmpty()) {
                LogUtil.d("一次登录，跨天，二次上报登录日志 lastLoginDay: " + GamePluginHelper.getInstance().lastLoginDay + " today: " + today);
                RequestManager.getInstance().statisticsLoginInfo(null);
            } else {
                LogUtil.d("一次登录，没有跨天，不做处理 lastLoginDay: " + GamePluginHelper.getInstance().lastLoginDay + " today: " + today);
            }

            LogUtil.d("IsReport=" + GamePluginHelper.getInstance().isReport);
            // Pending payment records are reconciled only while isReport is exactly "1"; given the
            // counter rule above, this happens on every heartbeat, including the first.
            if (GamePluginHelper.getInstance().isReport.equals("1")) {
                if (intCounter > 1)
                    checkJrttPay();
            }

            // Retries up to five queued requests each heartbeat.
            dealRunTask();
            // 非联运且显示悬浮窗时才轮询消息
            boolean showMessage = !GameInfo.getInstance().isUnionPlatform() && GamePluginHelper.getInstance().isShowFloatView;
            if (showMessage) {
                RequestManager.getInstance().getMessageUnread(null);
                RequestManager.getInstance().getMessageList(new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("status")) {
                                JSONArray info = jsonObject.optJSONArray("info");
                                int unreadMsg = 0;
                                // The first pass advances mMsgCreateTime to the newest create_time
                                // and counts entries whose read field is not 1. Example: stored
                                // 100, entries at 90 (read 0) and 120 (read 1) give mMsgCreateTime
                                // 120, mHasNewMsg true and unreadMsg 1.
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject msgObject = info.getJSONObject(i);
                                    long createTime = msgObject.optLong("create_time");
                                    if (createTime > mMsgCreateTime) {
                                        mMsgCreateTime = createTime;
                                        mHasNewMsg = true;
                                    }
                                    unreadMsg += msgObject.optInt("read") == 1 ? 0 : 1;
                                }

                                if (unreadMsg > 0 && mHasNewMsg) {
                                    // 有新消息时弹出最新一条的提示
                                    String title = "新消息";
                                    String content = "点击查看";
                                    // The second pass picks the title and content of the entry
                                    // whose create_time equals the newest time. If several share
                                    // it, the last one in the array wins. If none in this list
                                    // carries it, the default title and content stay.
                                    for (int i = 0; i < info.length(); i++) {
                                        JSONObject msgObject = info.getJSONObject(i);
                                        long createTime = msgObject.optLong("create_time");
                                        if (mMsgCreateTime == createTime) {
                                            title = msgObject.optString("title").trim();
                                            content = msgObject.optString("content").trim();
                                        }
                                    }

                                    messageToastManager = MessageToastManager.getInstance();
                                    // Any toast already on screen is dismissed first, so only one
                                    // message toast is visible.
                                    if (messageToastManager.isMessageToastShowing) {
                                        messageToastManager.dismissFloatToast();
                                    }
                                    messageToastManager.setOnMessageToastClickListener(new MessageToastManager.OnMessageToastClickListener() {
                                        @Override
                                        public void onClick() {
                                            // A click opens the message center, closes the toast
                                            // and resets the shared unread count to 0.
                                            openMessageCenter();
                                            messageToastManager.dismissFloatToast();
                                            GamePluginHelper.getInstance().unreadCount = 0;
                                        }
                                    });
                                    messageToastManager.showFloatToast(title, content);
                                    mHasNewMsg = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestError(String result) {

                    }

                    @Override
                    public void onRequestTimeout(String result) {

                    }
                });
            }

            // Posts itself again for five minutes later; this is reached only if the steps above
            // did not throw.
            objHandler.postDelayed(mTasks, 5 * 60 * 1000);
        }
    };

    private final Runnable gameOnlineTask = new Runnable() {
        @Override
        public void run() {
            // Records play time for the current uid, then posts itself again every 60000 ms.
            GameTimeStatisticUtil.updateOnlineTime(mContext, GameInfo.getInstance().getUid());
            objHandler.postDelayed(gameOnlineTask, 1000 * 60);
        }
    };

    private final Runnable checkTokenTask = new Runnable() {
        @Override
        public void run() {
            // A fixed 5-minute interval, used both in the log line and for the next post (300000
            // ms).
            int intervalMinutes = 5;
            LogUtil.d("轮询checkToken系统，轮询间隔：" + intervalMinutes + " min");
            UserInfo userInfo = SPUtils.getLastUser(mContext);
            // With no saved last user, the check is skipped, but the task is still posted again.
            if (userInfo != null) {
                RequestManager.getInstance().checkToken(userInfo, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean status = obj.getBoolean("status");
                            // A false status is treated as the session being taken over elsewhere.
                            // The user is notified, needFillAccount is cleared and zhuxiao is
                            // called with this context. Any parse error is only logged.
                            if (!status) {
                                ToastUtils.showToast(mContext, "同一帐号已经在其他地方登录,若想继续操作,请重新登录。");
                                GamePluginHelper.getInstance().needFillAccount = false;
                                ZSwanCore.getInstance().zhuxiao(mContext);
                            }
                        } catch (Exception e) {
                            LogUtil.e("tongji", "checkToken失败", e);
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

            objHandler.postDelayed(checkTokenTask, 1000 * 60 * intervalMinutes);
        }
    };

    private final Runnable checkBanOffTask = new Runnable() {
        public void run() {
            long delayMillis;
            String roleLevel = GameInfo.getInstance().getRoleLevel();
            LogUtil.d("角色等级：" + roleLevel);
            // A non-empty role level is parsed as an integer, and BanOffDetection supplies the
            // interval. An empty level falls back to 600000 ms, which the log prints as 10 min
            // after dividing by 60 and 1000.
            if (!TextUtils.isEmpty(roleLevel)) {
                delayMillis = BanOffDetection.getInstance().getDelayMillis(Integer.parseInt(roleLevel));
            } else {
                delayMillis = 1000 * 60 * 10;
            }
            LogUtil.d("轮询封禁系统，轮询间隔：" + delayMillis / 60 / 1000 + " min");
            RequestManager.getInstance().checkBanOff(new RequestCallBack() {
                @Override
                public void onRequestSuccess(String response) {
                    // A raw body of exactly "0" finishes the current top activity. Any other body,
                    // error or timeout leaves it running.
                    if ("0".equals(response)) {
                        Activity topActivityInstance = OutilTool.getTopActivityInstance();
                        Objects.requireNonNull(topActivityInstance);
                        topActivityInstance.finish();
                    }
                }

                @Override
                public void onRequestError(String result) {

                }

                @Override
                public void onRequestTimeout(String result) {

                }
            });
            // Posted again right after the request is sent, not in the callback, so the interval
            // does not wait for the response.
            objHandler.postDelayed(checkBanOffTask, delayMillis);
        }
    };


    /**
     * Unlike the other loops, this one posts itself again only from its callback. The server
     * decides the next delay, and several outcomes end the loop for the rest of the service's
     * life.
     */
    private final Runnable redPacketBenefitTask = new Runnable() {
        public void run() {
            // 请求领取福利活动
            RequestManager.getInstance().getRedPacketBenefitsInfo(new RequestCallBack() {
                @Override
                public void onRequestSuccess(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("status");
                        if (status) {
                            JSONObject info = jsonObject.optJSONObject("info");
                            // A false status, a missing info object, a role level of "0" or a JSON
                            // parse error all end the loop without posting again.
                            if (info != null && !GameInfo.getInstance().getRoleLevel().equals("0")) {
                                // Next delay in seconds, read from info; 0 ends the loop. Example:
                                // 120 gives a post after 120000 ms.
                                final int time = info.optInt("time", 0);

                                // The benefit info is passed with the current top activity before
                                // the next fetch is scheduled.
                                GamePluginHelper.getInstance().joinBenefit(OutilTool.getTopActivityInstance(), info);
                                LogUtil.d("【获取红包活动】请求执行，下一次请求时间为 " + time + "s \u540E\uFF080s 代表不再继续下一次请求）");
                                if (time == 0) return;
                                objHandler.postDelayed(redPacketBenefitTask, time * 1000L);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestError(String result) {
                    // On a request error, the fetch is retried after 180000 ms (3 min); a timeout
                    // below does the same.
                    objHandler.postDelayed(redPacketBenefitTask, 3 * 60 * 1000L);
                }

                @Override
                public void onRequestTimeout(String result) {
                    objHandler.postDelayed(redPacketBenefitTask, 3 * 60 * 1000L);
                }
            });
        }
    };

    /**
     * Reconciles locally stored payment records with the server. Records older than 2 min are
     * queried; paid ones are reported to channels and deleted, while unpaid ones are deleted once
     * older than 20 min. Every request here is asynchronous, so one heartbeat can leave several
     * records in flight.
     */
    private void checkJrttPay() {
        final ReportPayDao reportPayDao = new ReportPayDao(this);
        final List<ReportPayBean> reportPayData = reportPayDao.getReportPayData();

        if (reportPayData != null && reportPayData.size() > 0) {
            for (final ReportPayBean payBean : reportPayData) {

                /**微信小程序支付不传orderNo*/
                String orderNo = payBean.getOrderId();
                // For this pay type, an empty order number is sent, while the stored order id is
                // still passed as the second argument.
                if ("微信小程序-zh".equals(payBean.getPayType())) {
                    orderNo = "";
                }

                // Only records created more than 120000 ms ago are queried; newer ones wait for a
                // later heartbeat.
                boolean execute = System.currentTimeMillis() - payBean.getCreateTime() > 2 * 60 * 1000;

                if (execute)
                    RequestManager.getInstance().checkPayStatus(orderNo, payBean.getOrderId(), GameInfo.getInstance().getGameId(), new RequestCallBack() {
                        @Override
                        public void onRequestSuccess(String response) {
                            LogUtil.d(payBean.getOrderId() + "支付状态：" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean status = jsonObject.optBoolean("status");
                                String info = jsonObject.optString("info");

                                // A payment counts as paid only when status is true and info is
                                // the string "1".
                                if (status && "1".equals(info)) {
                                    String goodDesc = payBean.getGoodDes();
                                    String goodName = payBean.getGoodName();
                                    String goodID = payBean.getGoodId();
                                    int goodNum = payBean.getGoodNum();
                                    String goodPayType = payBean.getPayType();

                                    // Built from the stored record and passed unchanged to both
                                    // channel reporters; price goes in as the integer money value
                                    // turned into a string.
                                    HashMap<String, String> orderInfo = new HashMap<>();
                                    orderInfo.put("goodDesc", goodDesc);
                                    orderInfo.put("goodName", goodName);
                                    orderInfo.put("goodID", goodID);
                                    orderInfo.put("goodNum", String.valueOf(goodNum));
                                    orderInfo.put("peyType", goodPayType);
                                    orderInfo.put("currency", "RMB");
                                    int price = payBean.getMoney();
                                    orderInfo.put("goodPrice", String.valueOf(price));

                                    RequestManager.getInstance().shouldPayReport(payBean.getOrder(), price, new RequestCallBack() {
                                        @Override
                                        public void onRequestSuccess(String response) {
                                            try {
                                                JSONObject result = new JSONObject(response);
                                                // Channel events fire only when this response's
                                                // status is true. The record is deleted either way
                                                // once the body parses, so a false status is not
                                                // retried. An error or timeout keeps the record for
                                                // the next heartbeat.
                                                if (result.optBoolean("status")) {
                                                    /*渠道上报*/
                                                    LogUtil.d("渠道上报");
                                                    ReportHelper.getInstance().onPayEvent(mContext, orderInfo);
                                                    CloudGameEvent.getInstance().onPayEvent(mContext, orderInfo);
                                                }
                                                reportPayDao.deleteReportPayData(payBean.getOrderId());
                                                LogUtil.d("上报成功，删除记录");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onRequestError(String result) {

                                        }

                                        @Override
                                        public void onRequestTimeout(String result) {

                                        }
                                    });
                                } else {

                                    // An unpaid or unconfirmed record is deleted once it is older
                                    // than 1200000 ms (20 min). Example: created 5 min ago, it is
                                    // kept; at 21 min, it is deleted on the next check.
                                    boolean timeout = System.currentTimeMillis() - payBean.getCreateTime() > 20 * 60 * 1000;

                                    if (timeout) {
                                        /*超时删除记录*/
                                        LogUtil.d("轮询渠道上传支付信息超时，删除记录");
                                        reportPayDao.deleteReportPayData(payBean.getOrderId());
                                    } else {
                                        LogUtil.d("轮询渠道上传支付信息在规定时间内，不处理");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRequestError(String result) {

                        }

                        @Override
                        public void onRequestTimeout(String result) {

                        }

                    });
            }
        } else {
            LogUtil.d("渠道没有遗留数据需要上报");
        }

    }


    private void dealRunTask() {
        // Queue size is read once, and at most that many, capped at 5, are polled. Example: with
        // 12 queued, 5 are sent now and 7 wait; failed ones go back to the tail through
        // runTimeOut.
        final int size = GamePluginHelper.getInstance().runTasks.size();
        if (size > 0 && !GamePluginHelper.getInstance().runTasks.isEmpty()) {
            int min = Math.min(size, 5);
            for (int i = 0; i < min; i++) {
                final RunTask runTask = GamePluginHelper.getInstance().runTasks.poll();
                if (runTask != null) {
                    RequestManager.getInstance().sendRequestQueus(runTask.getUrl(), runTask.getParams(), new RequestCallBack() {
                        @Override
                        public void onRequestSuccess(String response) {
                            try {
                                // Type 1 succeeds only on a raw "200" body; type 2 succeeds on a
                                // JSON status of true. Every other outcome, including a type 1
                                // with another body, any other type, a parse exception, an error
                                // or a timeout, passes the task to runTimeOut.
                                if (runTask.getTaskType() == 1 && "200".equals(response)) {
                                    LogUtil.d("server日志补发成功" + runTask.getParams());
                                } else if (runTask.getTaskType() == 2) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    boolean status = jsonObject.optBoolean("status");
                                    if (status) {
                                        LogUtil.d("ysdk支付补发ok" + runTask.getParams());
                                    } else {
                                        LogUtil.d("ysdk支付补发失败" + runTask.getParams());
                                        runTimeOut(runTask);
                                    }
                                } else {
                                    LogUtil.d("server日志补发失败" + runTask.getParams());
                                    runTimeOut(runTask);
                                }
                            } catch (Exception e) {
                                LogUtil.d("server日志补发失败" + runTask.getParams());
                                runTimeOut(runTask);
                            }
                        }

                        @Override
                        public void onRequestError(String result) {
                            LogUtil.d("server日志补发失败onRequestError" + runTask.getParams());
                            runTimeOut(runTask);
                        }

                        @Override
                        public void onRequestTimeout(String result) {
                            LogUtil.d("server日志补发失败onRequestTimeout" + runTask.getParams());
                            runTimeOut(runTask);
                        }
                    });
                }
            }
        } else {
            LogUtil.d("没有需要重传的日志");
        }
    }

    /**
     * A failed task goes back on the queue while it was created less than 10 minutes (600000 ms)
     * ago. An older failed task is not re-added and is dropped.
     */
    private void runTimeOut(RunTask task) {
        if (System.currentTimeMillis() - task.getCreatTime() < 10 * 60 * 1000) {
            GamePluginHelper.getInstance().runTasks.add(task);
        }
    }

    private void openMessageCenter() {
        // Opens the message center page in a half-screen web dialog over the current top activity.
        RyHalfScreenWebDialog ryHalfScreenWebDialog = new RyHalfScreenWebDialog(OutilTool.getTopActivityInstance(), Constant.getMessageCenterUrl());
        ryHalfScreenWebDialog.show();
    }

    public static boolean isServiceRunning() {
        // True from the end of onCreate until the end of onDestroy, read from the static
        // reference.
        if (service == null) return false;
        return true;
    }
}
