/*
 * Adds swipe-to-dismiss to the floating player. In float mode each touch goes first to a
 * SlideRemoveCompact. While it consumes touches, the container scrolls sideways by its offset and
 * the parent is blocked from intercepting. computeScroll runs the fling animation each frame, and
 * when a slide has completed it closes the player and resets the tracker.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideFloatVideoContainer extends FloatVideoContainer {
    private SlideRemoveCompact slide_remove_compact;
    public SlideFloatVideoContainer(Context context, int sceneType) {
        super(context, sceneType);
        slide_remove_compact = new SlideRemoveCompact(context);
    }

    public SlideFloatVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        slide_remove_compact = new SlideRemoveCompact(context);

    }

    public SlideFloatVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        slide_remove_compact = new SlideRemoveCompact(context);
    }

    protected int getVideoScene() {
        return 4;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A consumed move shifts only the horizontal scroll and keeps the vertical scroll, which
        // in float mode holds the thumb margin.
        if(getShowingType() == ViewMode.UI_FLOAT && slide_remove_compact.handleTouchEvent(ev)){
            getParent().requestDisallowInterceptTouchEvent(true);
            scrollTo(slide_remove_compact.getScrollOffset(),getScrollY());
            postInvalidate();
            return true;
        } else {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            // A cancelled slide goes back in place; the cancel still reaches the children.
            if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                scrollTo(0, getScrollY());
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        // advanceScroll returns true while the Scroller is still moving, so postInvalidate asks
        // for the next frame.
        if(slide_remove_compact.advanceScroll()){
            scrollTo(slide_remove_compact.getScrollOffset(),getScrollY());
            postInvalidate();
        }
        // Once the animation finishes off screen the player is closed, and resetting clears the
        // completion flag so the close runs only once.
        if(slide_remove_compact.isSlideCompleted()){
            onCloseButtonClicked();
            slide_remove_compact.reset();
        }
        super.computeScroll();
    }
}
