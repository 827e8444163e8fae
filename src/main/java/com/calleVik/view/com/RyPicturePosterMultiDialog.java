/*
 * Shows a non-cancelable poster dialog whose content comes entirely from the
 * PicturePosterMultiEntity.InfoDTO passed to the constructor. onCreate calls initView, which sizes
 * the window by orientation. In portrait it builds one list holding every poster's items. In
 * landscape it builds a tab list of button images, and each tab swaps the content list to that
 * poster's items. Both layouts pass their items to initListContent, which binds the image, title,
 * countdown and click behaviour of each row. Tapping a linkable item hides this dialog behind a
 * half-screen web dialog and shows it again when that dialog is dismissed.
 */
package com.calleVik.view.com;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.calleVik.view.corner.CornersImageView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class RyPicturePosterMultiDialog extends RyComDialog {

    /**
     * Source of every image URL, title, close type and item shown. It is read on each bind and
     * click and is not changed here.
     */
    private final PicturePosterMultiEntity.InfoDTO infoDTO;
    /**
     * Passed to CornersImageView.setRadius and also built into a drawable name in initListContent,
     * so 12 looks up "ry_bottom_radius_12_64000000". A different value names a different drawable
     * resource.
     */
    private final int cornerRadius = 12;

    public RyPicturePosterMultiDialog(Context context, PicturePosterMultiEntity.InfoDTO infoDTO) {
        super(context);
        this.infoDTO = infoDTO;
    }

    /**
     * The layout is built when the dialog is created, not in the constructor, so findViewById has
     * a content view to search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The content view is set before the orientation-specific setup, because both init methods
     * look up their views in it. If getWindow returns null, neither layout is built. In both
     * branches ints[0] is taken as the height and ints[1] as the width of the window attributes.
     */
    private void initView() {
        // Layouts and views are resolved by resource name through ResourceUtil, so renaming a
        // layout or id in the resources must be matched in these strings.
        View viewDialog = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_poster_picture_multi_dialog"), null);
        setContentView(viewDialog);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                if (OutilTool.isPortrait(getContext())) {
                    // Portrait passes 0.9 with the 16:9 pair to scaleConvertByWidth; landscape
                    // passes 0.9 with 9:16 to scaleConvertByHeight.
                    int[] ints = DisplayUtils.scaleConvertByWidth(getContext(), 0.9, 16, 9);
                    layoutParams.height = ints[0];
                    layoutParams.width = ints[1];
                    initPortrait();
                } else {
                    int[] ints = DisplayUtils.scaleConvertByHeight(getContext(), 0.9, 9, 16);
                    layoutParams.height = ints[0];
                    layoutParams.width = ints[1];
                    initLandscape();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("图文功能 -- 返回Json解析错误22");
                dismiss();
            }
        }
    }

    /**
     * Portrait has no tabs: each poster's item list is appended in poster order to allItems and
     * shown in one ListView. With poster A holding 2 items and poster B holding 3, the list shows
     * A's two items and then B's three. A null poster list or item list throws here and is handled
     * by initView, which dismisses the dialog.
     */
    private void initPortrait() {
        ImageView imgClose = findViewById(ResourceUtil.getViewId(getContext(), "imgClose"));
        ImageView imgBg = findViewById(ResourceUtil.getViewId(getContext(), "imgBg"));
        ListView lv = findViewById(ResourceUtil.getViewId(getContext(), "lv"));

        String posterBackground = infoDTO.getPoster_background();
        List<PicturePosterMultiEntity.InfoDTO.PosterDTO> list = infoDTO.getPoster();

        ArrayList<PicturePosterMultiEntity.InfoDTO.PosterDTO.ItemDTO> allItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            allItems.addAll(list.get(i).getItem());
        }

        GlideUtil.load(imgBg, posterBackground);
        initListContent(lv, allItems);

        // The background image is stretched to fill its RelativeLayout parent in both directions.
        RelativeLayout.LayoutParams lpIvBg = (RelativeLayout.LayoutParams) imgBg.getLayoutParams();
        lpIvBg.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lpIvBg.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imgBg.setLayoutParams(lpIvBg);
        // Close type "1" first shows a floating message and "2" first finishes the top activity.
        // Any other value only dismisses, and the dialog is dismissed last in every case.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoDTO.getClose_type().equals("1")) {
                    GamePluginHelper.getInstance().showFloatMsg(getContext(), "更多详情", "具体内容请前往悬浮窗内查看");
                } else if (infoDTO.getClose_type().equals("2")) {
                    Activity pluginActivity = OutilTool.getTopActivityInstance();
                    pluginActivity.finish();
                }
                dismiss();
            }
        });
    }


    /**
     * Landscape splits the data by poster. listTabLayout holds each poster's button image URL and
     * listContent holds that poster's items at the same index, so tab position i selects
     * listContent.get(i). Failures inside the try are only printed, which leaves the dialog
     * showing whatever was bound before the failure.
     */
    private void initLandscape() {

        ImageView imgClose = findViewById(ResourceUtil.getViewId(getContext(), "imgClose"));
        ImageView imgBg = findViewById(ResourceUtil.getViewId(getContext(), "imgBg"));
        ListView lvTabLayout = findViewById(ResourceUtil.getViewId(getContext(), "lvTab"));
        ListView lvContent = findViewById(ResourceUtil.getViewId(getContext(), "lv"));
        try {
            String posterBackground = infoDTO.getPoster_background();
            List<PicturePosterMultiEntity.InfoDTO.PosterDTO> list = infoDTO.getPoster();

            ArrayList<String> listTabLayout = new ArrayList<>();
            ArrayList<ArrayList<PicturePosterMultiEntity.InfoDTO.PosterDTO.ItemDTO>> listContent = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                PicturePosterMultiEntity.InfoDTO.PosterDTO posterDTO = list.get(i);
                listTabLayout.add(posterDTO.getBtn_img());
                listContent.add(posterDTO.getItem());
            }

            GlideUtil.load(imgBg, posterBackground);
            lvTabLayout.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return listTabLayout.size();
                }

                @Override
                public Object getItem(int position) {
                    return listTabLayout.get(position);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                // Rows are recycled, so the click listener is set again on every bind to capture
                // the current position. Otherwise a reused row would open the tab it was first
                // made for.
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "ry_item_tab_post_picture_multi_dialog"), null);
                    }

                    String s = listTabLayout.get(position);
                    ImageView imgBtn = convertView.findViewById(ResourceUtil.getViewId(getContext(), "imgBtn"));
                    imgBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap installs a new adapter on the content list instead of
                            // changing the data of the old one.
                            initListContent(lvContent, listContent.get(position));
                        }
                    });
                    GlideUtil.load(imgBtn, s);
                    return convertView;
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoDTO.getClose_type().equals("1")) {
                        GamePluginHelper.getInstance().showFloatMsg(getContext(), "更多详情", "具体内容请前往悬浮窗内查看");
                    } else if (infoDTO.getClose_type().equals("2")) {
                        Activity pluginActivity = OutilTool.getTopActivityInstance();
                        pluginActivity.finish();
                    }
                    dismiss();
                }
            });
            // The first tab's items are shown at start. An empty poster list makes get(0) throw,
            // and the catch below absorbs it; the close button is already set by then.
            initListContent(lvContent, listContent.get(0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the adapter of lvContent with one over the given list. It is called once for
     * portrait and on each tab tap in landscape. Because ListView reuses rows, getView sets every
     * visibility, background, radius, drawable and click listener in each branch, so nothing
     * carries over from the item a row showed before.
     */
    private void initListContent(ListView lvContent, ArrayList<PicturePosterMultiEntity.InfoDTO.PosterDTO.ItemDTO> itemDTOArrayList) {
        lvContent.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return itemDTOArrayList.size();
            }

            @Override
            public Object getItem(int position) {
                return itemDTOArrayList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "ry_item_post_picture_multi_dialog"), null);
                }
                // Every view is looked up again on each bind, since no view holder is kept on the
                // row.
                PicturePosterMultiEntity.InfoDTO.PosterDTO.ItemDTO itemDTO = itemDTOArrayList.get(position);
                CornersImageView iv = convertView.findViewById(ResourceUtil.getViewId(getContext(), "imgContent"));
                RelativeLayout rlRoot = convertView.findViewById(ResourceUtil.getViewId(getContext(), "rlRoot"));
                TextView tv = convertView.findViewById(ResourceUtil.getViewId(getContext(), "tvText"));
                TextView tvDetail = convertView.findViewById(ResourceUtil.getViewId(getContext(), "tvDetail"));
                TextView tvEndTime = convertView.findViewById(ResourceUtil.getViewId(getContext(), "tvEndTime"));
                GlideUtil.load(iv, itemDTO.getPoster_img());
                // A null or empty title hides the title view entirely.
                if (!TextUtils.isEmpty(itemDTO.getTitle())) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(itemDTO.getTitle());
                } else {
                    tv.setVisibility(View.GONE);
                }
                // Jump type "1" marks a display-only item: its detail text has no arrow and its
                // click does nothing. Every other jump type gets the arrow and opens a web dialog
                // when tapped.
                if (itemDTO.getJump_type().equals("1")) {
                    tvDetail.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    // With the end time shown, the image rounds only its top corners and the title
                    // gets a plain black background. Without it, the image rounds all four corners
                    // and the title uses the bottom-rounded drawable.
                    if (itemDTO.getShow_end_time().equals("1")) {
                        tvDetail.setVisibility(View.VISIBLE);
                        tvEndTime.setVisibility(View.VISIBLE);
                        tvEndTime.setPadding(DisplayUtils.dp2px(getContext(), 12), DisplayUtils.dp2px(getContext(), 6), DisplayUtils.dp2px(getContext(), 8), DisplayUtils.dp2px(getContext(), 6));
                        iv.setRadius(cornerRadius, cornerRadius, 0, 0);
                        tv.setBackgroundResource(ResourceUtil.getColorId(getContext(), "ry_back_black"));
                        // end_time is read as seconds and multiplied by 1000 before the current
                        // time is subtracted. The remainder is therefore in milliseconds, and it
                        // is negative once the end has passed.
                        long now = itemDTO.getEnd_time() * 1000L - System.currentTimeMillis();
                        // The days are counted from the remainder itself; the hours and minutes
                        // are its time of day in GMT. A remainder of 2 days 3 hours 0 minutes
                        // prints "02天03小时00分".
                        if (now > 24 * 60 * 60 * 1000) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH小时mm分");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String timeStr = String.format("%02d天", now / (24 * 60 * 60 * 1000)) + formatter.format(now);
                            tvEndTime.setText("活动倒计时:" + timeStr);
                        } else if (now > 60 * 60 * 1000) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH小时mm分");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String timeStr = formatter.format(now);
                            tvEndTime.setText("活动倒计时:" + timeStr);
                        } else {
                            // At one hour or less, only minutes are shown. Exactly 60 minutes
                            // prints "00分", because mm wraps at the hour; an end time already
                            // past prints "00分" too.
                            SimpleDateFormat formatter = new SimpleDateFormat("mm分");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String timeStr = formatter.format(Math.max(now, 0));
                            tvEndTime.setText("活动倒计时:" + timeStr);
                        }
                    } else {
                        tvDetail.setVisibility(View.GONE);
                        tvEndTime.setVisibility(View.GONE);
                        iv.setRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
                        tv.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "ry_bottom_radius_" + cornerRadius + "_64000000"));
                    }
                    // Items of jump type 1 do nothing when tapped
                    rlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                } else {
                    // For linkable items the detail text is always shown with a right arrow. The
                    // image and title take the top-corner and black-background style whatever
                    // show_end_time says.
                    tvDetail.setVisibility(View.VISIBLE);
                    iv.setRadius(cornerRadius, cornerRadius, 0, 0);
                    tv.setBackgroundResource(ResourceUtil.getColorId(getContext(), "ry_back_black"));
                    tvDetail.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceUtil.getDrawableId(getContext(), "ic_arrow_right_gray"), 0);
                    if (itemDTO.getShow_end_time().equals("1")) {
                        tvEndTime.setVisibility(View.VISIBLE);
                        // The right padding is 40 dp here, against 8 dp for display-only items.
                        tvEndTime.setPadding(DisplayUtils.dp2px(getContext(), 12), DisplayUtils.dp2px(getContext(), 6), DisplayUtils.dp2px(getContext(), 40), DisplayUtils.dp2px(getContext(), 6));
                        long now = itemDTO.getEnd_time() * 1000L - System.currentTimeMillis();
                        // This is the same three-way countdown as in the display-only branch: days
                        // plus HH/mm above one day, HH/mm above one hour, and otherwise minutes
                        // clamped at zero.
                        if (now > 24 * 60 * 60 * 1000) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH小时mm分");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String timeStr = String.format("%02d天", now / (24 * 60 * 60 * 1000)) + formatter.format(now);
                            tvEndTime.setText("活动倒计时:" + timeStr);
                        } else if (now > 60 * 60 * 1000) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH小时mm分");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String timeStr = formatter.format(now);
                            tvEndTime.setText("活动倒计时:" + timeStr);
                        } else {
                            SimpleDateFormat formatter = new SimpleDateFormat("mm分");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String timeStr = formatter.format(Math.max(now, 0));
                            tvEndTime.setText("活动倒计时:" + timeStr);
                        }

                    } else {
                        tvEndTime.setVisibility(View.GONE);
                    }
                    // The URL is the item's jump_url with parameters appended after "&", so
                    // jump_url has to carry its own "?" for these to form a query. Type "3"
                    // appends user, role, game and device fields, type "2" appends only uid, and
                    // any other type opens the web dialog with an empty URL.
                    rlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("click");
                            String url;
                            if (itemDTO.getJump_type().equals("3")) {
                                // Only the role name is URL-encoded, using the default-charset
                                // overload. The other values are inserted as String.format prints
                                // them.
                                String encRoleName = URLEncoder.encode(GameInfo.getInstance().getRoleName());
                                String urlFormat = "%s&uid=%s&token=%s&server=%s&pkid=%s&gid=%s&roleid=%s&roleName=%s&roleLevel=%s&pid=%s&appid=%s&cid=%s&pcid=%s&sdkver=%s&did=%s&messageApi=%s&tourist_pay_type=%s&agreement_type=%s&osid=%s";
                                url = String.format(urlFormat,
                                        itemDTO.getJump_url(),
                                        GameInfo.getInstance().getUid(),
                                        GameInfo.getInstance().getToken(),
                                        GameInfo.getInstance().getServer(),
                                        GameInfo.getInstance().getPkId(),
                                        GameInfo.getInstance().getGameId(),
                                        GameInfo.getInstance().getRoleId(),
                                        encRoleName,
                                        GameInfo.getInstance().getRoleLevel(),
                                        GameInfo.getInstance().getPlatform(),
                                        GameInfo.getInstance().getAppId(),
                                        GameInfo.getInstance().getChannel(),
                                        GameInfo.getInstance().getPcId(),
                                        GameInfo.getInstance().getVersion(),
                                        OutilInfo.getZsAndroidId(),
                                        OutilString.MESSAGE_API,
                                        GameTimeStatisticUtil.antiAddictionPayType,
                                        GameInfo.getInstance().getCoSuffix(),
                                        GameInfo.getInstance().getOsid());
                            } else if (itemDTO.getJump_type().equals("2")) {
                                String urlFormat = "%s&uid=%s";
                                url = String.format(urlFormat, itemDTO.getJump_url(), GameInfo.getInstance().getUid());
                            } else {
                                url = "";
                            }
                            // The web dialog is shown before this one is dismissed. Its dismiss
                            // listener shows this same instance again, so the poster returns once
                            // the web page is closed.
                            RyHalfScreenWebDialog ryHalfScreenWebDialog = new RyHalfScreenWebDialog(
                                    getContext(),
                                    url,
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            LogUtil.e("dismiss");
                                            RyPicturePosterMultiDialog.this.show();
                                        }
                                    });
                            ryHalfScreenWebDialog.show();
                            RyPicturePosterMultiDialog.this.dismiss();

                        }
                    });

                }
                return convertView;
            }
        });
    }

    /**
     * Returns the fixed value 95 to RyComDialog through this override.
     */
    @Override
    public int getPriority() {
        return 95;
    }
}
