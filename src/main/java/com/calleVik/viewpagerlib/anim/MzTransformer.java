/*
 * Scales only page height, from MIN_SCALE off-screen to MAX_SCALE at center, linearly in between.
 */
package com.calleVik.viewpagerlib.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MzTransformer implements ViewPager.PageTransformer{

    private static final float MIN_SCALE = 0.90f;
    private static final float MAX_SCALE = 1.0f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // E.g. position 0.5 gives 0.9 + 0.5 × 0.1 = 0.95.
            page.setScaleY(MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE));

        } else {
            page.setScaleY(MIN_SCALE);
        }
    }

}
