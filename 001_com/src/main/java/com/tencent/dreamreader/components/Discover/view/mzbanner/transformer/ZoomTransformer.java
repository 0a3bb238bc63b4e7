/*
 * Scales and shifts ViewPager pages so the centered page is full size and its neighbours shrink
 * toward minScale while being pulled inward. paddingRatio and pageWidth are computed lazily while
 * still zero, and are then reused on later calls. position is shifted by paddingRatio so that a
 * page centered inside the pager's padding reads as zero. Pages one page or more away get a fixed
 * scale and translation, and pages closer in are blended linearly between the two ends.
 */
package com.tencent.dreamreader.components.Discover.view.mzbanner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomTransformer implements ViewPager.PageTransformer {

  private float translationOffset = 0;
  private float pageWidth = 0;
  private float paddingRatio = 0;
  private float maxScale = 1f;
  private float minScale = 0.9f;

  // extra horizontal offset for pages beyond the center
  private int pageMargin;
  private ViewPager viewPager;

  public ZoomTransformer(ViewPager viewPager) {
    this.viewPager = viewPager;
  }

  @Override
  public void transformPage(View page, float position) {
    if (this.paddingRatio == 0) {
      float paddingLeft = viewPager.getPaddingLeft();
      float paddingRight = viewPager.getPaddingRight();
      float measuredWidth = viewPager.getMeasuredWidth();
      // This is the left padding as a fraction of the content width. For example, padding of 50 on
      // each side of a 500-wide pager gives 50/400 = 0.125.
      this.paddingRatio = paddingLeft / ((measuredWidth - paddingLeft) - paddingRight);
    }
    float position2 = position - paddingRatio;
    if (pageWidth == 0) {
      pageWidth = page.getWidth();
      // This is half the width lost between the two scale ends. With maxScale 1 and minScale 0.9,
      // (2-1-0.9)*w/2 = 0.05w, so a 400-wide page gets 20.
      translationOffset = ((2.0f - this.maxScale) - this.minScale) * this.pageWidth / 2.0f;
    }

    if (position2 <= -1) {
      page.setTranslationX(this.translationOffset + ((float) this.pageMargin));
      page.setScaleX(this.minScale);
      page.setScaleY(this.minScale);
    } else if (((double) position2) <= 1) {
      // The factor grows from 0 at |position2| = 1 to maxScale-minScale at 0. For example,
      // position2 = 0.5 gives 0.5*0.1 = 0.05, so the scale is 0.95.
      float scallFactor = Math.abs(1.0f - Math.abs(position2)) * (this.maxScale - this.minScale);
      float f = (-this.translationOffset) * position2;
      if (((double) position2) <= -0.5d) {
        // Past the halfway point, pageMargin is blended in proportionally. At -1 this gives
        // translationOffset plus the full margin, which matches the position2 <= -1 branch, so the
        // motion is continuous.
        page.setTranslationX(f + ((Math.abs(Math.abs(position2) - 0.5f) / 0.5f) * ((float) this.pageMargin)));
      } else if (position2 <= 0) {
        page.setTranslationX(f);
      } else if (((double) position2) >= 0.5d) {
        // This mirrors the left side: at 1 it reaches -translationOffset minus the margin, which
        // matches the final else branch.
        page.setTranslationX(f - ((Math.abs(Math.abs(position2) - 0.5f) / 0.5f) * ((float) this.pageMargin)));
      } else {
        page.setTranslationX(f);
      }
      page.setScaleX(this.minScale + scallFactor);
      page.setScaleY(scallFactor + this.minScale);
    } else {
      page.setScaleX(this.minScale);
      page.setScaleY(this.minScale);
      page.setTranslationX((-this.translationOffset) - ((float) this.pageMargin));
    }
  }
}
