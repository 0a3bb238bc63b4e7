package com.tencent.dreamreader.components.Discover.view.mzbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * Banner pager that keeps its page position when the list row holding it is detached and attached
 * again; the list sets the flags as the row comes and goes.
 */
public class CustomViewPager extends ViewPager {

  private boolean attachedFlag = false;
  private boolean detachedFlag = false;

  public CustomViewPager(Context context) {
    super(context);
  }

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public boolean getAttachedFlag() {
    return attachedFlag;
  }

  public void setAttachedFlag(boolean attachedFlag) {
    this.attachedFlag = attachedFlag;
  }

  public boolean getDetachedFlag() {
    return detachedFlag;
  }

  public void setDetachedFlag(boolean detachedFlag) {
    this.detachedFlag = detachedFlag;
  }

  @Override
  protected void onDetachedFromWindow() {
    // Detached by the list: the page is settled first, as the pager drops a running scroll here.
    if (detachedFlag) {
      setCurrentItem(getCurrentItem(), false);
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Re-attached by the list after a detach: the pager would treat the next layout as its first
    // and drop the scroll animation, so that state is cleared.
    if (attachedFlag && detachedFlag) {
      try {
        Field firstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
        firstLayout.setAccessible(true);
        firstLayout.set(this, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
      setCurrentItem(getCurrentItem(), false);
    }
    attachedFlag = false;
    detachedFlag = false;
  }
}
