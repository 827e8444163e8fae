/*
 * Builds a floating debug panel over an activity, sized to 40% of the screen width and 50% of its
 * height, listing DebugUtils.logList in white text with each "统计" shown in red. While the view is
 * attached to a window, a background thread wakes every 5 seconds and, on the UI thread, refreshes
 * the list when DebugUtils.bottomPartStrings has grown. The close icon doubles as a drag handle:
 * moves of more than 50 px drag the panel, and two taps without movement within 2 seconds call the
 * listener and stop polling. isLoop is the flag shared by the attach, detach and tap handlers and
 * the polling thread.
 */
package com.calleVik.view.com;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldano.common.DebugUtils;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.CommonAdapter;
import com.peltetra.msdk.api.ViewHolder;
import com.peltetra.msdk.api.listener.ZSResultListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RyTestView extends RelativeLayout {
    /**
     * Controls the polling thread; it is set to false after the double tap or when the view leaves
     * its window, which ends the loop after its next sleep.
     */
    public volatile boolean isLoop = false;
    private Activity activity;
    private View view;
    private ListView lv;
    /**
     * Last seen size of DebugUtils.bottomPartStrings; the list is refreshed only when the size
     * rises above it.
     */
    private int count=0;
    private BaseAdapter adapter;

    private String [] keywords={"&appid=","pkid=", "&type="};

    private int screenWidth=0;
    private int screenHeight=0;
    /**
     * Last raw screen touch point, reset on each down event and on each drag step.
     */
    int x =0;
    int y =0;
    private boolean isMove = false;
    private ImageView ivClose;
    /**
     * Number of taps in the current run of taps less than 2 seconds apart; clickStartTime holds
     * the time of the latest tap.
     */
    private int ivCloseClickCount = 0;
    private long clickStartTime = 0;


    public RyTestView(final Activity activity, final ZSResultListener zsResultListener){
        super(activity);
        this.activity=activity;
        int testViewId= OutilTool.getIdByName("ry_item_test_view","layout",activity);
        view = LayoutInflater.from(activity).inflate(testViewId,null);
        addView(view);
        ivClose = view.findViewById(OutilTool.getIdByName("iv_close","id",activity));
        lv = view.findViewById(OutilTool.getIdByName("lv","id",activity));

        /* ****************************************       获取屏幕大小 */
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        /* ****************************************       设置testView大小 */
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // The cast holds because addView gave the child RelativeLayout params. Example: a 1080 x
        // 1920 display gives a 432 x 960 px panel.
        params.width = (int) (screenWidth * 0.4);
        params.height = (int) (screenHeight * 0.5);

        // The adapter reads DebugUtils.logList, so notifyDataSetChanged shows whatever that shared
        // list holds at the time.
        adapter = new CommonAdapter<String>(activity, DebugUtils.logList, OutilTool.getIdByName("ry_item_test_simple_list","layout",activity)) {
            @Override
            public void convert(ViewHolder holder, String s) {
                dealInfo(holder,s);
            }
        };
        lv.setAdapter(adapter);

        ivClose.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true from the down event keeps the move and up events coming
                        // to this listener.
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        isMove = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // 计算手指偏移
                        double distance = Math.sqrt(((int) event.getRawX() - x) * ((int) event.getRawX() - x) + ((int) event.getRawY() - y)
                                * ((int) event.getRawY() - y));
                        // Example: moving from (100,100) to (130,140) gives a distance of exactly
                        // 50, which is not over 50, so nothing moves and the anchor point stays
                        // put.
                        if (distance > 50) {
                            // 移动图标
                            moveView(view, (int) event.getRawX(), (int) event.getRawY());
                            // The anchor moves to the new point, so the next 50 px step is
                            // measured from here.
                            x = (int) event.getRawX();
                            y = (int) event.getRawY();
                            isMove = true;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // 未发生移动时视为点击，2秒内连续点击两次触发回调
                        if (!isMove){
                           // Example: taps at 0 ms and 1500 ms count 1 and then 2 and fire the
                           // listener; taps at 0 ms and 2500 ms count 1 and then 1 again.
                           if ((System.currentTimeMillis() - clickStartTime) >  2000L) {
                               ivCloseClickCount = 1;
                           }else {
                               ivCloseClickCount++;
                           }
                            clickStartTime = System.currentTimeMillis();
                            if (zsResultListener != null && ivCloseClickCount >= 2){
                                zsResultListener.onSuccess(null);
                                ivCloseClickCount = 0;
                                // Clearing the flag here ends polling even though the view stays
                                // attached; polling restarts only on a later attach.
                                isLoop = false;
                            }
                        }
                        break;
                }
                // The up event ends here with false, after the tap has been handled.
                return false;
            }
        });
    }

    // The list is polled only while the view is in a window.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isLoop) {
            isLoop = true;
            getData(activity);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isLoop = false;
    }

    private void getData(final Activity activity){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked before each sleep, so a refresh is still posted after the
                // sleep during which the flag turned false.
                while (isLoop) {
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (lv != null) {
                                int size = DebugUtils.bottomPartStrings.size();
                                if (size>count){
                                    count=size;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

                }
            }
        }).start();
    }

    private void dealInfo(final ViewHolder holder, final String s) {
        // Each row layout must contain a TextView with the id android.R.id.text1.
        TextView textView = holder.getConvertView().findViewById(android.R.id.text1);
        textView.setText(matcherSearchTitle(Color.RED,s,new String[]{"统计"}));
    }

    /**
     * Colors the whole string white, then lowercases both the text and each keyword and treats
     * each keyword as a regular expression, coloring every match. Offsets found in the lowercased
     * copy are applied to the original text. Example: "Log 统计 ok" with keyword 统计 colors offsets 4
     * to 6.
     */
    public static SpannableString matcherSearchTitle(int color, String s, String[] keywords) {
        String lowerText = s.toLowerCase();
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (String keyword : keywords) {
            Pattern pattern = Pattern.compile(keyword.toLowerCase());
            Matcher matcher = pattern.matcher(lowerText);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so key presses that reach this view are consumed.
        return true;
    }

    /**
     * view 移动
     */
    private void moveView(View view, int rawX, int rawY) {
        // The drag point becomes the panel's right edge and sits 50 px below its top; both values
        // are then clamped to the screen. Example: rawX 1000 and rawY 30 on a 1080 px wide screen
        // with a 432 px wide view give left 568 and top 0.
        int left = rawX - view.getWidth();
        if (left < 0) {
            left = 0;
        }
        if (left > screenWidth - view.getWidth()) {
            left = screenWidth - view.getWidth();
        }

        int top = rawY - 50;
        if (top < 0) {
            top = 0;
        }
        if (top > screenHeight - view.getHeight()) {
            top = screenHeight - view.getHeight();
        }
        view.layout(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
