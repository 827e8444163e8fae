package com.peltetra.core.floatview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.GlideUtil;
import com.soldano.entity.VipFloatEntity;
import com.peltetra.core.floatview.utils.BarUtils;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.means.SPUtils;
import com.peltetra.utils.DisplayUtils;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.corner.CornersRelativeLayout;

/**
 * Floating icon added directly through WindowManager; it handles its own drag, click and edge
 * docking, and fades to a half-hidden state 3 s after the last interaction.
 */
public class FloatMenuView extends LinearLayout {

    /**
     * 动画停留 3s
     */
    private final static long FADE_DELAY_TIME_MILLIS = 3000;
    /**
     * 停靠位置
     */
    private static boolean isOnLeft = true;

    /**
     * 增加防重复点击
     */
    private long lastTime = System.currentTimeMillis();
    /**
     * 浮窗参数。
     */
    private WindowManager.LayoutParams mParams;
    /**
     * 消息提示框
     */
    private TextView tvTitle, tvText;
    /**
     * The inflated layout is attached to this view, so mRootView and this are the same window
     * root.
     */
    private final View mRootView;
    /**
     * 浮窗图标
     */
    private static ImageView mFloatIconView;
    /**
     * 未读消息图标
     */
    private ImageView ivRight, ivLeft;
    /**
     * 红包
     */
    public static boolean isRedPacketIcon = false;
    /**
     * Static so that static updateRedDot and setFloatIconView can reach the most recently
     * constructed view; each new FloatMenuView overwrites these references.
     */
    private static ImageView ivRedDotLeft;
    private static ImageView ivRedDotRight;
    /**
     * 全屏标志
     */
    private final boolean isFullscreen;
    /**
     * 弹框背景
     */
    private static CornersRelativeLayout rlCorner;

    /**
     * 上下文对象
     */
    private final Context mContext;

    /**
     * UI 主线程 Handler
     */
    private final Handler mHandler = new FloatMenuHandler();

    /**
     * 浮窗长度与宽度
     */
    private final int viewWidth;
    /**
     * Both are WRAP_CONTENT (-2) rather than pixel sizes, so the window params take wrap-content
     * sizing, not a measured size.
     */
    private final int viewHeight;

    /**
     * 屏幕上手指当前的坐标值。
     */
    private float xInScreen;
    /**
     * 屏幕上手指当前的坐标值。
     */
    private float yInScreen;
    /**
     * 屏幕上手指按下时的坐标值。
     */
    private float xDownInScreen;
    /**
     * 屏幕上手指按下时的坐标值。
     */
    private float yDownInScreen;
    /**
     * 手指在浮窗View上的坐标。
     */
    private float xInView;
    /**
     * 手指在浮窗View上的坐标。
     */
    private float yInView;

    /**
     * 默认可点击,防连点
     */
    private boolean isCanClick = true;
    /**
     * 菜单是否打开
     */
    private boolean isMenuOn = false;
    /**
     * 浮窗管理对象
     */
    private final WindowManager windowManager;

    private OnFloatClickListener listener;

    /**
     * @param context      上下文对象
     * @param isFullscreen 是否全屏
     */
    public FloatMenuView(Context context, boolean isFullscreen) {
        super(context);
        this.mContext = context;
        this.isFullscreen = isFullscreen;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 加载浮窗主布局，并指定其父类为 FloatMenuView
        mRootView = inflater.inflate(OutilTool.getIdByName("ry_float_menu", "layout", context), this);
        mFloatIconView = mRootView.findViewById(OutilTool.getIdByName("iv_float_menu", "id", context));
        ivRight = mRootView.findViewById(OutilTool.getIdByName("iv_float_menu_new_right", "id", context));
        ivLeft = mRootView.findViewById(OutilTool.getIdByName("iv_float_menu_new_left", "id", context));
        ivRedDotLeft = mRootView.findViewById(OutilTool.getIdByName("iv_float_menu_red_dot_left", "id", context));
        ivRedDotRight = mRootView.findViewById(OutilTool.getIdByName("iv_float_menu_red_dot_right", "id", context));

        rlCorner = mRootView.findViewById(OutilTool.getIdByName("rl_corner", "id", context));
        tvTitle = mRootView.findViewById(OutilTool.getIdByName("tv_title", "id", context));
        tvText = mRootView.findViewById(OutilTool.getIdByName("tv_text", "id", context));
        // An empty iconUrl falls back to the bundled drawable; a null iconUrl would throw here.
        if (! GamePluginHelper.getInstance().iconUrl.isEmpty()){
            GlideUtil.load(mFloatIconView,GamePluginHelper.getInstance().iconUrl);
        }else{
            mFloatIconView.setImageResource(OutilTool.getIdByName("ry_ry_ic_float", "drawable", context));
        }

        // 设置浮窗根布局宽高为自适应
        mRootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 获取浮窗的宽度与高度
        viewWidth = mRootView.getLayoutParams().width;
        viewHeight = mRootView.getLayoutParams().height;
        // Must run after ivRight and ivLeft are bound, since it sets their visibility.
        updateUnreadView();
    }

    /**
     * 设置点击回调监听
     */
    public void setOnFloatClickListener(OnFloatClickListener listener) {
        this.listener = listener;
    }

    public interface OnFloatClickListener {
        void onClick(int clickType);
    }

    /**
     * FloatMenuView长度
     */
    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * FloatMenuView高度
     */
    public int getViewHeight() {
        return viewHeight;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
        // In portrait the start height is pushed down to 260 px, replacing the manager's default
        // of 100.
        if (DisplayUtils.getWindowWidth(mContext) < DisplayUtils.getWindowHeight(mContext)) {
            mParams.y = 260;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下事件
                // 相对于控件左上角的坐标
                xInView = event.getX();
                yInView = event.getY();
                // 相对于手机屏幕的坐标
                xDownInScreen = event.getRawX();
                // Raw Y is shifted by the status bar height so that the finger coordinates share
                // the window's y origin.
                yDownInScreen = event.getRawY() - BarUtils.getStatusBarHeight(isFullscreen);
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - BarUtils.getStatusBarHeight(isFullscreen);
                // Pulls a half-hidden icon back to the edge and cancels any pending fade, so a
                // drag starts from the full icon.
                cancelFadeMenuIcon();
                break;
            case MotionEvent.ACTION_MOVE: // 滑动事件
                if (!isMenuOn) {
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - BarUtils.getStatusBarHeight(isFullscreen);
                    // 手指移动的时候更新小悬浮窗的位置
                    if (Math.sqrt((xDownInScreen - xInScreen) * (xDownInScreen - xInScreen) + (yDownInScreen - yInScreen)
                            * (yDownInScreen - yInScreen)) > 8.0f) {
                        updateViewPosition();
                    }
                }
                // Refreshed while moving because the dot's side depends on isOnLeft, which changes
                // only on release.
                updateRedDot(GameInfo.getInstance().getUid(),mContext);
                break;
            case MotionEvent.ACTION_UP:
                if (Math.sqrt((xDownInScreen - xInScreen) * (xDownInScreen - xInScreen) + (yDownInScreen - yInScreen)
                        * (yDownInScreen - yInScreen)) <= 8.0f) {
                    // 识别为点击事件
                    xInView = event.getX();
                    yInView = event.getY();
                    // Side is decided by the icon's left edge against half the screen width, e.g.
                    // on a 1080 px screen an edge at 500 gives left.
                    isOnLeft = xInScreen - xInView < DisplayUtils.getWindowWidth(mContext) / 2;
                    onclick();
                    updateUnreadView();
                    startFadeMenuIcon();
                } else {
                    // 自动停靠
                    int startX = mParams.x;
                    if (mParams.x > (DisplayUtils.getWindowWidth(mContext) - mRootView.getWidth()) / 2) {
                        mParams.x = DisplayUtils.getWindowWidth(mContext) - mRootView.getWidth();
                        isOnLeft = false;
                    } else {
                        mParams.x = 0;
                        isOnLeft = true;
                    }
                    //强制定位
                    setPost();
                    updatePositionAnim(startX, mParams.x);
                    startFadeMenuIcon();
                    updateUnreadView();
                    updateRedDot(GameInfo.getInstance().getUid(),mContext);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 强制定位
     */
    private void setPost() {
        // Keeps the icon out of the top and bottom tenths of the screen, e.g. a 2000 px height
        // gives a 200 px margin.
        int windowHeight = DisplayUtils.getWindowHeight(mContext);
        // 距离顶部的距离
        int x = windowHeight / 10;
        if (mParams.y < x) {
            mParams.y = x;
            LogUtil.d("强制下调");
        } else {
            if (mParams.y > windowHeight - x - mRootView.getHeight()) {
                // Near the bottom the icon moves up by one margin rather than being set to the
                // limit, so it can still end below windowHeight - x - height.
                mParams.y -= x;
                LogUtil.d("强制上调");
            }
        }
    }

    /**
     * 实现浮窗View点击事件
     */
    private void onclick() {
        // Red dots stay visible if the click is blocked or no listener is set.
        if (!isCanClick || listener == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Clicks within 2 s of the last delivered one are dropped; lastTime starts at
        // construction, so a click in the first 2 s is also ignored.
        if (currentTime - lastTime > 2000) {
            listener.onClick(FloatViewManager.ONCLICK_FLOAT_VIEW);
            lastTime = currentTime;
        }
        // A tap always clears both red dots, even when the 2 s guard drops the callback.
        ivRedDotLeft.setVisibility(View.GONE);
        ivRedDotRight.setVisibility(View.GONE);
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Subtracting the touch offset inside the view keeps the icon under the finger instead of
        // jumping to its top-left corner.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        // 全屏时不让浮窗进入状态栏区域，并限制不超出屏幕底部
        if (isFullscreen && mParams.y < (BarUtils.getStatusBarHeight())) {
            mParams.y = (BarUtils.getStatusBarHeight());
        }
        // Clamps the bottom so that the whole icon stays on screen.
        if (mParams.y >= DisplayUtils.getWindowHeight(mContext) - mRootView.getHeight()) {
            mParams.y = DisplayUtils.getWindowHeight(mContext) - mRootView.getHeight();
        }
        // updateViewLayout throws if the view has already been removed from the window.
        try {
            windowManager.updateViewLayout(this, mParams);
        } catch (Exception e) {
            LogUtil.e("updateViewPosition error", e);
        }
    }

    /**
     * 以动画方式移动到停靠位置。
     */
    private void updatePositionAnim(int startPosition, int endPosition) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startPosition, endPosition);
        valueAnimator.setDuration(350).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (Integer) animation.getAnimatedValue();
                mParams.x = x;
                try {
                    // mRootView is this view, so this updates the same window as the other calls.
                    windowManager.updateViewLayout(mRootView, mParams);
                } catch (Exception e) {
                    LogUtil.e("updatePositionAnim error", e);
                }
            }
        });
    }

    /**
     * 更新未读图标
     */
    public void updateUnreadView() {
        // The unread badge appears on the side facing the screen centre: the right badge when
        // docked left.
        if (GamePluginHelper.getInstance().unreadCount > 0) {
            ivRight.setVisibility(isOnLeft ? VISIBLE : GONE);
            ivLeft.setVisibility(isOnLeft ? GONE : VISIBLE);
        } else {
            ivRight.setVisibility(GONE);
            ivLeft.setVisibility(GONE);
        }
    }

    /**
     * 未实名认证或开启vip入口时显示红点
     */
    public static void updateRedDot(String uid , Context context) {
        // Preferences are stored per uid; a missing age_certification key reads as 2, which is
        // treated as certified.
        SharedPreferences sh = context.getSharedPreferences("game_time_data" + "_" + uid, Context.MODE_PRIVATE);
        int type = sh.getInt("age_certification", 2);
        // 0 shows the dot; otherwise the dot shows only when the VIP entry is enabled and has a
        // URL.
        if (type == 0) {
            ivRedDotRight.setVisibility(isOnLeft ? VISIBLE : GONE);
            ivRedDotLeft.setVisibility(isOnLeft ? GONE : VISIBLE);
        } else {
            //用于控制vip入口
            if (GamePluginHelper.getInstance().openVipUrl && !TextUtils.isEmpty(GamePluginHelper.getInstance().vipUrl)) {
                ivRedDotRight.setVisibility(isOnLeft ? VISIBLE : GONE);
                ivRedDotLeft.setVisibility(isOnLeft ? GONE : VISIBLE);
            } else {
                ivRedDotLeft.setVisibility(View.GONE);
                ivRedDotRight.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 启动菜单图标动画
     */
    public void startFadeMenuIcon() {
        LogUtil.d("显示startFadeMenuIcon");
        // Message 5 is the only message this handler sees; every startFadeMenuIcon call queues
        // another fade, and earlier ones are not cleared.
        mHandler.sendMessageDelayed(Message.obtain(mHandler, 5), FADE_DELAY_TIME_MILLIS);
    }

    /**
     * 取消菜单图标动画
     */
    public void cancelFadeMenuIcon() {
        LogUtil.d("显示cancelFadeMenuIcon isRedPacketIcon--" + isRedPacketIcon);
        // Only touches the window while the view is attached; the pending fade is removed either
        // way.
        if (getParent() != null) {
            // A half-hidden icon, with x below 0 or past the right edge, is pulled back fully on
            // screen at the same side.
            if (0 >= mParams.x) {
                mParams.x = 0;
            } else {
                mParams.x = DisplayUtils.getWindowWidth(mContext) - mRootView.getWidth();
            }
            if (isRedPacketIcon) {
                LogUtil.d("显示cancelFadeMenuIcon isRedPacketIcon2222");
                GlideUtil.loadGif(mFloatIconView,"file:///android_asset/ry_ic_float_packet_normal.gif");
            } else {
                LogUtil.d("显示cancelFadeMenuIcon isRedPacketIcon33333");
                setFloatIconView(mContext, false);
            }
            try {
                windowManager.updateViewLayout(this, mParams);
            } catch (Exception e) {
                LogUtil.e("cancelFadeMenuIcon error", e);
            }
        }

        // Clears every queued fade, including any queued by repeated startFadeMenuIcon calls.
        mHandler.removeMessages(5);
    }

    /**
     * 释放浮窗
     */
    public void release() {
        cancelFadeMenuIcon();
    }

    /**
     * 恢复到悬浮菜单初始状态
     */
    public void onHideFloatMenu() {
        // 还原图标
        setFloatIconView(mContext, isRedPacketIcon);
        // Resets the menu state so the next show starts with the icon clickable and draggable.
        isCanClick = true;
        isMenuOn = false;
        cancelFadeMenuIcon();
    }

    /**
     * 隐藏消息提示
     */
    public void hideFloatMsg() {
        // Resource 0 clears the bubble background.
        rlCorner.setBackgroundResource(0);
        tvText.setVisibility(GONE);
        tvTitle.setVisibility(GONE);
    }

    /**
     * 显示消息提示
     *
     * @param content 标题
     * @param msg     内容
     */
    public void showFloatMsg(Context context, String content,String msg) {
        rlCorner.setBackgroundResource(ResourceUtil.getDrawableId(context,"ry_float_menu_bg"));
        tvText.setText(msg);
        tvTitle.setText(content);
        tvText.setVisibility(VISIBLE);
        tvTitle.setVisibility(VISIBLE);
        if (isOnLeft) {
            mParams.x = 0;
        } else {
            // The 164 dp offset makes room for the message bubble so it stays on screen when
            // docked right.
            mParams.x = DisplayUtils.getWindowWidth(mContext) - DisplayUtils.dp2px(context, 164);
        }
        try {
            windowManager.updateViewLayout(this, mParams);
        } catch (Exception e) {
            LogUtil.e("showFloatMsg error", e);
        }
        startFadeMenuIcon();

    }

    /**
     * 图片默认值
     */
    public static void setFloatIconView(Context context, boolean isHongbao) {
        if (mFloatIconView != null) {
            VipFloatEntity info = SPUtils.get(context, "vip_float_entity", VipFloatEntity.class);
            if (info != null && (info.needShowAIcon() || info.needShowBIcon())) {
                showABIcon(context, info);
            } else {
                if (isHongbao) {
                    mFloatIconView.setImageResource(OutilTool.getIdByName("ry_ry_ic_float_red_packet", "drawable", context));
                } else {
                    //优先使用配置的图标地址
                    if (! GamePluginHelper.getInstance().iconUrl.isEmpty()){
                        GlideUtil.load(mFloatIconView,GamePluginHelper.getInstance().iconUrl);
                    }else{
                        mFloatIconView.setImageResource(OutilTool.getIdByName("ry_ry_ic_float", "drawable", context));
                    }
                }
            }
        }
        // On a red-packet state change the manager restarts the fade timer so the new icon gets a
        // full 3 s.
        if (isRedPacketIcon != isHongbao) {
            isRedPacketIcon = isHongbao;
            FloatViewManager.getFloatManager(context).cancelFadeMenuIcon();
            FloatViewManager.getFloatManager(context).startFadeMenuIcon();
        }
    }

    /**
     * 渐隐时悬浮icon
     */
    private void setFadeFloatIconView() {
        // The faded state uses a grey drawable only when no icon URL is configured.
        if (isRedPacketIcon) {
            mFloatIconView.setImageResource(OutilTool.getIdByName("ry_ry_ic_float_red_packet", "drawable", mContext));
        } else {
            //优先使用配置的图标地址
            if (! GamePluginHelper.getInstance().iconUrl.isEmpty()){
                GlideUtil.load(mFloatIconView,GamePluginHelper.getInstance().iconUrl);
            }else{
                mFloatIconView.setImageResource(OutilTool.getIdByName("ry_ry_ic_float_grey", "drawable", mContext));
            }
        }
    }

    /**
     * Guards against starting a second rotation loop; it is static, so one loop is shared by all
     * views.
     */
    private static boolean isRecursiving = false;

    /**
     * 轮循图片
     */
    private static void showABIcon(Context context, VipFloatEntity info) {
        // A running loop reads the current entity itself each tick, so the info argument is not
        // used.
        if (isRecursiving) {
            return;
        } else {
            isRecursiving = true;
            recursiveRoundABIcon(context, 0);
        }
    }

    /**
     * 轮循逻辑
     */
    private static void recursiveRoundABIcon(Context context, int count) {
        // Each tick is a separate 3 s delayed post; the loop continues as long as the stored
        // entity asks for an A or B icon.
        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    public void run() {
                        VipFloatEntity infoList = SPUtils.get(context, "vip_float_entity", VipFloatEntity.class);
                        if (infoList != null && (infoList.needShowBIcon() || infoList.needShowAIcon())) {
                            // Always false because of the outer check, so this branch never runs.
                            if (!infoList.needShowAIcon() && !infoList.needShowBIcon()) {
                                setFloatIconView(context, isRedPacketIcon);
                                FloatViewManager.getFloatManager(context).cancelFadeMenuIcon();
                                FloatViewManager.getFloatManager(context).startFadeMenuIcon();
                                isRecursiving = false;
                            } else {
                                // Odd ticks show A and even ticks show B; a side that is off keeps
                                // the previous image for that tick.
                                if (count % 2 == 1) {
                                    if (infoList.needShowAIcon()) {
                                        GlideUtil.load(mFloatIconView, infoList.getInfo().getaInfo().getImg_url());
                                    }
                                } else {
                                    if (infoList.needShowBIcon()) {
                                        GlideUtil.load(mFloatIconView, infoList.getInfo().getbInfo().getImg_url());
                                    }
                                }
                                isRecursiving = true;
                                recursiveRoundABIcon(context, count + 1);
                            }
                        } else {
                            // When the entity is cleared, the normal icon is restored and the loop
                            // stops.
                            setFloatIconView(context, isRedPacketIcon);
                            isRecursiving = false;
                        }
                    }
                },
                FADE_DELAY_TIME_MILLIS);
    }

    private class FloatMenuHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("handleMessage=" + msg);
            VipFloatEntity info = SPUtils.get(mContext, "vip_float_entity", VipFloatEntity.class);

            hideFloatMsg();
            // While VIP icons rotate the icon is not docked, though the message bubble is still
            // hidden.
            if (info != null && (info.needShowAIcon() || info.needShowBIcon())) {
                LogUtil.d("handleMessage return");
                return;
            }
            int x;
            if (isOnLeft) {
                // Half the width goes off screen, e.g. a 150 px icon ends at x = -75 on the left.
                x = -mRootView.getWidth() / 2;
            } else {
                x = DisplayUtils.getWindowWidth(mContext) - mRootView.getWidth() / 2;
            }
            LogUtil.d("自动停靠。。。" + mParams.x + ",y: " + mParams.y);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mParams.x, x);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int x = (Integer) animation.getAnimatedValue();
                    mParams.x = x;
                    try {
                        windowManager.updateViewLayout(FloatMenuView.this, mParams);
                    } catch (Exception e) {
                        LogUtil.e("自动停靠 error", e);
                    }
                    // Reset on every frame so that the faded icon shows however many frames run.
                    setFadeFloatIconView();
                }
            });
            valueAnimator.start();
        }
    }

}
