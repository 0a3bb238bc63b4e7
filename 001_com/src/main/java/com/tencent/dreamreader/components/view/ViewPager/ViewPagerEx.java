/*
 * ViewPager that swaps its private scroller for a ViewPagerScroller through reflection, keeps
 * ViewPager's own interpolator, and turns off overscroll in both constructors.
 * setScrollable(false) makes both touch methods return false, and any exception from the stock
 * touch handling is swallowed and reported as a handled event.
 */
package com.tencent.dreamreader.components.view.ViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerEx extends ViewPager {
    protected ViewPagerScroller scroller = null;
    private Boolean scrollable = true;

    public ViewPagerEx(Context context) {
        super(context);
        replaceScroller(context);
        disableOverScroll();
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller(context);
        disableOverScroll();
    }

    private void disableOverScroll() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Depends on ViewPager having private fields named mScroller and sInterpolator; if a lookup
     * fails, the stack trace is printed, the stock scroller stays, and getScroller returns null.
     */
    private void replaceScroller(Context context) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // sInterpolator is static, so it is read with a null target.
            this.scroller = new ViewPagerScroller(context, (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, this.scroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else{

            try{
                return super.onInterceptTouchEvent(ev);
            }catch (Exception e){
                // true takes the rest of the gesture away from the children after a failure.
                return true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        } else{

            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                // true marks the event consumed so it is not passed up to the parent.
                return true;
            }

        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public Scroller getScroller() {
        return scroller;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return super.canScroll(v, checkV, dx, x, y);
    }
}
