/*
 * ViewDragHelper handles drags and animated open and close, and computeScroll keeps each settle
 * moving frame by frame. The main view's left edge ranges from minus the behind view's width
 * (open) to 0 (closed). onLayout keeps that offset across relayouts and pins the behind view to
 * the right edge. While lockDrag is set, nothing is captured and touches go to FrameLayout.
 */
package com.tencent.dreamreader.common.View.SwipeItemLayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose main view (the last child) slides left to reveal the view behind it (the
 * first child), by a drag or by open()/close().
 */
public class SwipeRevealLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private boolean lockDrag = false;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void open(boolean animation) {
        moveMainTo(-revealWidth(), animation);
    }

    public void close(boolean animation) {
        moveMainTo(0, animation);
    }

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Zero with fewer than two children, so the main view cannot move; it is also 0 before the
     * first layout.
     */
    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void moveMainTo(int left, boolean animation) {
        View main = mainView();
        if (main == null) return;
        if (animation) {
            // Returns true while motion remains; computeScroll carries it on each frame.
            if (dragHelper.smoothSlideViewTo(main, left, main.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Stops any running settle first, so it cannot pull the view back after the jump.
            dragHelper.abort();
            main.offsetLeftAndRight(left - main.getLeft());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout puts the main view back at its resting place, so the offset is saved here
        // and added back afterwards, and an open row stays open. Example: with no padding and a
        // 120 px behind view, an open row keeps left -120.
        View main = mainView();
        int mainLeft = main == null ? 0 : main.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View behind = getChildAt(0);
            int width = right - left;
            // Right-aligned, so the main view uncovers it as it slides left.
            behind.layout(width - behind.getMeasuredWidth(), behind.getTop(), width, behind.getBottom());
        }
        if (main != null && mainLeft != 0) {
            main.offsetLeftAndRight(mainLeft);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag) return super.onInterceptTouchEvent(ev);
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !lockDrag && child == mainView();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(-revealWidth(), Math.min(0, left));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return revealWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A leftward fling opens and a rightward one closes; with no speed, the row opens only
            // past half the reveal width, e.g. left -70 with width 120 opens, since -70 < -60.
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -revealWidth() / 2);
            dragHelper.settleCapturedViewAt(open ? -revealWidth() : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }
    }
}
