/*
 * Throttles clicks: onClick forwards to the subclass's onLimitClick only when more than LIMIT_TIME
 * milliseconds have passed since the last forwarded click.
 */
package com.calleVik.view.com.click;

import android.view.View;

import com.peltetra.utils.LogUtil;

/**
 * 重写click方法，限制3秒内快速点击按钮的次数
 */
public abstract class OnLimitClickListener implements View.OnClickListener {

    // 限制快速点击的时间为3000毫秒，如果想修改点击响应时间，修改这里即可
    public static final int LIMIT_TIME = 3000;

    // 保存上次点击的时间
    private long lastClickTime = 0;

    /**
     * 触发点击是调用的方法
     * @param v
     */
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // 如果两次间隔小于响应时间，则不相应点击
        if (currentTime - lastClickTime > LIMIT_TIME) {
            lastClickTime = currentTime;
            onLimitClick(v);
        } else {
            LogUtil.d("就你丫的手贱爱瞎点\uD83D\uDE20");
        }
    }


    /**
     * 重写点击事件
     * @param view
     */
    public abstract void onLimitClick(View view);

}
