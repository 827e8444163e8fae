/*
 * Converts between dp, sp and pixels using the current display density. It also sizes a box to a
 * fixed height-to-width ratio, taken from a fraction of the screen height or width. Results are
 * ints rounded half up for positive inputs, and the ratio methods return {height, width}.
 */
package com.peltetra.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Arrays;

public class DisplayUtils {
    public DisplayUtils() {
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds a positive result to the nearest int: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5F);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5F);
    }

    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp results follow that setting
        // and dp results do not.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5F);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5F);
    }

    public static int[] scaleConvertByHeight(Context context, double heightPoint, int heightScale, int widthScale) {
        // heightPoint：整体窗口高/屏幕高；heightScale、widthScale：背景的高宽比例

        int[] pixels = new int[2];

        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        // The fraction of the screen height, truncated: 1920 px × 0.5 gives 960.
        int originHeight = (int) (heightPixels * heightPoint);

        // Integer division snaps the height down to a whole multiple of heightScale so that both
        // sides keep the exact ratio; with 16:9 and 960, p = 60 and the result is {960, 540}. A
        // zero heightScale throws ArithmeticException.
        int p = originHeight / heightScale;
        pixels[0] = p * heightScale;
        pixels[1] = p * widthScale;

        LogUtil.d("DisplayCal", "heightPixels = " + heightPixels + " heightPoint = " + heightPoint
                + " heightScale = " + heightScale + " widthScale = " + widthScale +
                " ---- originHeight = " + originHeight + " p = " + p + " pixels = " + Arrays.toString(pixels));

        return pixels;
    }

    public static int[] scaleConvertByWidth(Context context, double widthPoint, int heightScale, int widthScale) {
        // widthPoint：整体窗口宽/屏幕宽；heightScale、widthScale：背景窗口的高宽比例

        int definition = definition(heightScale, widthScale);

        // Reducing the ratio by its common divisor first keeps p as large as possible, so 4:6
        // becomes 2:3.
        heightScale =heightScale/ definition;//分母，比例

        widthScale =widthScale /definition;

        LogUtil.e("definition -- "+definition+" heightScaleValue -- "+heightScale+" widthScaleValue -- "+widthScale);

        int[] pixels = new int[2];

        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int originWidth = (int) (widthPixels * widthPoint);

        // With 1080 px × 0.8 = 864 and a 2:3 ratio, p = 288 and the result is {576, 864}; the
        // width snaps down to a multiple of widthScale.
        int p = originWidth / widthScale;
        pixels[0] = p * heightScale;
        pixels[1] = p * widthScale;

        LogUtil.d("DisplayCal", "widthPixels = " + widthPixels + " widthPoint = " + widthPoint
                + " heightScaleValue = " + heightScale + " widthScaleValue = "
                + widthScale +
                " ---- originWidth = " + originWidth + " p = " + p + " pixels = " + Arrays.toString(pixels));

        return pixels;
    }

    /*求两数的最大公约数，用于化为最小整数比，eg:190：4032*/
    public static int  definition(int mHeight, int mWidth) {

        //循环上界
        int ceiling = mWidth > mHeight ? mHeight : mWidth;

        //循环，求小数比的最小整数比
        while (mWidth % ceiling != 0 || mHeight % ceiling != 0) {
            // Counts down from the smaller argument until it divides both, which yields their
            // greatest common divisor: (12, 18) tries 12 down to 7 and stops at 6. Both arguments
            // must be positive, because zero makes the first modulo divide by zero.
            ceiling--;
        }
        return ceiling;
    }

}
