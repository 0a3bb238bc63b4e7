/*
 * A vertical layout that scrolls its own content upward to collapse a header, from minScroll up to
 * a maximum taken from the callback plus extraScroll, before an inner scrollable view takes over.
 * dispatchTouchEvent sorts each gesture into vertical or horizontal once it passes touch slop,
 * then scrolls the layout itself while the header is draggable, sending CANCEL or a fresh DOWN to
 * children when the drag changes owner. On release a Scroller fling is started and computeScroll
 * drives it; on an upward fling that reaches the maximum, the rest of the fling goes to the
 * scrollable view. scrollTo is the one place that clamps, records curY and reports scroll and pull
 * progress, and onMeasure adds the maximum scroll to the height. getScrollableView reads the
 * callback without a null check, so setData must come first.
 */
package com.tencent.dreamreader.common.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView;
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout;
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ScrollHeaderLayout extends LinearLayout {

    /**
     * Upper clamp for scrolling, re-read from the callback in setData, on every touch event and in
     * each measure pass.
     */
    private int maxScroll = 0;
    /**
     * Denominator of pull progress: with pullDistance 150 and this 300, progress is 0.5.
     */
    private int maxIdentifyY = 0;
    /**
     * Direction of the last reported move, so accumulatedDistance grows while the direction holds
     * and restarts when it flips.
     */
    private boolean lastScrollDown = true;
    private int gestureDirection = 0;  // 0 none, 1, vertical, 2 horizontal
    private float downX;
    private float downY;
    private float lastY;
    private float lastX;
    /**
     * Set once the layout has taken a move and sent CANCEL to children; when the child gets the
     * drag back, a synthesized DOWN is sent first.
     */
    private boolean childTouchCancelled;
    /**
     * When true, the measured height grows by curY instead of maxScroll, and each scrollTo
     * requests a new layout.
     */
    private boolean needFeedHeight;
    /**
     * Lower clamp for scrolling; no shown code changes it from 0.
     */
    private int minScroll = 0;
    /**
     * True when the touch went down inside the header region, meaning downY + scrollY <=
     * maxScroll; for example 100 + 50 <= 200.
     */
    private boolean scrollAtEdge;
    private boolean disallowIntercept;
    private Context context;
    private Scroller scroller;
    /**
     * Clamped value last passed to scrollTo, which View.scrollBy also reaches, so comparing it
     * with maxScroll tells whether the header is fully expanded.
     */
    private int curY;
    /**
     * Scroller Y at the previous computeScroll, used to turn absolute scroller positions into
     * deltas.
     */
    private int lastFlingY;
    /**
     * 2 when the release velocity is positive (finger moving down) and 1 otherwise; 0 before any
     * release.
     */
    private int flingDirection;
    /**
     * Running sum of the deltas applied in scrollTo, so it follows the scroll offset.
     */
    private int pullDistance;
    private VelocityTracker velocityTracker; // 用于判断甩动手势
    /**
     * True while the scroller is running, so onScrollFinished fires once when it stops.
     */
    private boolean isScrolling;
    private float accumulatedDistance;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * Y where the child's current part of the drag began; moved when a DOWN is re-sent.
     */
    private float pullStartY;
    private ScrollHeaderCallback listener;
    private int extraScroll;
    private int scrollYAtDown;
    private boolean extraBarAtTop;
    private Object currentView;

    /**
     * Host callback that supplies the scroll limits and the current page, and receives progress
     * and scroll notifications.
     */
    public interface ScrollHeaderCallback {
        void onPullProgress(float progress);

        boolean canDragHeader();

        void onHeaderFullyShown(boolean showFully);

        void onDirectionScroll(boolean downward, float deltaY);

        void onScrollFinished();

        void onScrollChanged(int x, int y);

        float getMaxScrollOffset();

        float getMaxIdentifyY();

        Object getCurrentView();

        boolean interceptTouch(MotionEvent ev);

    }

    // 定义一个对外的接口，为了让需要上下滑动拉出页面头部的View可以实现
    public interface FlingableView {
        /**
         * Receives the remaining fling velocity, distance and duration from flingScrollableView.
         */
        void fling(int velocity, int distance, int duration);

        boolean isAtTop();
    }

    // 定义一个滑动View提供者
    public interface ScrollableViewProvider {
        View getScrollableView();
    }

    public ScrollHeaderLayout(Context context) {
        this(context, null);
    }

    public ScrollHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Touch slop and maximum fling velocity are density-scaled and used for gesture classification
     * and fling limits.
     */
    public ScrollHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        scroller = new Scroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    /**
     * Caches the limits at once, so callers querying them before the first touch get real values.
     */
    public void setData(ScrollHeaderCallback listener) {
        this.listener = listener;
        maxScroll = getMaxScroll();
        maxIdentifyY = getMaxIdentifiyY();
    }

    /**
     * 记录子控件是否请求不拦截触摸事件。
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy;
        float curY = ev.getY();
        float curX = ev.getX();
        // Distances from the down point, used both to classify the gesture and to decide on UP
        // whether to suppress a click.
        float x = Math.abs(curX - downX);
        float y = Math.abs(curY - downY);

        addVelocityTrackerEvent(ev);

        // Re-read on every event because the callback's values and extraScroll can change at any
        // time.
        maxScroll = getMaxScroll();
        maxIdentifyY = getMaxIdentifiyY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果外层需要拦截，不让其走这个方法
                disallowIntercept = listener != null && listener.interceptTouch(ev);
                // A claimed event skips the local state updates but still reaches the children
                // through the final dispatch.
                if (disallowIntercept) {
                    break;
                }

                downX = curX;
                downY = curY;
                pullStartY = curY;
                lastY = curY;
                lastX = curX;
                scrollYAtDown = this.curY;
                // 手势默认为无
                gestureDirection = 0;

                // scrollAtEdge的作用是判断按下位置是否在头部区域内
                updateScrollEdgeState((int) curY, maxScroll, getScrollY());

                // 停止Fling效果。
                scroller.abortAnimation();
                childTouchCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果外层需要拦截，不让其走这个方法
                disallowIntercept = listener != null && listener.interceptTouch(ev);
                if (disallowIntercept) {
                    break;
                }

                // 如果没有手势，我们会判断一下是垂直手势还是水平手势。
                if (gestureDirection == 0) {
                    // Horizontal when the sideways distance is past slop and larger than the
                    // vertical one, e.g. x 20, y 10, slop 8; a press inside the header leaves the
                    // direction unset so the next move is judged again.
                    if (x > touchSlop && x > y * 1) {
                        // 水平滑动，如果按下位置在头部区域内，gestureDirection不变，否则gestureDirection == 2
                        if (!scrollAtEdge) {
                            gestureDirection = 2;
                        }
                    }
                    else if (y > touchSlop && y * 1 >= x) {
                        gestureDirection = 1;
                    }
                    else {
                        // 在touchSlop之内，按默认方式分发
                        super.dispatchTouchEvent(ev);
                        return true;
                    }
                }
                // 垂直手势
                if (isVerticalDrag()) {
                    // Positive when the finger moves up, matching the sign of a growing scroll
                    // offset.
                    dy = lastY - curY;
                    lastY = curY;
                    // Pins X to the last horizontal position so children see no sideways drift
                    // during a vertical drag.
                    ev.setLocation(lastX, ev.getY());
                    // 如果listener不为空，则将滑动方向和同方向累计的距离通知出去
                    if (listener != null && Math.abs(dy) > 0) {
                        // Example: up-moves of 5 and 5 report 10, then a 3 px move the other way
                        // resets and reports 3.
                        boolean lastDownward = lastScrollDown;
                        boolean downward = dy > 0; // y方向为负数在手指向上滑动
                        if (downward == lastDownward) {
                            accumulatedDistance += Math.abs(
                                    dy);
                        }
                        else {
                            lastScrollDown = downward;
                            accumulatedDistance = Math.abs(dy);
                        }
                        listener.onDirectionScroll(dy > 0, accumulatedDistance);
                    }

                    // 头部可拖动时：手指上滑且头部未滚到最大位置，或手指下滑且列表在顶部（或额外栏在顶部且已超出头部范围），
                    // 并且已有下拉距离时，由自身滚动
                    if (isHeaderDraggable()
                            && (dy > 0 && !isHeaderFullyExpanded() || dy < 0 && (
                            isScrollableViewAtTop() || getScrollY() > getMaxScrollExceptExtraScroll()
                                    && extraBarAtTop) && pullDistance > 0)) {
                        // Adding 0.5 rounds positive deltas, so 2.6 scrolls 3; scrollBy then
                        // clamps the result to the allowed range.
                        scrollBy(0, (int) (dy + 0.5));
                        invalidate();

                        // 通知childview cancel
                        childTouchCancelled = true;
                        // CANCEL makes the child drop its own scroll or pressed state while the
                        // layout owns the drag; returning here skips the normal dispatch.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        return true;
                    }
                    else {
                        if (childTouchCancelled) {
                            childTouchCancelled = false;
                            // 使用child view滚动前重置起点
                            pullStartY = ev.getY();

                            // 重新向child view发送DOWN事件，让其继续滚动
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            super.dispatchTouchEvent(ev);
                            ev.setAction(MotionEvent.ACTION_MOVE);
                        }
                    }
                }
                else {
                    // Inside the header, downX follows the finger so the sideways distance stays
                    // near zero and the gesture is never classed horizontal; otherwise Y is pinned
                    // so children see purely horizontal motion.
                    if (scrollAtEdge) {
                        downX = curX;
                    }
                    else {
                        lastX = curX;
                        ev.setLocation(ev.getX(), lastY);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                if (isVerticalDrag() && isHeaderDraggable()) {
                    // 结束时获取新的滑动速度
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // y Velocity为正表示向下返回的，
                    float yVelocity = velocityTracker.getYVelocity();
                    flingDirection = yVelocity > 0 ? 2 : 1;

                    // 当达到最大位置且不是向下甩动时，停止fling
                    if (isHeaderFullyExpanded() && flingDirection != 2) {
                        // 停止Fling效果
                        scroller.abortAnimation();
                    }
                    else {
                        // Velocity is negated because the scroll offset grows as the finger moves
                        // up; the final position is bounded by plus or minus maxFlingVelocity
                        // pixels, and scrollTo clamps the real offset.
                        scroller.fling(0, getScrollY(), 0, -(int) yVelocity, 0, 0, -maxFlingVelocity,
                                maxFlingVelocity);
                    }
                    // Advances the scroller once and starts lastFlingY from the current offset, so
                    // the first delta in computeScroll is measured from here.
                    scroller.computeScrollOffset();
                    lastFlingY = getScrollY();
                    invalidate();

                    // 发生过滑动时向子view发送CANCEL，避免触发点击
                    if ((x > touchSlop || y > touchSlop) && (scrollAtEdge || isDragWithinSlop(curY))) {
                        int action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        boolean dispatch = super.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        return dispatch;
                    }
                }
                recycleVelocityTracker();
                break;
        }
        // All other cases go through normal dispatch; returning true keeps this view receiving the
        // rest of the stream.
        super.dispatchTouchEvent(ev);
        return true;
    }

    // 判断移动距离是否超出按下时的slop，而未超出重新下发DOWN后的slop
    private boolean isDragWithinSlop(float moveY) {
        if (downY == pullStartY) {
            // 没有重新下发过DOWN事件
            return false;
        }

        // 距离
        float dy = Math.abs(downY - moveY);

        // 是否超出slop
        boolean noTrigger = touchSlop < dy;

        return noTrigger && touchSlop > Math.abs(pullStartY - moveY);
    }

    // 用来判断是不是垂直手势
    private boolean isVerticalDrag() {
        return gestureDirection == 1;
    }

    // 通过listener判断头部是否可拖动
    private boolean isHeaderDraggable() {
        if (listener != null) {
            return listener.canDragHeader();
        }
        return false;
    }

    // 判断Header是否完全展开: 判断条件当前curY和最大的curY比较
    public boolean isHeaderFullyExpanded() {
        // Exact equality holds because scrollTo clamps curY to exactly maxScroll.
        return curY == maxScroll;
    }

    // 获取当前滚动位置
    public int getCurY() {
        return curY;
    }

    // 获取最大的Y
    public int getMaxScrollY() {
        return getMaxScroll();
    }

    // 获取需要额外滚动的值，对外提供接口
    public int getExtraScroll() {
        return extraScroll;
    }

    // 根据按下位置和当前滚动值判断是否在头部区域内
    private void updateScrollEdgeState(int downY, int maxScroll, int curY) {
        scrollAtEdge = downY + curY <= maxScroll;
    }

    // 记录速度追踪事件
    private void addVelocityTrackerEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    // 回收速度追踪器
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * scroller是一个计算滑动距离的帮助类，这里处理fling手势后的滚动
     */
    @Override
    public void computeScroll() {


        if (scroller.computeScrollOffset()) {
            isScrolling = true;

            // 返回当前计算后的y值
            int currY = scroller.getCurrY();

            // 按照甩动方向来判断是单独处理自身滚动还是交给可滑动的View继续滚动
            if (flingDirection != 1) {
                if (isScrollableViewAtTop() || scrollAtEdge) {
                    // A relative delta lets the fling compose with wherever the layout already is.
                    int dy = currY - lastFlingY;
                    scrollTo(0, getScrollY() + dy);

                    // 当卷起到最小距离的时候停止滚动。
                    if (curY <= minScroll) {
                        scroller.abortAnimation();
                        return;
                    }
                }
                invalidate();
            }
            else {
                // 如果头部已滚到最大位置且fling还没结束，把剩余的fling交给可滑动的View
                if (isHeaderFullyExpanded() && !scroller.isFinished()) {
                    // Must run before abortAnimation because it reads the scroller's final Y,
                    // duration, elapsed time and velocity.
                    flingScrollableView(currY);
                    scroller.abortAnimation();
                    return;
                }
                scrollTo(0, currY);
                invalidate();
            }
            lastFlingY = currY;
        }
        else if (listener != null && isScrolling) {
            isScrolling = false;
            listener.onScrollFinished();
        }
    }

    /**
     * 计算下拉距离占总的距离多少
     *
     * @param dy 下拉距离
     */
    private void updatePullProgress(int dy) {
        // Progress is clamped to 0..1; with pullDistance 450 and maxIdentifyY 300 it is 1, which
        // reports the header as fully shown. It runs on every scrollTo.
        pullDistance += dy;
        float progress = Math.min(Math.max(0.0F, (float) pullDistance / maxIdentifyY), 1.0F);
        if (listener != null) {
            listener.onPullProgress(progress);
        }

        // 根据滑动的程度发出不同的改变
        if (progress == 1) {
            notifyHeaderFullyShown(true);
        }
        else {
            notifyHeaderFullyShown(false);
        }

        List<View> loadingView = getLoadingView();
        if (loadingView != null) {
            for (View view : loadingView) {
                // 如果当前View不为空，且Visibility为VISIBLE
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    // Each visible loading view loses bottom padding equal to the scroll delta; dy
                    // 10 turns 40 into 30.
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                            view.getPaddingBottom() - dy);
                    view.requestLayout();
                }
            }
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Clamps the target before delegating: at scrollY 190 with y 20 and maxScroll 200, it
        // moves only 10.
        int expectY = getScrollY() + y;
        if (expectY >= maxScroll) {
            expectY = maxScroll;
        }
        else if (expectY <= minScroll) {
            expectY = minScroll;
        }
        super.scrollBy(x, expectY - getScrollY());
    }

    /**
     * y 向上滑动+
     * y 向下滑动-
     */
    @Override
    public void scrollTo(int x, int y) {
        int expectY = y;
        if (y >= maxScroll) {
            expectY = maxScroll;
        }
        else if (y <= minScroll) {
            expectY = minScroll;
        }
        // curY is set before super.scrollTo so that curY - getScrollY() is still the delta about
        // to be applied.
        curY = expectY;
        if (listener != null) {
            listener.onScrollChanged(x, expectY);
        }
        updatePullProgress(curY - getScrollY());

        if (needFeedHeight) {
            // 需要根据滚动位置重新计算高度
            requestLayout();
        }
        super.scrollTo(x, expectY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        maxScroll = getMaxScroll();
        // 计算要求的高度
        int requHeight = needFeedHeight ? curY : maxScroll;
        // 使用MeasureSpec类方式去实现
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + requHeight,
                        MeasureSpec.EXACTLY));
    }

    public void setCurrentView(Object view) {
        // Overwritten with the callback's value on every getScrollableView call.
        currentView = view;
    }

    public Object getCurrentObject() {
        return currentView;
    }

    // 获取可滑动的 view
    protected View getScrollableView() {

        View view = null;
        currentView = listener.getCurrentView();
        if (currentView != null && currentView instanceof Fragment) {
            view = ((Fragment) currentView).getView();
        }
        if (view != null) {
            view = view.findViewById(R.id.we);
        }
        if (currentView instanceof PullToRefreshRecyclerFrameLayout) {
            view = ((PullToRefreshRecyclerFrameLayout) currentView).getPullRefreshRecyclerView();
        }
        if (currentView instanceof AbsPullRefreshRecyclerView) {
            view = (AbsPullRefreshRecyclerView) currentView;
        }
        if (currentView instanceof ScrollableViewProvider) {
            view = ((ScrollableViewProvider) currentView).getScrollableView();
        }
        return view;
    }

    private List<View> getLoadingView() {

        // Returns a fresh empty list each time.
        return new ArrayList<>();
    }

    // 可滑动的View是否已经在顶部
    public boolean isScrollableViewAtTop() {
        // Null or an unrecognised type counts as not at top, which blocks header scrolling that
        // depends on it.
        View scrollView = getScrollableView();
        if (scrollView == null) {
            return false;
        }
        boolean isTop = false;
        if (scrollView instanceof PullRefreshRecyclerView) {
            return ((PullRefreshRecyclerView) scrollView).isFirstViewTop();
        }
        else if (scrollView instanceof PullRefreshRecyclerView) {
            return ((PullRefreshRecyclerView) scrollView).isFirstViewTop();
        }
        else if (scrollView instanceof FlingableView) {
            return ((FlingableView) scrollView).isAtTop();
        }
        return isTop;
    }


    public int getMaxScrollExceptExtraScroll() {
        // Callback value truncated to int; 0 without a callback.
        if (listener != null) {
            return (int) listener.getMaxScrollOffset();
        }
        return 0;
    }

    // 加上额外的滚动
    private int getMaxScroll() {
        // For example 200 from the callback plus extraScroll 48 gives 248.
        return getMaxScrollExceptExtraScroll() + extraScroll;
    }

    /**
     * 获取计算下拉进度所用的最大Y
     */
    private int getMaxIdentifiyY() {
        if (listener != null) {
            return (int) listener.getMaxIdentifyY();
        }
        return 0;
    }

    @SuppressLint("NewApi")
    public void flingScrollableView(int curY) {
        // 如果当前已经到了头部最大位置，那么把这个fling的动作传递给列表
        int distance = scroller.getFinalY() - curY;
        // 计算要移动的时间
        int duration = calculateDelta(scroller.getDuration(), scroller.timePassed());
        int velocity = getRemainedVelocity();
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return;
        }
        if (scrollableView instanceof AbsListView) {
            // Lollipop and later fling by velocity; earlier versions scroll the remaining distance
            // over the remaining time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AbsListView) scrollableView).fling(velocity);
            }
            else {
                ((AbsListView) scrollableView).smoothScrollBy(distance, duration);
            }
        }
        else if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, velocity);
        }
        else if (scrollableView instanceof FlingableView) {
            ((FlingableView) scrollableView).fling(velocity, distance, duration);
        }
    }

    @SuppressLint("NewApi")
    private int getRemainedVelocity() {
        if (scroller == null) {
            return 0;
        }
        // Current speed of the header fling, passed on as the list's starting velocity.
        return (int) scroller.getCurrVelocity();
    }

    public void setNeedFeedHeight(boolean adaptive) {
        // The height depends on this flag in onMeasure, so turning it on requests a layout.
        this.needFeedHeight = adaptive;
        if (needFeedHeight) {
            requestLayout();
        }
    }


    protected void notifyHeaderFullyShown(boolean fullyShown) {
        if (listener != null) {
            listener.onHeaderFullyShown(fullyShown);
        }
    }

    /**
     * 滑动到最大滚动位置
     */
    public void scrollToBottom(boolean immediate) {
        // Goes through scrollToPosition, so the target is clamped and animated the same way as any
        // other position.
        scrollToPosition(getMaxScrollY(), immediate);
    }

    public void scrollToTop(boolean immediate) {
        // 0 is clamped to minScroll by scrollTo.
        scrollToPosition(0, immediate);
    }

    // 用Scroller Y的滚动偏移
    public void scrollToPosition(int position, boolean immediate) {
        // An immediate move jumps through scrollTo; otherwise a 300 ms scroll is driven by
        // computeScroll, whose branch depends on the flingDirection left by the last release.
        if (immediate) {
            scrollTo(0, position);
        }
        else {
            lastFlingY = getScrollY();
            scroller.startScroll(0, getScrollY(), 0, position - getScrollY(), 300);
        }
        invalidate();
    }

    // 设置额外的滚动距离
    public void setExtraScroll(int scrollY) {
        // The height in onMeasure includes extraScroll, so a new value needs a layout pass.
        if (extraScroll != scrollY) {
            extraScroll = scrollY;
            requestLayout();
        }
        else {
            extraScroll = scrollY;
        }
    }

    public void setIsExtraBarAtTop(boolean extraBarAtTop) {
        // While true, a downward drag keeps scrolling the layout past the callback's maximum even
        // when the list is not at top.
        this.extraBarAtTop = extraBarAtTop;
    }

    private int calculateDelta(int duration, int timePassed) {
        // Remaining scroller time, used as the handed-off fling duration.
        return duration - timePassed;
    }
}
