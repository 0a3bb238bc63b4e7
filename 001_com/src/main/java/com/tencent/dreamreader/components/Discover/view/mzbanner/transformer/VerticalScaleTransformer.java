/*
 * Shrinks ViewPager pages vertically by their offset from center, with the scale clamped so no
 * page drops below 0.9 of its height.
 */
package com.tencent.dreamreader.components.Discover.view.mzbanner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class VerticalScaleTransformer implements ViewPager.PageTransformer {
  private final static float MIN_SCALE_Y = 0.9f;

  @Override
  public void transformPage(View page, float position) {
    if (position < -1) {
      page.setScaleY(MIN_SCALE_Y);
    } else if (position <= 1) { // [-1,1]
      // For example, position 0.05 gives 0.95, while 0.5 gives 0.5, which is clamped to 0.9; only
      // pages with |position| under 0.1 scale above the minimum.
      float scale = Math.max(MIN_SCALE_Y, 1 - Math.abs(position));
      page.setScaleY(scale);
    } else { // (1,+Infinity]
      page.setScaleY(MIN_SCALE_Y);
    }
  }
}
