/*
 * Scrolls a whole LinearLayout vertically so that a header slides away before the embedded list
 * takes over. Every touch event passes through dispatchTouchEvent, which fixes a drag direction
 * once the touch slop is passed. Vertical drags scroll this layout between 0 and the header height
 * from the callback, sending CANCEL and later a fresh DOWN to the children as control changes
 * hands. On release, a Scroller fling is stepped in computeScroll, and a fling that reaches the
 * end of the header is passed to the list. scrollTo is the single point that clamps the offset,
 * records currentY and feeds the callback and progress factor.
 */
package com.tencent.dreamreader.common.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ScrollHeaderRecyclerView extends LinearLayout {

    /**
     * 0 means no direction has been chosen yet for this gesture, 1 means vertical and 2 means
     * horizontal.
     */
    private int dragDirection = 0;
    /**
     * Set on release: 1 when the finger was moving up and the content flings upward, 2 when it was
     * moving down.
     */
    private int scrollMode;
    private float lastY;
    private float downY;
    private float downX;
    private float lastX;
    private float startY;

    private int maxScroll = 0;
    private int minScroll = 0;
    private int currentY;
    private int lastScrollY;
    private Scroller scroller;
    /**
     * True when the DOWN landed inside the header area that is still on screen.
     */
    private boolean atTop;
    private int maxIdentifyY = 0;
    /**
     * Running sum of all scroll changes, used both for the header factor and to let downward drags
     * scroll only while the header is partly hidden.
     */
    private int accumulatedOffset;
    private float accumulatedDelta;
    private int savedCurrentY;
    /**
     * true means the finger was last moving upward; a flip resets accumulatedDelta.
     */
    private boolean lastDirection = true;
    private boolean needFeedHeight;
    private boolean scrollPending;
    private Object currentObject;
    private boolean consumedTouch;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    /**
     * Records that the children were sent CANCEL mid-gesture and must get a fresh DOWN before they
     * can receive moves again.
     */
    private boolean cancelSent;

    private ScrollCallback callback;
    protected RecyclerView recyclerView;
    private Context context;

    public ScrollHeaderRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollHeaderRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollHeaderRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setData(RecyclerView recyclerView, ScrollCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        // These limits are also recomputed on every touch event and in onMeasure, so callback
        // values that change later are picked up.
        maxScroll = getMaxScroll();
        maxIdentifyY = getMaxIdentifiyY();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        float ex = event.getX();
        float ey = event.getY();

        float dx = Math.abs(ex - downX);
        float dy = Math.abs(ey - downY);

        // Each event goes to the tracker before the action is examined, so the UP itself counts in
        // the fling velocity.
        trackVelocity(event);

        maxScroll = getMaxScroll();
        maxIdentifyY = getMaxIdentifiyY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                consumedTouch = false;
                downX = ex;
                downY = ey;
                startY = ey;
                lastY = ey;
                lastX = ex;
                savedCurrentY = currentY;
                dragDirection = 0;
                // atTop is true when the touch y plus the current scroll lies within the header
                // height. Example: header 300, scrolled 100, touch at y 150 gives 250, which is at
                // most 300, so the touch is on the header.
                updateAtTop((int) ey, maxScroll, getScrollY());
                scroller.abortAnimation();
                cancelSent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (consumedTouch) {
                    break;
                }
                // With no direction yet, a horizontal move wins only when it is wider than tall
                // and starts outside the header. Moves under the slop go to the children
                // unchanged.
                if (dragDirection == 0) {
                    if (dx > touchSlop && dx > 1.0f * dy) {
                        if (!atTop) {
                            dragDirection = 2;
                        }
                    } else if (dy > touchSlop && 1.0f * dy >= dx) {
                        dragDirection = 1;
                    } else {
                        super.dispatchTouchEvent(event);
                        return true;
                    }
                }

                if (isVerticalDrag()) {
                    // Positive when the finger moves up, which increases the scroll and hides the
                    // header.
                    float deltaY = lastY - ey;
                    lastY = ey;
                    boolean currentDirection;
                    // Pins x to its last value so the children see no sideways motion during a
                    // vertical drag.
                    event.setLocation(lastX, event.getY());
                    if (callback != null && Math.abs(deltaY) > 0.0f) {
                        currentDirection = deltaY > 0f;
                        if (currentDirection == lastDirection) {
                            accumulatedDelta += Math.abs(deltaY);
                        } else {
                            lastDirection = currentDirection;
                            accumulatedDelta = Math.abs(deltaY);
                        }
                        callback.onDragDelta(deltaY > 0f, accumulatedDelta);
                    }

                    // The layout takes the move when the finger goes up before currentY reaches
                    // maxScroll, or goes down while the list's refresh view is at its top and some
                    // offset remains to undo.
                    if (canScrollHeader() &&
                            ((deltaY > 0f && !isFullyExpanded())
                                    || (deltaY < 0f && isRefreshViewAtTop() && accumulatedOffset>0))) {
                        // Adding 0.5 rounds upward moves, for example 2.6 becomes 3. Negative
                        // deltas shrink toward zero, so -3.2 becomes -2.
                        scrollBy(0, (int) (deltaY + 0.5));
                        invalidate();
                        // The children get CANCEL so that the list does not scroll at the same
                        // time as the layout.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        cancelSent = true;
                        super.dispatchTouchEvent(event);
                        return true;
                    } else {
                        // Hand the gesture back to the children with a fresh DOWN after a CANCEL was sent
                        if (cancelSent) {
                            cancelSent = false;
                            startY = event.getY();
                            // The synthetic DOWN restarts the children's gesture at the current
                            // point. The action is then set back to MOVE so that the dispatch at
                            // the end of the method delivers this move as well.
                            event.setAction(MotionEvent.ACTION_DOWN);
                            super.dispatchTouchEvent(event);
                            event.setAction(MotionEvent.ACTION_MOVE);
                        }
                    }
                } else if (atTop) {
                    // Moving downX along with the finger keeps dx from growing, so a sideways move
                    // on the header never fixes the direction as horizontal.
                    downX = ex;
                } else {
                    lastX = ex;
                    // For a horizontal drag, y is pinned so the children see no vertical motion.
                    event.setLocation(event.getX(), lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isVerticalDrag() && canScrollHeader()) {
                    // Velocity is in pixels per second, capped at the system fling maximum; a
                    // positive value means the finger was moving down.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float mYVelocity = velocityTracker.getYVelocity();

                    scrollMode = (mYVelocity > 0 ? 2 : 1);
                    // Velocity is negated because scrollY grows in the opposite direction to
                    // finger motion. The bounds are left open because scrollTo clamps every step.
                    scroller.fling(0, getScrollY(), 0, -((int) mYVelocity), 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    scroller.computeScrollOffset();
                    lastScrollY = getScrollY();

                    invalidate();
                    // When the drag really moved and started on the header, or just restarted for
                    // the children, they get CANCEL instead of UP so that no click fires.
                    if ((dx > touchSlop || dy > touchSlop) && (atTop || isPastStartY(ey))) {
                        final int originalAction = event.getAction();
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        final boolean result = super.dispatchTouchEvent(event);
                        event.setAction(originalAction);
                        return result;
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    private boolean isPastStartY(float ey) {
        // startY equals downY until the children were restarted, so a gesture that was never
        // handed back does not qualify.
        if (downY == startY) {
            return false;
        }
        // True when the finger is beyond the slop from the original DOWN but still within the slop
        // of the point where the children restarted.
        return touchSlop < Math.abs(downY - ey) && touchSlop > Math.abs(startY - ey);

    }

    private boolean isVerticalDrag() {
        return dragDirection == 1;
    }

    private boolean canScrollHeader() {
        if(callback != null) {
            return callback.isHeaderScrollable();
        }
        return false;
    }

    public boolean isFullyExpanded() {
        return currentY == maxScroll;
    }

    public int getCurY() {
        return currentY;
    }

    public int getMaxScrollY() {
        return getMaxScroll();
    }

    private void updateAtTop(int ey, int scrollY, int yIndex) {
        boolean topFlag = (ey + yIndex <= scrollY);
        this.atTop = topFlag;
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // scrollPending marks that a fling ran, so that onScrollEnd fires exactly once when the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollPending = true;
            int newScrollY = scroller.getCurrY();
            if (scrollMode == 1) {
                //down
                if (isFullyExpanded()) {
                    int dy = scroller.getFinalY() - newScrollY;
                    int duration = scroller.getDuration() - scroller.timePassed();
                    int velovity = getCurrentVelocity(dy, duration);
                    flingScrollable(velovity, dy, duration);
                    scroller.abortAnimation();
                    return;
                } else {
                    //文章未全部，滚动
                    scrollTo(0, newScrollY);
                    invalidate();
                }
            } else {
                //up
                if (isRefreshViewAtTop() || atTop) {
                    // Moves by the fling's change since the last frame and stops as soon as the
                    // lower bound is reached.
                    int dy = newScrollY - lastScrollY;
                    scrollTo(0, getScrollY() + dy);
                    if (currentY <= minScroll) {
                        //到头了，返回
                        scroller.abortAnimation();
                        return;
                    }
                }
                invalidate();
            }
            lastScrollY = newScrollY;
        } else if (callback != null && scrollPending) {
            scrollPending = false;
            callback.onScrollEnd();
        }
    }

    /**
     * Accumulates the offset; a factor of 1 means the header is completely displayed
     */
    private void applyOffset(int offset) {
        accumulatedOffset += offset;
        // The factor is clamped to 0 through 1. For example, with maxIdentifyY 200 an accumulated
        // 50 gives 0.25 and 260 gives 1.
        float factor = Math.min(Math.max(0f, (float) accumulatedOffset / maxIdentifyY), 1f);
        if (callback != null) {
            callback.onOffsetChanged(factor);
        }

        // This is reported on every scroll step, not only when the state changes.
        if (factor == 1f) {
            notifyHeaderState(true);
        } else {
            notifyHeaderState(false);
        }

        View loadView;
        List<View> loadViews = getLoadingView();
        if (loadViews != null) {
            for (View view : loadViews) {
                if (view == null || view.getVisibility() != View.VISIBLE) {
                    continue;
                }

                loadView = view;
                // Each visible loading view's bottom padding shrinks by the same amount the layout
                // scrolled, which offsets its content against the scroll.
                loadView.setPadding(loadView.getPaddingLeft(), loadView.getPaddingTop(),
                        loadView.getPaddingRight(), loadView.getPaddingBottom() - offset);
                loadView.requestLayout();
            }
        }
    }

    private int diff(int cont1, int cont2) {
        return cont1 - cont2;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Converts the relative move into a clamped target and passes only the remaining
        // difference on; super.scrollBy then reaches the overridden scrollTo.
        y += getScrollY();
        if (y >= maxScroll) {
            y = maxScroll;
        } else if (y <= minScroll) {
            y = minScroll;
        }
        super.scrollBy(x, diff(y, getScrollY()));
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y >= maxScroll) {
            y = maxScroll;
        } else if (y <= minScroll) {
            y = minScroll;
        }
        currentY = y;
        if (callback != null) {
            callback.onScrolled(x, y);
        }
        // This must run before super.scrollTo, while getScrollY still returns the old value, so
        // that the difference is the actual step.
        applyOffset(diff(y, getScrollY()));

        // onMeasure uses currentY in this mode, so every scroll change needs a new layout.
        if (needFeedHeight) {
            this.requestLayout();
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxScroll = getMaxScroll();
        // The layout is measured taller than its parent by the header height, or by the current
        // scroll when needFeedHeight is set. For example, 1000 plus a 300 header gives 1300, so
        // the content below still fills the screen once the header is hidden.
        int h = MeasureSpec.getSize(heightMeasureSpec) + (needFeedHeight ? currentY : maxScroll);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setCurrentView(Object currentObject) {
        this.currentObject = currentObject;
    }

    public Object getCurrentObject() {
        return currentObject;
    }

    protected View getScrollableView() {
        return recyclerView;
    }

    private List<View> getLoadingView() {
        List <View> loadingViews= new ArrayList<>();
        return loadingViews;
    }

    private boolean isRefreshViewAtTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return false;
        }
        boolean flag = false;
        if (scrollableView instanceof PullRefreshRecyclerView) {
            flag = ((PullRefreshRecyclerView) scrollableView).isPullRefreshAtTop();
        }
        return flag;
    }

    private int getMaxScroll() {
        if(callback != null) {
            return (int) callback.getHeaderHeight();
        }
        return 0;
    }

    private int getMaxIdentifiyY() {
        if(callback != null) {
            return (int) callback.getMaxIdentifyOffset();
        }
        return 0;
    }

    @SuppressLint("NewApi")
    public void flingScrollable(int velovity, int dy, int duration) {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return;
        }

        // AbsListView.fling exists only from Lollipop, so older versions smooth-scroll by the
        // remaining distance instead.
        if (scrollableView instanceof AbsListView) {
            AbsListView viewGroup = (AbsListView) scrollableView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewGroup.fling(velovity);
            } else {
                viewGroup.smoothScrollBy(dy, duration);
            }
        } else if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, velovity);
        }
    }

    @SuppressLint("NewApi")
    private int getCurrentVelocity(int dy, int duration) {
        if (scroller == null) {
            return 0;
        }
        // Before ICE_CREAM_SANDWICH, the velocity is estimated as the remaining distance divided
        // by the remaining time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? ((int) scroller.getCurrVelocity()) :
                dy / duration;
    }

    protected void notifyHeaderState(boolean isCompletelyDisplay) {
        if(callback != null) {
            callback.onExpandStateChanged(isCompletelyDisplay);
        }
    }

    /**
     * Enabling this triggers a new layout, because the measured height switches from the header
     * height to the current scroll.
     */
    public void setNeedFeedHeight(boolean needFeedHeight) {
        this.needFeedHeight = needFeedHeight;
        if (this.needFeedHeight) {
            requestLayout();
        }
    }

    public interface ScrollCallback {

        /** Get header maximum height value
         * @return Maximum height of header view will scroll to
         */
        float getHeaderHeight();

        /** Get header maximum offsetY value, for identifying whether
         * header is completely displayed currently
         * @return Maximum offset value
         */
        float getMaxIdentifyOffset();

        /**
         * Receives the scroll value after clamping to the header range.
         */
        void onScrolled(int x, int y);

        void onScrollEnd();

        /**
         * factor is the clamped progress from 0 to 1 computed in applyOffset.
         */
        void onOffsetChanged(float factor);

        void onExpandStateChanged(boolean expand);

        /**
         * @param self true when the finger moves upward
         * @param deltaY distance accumulated in the current direction
         */
        void onDragDelta(boolean self, float deltaY);

        /**
         * When this returns false, vertical drags and flings leave the layout's scroll alone and
         * the children receive every event.
         */
        boolean isHeaderScrollable();
    }
}
