/*
 * Shows the SDK's dialogs, mostly by posting to the main looper, and some only after a server
 * request. The poster dialogs follow a fixed path: showNewPicturePosterDialog fetches or reuses
 * the cached poster entries, judgePicturePosterDialogPopupType checks them against per-entry
 * frequency records loaded from SPUtils, and showNewPicturePosterDialogImpl shows each qualifying
 * entry after a delay, then updates and saves those records. The singleton keeps the poster cache
 * and the frequency records between calls, so every caller shares them.
 */
package com.soldano.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.soldano.entity.PicturePosterMultiEntity;
import com.soldano.entity.PopupFrequencyMultiEntity;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.MarketGameBean;
import com.peltetra.utils.DateUtil;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.RyCustomAlertDialog;
import com.calleVik.view.RyH5PopDialog;
import com.calleVik.view.RyQRCodeDialog;
import com.calleVik.view.RyTestHintDialog;
import com.calleVik.view.com.RyAgreementGuidelineDialog;
import com.calleVik.view.com.RyAgreementGuidelineDialog2;
import com.calleVik.view.com.RyBandingPhoneDialog;
import com.calleVik.view.com.RyDialog;
import com.calleVik.view.com.RyLoginWelcomeDialog;
import com.calleVik.view.com.RyPicturePosterDialog;
import com.calleVik.view.com.RyPicturePosterMultiDialog;
import com.calleVik.view.com.RyStopServerDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    protected static volatile DialogHelper instance;
    /**
     * Poster entries from the last successful poster request; null until one succeeds.
     * judgePicturePosterDialogPopupType may cut this list down in place, and later cached calls
     * reuse the reduced list.
     */
    private ArrayList<PicturePosterMultiEntity.InfoDTO> picturePosterInfoTemp = null;

    /**
     * Reloaded from SPUtils at the start of each judge pass. The delayed show runnables read this
     * field when they run, so they update and save whichever records object it holds at that
     * moment.
     */
    private PopupFrequencyMultiEntity popupFrequencyMultiEntity = null;
    /**
     * Static and overwritten by each delayed show, so it refers only to the most recently shown
     * poster dialog.
     */
    private static RyDialog posterDialog;

    private DialogHelper() {
    }

    /**
     * The unlocked check skips the monitor once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static DialogHelper getInstance() {
        if (null == instance) {
            synchronized (DialogHelper.class) {
                if (null == instance) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Calls authSuccess at once when the hint flag is off or the build is not a channel apk.
     * Otherwise it passes the listener to RyTestHintDialog, shows it on the main thread after 1000
     * ms, and only then clears the flag so later calls skip the hint.
     */
    public void showTestHintDialog(final Context context, final RyTestHintDialog.ActionListener actionListener) {
        if(!GamePluginHelper.getInstance().needShowTestHint) {
            actionListener.authSuccess();
            return;
        }

        if (GameInfo.getInstance().isChannelApk()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RyTestHintDialog ryTestHintDialog = new RyTestHintDialog(context, actionListener);
                    ryTestHintDialog.show();
                    GamePluginHelper.getInstance().needShowTestHint = false;
                }
            }, 1000); // 延迟1秒后弹出
        }else {
            //不是渠道包 不需要展示免责声明，直接进行登录操作
            actionListener.authSuccess();
        }

    }

    /**
     * Always posts to the main thread. After 1000 ms it picks RyAgreementGuidelineDialog2 on a
     * union platform and RyAgreementGuidelineDialog otherwise; both get the same callback. The
     * context must still be usable when the delay ends.
     */
    public void showAgreementGuideLineDialog(final Context context, final RyAgreementGuidelineDialog.AgreementGuidelineCallback callback) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * 兼容聯運方案
                 */
                if (GameInfo.getInstance().isUnionPlatform()) {
                    RyAgreementGuidelineDialog2 agreementGuidelineDialog2 = new RyAgreementGuidelineDialog2(context, callback);
                    agreementGuidelineDialog2.show();
                } else {
                    RyAgreementGuidelineDialog agreementGuidelineDialog = new RyAgreementGuidelineDialog(context, callback);
                    agreementGuidelineDialog.show();
                }
            }
        }, 1000); // 延迟1秒后弹出
    }

    /**
     * needFirstJudge is unboxed for the request flag, so it must not be null. The request is sent
     * with its negation, and it also decides whether the popup is limited to its first appearance.
     */
    public void showMarketGameDialog(final Context context, final Boolean needFirstJudge) {
        RequestManager.getInstance().getMarketGameUrl(!needFirstJudge, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    JSONObject rootObject = new JSONObject(msg);
                    if (rootObject.optBoolean("status")) {
                        JSONArray array = rootObject.optJSONArray("info");
                        if (array != null) {
                            ArrayList<MarketGameBean> marketGameBeans = new ArrayList<>();
                            // optString returns an empty string for a missing key. An entry is
                            // kept if either URL is non-empty and dropped only when both are
                            // empty.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject dataObject = array.getJSONObject(i);
                                String imgUrl = dataObject.optString("img_url");
                                String jumpUrl = dataObject.optString("jump_url");
                                if (!imgUrl.isEmpty() || !jumpUrl.isEmpty()) {
                                    marketGameBeans.add(new MarketGameBean(imgUrl, jumpUrl));
                                }
                            }

                            // If no entry survives, nothing is shown and the first-show flag is
                            // left unchanged.
                            if (!marketGameBeans.isEmpty()) {
                                if (needFirstJudge) {
                                    Boolean firstValue = (Boolean) SPUtils.get(context,
                                                                                             "h5_pop_dialog_first",
                                                                                             false);
                                    // The first-show flag defaults to false. Example: on the first
                                    // call it is false, so the dialog is posted and the flag is
                                    // stored as true; on the next call it reads true and nothing
                                    // is shown.
                                    if (null == firstValue || !firstValue) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RyH5PopDialog h5PopDialog = new RyH5PopDialog(context, marketGameBeans);
                                                h5PopDialog.show();
                                                RequestManager.getInstance().statisticsNode(16);
                                            }
                                        });
                                    }

                                    // Written right after posting, before the runnable runs, and
                                    // also when the flag was already true.
                                    SPUtils.put(context, "h5_pop_dialog_first", true);
                                } else {
                                    // Without the first-show check, the dialog appears on every
                                    // successful call and the stored flag is neither read nor
                                    // written.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RyH5PopDialog h5PopDialog = new RyH5PopDialog(context, marketGameBeans);
                                            h5PopDialog.show();
                                            RequestManager.getInstance().statisticsNode(16);
                                        }
                                    });
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error) {
            }

            @Override
            public void onRequestTimeout(String message) {
            }
        });
    }

    /**
     * Offers the camera or the album. MAX_PHOTO_SIZE reaches only the album selection.
     */
    public void showImageSelectorDialog(Activity mActivity, int MAX_PHOTO_SIZE) {
        RyCustomAlertDialog customAlertDialog = new RyCustomAlertDialog(mActivity);
        customAlertDialog.addItem("拍 摄", new RyCustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                ImagePickerHelper.takePhoto(mActivity);
            }
        });
        customAlertDialog.addItem("从手机相册选择", new RyCustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                ImagePickerHelper.selectImageFromAlbum(mActivity, MAX_PHOTO_SIZE);
            }
        });
        customAlertDialog.show();
    }

    /**
     * Reuses the cached poster list unless shouldJumpTempVerify is true or nothing is cached yet;
     * otherwise it requests fresh data first. popupType 0, 1 and 2 match popup_way values
     * activate, register and login.
     */
    public void showNewPicturePosterDialog(final Context context, final int popupType, final boolean shouldJumpTempVerify) {
        LogUtil.d("showNewPicturePosterDialog", "popupType -- " + popupType + ",jumpTemp -- " + shouldJumpTempVerify);
        if (null != picturePosterInfoTemp && !shouldJumpTempVerify) {
            judgePicturePosterDialogPopupType(context, popupType);
            return;
        }

        RequestManager.getInstance().getNewSDKPictureMultiPoster(new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    // Any exception, including Gson returning null for an empty body, is caught
                    // and only printed.
                    PicturePosterMultiEntity posterMultiEntity = new Gson().fromJson(msg, PicturePosterMultiEntity.class);
                    // The cache is replaced only when status is true and info is non-null.
                    // Otherwise the old cache stays and nothing is shown.
                    if (posterMultiEntity.getStatus() && posterMultiEntity.getInfo() != null) {
                        picturePosterInfoTemp = posterMultiEntity.getInfo();
                        LogUtil.d("showNewPicturePosterDialog", "" + picturePosterInfoTemp.size());
                        judgePicturePosterDialogPopupType(context, popupType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error) {
                LogUtil.e(error);
            }

            @Override
            public void onRequestTimeout(String message) {
                LogUtil.e(message);
            }
        });
    }

    /**
     * When the camera permission is missing, this requests it with code 10031 and returns without
     * showing the scanner; a later call is needed once the permission is granted.
     */
    public void showQRCodeDialog(Activity activity) {
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 10031);
            } else {
                new RyQRCodeDialog(activity).show();
            }
        } catch (Exception e) {
            // Any exception from the permission check or the dialog ends in this toast instead of
            // a crash.
            ToastUtils.showToast(activity, "您的设备暂不支持拍照");
            e.printStackTrace();
            LogUtil.e("dialogHelper", "open", e);
        }
    }

    /**
     * Filters the cached entries and updates their frequency records, then schedules a delayed
     * dialog for each frequency_data item that fits popupType. Any exception stops the remaining
     * entries.
     */
    private void judgePicturePosterDialogPopupType(Context context, int popupType) {
        try {
            boolean needPopupBindPhone = true;
            // If any entry has popup type "2", the list is reduced to the last such entry.
            // Example: types 1, 2, 1, 2 leave only the fourth entry. The cleared cache then holds
            // that single entry for later calls.
            for (PicturePosterMultiEntity.InfoDTO infoDTO : picturePosterInfoTemp) {
                if (infoDTO.getPopup_type().equals("2")) {
                    needPopupBindPhone = false;
                }
            }

            if (!needPopupBindPhone) {
                PicturePosterMultiEntity.InfoDTO bindPhoneEntity = null;
                for (PicturePosterMultiEntity.InfoDTO infoDTO : picturePosterInfoTemp) {
                    if (infoDTO.getPopup_type().equals("2")) {
                        bindPhoneEntity = infoDTO;
                    }
                }
                picturePosterInfoTemp.clear();
                picturePosterInfoTemp.add(bindPhoneEntity);
            }


            // Falls back to an empty map when nothing is stored yet.
            popupFrequencyMultiEntity = SPUtils.get(context, "popup_frequency_time_temp",
                    PopupFrequencyMultiEntity.class,
                    new PopupFrequencyMultiEntity(new HashMap<>()));
            for (int j = 0; j < picturePosterInfoTemp.size(); j++) {
                PicturePosterMultiEntity.InfoDTO infoDTO = picturePosterInfoTemp.get(j);
                LogUtil.d("showNewPicturePosterDialog", "infoDTO -- " + infoDTO);
                //当前时间戳 用于判断是否为同一天
                long nextTimeStamp = System.currentTimeMillis();
                if (popupFrequencyMultiEntity.getDetailEntityMap() == null) {
                    popupFrequencyMultiEntity.setDetailEntityMap(new HashMap<>());
                }
                // A new record is seeded with the current time, so isSameDay below is true for an
                // entry seen for the first time.
                if (!popupFrequencyMultiEntity.getDetailEntityMap().containsKey(infoDTO.getId())) {
                    //如果不存在 就创建新的一个frequencyEntity 并存入map
                    PopupFrequencyMultiEntity.PopupFrequencyEntity frequencyEntity = new PopupFrequencyMultiEntity.PopupFrequencyEntity(
                            infoDTO.getId(),
                            nextTimeStamp,
                            0,
                            infoDTO.getPopup_frequency(),
                            infoDTO.getVersion());
                    popupFrequencyMultiEntity.getDetailEntityMap().put(infoDTO.getId(), frequencyEntity);
                }
                //如果存在  就获取历史值 放入frequencyEntity
                PopupFrequencyMultiEntity.PopupFrequencyEntity frequencyEntity = popupFrequencyMultiEntity.getDetailEntityMap().get(infoDTO.getId());
                //判断是否为同一天
                boolean isSameDay = false;
                if (frequencyEntity != null) {
                    //如果frequencyEntity存在 则说明map中存在与当前FrequencyEntity中相对应的对象
                    isSameDay = DateUtil.isSameDay("" + frequencyEntity.getLastTimeStamp(), "" + nextTimeStamp);
                }
                /**
                 * 取出的对象id与当前遍历的id不匹配但版本相同时  重新创建
                 */
                if (frequencyEntity != null && !frequencyEntity.getId().equals(infoDTO.getId()) && frequencyEntity.getVersion().equals(infoDTO.getVersion())) {
                    // This replacement is local only. The map keeps the old record, and
                    // showNewPicturePosterDialogImpl timestamps and saves the map's record.
                    frequencyEntity = new PopupFrequencyMultiEntity.PopupFrequencyEntity(
                            infoDTO.getId(),
                            nextTimeStamp,
                            0,
                            infoDTO.getPopup_frequency(),
                            infoDTO.getVersion());
                }
                // A new day sets the accumulated time back to 0 before delays are computed.
                if (!isSameDay && frequencyEntity != null) {
                    frequencyEntity.setCumulativeTime(0);
                }

                /**
                 *
                 * 判断频率 判断分钟数
                 */
                boolean frequencyPassFlag;
                // Code 1 passes only while the popup count is 0. Code 2 passes only on the same
                // day as the stored timestamp. Code 3 passes on a new day or when the count is 0
                // or less. Any other code always passes. Example: with code 1, once the count
                // reaches 1 the entry is skipped on every later pass.
                switch (infoDTO.getPopup_frequency()) {
                    case "1":
                        frequencyPassFlag = frequencyEntity == null || frequencyEntity.getPopupTimes() == 0;
                        break;
                    case "2":
                        frequencyPassFlag = isSameDay;
                        break;
                    case "3":
                        frequencyPassFlag = !isSameDay || frequencyEntity.getPopupTimes() <= 0;
                        break;
                    case "4":
                    case "5":
                    default:
                        frequencyPassFlag = true;
                        break;
                }
                if (frequencyPassFlag && null != infoDTO.getFrequency_data()) {
                    for (int i = 0; i < infoDTO.getFrequency_data().size(); i++) {
                        PicturePosterMultiEntity.InfoDTO.FrequencyDataDTO frequencyDataDTO = infoDTO.getFrequency_data().get(i);
                        String popupWay = frequencyDataDTO.getPopup_way();
                        // The 60L makes the product long. Example: minute 5 gives 300000 ms; with
                        // 120000 ms accumulated the delay becomes 180000 ms, and with 400000 ms
                        // accumulated the item is skipped. Equal values pass with zero delay.
                        long countDownMills = frequencyDataDTO.getMinute() * 60L * 1000;
                        long cumulativeTimeTemp = frequencyEntity != null ? frequencyEntity.getCumulativeTime() : 0;
                        LogUtil.e("showNewPicturePosterDialog", (countDownMills) + " ," + cumulativeTimeTemp);
                        if (countDownMills < cumulativeTimeTemp) {
                            LogUtil.e("showNewPicturePosterDialog", i + " return");
                            continue;
                        }
                        countDownMills -= cumulativeTimeTemp;

                        // Only items whose popup_way matches popupType are scheduled. Any other
                        // popupType is only logged. The statistics node is reported only on the
                        // activate path, when the dialog is scheduled rather than shown.
                        if (popupType == 0) {
                            if (popupWay.equals("activate")) {
                                showNewPicturePosterDialogImpl(context, countDownMills, frequencyEntity, infoDTO);
                                RequestManager.getInstance().statisticsNode(4);
                            }
                        } else if (popupType == 1) {
                            //注册
                            if (popupWay.equals("register")) {
                                showNewPicturePosterDialogImpl(context, countDownMills, frequencyEntity, infoDTO);
                            }
                        } else if (popupType == 2) {
                            //登录
                            if (popupWay.equals("login")) {
                                showNewPicturePosterDialogImpl(context, countDownMills, frequencyEntity, infoDTO);
                            }
                        } else {
                            LogUtil.d("judgePicturePosterDialogPopupType","popupWayType == " + popupType);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the show after countDownMills. Poster type "2" picks the multi-poster dialog, popup
     * type "2" the stop-server dialog, and anything else the single poster dialog. After showing,
     * it writes the count and time to the map's record and saves all records.
     */
    private void showNewPicturePosterDialogImpl(Context context, long countDownMills, PopupFrequencyMultiEntity.PopupFrequencyEntity popupFrequencyEntity, PicturePosterMultiEntity.InfoDTO infoDTO) {
        LogUtil.e("showNewPicturePosterDialogImpl", "countDownMills -- " + countDownMills);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (infoDTO.getPoster_type().equals("2")) {
                    posterDialog = new RyPicturePosterMultiDialog(context, infoDTO);
                } else if (infoDTO.getPopup_type().equals("2")) {
                    posterDialog = new RyStopServerDialog(context,infoDTO);
                } else {
                    posterDialog = new RyPicturePosterDialog(context, infoDTO);
                }
                posterDialog.show();

                PopupFrequencyMultiEntity.PopupFrequencyEntity frequencyEntity = popupFrequencyMultiEntity.getDetailEntityMap().get(infoDTO.getId());
                if (frequencyEntity != null) {
                    // The new count is taken from the passed record, which can be the local
                    // replacement, while the change is written to the record the map holds for
                    // that id.
                    frequencyEntity.setPopupTimes(popupFrequencyEntity.getPopupTimes() + 1);
                    frequencyEntity.setLastTimeStamp(System.currentTimeMillis());
                }
                SPUtils.put(context, "popup_frequency_time_temp", popupFrequencyMultiEntity);
            }
        }, countDownMills);
    }

    /**
     * Does nothing on a union platform. It asks the server only when no phone is known and this
     * account has not been checked yet.
     */
    public void showBandingPhone(final Context context) {
        if (GameInfo.getInstance().isUnionPlatform()) {
            return;
        }

        //未绑定手机且当前账号未检测过时 请求是否需要提示绑定
        String phone = GameInfo.getInstance().getPhone();
        boolean neeBindPhone = (TextUtils.isEmpty(phone) && !SPUtils.isCheckBanding(context,GameInfo.getInstance().getAccount()));
        if (neeBindPhone) {
            RequestManager.getInstance().checkUserLoginPhone(new RequestCallBack() {
                @Override
                public void onRequestSuccess(String msg) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.getBoolean("status")) {
                            //is_cue  是否提示绑定手机号
                            boolean hintBindPhone = new JSONObject(msg).getJSONObject("info").optInt("is_cue") == 1;
                            if (hintBindPhone) {
                                RyBandingPhoneDialog ryBandingPhoneDialog = new RyBandingPhoneDialog(context);
                                ryBandingPhoneDialog.setOpenType(1);
                                ryBandingPhoneDialog.show();
                            }
                            //记录检测过手机绑定 防止反复强弹
                            SPUtils.saveCheckBanding(context,GameInfo.getInstance().getAccount());
                        }
                    } catch (JSONException e) {
                        LogUtil.e("ZsPlatform","showBandingPhone",e);
                    }
                }

                @Override
                public void onRequestError(String error) {
                }

                @Override
                public void onRequestTimeout(String message) {
                }
            });
        }
    }

    /**
     * Shows the welcome dialog with the current account and uid, except on a union platform.
     */
    public void showWelcomeDialog(Context context) {
        if (GameInfo.getInstance().isUnionPlatform()) {
            return;
        }

        new RyLoginWelcomeDialog(context, GameInfo.getInstance().getAccount(), GameInfo.getInstance().getUid()).show();
    }

}
