/*
 * Stacks right-hand pages under the current page like cards, shrinking and lowering each by
 * mCardHeight per position step.
 */
package com.calleVik.viewpagerlib.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {
  private float mCardHeight = 10;

  public CardTransformer(float cardHeight) {
    this.mCardHeight = cardHeight;
  }


  @Override
  public void transformPage(View view, float position) {
    // 如果是当前页或者是向左滑动
    if (position <= 0) {
      view.setTranslationX(0);

      view.setClickable(true);
    } else {
      view.setTranslationX(-view.getWidth() * position);
      // E.g. width 1000, mCardHeight 30 and position 1 give scale 0.97 and a 30 px downward shift;
      // a scale outside (0,1) leaves the page's previous values.
      float scale = (view.getWidth() - mCardHeight * position) / view.getWidth();
      if (scale > 0 && scale < 1) {
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setClickable(false);
        view.setTranslationY(mCardHeight * position);
      }
    }

  }
}
