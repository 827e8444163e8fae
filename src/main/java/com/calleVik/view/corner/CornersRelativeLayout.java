/*
 * Makes a RelativeLayout draw inside a rounded rectangle. init sets all four corner radii to 3 dp
 * and turns drawing on, setRadius overrides the radii, and onMeasure records the size. onDraw
 * builds a rounded path over the visible area and clips the canvas to it before the layout's own
 * drawing. Radii are read only in onDraw, so a change shows on the next draw.
 */
package com.calleVik.view.corner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CornersRelativeLayout extends RelativeLayout {
    private Paint paint1;
    private Paint paint2;
    private float top_left = 0;
    private float top_right = 0;
    private float bottom_left = 0;
    private float bottom_right = 0;
    private int vWidth;
    private int vHeight;
    private int x, y;
    /**
     * Radii are stored as x,y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] radiusArray = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    public CornersRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CornersRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint1 = new Paint();
        paint1.setColor(0xFFFFFFFF);
        paint1.setAntiAlias(true);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint2 = new Paint();
        paint2.setXfermode(null);
        // The default radius is 3 dp converted to whole pixels.
        float radius = dp2px(context, 3);
        top_left = radius;
        top_right = radius;
        bottom_left = radius;
        bottom_right = radius;
        setRadius(top_left, top_right, bottom_left, bottom_right);
        // A layout draws nothing of its own by default; onDraw must run to set the clip.
        setWillNotDraw(false);
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds positive values to the
     * nearest pixel. At density 2.0, 3 dp gives 6.5, which is cast to 6. At density 1.5, 3 dp
     * gives 5.0, which is cast to 5.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置四个角的半径大小
     *
     * @param top_left
     * @param top_right
     * @param bottom_left
     * @param bottom_right
     */
    public void setRadius(float top_left, float top_right, float bottom_left,
                          float bottom_right) {
        // Each corner fills two slots, one for its horizontal radius and one for its vertical
        // radius, so corners stay circular. The bottom corners are stored right before left.
        radiusArray[0] = top_left;
        radiusArray[1] = top_left;
        radiusArray[2] = top_right;
        radiusArray[3] = top_right;
        radiusArray[4] = bottom_right;
        radiusArray[5] = bottom_right;
        radiusArray[6] = bottom_left;
        radiusArray[7] = bottom_left;
    }

    /**
     * 设置四个角的半径大小
     *
     * @param radius
     */
    public void setRadius(float radius) {
        // Gives all four corners the same circular radius, in pixels.
        radiusArray[0] = radius;
        radiusArray[1] = radius;
        radiusArray[2] = radius;
        radiusArray[3] = radius;
        radiusArray[4] = radius;
        radiusArray[5] = radius;
        radiusArray[6] = radius;
        radiusArray[7] = radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The clip uses the measured size, not the laid-out size, and both values stay 0 until
        // onMeasure has run.
        vWidth = getMeasuredWidth();
        vHeight = getMeasuredHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        x = getScrollX();
        y = getScrollY();
        Path path = new Path();
        // The rectangle follows both the vertical and the horizontal scroll.
        RectF rect = new RectF(x, y, x + vWidth, y + vHeight);
        path.addRoundRect(rect, radiusArray, Path.Direction.CW);
        // The clip must be set before super.onDraw so that the drawing which follows on this
        // canvas is cut to the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
