package com.tencent.dreamreader.components.view.ViewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.TouchEventDispatcher;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.TouchImageView;
import com.tencent.news.utils.view.EdgeTouchUtils;

/**
 * ViewPagerEx of the image preview: remembers the page view now shown, and can leave touches that
 * start at the left edge to the page's swipe-back.
 */
public class ViewPagerEx2 extends ViewPagerEx {
    private TouchEventDispatcher currentView;
    private int pagerCount = 0;
    private boolean enableTouchLeftEdgeReturn = false;

    public ViewPagerEx2(Context context) {
        super(context);
    }

    public ViewPagerEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventDispatcher getCurrentView() {
        return currentView;
    }

    public void setCurrentView(TouchEventDispatcher currentView) {
        this.currentView = currentView;
    }

    /**
     * The index of the last page.
     */
    public void setpagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    /**
     * The bitmap of the image now shown, or null when the page shows none.
     */
    public Bitmap getCurrentBitmap() {
        if (currentView instanceof TouchImageView) {
            return ((TouchImageView) currentView).getImageBitmap();
        }
        return null;
    }

    public void setEnableTouchLeftEdgeReturn(boolean enable) {
        this.enableTouchLeftEdgeReturn = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableTouchLeftEdgeReturn && EdgeTouchUtils.isLeftEdgeTouch(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
