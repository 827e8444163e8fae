package com.calleVik.view.corner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView clipped to rounded corners, 8 dp on each corner.
 */
public class CornersWebView extends WebView {
    private final float radius;
    /**
     * The path and rect are reused fields, so onDraw allocates nothing per frame.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CornersWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp is converted to pixels once, at construction.
        radius = CornersRelativeLayout.dp2px(context, 8);
    }

    public CornersWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = CornersRelativeLayout.dp2px(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The page scrolls inside the view, so the clip follows the scroll offset.
        rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw. Anything drawn before it would not be rounded.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
