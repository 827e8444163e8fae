/*
 * Shows a poster dialog built from a PicturePosterMultiEntity.InfoDTO, using only the first item
 * of the first poster. onCreate inflates the layout, sizes the window and wires the views.
 * popup_type and close_type decide what the close button does, and jump_type and show_end_time
 * decide the text, corners, countdown and root click. A jump item opens a RyHalfScreenWebDialog
 * with a URL built from GameInfo, hides this dialog, and shows it again when the web dialog is
 * dismissed. Any exception during setup is logged and the dialog is dismissed.
 */
package com.calleVik.view.com;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.GlideUtil;
import com.soldano.entity.PicturePosterMultiEntity;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.utils.DisplayUtils;
import com.peltetra.utils.LogUtil;
import com.peltetra.utils.ToastUtils;
import com.calleVik.view.corner.CornersImageView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Objects;
import java.util.TimeZone;

public class RyPicturePosterDialog extends RyComDialog {

    /**
     * Set when the dialog is constructed, and used as "now" for the countdown; for popup type "2"
     * the close click overwrites it.
     */
    private long currentTimeMillis = System.currentTimeMillis();
    private final PicturePosterMultiEntity.InfoDTO infoDTO;
    /**
     * The same value is passed for every rounded corner given to imgContent.setRadius.
     */
    private final int cornerRadius = 12;

    public RyPicturePosterDialog(Context context, PicturePosterMultiEntity.InfoDTO infoDTO) {
        super(context);
        this.infoDTO = infoDTO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_poster_picture_dialog"), null));
        // The back key and outside touches do not cancel the dialog, so only the close and jump
        // handlers below dismiss it.
        setCancelable(false);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wmLayoutParams = dialogWindow.getAttributes();
            wmLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The dialog is 90% of the screen width; for example, 1080px × 9 / 10 = 972px.
            wmLayoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 9 / 10;
        }
        try {
            // An empty poster or item list throws here, and the catch block below dismisses the
            // dialog.
            PicturePosterMultiEntity.InfoDTO.PosterDTO.ItemDTO itemDTO = infoDTO.getPoster().get(0).getItem().get(0);
            ImageView imgClose = findViewById(ResourceUtil.getViewId(getContext(), "imgClose"));
            CornersImageView imgContent = findViewById(ResourceUtil.getViewId(getContext(), "imgContent"));
            RelativeLayout rlRoot = findViewById(ResourceUtil.getViewId(getContext(), "rlRoot"));
            TextView tvText = findViewById(ResourceUtil.getViewId(getContext(), "tvText"));
            TextView tvDetail = findViewById(ResourceUtil.getViewId(getContext(), "tvDetail"));
            TextView tvEndTime = findViewById(ResourceUtil.getViewId(getContext(), "tvEndTime"));
            TextView tvCenterContent = findViewById(ResourceUtil.getViewId(getContext(), "tvCenterContent"));

            GlideUtil.load(imgContent, itemDTO.getPoster_img());

            // If popup_type is null, equals throws NullPointerException, which the catch block
            // handles.
            if (infoDTO.getPopup_type().equals("2")) {
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentTimeMillis = System.currentTimeMillis();
                        // The start and end times are multiplied by 1000L to turn seconds into
                        // milliseconds in long arithmetic. Both bounds are exclusive.
                        if (currentTimeMillis > (infoDTO.getCloseyes_start_time() * 1000L) && currentTimeMillis < (infoDTO.getCloseyes_end_time() * 1000L)) {
                            // close_type "1" shows a floating message and "2" finishes the top
                            // activity. Any other value only dismisses.
                            if (infoDTO.getClose_type().equals("1")) {
                                GamePluginHelper.getInstance().showFloatMsg(getContext(), "更多详情", "具体内容请前往悬浮窗内查看");
                            } else if (infoDTO.getClose_type().equals("2")) {
                                Activity activity = OutilTool.getTopActivityInstance();
                                Objects.requireNonNull(activity).finish();
                            }
                            dismiss();
                        } else {
                            // Outside the time window the dialog stays open and only a toast is
                            // shown.
                            ToastUtils.showToast(getContext(), "已停服");
                        }
                    }
                });

                tvCenterContent.setVisibility(View.VISIBLE);
                tvCenterContent.setText(itemDTO.getTitle());
            } else {
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoDTO.getClose_type().equals("1")) {
                            GamePluginHelper.getInstance().showFloatMsg(getContext(), "更多详情", "具体内容请前往悬浮窗内查看");
                        } else if (infoDTO.getClose_type().equals("2")) {
                            Activity activity = OutilTool.getTopActivityInstance();
                            Objects.requireNonNull(activity).finish();
                        }
                        dismiss();
                    }
                });

                if (!TextUtils.isEmpty(itemDTO.getTitle())) {
                    tvText.setVisibility(View.VISIBLE);
                    tvText.setText(itemDTO.getTitle());
                } else {
                    tvText.setVisibility(View.GONE);
                }

                if (itemDTO.getJump_type().equals("1")) {
                    // Clears any arrow drawable, because this branch has no jump action.
                    tvDetail.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    if (itemDTO.getShow_end_time().equals("1")) {
                        tvDetail.setVisibility(View.VISIBLE);
                        tvEndTime.setVisibility(View.VISIBLE);
                        tvEndTime.setPadding(DisplayUtils.dp2px(getContext(), 12), DisplayUtils.dp2px(getContext(), 6),
                                DisplayUtils.dp2px(getContext(), 8), DisplayUtils.dp2px(getContext(), 6));
                        // Only the top corners are rounded, because the end-time row sits below
                        // the image.
                        imgContent.setRadius(cornerRadius, cornerRadius, 0, 0);
                        tvText.setBackgroundResource(ResourceUtil.getColorId(getContext(), "ry_back_black"));
                        long remainingTime = itemDTO.getEnd_time() * 1000L - currentTimeMillis; // 剩余时间（毫秒数）
                        // Above one day, the day count comes from integer division, and GMT
                        // formatting of the same millisecond value gives the hours and minutes
                        // left within the day. For example, 90,060,000 ms gives "01天" followed by
                        // "01小时01分".
                        if (remainingTime > 86400000) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH小时mm分");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            tvEndTime.setText("活动倒计时:" + String.format("%02d天", remainingTime / 86400000) + sdf.format(remainingTime));
                        } else if (remainingTime > 3600000) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH小时mm分");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            tvEndTime.setText("活动倒计时:" + sdf.format(remainingTime));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("mm分");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            // Math.max turns a time that has already passed into 0, so the text
                            // shows "00分".
                            tvEndTime.setText("活动倒计时:" + sdf.format(Math.max(remainingTime, 0)));
                        }
                    } else {
                        tvDetail.setVisibility(View.GONE);
                        tvEndTime.setVisibility(View.GONE);
                        // With no end-time row, all four corners are rounded and the title uses
                        // the bottom-rounded background.
                        imgContent.setRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
                        tvText.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "ry_bottom_radius_12_64000000"));
                    }

                    // Sets a click handler that does nothing, so a click on the root has no action
                    // for this jump type.
                    rlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    tvDetail.setVisibility(View.VISIBLE);
                    imgContent.setRadius(cornerRadius, cornerRadius, 0, 0);
                    tvText.setBackgroundResource(ResourceUtil.getColorId(getContext(), "ry_back_black"));
                    tvDetail.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceUtil.getDrawableId(getContext(), "ic_arrow_right_gray"), 0);
                    // The countdown here uses the same three ranges as above, but with 40dp of
                    // right padding instead of 8dp.
                    if (itemDTO.getShow_end_time().equals("1")) {
                        tvEndTime.setVisibility(View.VISIBLE);
                        tvEndTime.setPadding(DisplayUtils.dp2px(getContext(), 12), DisplayUtils.dp2px(getContext(), 6),
                                DisplayUtils.dp2px(getContext(), 40), DisplayUtils.dp2px(getContext(), 6));
                        long remainingTime = itemDTO.getEnd_time() * 1000L - currentTimeMillis; // 剩余时间（毫秒数）
                        if (remainingTime > 86400000) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH小时mm分");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            tvEndTime.setText("活动倒计时:" + String.format("%02d天", remainingTime / 86400000) + sdf.format(remainingTime));
                        } else if (remainingTime > 3600000) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH小时mm分");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            tvEndTime.setText("活动倒计时:" + sdf.format(remainingTime));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("mm分");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            tvEndTime.setText("活动倒计时:" + sdf.format(Math.max(remainingTime, 0)));
                        }
                    } else {
                        tvEndTime.setVisibility(View.GONE);
                    }

                    rlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("click");
                            // For jump types other than "2" and "3", the URL stays empty and the
                            // web dialog still opens.
                            String url = "";
                            if (itemDTO.getJump_type().equals("3")) {
                                // Parameters are added with "&", so jump_url must already contain
                                // a query string. Only roleName is URL-encoded; every other value,
                                // including the session token, is added as it is.
                                url = itemDTO.getJump_url() + "&uid=" + GameInfo.getInstance().getUid() +
                                        "&token=" + GameInfo.getInstance().getToken() +
                                        "&server=" + GameInfo.getInstance().getServer() +
                                        "&pkid=" + GameInfo.getInstance().getPkId() +
                                        "&gid=" + GameInfo.getInstance().getGameId() +
                                        "&roleid=" + GameInfo.getInstance().getRoleId() +
                                        "&roleName=" + URLEncoder.encode(GameInfo.getInstance().getRoleName()) +
                                        "&roleLevel=" + GameInfo.getInstance().getRoleLevel() +
                                        "&pid=" + GameInfo.getInstance().getPlatform() +
                                        "&appid=" + GameInfo.getInstance().getAppId() +
                                        "&cid=" + GameInfo.getInstance().getChannel() +
                                        "&pcid=" + GameInfo.getInstance().getPcId() +
                                        ("&sdkver=" + GameInfo.getInstance().getVersion()) +
                                        ("&did=" + OutilInfo.getZsAndroidId()) +
                                        "&messageApi=" + OutilString.MESSAGE_API +
                                        "&tourist_pay_type=" + GameTimeStatisticUtil.antiAddictionPayType +
                                        "&agreement_type=" + GameInfo.getInstance().getCoSuffix() +
                                        "&osid=" + GameInfo.getInstance().getOsid();
                            } else if (itemDTO.getJump_type().equals("2")) {
                                url = itemDTO.getJump_url() + "&uid=" + GameInfo.getInstance().getUid();
                            }
                            //webview 方式
                            RyHalfScreenWebDialog webDialog = new RyHalfScreenWebDialog(getContext(), url, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    LogUtil.e("dismiss");
                                    RyPicturePosterDialog.this.show();
                                }
                            });
                            webDialog.show();
                            // Hides the poster while the web dialog is open; it stays alive for
                            // the re-show above.
                            dismiss();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure in parsing or view lookup ends here, and the poster is dismissed instead
            // of being shown half-built.
            e.printStackTrace();
            LogUtil.e("图文功能 -- 返回Json解析错误11");
            dismiss();
        }

    }

    @Override
    public int getPriority() {
        // Returns the fixed priority value 95 that RyComDialog asks for.
        return 95;
    }
}
