/*
 * A horizontal RecyclerView that can advance itself by a fixed pixel distance on a timer and
 * pauses or ends that motion when the user touches it. A Runnable posted through
 * Application.getInstance() starts one ValueAnimator step and, while the view is attached, posts
 * itself again, so auto-scroll is a chain of delayed posts that stopAutoScroll breaks. The
 * autoScroll flag must be set before restartAutoScroll or postAutoScroll post anything, and
 * onScrollFinished clears it again. Touch handling removes the pending step on down; on release it
 * either ends auto-scroll and fires the finish callback, or reschedules it. Mostly vertical drags
 * are not passed to RecyclerView's own touch handling.
 */
package com.tencent.dreamreader.common.View.RecyclerViewPager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.platform.ScreenUtils;

public class BaseHorizontalRecyclerView extends RecyclerView {
    // 点击上报用
    public Item item;
    /**
     * Sent with item in the click report built in onTouchEvent; stays empty until a caller sets
     * it.
     */
    public String channelId = "";
    private int touchSlop;          // 最小触摸距离
    private int autoScrollDelay = 3500; // 自动轮播时间间隔
    private int scrollDuration = 600;   // 每次轮播滚动的时间
    private int scrollDistance;         // 每次轮播滚动的距离，默认是屏幕宽度
    /**
     * Reset to 0 before each animator start; the update listener uses it to turn the animator's
     * running total into per-frame deltas.
     */
    private int scrolledDistance;       // 已经滚动的距离

    /**
     * Gates restartAutoScroll, postAutoScroll and the UP/CANCEL touch branches; onScrollFinished
     * sets it to false, so after such a release the view stays still until it is set again.
     */
    private boolean autoScroll = false;

    /**
     * Recorded on ACTION_DOWN in onTouchEvent and compared against each ACTION_MOVE to decide
     * whether the gesture is mostly vertical.
     */
    private float downX;
    private float downY;

    /**
     * When true, lifting the finger ends auto-scroll and calls the finish callback with true; when
     * false, the timer is only rescheduled.
     */
    private boolean scrollOnRelease = true;

    /**
     * 触摸取消时是否滑动到当前位置
     */
    private boolean snapOnCancel = false;

    /**
     * Created lazily on the first startScrollAnimator call and reused for every later step.
     */
    private ValueAnimator scrollAnimator;

    public BaseHorizontalRecyclerView(Context context) {
        this(context, null);

    }

    public BaseHorizontalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrollDistance = ScreenUtils.getScreenWidth();
    }

    public BaseHorizontalRecyclerView setScrollDistance(int distance) {
        scrollDistance = distance;
        return this;
    }

    /**
     * Runs one animated step; it reposts itself only while attached, so a detached view stops the
     * chain even if the runnable was not removed.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            startScrollAnimator();

            // 仍在窗口中时继续下一次轮播
            if (isAttachedToWindow()) restartAutoScroll();
        }
    };

    /**
     * Scrolls scrollDistance pixels in total over scrollDuration ms. Each frame scrolls the gap
     * between the target for this fraction and what has already been scrolled: with scrollDistance
     * 1080 and fraction 0.5 the target is 540, and if 300 was already scrolled, scrollBy(240)
     * runs. Tracking the total keeps truncation from piling up, so the final frame lands exactly
     * on scrollDistance.
     */
    public void startScrollAnimator() {
        if (scrollAnimator == null) {
            scrollAnimator = ValueAnimator.ofFloat(0, 1).setDuration(scrollDuration);
            scrollAnimator.setInterpolator(android.support.v4.view.animation.PathInterpolatorCompat.create(0.333f, 0f, 0f, 1));
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    int shouldScrolledDistance = (int) (scrollDistance * fraction); // 当前动画时刻下时间段要滚动的距离
                    int realScrollDistance = shouldScrolledDistance - scrolledDistance; // 实际需要滚动的距离
                    scrollBy(realScrollDistance, 0);
                    scrolledDistance = shouldScrolledDistance; // 更新已经滚动的距离
                    // Only on the last frame: subclasses get their end hook first, then, if the
                    // view cannot move further right, the pending step is removed, the animator is
                    // cancelled and the finish callback gets false.
                    if (fraction >= 1) {
                        onAutoScrollAnimationEnd(); // 回调子类执行动画结束任务

                        // 如果不能向右滚动了停止自动滚动
                        if (!canScrollHorizontally(1)) {
                            stopAutoScroll();
                            cancelScrollAnimator();
                            onScrollFinished(false);
                        }
                    }
                }
            });
        }

        // A step that fires while one is still running is ignored; resetting scrolledDistance
        // mid-animation would make the next frame jump by the whole accumulated distance.
        if (scrollAnimator.isRunning()) return; // 正在滚动

        scrolledDistance = 0;
        scrollAnimator.start();
    }

    /**
     * 停止自动滚动，并通知回调
     */
    public void onScrollFinished(boolean isScrollOnRelease) {
        // The callback runs only while attached, but autoScroll is cleared in every case.
        if (isAttachedToWindow() && finishCallback != null) finishCallback.call(isScrollOnRelease);

        setAutoScroll(false);
    }

    /**
     * 轮播动画结束
     */
    protected void onAutoScrollAnimationEnd() {
    }

    /**
     * Only sets the flag; nothing is posted until restartAutoScroll or postAutoScroll is called.
     */
    public BaseHorizontalRecyclerView setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        return this;
    }

    /**
     * Removes any pending run before posting, so at most one step is queued.
     */
    public BaseHorizontalRecyclerView restartAutoScroll() {
        if (autoScroll) {
            Application.getInstance().removeCallbacks(autoScrollRunnable);
            Application.getInstance().postDelayed(autoScrollRunnable, autoScrollDelay);
        }
        return this;
    }

    /**
     * Does not remove a pending run first; the touch handlers call stopAutoScroll() before it to
     * avoid queuing two.
     */
    public BaseHorizontalRecyclerView postAutoScroll() {
        if (autoScroll) {
            Application.getInstance().postDelayed(autoScrollRunnable, autoScrollDelay);
        }
        return this;
    }

    /**
     * Removes only the queued step; an animation already running finishes its scroll.
     */
    public BaseHorizontalRecyclerView stopAutoScroll() {
        Application.getInstance().removeCallbacks(autoScrollRunnable);
        return this;
    }

    public void cancelScrollAnimator() {
        if (scrollAnimator != null && scrollAnimator.isRunning()) scrollAnimator.cancel();
    }

    private rx.functions.Action1<Boolean> finishCallback;

    public BaseHorizontalRecyclerView setFinishCallback(rx.functions.Action1<Boolean> callback) {
        this.finishCallback = callback;
        return this;
    }

    public BaseHorizontalRecyclerView setScrollOnRelease(boolean onRelease) {
        this.scrollOnRelease = onRelease;
        return this;
    }

    public BaseHorizontalRecyclerView setSnapOnCancel(boolean snapOnCancel) {
        this.snapOnCancel = snapOnCancel;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN removes the queued step so no auto-scroll begins mid-drag. UP and CANCEL
        // mirror onTouchEvent, without the click report. With snapOnCancel, a cancel also scrolls
        // smoothly back to the current position.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                if (autoScroll) {
                    if (scrollOnRelease) {
                        stopAutoScroll();
                        cancelScrollAnimator();
                        onScrollFinished(true);
                    } else
                        stopAutoScroll().postAutoScroll();
                    return super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (autoScroll) {
                    stopAutoScroll().postAutoScroll();
                    if (snapOnCancel) {
                        int curPosition = getCurrentPosition();
                        // Skipped on -1, which the base lookup returns when no child is visible
                        // and the pager's snap helper returns before its first snap.
                        if (curPosition != -1) smoothScrollToPosition(curPosition);
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 获取当前显示的子视图索引
     *
     * @return 当前显示的子视图索引
     */
    public int getCurrentPosition() {
        LayoutManager manager = getLayoutManager();
        // Falls back to 0 when the layout manager is not a LinearLayoutManager, including when
        // none is set.
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : 0;
    }

    /**
     * 检测手势方向，纵向滑动时不处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = Math.abs(ev.getX() - downX);
                float offsetY = Math.abs(ev.getY() - downY);
                // For example, dx 10 and dy 30 returns false without calling super, so
                // RecyclerView does not scroll for that event; equal offsets count as horizontal.
                if (offsetY > offsetX) return false;
                break;
            case MotionEvent.ACTION_UP:
                if (autoScroll) {
                    if (scrollOnRelease) {
                        stopAutoScroll();
                        cancelScrollAnimator();
                        onScrollFinished(true);
                    } else {
                        stopAutoScroll().postAutoScroll();
                        // The click report goes out only in this reschedule branch, not when
                        // release ends auto-scroll.
                        new BossReportBuilder("dop_play_control_click", item, channelId)
                                .put2((Object) "contype", (Object) "photoslide")
                                .send();
                    }
                    return super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (autoScroll) {
                    stopAutoScroll().postAutoScroll();
                }
                break;
            // Covers actions without their own case, such as extra pointers going down or up:
            // auto-scroll is paused and a running step is cancelled without rescheduling.
            default:
                stopAutoScroll();
                cancelScrollAnimator();
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the queued step so it does not scroll a view that has left the window.
        stopAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
