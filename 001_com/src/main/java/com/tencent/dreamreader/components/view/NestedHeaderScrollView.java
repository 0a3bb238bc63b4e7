/*
 * Keeps a header child and a list child scrolling as one vertical page. Touch moves and flings
 * become scrollBy deltas: a positive delta goes to the header first and any leftover goes to the
 * list, while a negative delta goes to the list first and any leftover goes to the header. After
 * each step the header's translationY is set to the list placeholder's top, so the header slides
 * with the list. bind must run before any touch, scroll or sync call; ensureBound throws
 * otherwise. The consumed array, lastTouchY, activePointerId and the Scroller are shared between
 * interception, touch handling, flings and computeScroll.
 */
package com.tencent.dreamreader.components.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.DetailWebLayout;
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 详情页嵌套滚动容器 —— 将 WebView 头部与原生评论列表统一滚动。
 */
public class NestedHeaderScrollView extends FrameLayout {

    // 触摸拦截相关
    private VelocityTracker velocityTracker;
    /**
     * Drives flings: fling starts it at Y 0, and computeScroll turns each change in its Y into a
     * scrollBy call.
     */
    private Scroller scroller;
    /**
     * Kept here rather than passed to the superclass; notifyTouchListener hands it every event
     * that both touch methods see.
     */
    private View.OnTouchListener touchListener;

    // 滚动限制
    private int touchSlop;
    /**
     * Together with maxFlingVelocity, this bounds getScrollVelocity: speeds are capped at the
     * maximum, and any magnitude at or below this minimum counts as 0.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Scroller Y at the previous computeScroll step; it is reset to 0 whenever a fling starts.
     */
    private int lastFlingY;
    /**
     * Y of the active pointer at the last consumed position, shared by interception and
     * onTouchEvent so the first drag move measures from where interception started.
     */
    private float lastTouchY;
    private int activePointerId;
    /**
     * When true, both touch methods return true, so every event is swallowed and nothing scrolls.
     */
    private boolean scrollingDisabled = false;

    // 可配置的交互行为
    private boolean interceptEnabled = true;
    /**
     * When false, a downward drag while isAtTop2 holds is not intercepted and stays with the
     * children.
     */
    private boolean interceptVerticalWhenTop = true;

    // 绑定子视图
    private HeaderChild headerChild;
    private ListChild listChild;
    /**
     * Header content height at the previous global layout; it starts at 0, so the first layout
     * never triggers keepScrollPosition.
     */
    private int lastContentHeight;

    // 外部回调（可选）
    private List<ScrollListener> scrollListeners = new ArrayList<>();
    private TouchDetailListener touchDetailListener;
    private List<ScrollTopListener> scrollTopListeners = new LinkedList<>();

    // 内部适配器
    private RefreshListener refreshListener = new RefreshListener(this);
    /**
     * Scratch array reused by every scroll call and zeroed at the start of scrollBy. Index 0
     * carries the distance one child left unused, which is handed to the other child. Index 1 is
     * checked after a list scroll to see whether the placeholder header moved.
     */
    private int[] consumed = new int[2];
    /**
     * Mirrors the last request from a child; ACTION_DOWN clears it, and while it is set, moves are
     * not intercepted.
     */
    private boolean disallowIntercept = false;
    /**
     * Set by scrollBy when the leftover handed to the second child actually scrolled it;
     * awakenOrInvalidate then does a full redraw instead of only awakening the scroll bars.
     */
    private boolean webScrolled = false;
    private boolean listScrolled = false;

    public NestedHeaderScrollView(Context context) {
        this(context, null);
    }

    public NestedHeaderScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads touch slop and fling bounds from ViewConfiguration. setWillNotDraw(false) makes this
     * FrameLayout draw, including the scroll bar built from the compute methods below.
     */
    public NestedHeaderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setVerticalScrollBarEnabled(true);
        setWillNotDraw(false);
    }

    public void addScrollListener(ScrollListener listener) {
        this.scrollListeners.add(listener);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnTouchDetailListener(TouchDetailListener listener) {
        this.touchDetailListener = listener;
    }

    public void setDisableScrolling(boolean disableScrolling) {
        scrollingDisabled = disableScrolling;
    }

    public void setEnableInterception(boolean enableInterception) {
        this.interceptEnabled = enableInterception;
    }

    public void setInterceptVerticalWhenTop(boolean intercept) {
        interceptVerticalWhenTop = intercept;
    }

    /**
     * 绑定 HeaderChild 和 ListChild，不设置事件回调
     */
    public void bind(HeaderChild head, ListChild body) {
        bind(head, body, null);
    }

    /**
     * The callback may be null, as the two-argument bind passes. Both children are assigned before
     * ensureBound, so that check passes. It must pass before the list receives refreshListener and
     * the layout listener is installed.
     */
    public void bind(HeaderChild head, final ListChild body, HeaderCallback callback) {
        headerChild = head;
        headerChild.setCallback(callback);
        listChild = body;
        ensureBound();
        listChild.setRefreshListener(refreshListener);
        installLayoutListener();
    }

    /**
     * Only headers that are ViewGroups get the listener, and each call adds one more listener to
     * the header's ViewTreeObserver.
     */
    private void installLayoutListener() {
        if (headerChild == null || !(headerChild instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) headerChild).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = ((DetailWebLayout) headerChild).getContentHeight();
                        // Example: the last height is 1000 and the new height is 1008; the
                        // difference of 8 is over 5, so the scroll position is recomputed with
                        // this view's height. Changes of 5 or less are ignored.
                        if (lastContentHeight != 0 && Math.abs(height - lastContentHeight) > 5) {
                            keepScrollPosition(getHeight());
                        }
                        lastContentHeight = height;
                    }
                });
    }

    /**
     * The flag is recorded so that ACTION_MOVE interception also honours the request.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollingDisabled) {
            return true;
        }
        if (!interceptEnabled) {
            return false;
        }
        final int action = ev.getActionMasked();
        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // If a fling was running, this down stopped it, and the gesture is taken at once
                // as a drag without waiting for touch slop.
                boolean flingFinished = stopFling();
                lastTouchY = ev.getY();
                activePointerId = ev.getPointerId(0);
                disallowIntercept = false;
                if (!flingFinished) {
                    dispatchScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
                    return true;
                }
                trackVelocity(ev);
                break;
            }
            // There is no break here: after marking interception, execution continues into the
            // pointer-up handling below.
            case MotionEvent.ACTION_POINTER_DOWN: {
                intercept = true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (disallowIntercept) break;
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) break;
                final float y = ev.getY(index);
                final float yd = y - lastTouchY;
                // Moves shorter than touchSlop are left to the children, and lastTouchY is not
                // updated, so the distance keeps growing from the down point. Example: slop 16 and
                // a move of 10 is not intercepted.
                if (Math.abs(yd) < touchSlop) break;
                // yd > 0 means the finger moves down; at the very top of both children that
                // gesture is passed through when this flag is off.
                if (!interceptVerticalWhenTop && isAtTop2() && yd > 0) {
                    break;
                }
                lastTouchY = ev.getY();
                intercept = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
        }
        // Once this view takes over, both children's scroll bars are hidden; hideScrollBars also
        // enforces that bind was called.
        if (intercept) {
            hideScrollBars();
        }
        // The external listener sees the event whether or not it was intercepted.
        notifyTouchListener(ev);
        return intercept;
    }

    /**
     * If the lifted pointer was the active one, tracking moves to index 1 when index 0 lifts, and
     * to index 0 otherwise. The velocity samples are cleared so the two pointers' motion is not
     * mixed.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (activePointerId == pointerId) {
            final int newIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newIndex);
            lastTouchY = ev.getY(newIndex);
            clearVelocityTracker();
            log("抬起的是主手指[%d]，切换到手指[%d]", pointerIndex, newIndex);
        }
    }

    /**
     * Always returns true, so this view keeps the whole gesture once it receives it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollingDisabled) {
            return true;
        }
        ensureBound();
        if (touchDetailListener != null) {
            touchDetailListener.onTouchDetail(ev, activePointerId, lastTouchY);
        }
        trackVelocity(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex < 0) break;
                int y = (int) ev.getY(activePointerIndex);
                // The finger moving up from 500 to 470 gives dy = +30, which scrolls the header
                // first.
                scrollBy(0, (int) (lastTouchY - y));
                lastTouchY = y;
                scheduleRedraw();
                dispatchScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The sign is flipped so that an upward flick (negative Y velocity) becomes a
                // positive fling, matching the drag sign. The result is 0 at or below the minimum
                // fling speed, which ends the gesture as idle.
                final int velocity = (int) -getScrollVelocity();
                if (velocity == 0) {
                    dispatchScrollState(RecyclerView.SCROLL_STATE_IDLE);
                } else {
                    fling(velocity);
                }
                releaseVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dispatchScrollState(RecyclerView.SCROLL_STATE_IDLE);
                releaseVelocityTracker();
                break;
            }
        }
        notifyTouchListener(ev);
        return true;
    }

    /**
     * 将事件交给外部监听，以便外部也能使用 getAction 等。
     */
    private void notifyTouchListener(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(this, ev);
        }
    }

    /**
     * 保持当前相对滚动位置
     */
    public void keepScrollPosition(int scrollY) {
        final int webScrolled = headerChild.scrollHeaderTo(scrollY, true);
        listChild.scrollListTo(webScrolled, true);
        headerChild.scrollHeaderBy(0, 0, consumed);
        if (listChild.getListPlaceholderTop() < 0) {
            final int canScrollList =
                    headerChild.getContentHeight() - headerChild.getViewHeight()
                            - headerChild.getScrollContentTop();
            if (canScrollList > 0) {
                final int listScrolled = listChild.getListPlaceholderTop();
                listChild.scrollListBy(0, -Math.max(0, canScrollList), consumed);
                notifyScrollListeners(headerChild.getContentHeight());
                headerChild.scrollHeaderBy(0, -listScrolled, consumed);
            }
            syncHeaderTranslation();
        } else if (listChild.getListPlaceholderTop() == 0) {
            if (headerChild.getContentHeight() < scrollY) {
                syncHeaderTranslation();
            }
        }
    }

    /**
     * dx is ignored; all movement is vertical.
     */
    @Override
    public void scrollBy(int dx, int dy) {
        consumed[0] = 0;
        consumed[1] = 0;
        boolean scrolled = false;
        if (dy != 0) {
            webScrolled = false;
            listScrolled = false;
        }
        if (dy >= 0) {
            // A positive or zero delta goes to the header first; any unused part in consumed[0] is
            // passed on to the list.
            headerChild.scrollHeaderBy(0, dy, consumed);
            if (consumed[0] != 0) {
                log("web尝试滚动[%d]，剩余[%d]未消费，传递给list继续滚动", dy, consumed[0]);
                scrolled = listScrolled = listChild.scrollListBy(0, consumed[0], consumed);
                syncHeaderTranslation();
            }
        } else {
            // A negative delta goes to the list first. A placeholder move (consumed[1])
            // re-translates the header, and any unused part in consumed[0] goes to the header.
            listChild.scrollListBy(0, dy, consumed);
            if (consumed[1] != 0) {
                log("list尝试滚动[%d]，占位header移动[%d]，web进行整体平移", dy, consumed[1]);
                syncHeaderTranslation();
            }
            if (consumed[0] != 0) {
                log("list尝试滚动[%d]，剩余[%d]未消费，传递给web继续滚动", dy, consumed[0]);
                scrolled = webScrolled = headerChild.scrollHeaderBy(0, consumed[0], consumed);
            }
        }
        // Any fling is aborted as soon as the leftover has moved the second child, so a fling ends
        // at the hand-over between header and list.
        if (scrolled) {
            stopFling();
        }
        notifyScrollPosition();
        // Listeners receive whether the list moved from a header leftover in this call.
        notifyScrollTopListeners(listScrolled);
    }

    /**
     * The header's translationY follows the list placeholder's top, which the interface describes
     * as at or below 0; for example, a top of -120 moves the header up 120. Returns whether the
     * translation changed.
     */
    public boolean syncHeaderTranslation() {
        View header = (View) headerChild;
        int headerScroll = listChild.getListPlaceholderTop();
        final boolean translated = header.getTranslationY() != headerScroll;
        if (translated) {
            header.setTranslationY(headerScroll);
        }
        return translated;
    }

    public void postSyncScroll() {
        post(new Runnable() {
            @Override
            public void run() {
                syncHeaderTranslation();
                notifyScrollPosition();
            }
        });
    }

    /**
     * Same as postSyncScroll, but run 30 ms later; RefreshListener uses this after list data
     * changes.
     */
    public void postSyncScrollDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                syncHeaderTranslation();
                notifyScrollPosition();
            }
        }, 30);
    }

    private void notifyScrollPosition() {
        if (headerChild == null || listChild == null) {
            return;
        }
        // The total page scroll is the header's own content scroll plus the list's virtual content
        // top.
        final int realScrollY = headerChild.getScrollContentTop() + listChild.getFakeContentTop();
        notifyScrollListeners(realScrollY);
    }

    /**
     * x is ignored. The list jumps to its first item right away. After that has been applied on a
     * later frame, the header is expanded to its start and then scrolled by y from there.
     */
    @Override
    public void scrollTo(int x, final int y) {
        stopFling();
        listChild.setListSelectionFromTop(0, 0);
        post(new Runnable() {
            @Override
            public void run() {
                setHeaderExpanded(true);
                scrollBy(0, y);
                syncHeaderTranslation();
                notifyScrollPosition();
            }
        });
        scheduleRedraw();
    }

    /**
     * 告知整个结构的总滚动量
     */
    private void notifyScrollListeners(int totalScrolled) {
        int webY = 0;
        float listTranslation = 0;
        if (headerChild != null) {
            webY = headerChild.getScrollContentTop();
            listTranslation = ((View) headerChild).getTranslationY();
        }
        for (ScrollListener listener : scrollListeners) {
            listener.onScrolled(totalScrolled, webY, listTranslation);
        }
    }

    private void notifyScrollTopListeners(boolean listScrolled) {
        for (ScrollTopListener listener : scrollTopListeners) {
            listener.onAtTopChanged(listScrolled);
        }
    }

    public void setListSelectionFromTop(int selection, int offset) {
        listChild.setListSelectionFromTop(selection, offset);
        postSyncScroll();
    }

    public void scrollToTop() {
        scrollToListOffset(0);
    }

    /**
     * 滚动到第一个 item 的指定偏移位置
     */
    public void scrollToListOffset(int offset) {
        stopFling();
        listChild.setListSelectionFromTop(0, offset);
        post(new Runnable() {
            @Override
            public void run() {
                setHeaderExpanded(true);
                syncHeaderTranslation();
                notifyScrollPosition();
            }
        });
        scheduleRedraw();
    }

    /**
     * Unlike scrollToListOffset, this leaves the header's own content scroll unchanged.
     */
    public void resetScrollPosition() {
        stopFling();
        listChild.setListSelectionFromTop(0, 0);
        post(new Runnable() {
            @Override
            public void run() {
                syncHeaderTranslation();
                notifyScrollPosition();
            }
        });
        scheduleRedraw();
    }

    /**
     * getTitleBarHeightPx returns 0, so this places item 1 at the top with no offset.
     */
    public void scrollToTitleBar() {
        scrollToItemTop(getTitleBarHeightPx());
    }

    public void scrollToItemTop(int item) {
        scrollToItem(1, item);
    }

    /**
     * 滚动到指定Item
     */
    public void scrollToItem(int position, int relativePosition) {
        stopFling();
        if (!isHeaderScrollable()) {
            return;
        }
        listChild.setListSelectionFromTop(position, relativePosition);
        post(new Runnable() {
            @Override
            public void run() {
                setHeaderExpanded(false);
                syncHeaderTranslation();
                notifyScrollPosition();
            }
        });
        scheduleRedraw();
    }

    private void scheduleRedraw() {
        awakenOrInvalidate(0);
    }

    /**
     * 如果web和list中有一个正在滚动，整体重绘，否则先尝试唤醒滚动条，唤醒不成功时再重绘
     */
    private void awakenOrInvalidate(int duration) {
        if (webScrolled || listScrolled) {
            ViewCompat.postInvalidateOnAnimation(NestedHeaderScrollView.this);
        } else {
            boolean awakened = duration > 0 ? awakenScrollBars(duration) : awakenScrollBars();
            if (!awakened) {
                ViewCompat.postInvalidateOnAnimation(NestedHeaderScrollView.this);
            }
        }
    }

    /**
     * Expanding scrolls the header by minus its current scroll, for example -400 from 400, and
     * reports 0. Collapsing scrolls it down by its remaining range, for example 3000 - 800 - 1000
     * = 1200; a negative remainder is clamped to 0.
     */
    public void setHeaderExpanded(boolean expand) {
        if (expand) {
            final int max = -headerChild.getScrollContentTop();
            headerChild.scrollHeaderBy(0, max, consumed);
            notifyScrollListeners(0);
        } else {
            final int listScrollHeight =
                    headerChild.getContentHeight()
                            - headerChild.getViewHeight()
                            - headerChild.getScrollContentTop();
            final int deltaY = Math.max(0, listScrollHeight);
            headerChild.scrollHeaderBy(0, deltaY, consumed);
            notifyScrollListeners(deltaY);
        }
    }

    /**
     * True only when the header content is unscrolled and the list placeholder sits at 0.
     */
    public boolean isAtTop2() {
        return (headerChild.getScrollContentTop() == 0) && listChild.getListPlaceholderTop() == 0;
    }

    private boolean isHeaderScrollable() {
        return hasHeaderRemaining(0);
    }

    /**
     * True while the header's translation is smaller in magnitude than the placeholder's layout
     * height minus minus. When minus is not positive, the title bar height (0) is used instead.
     * Example: height 600, translation -550, minus 100 gives 550 < 500, which is false.
     */
    public boolean hasHeaderRemaining(int minus) {
        if (minus > 0) {
            return (Math.abs(((View) headerChild).getTranslationY())
                    < listChild.getPlaceholderHeader().getLayoutParams().height - minus);
        } else {
            return (Math.abs(((View) headerChild).getTranslationY())
                    < listChild.getPlaceholderHeader().getLayoutParams().height
                    - getTitleBarHeightPx());
        }
    }

    /**
     * The scroller runs from Y 0 with no Y bounds; it only produces deltas, which computeScroll
     * feeds to scrollBy.
     */
    public void fling(int speed) {
        int initialX = 0, initialY = 0;
        int flingX = 0, flingY = speed;
        int minX = 0, maxX = 0, minY = Integer.MIN_VALUE, maxY = Integer.MAX_VALUE;
        lastFlingY = initialY;
        scroller.fling(initialX, initialY, flingX, flingY, minX, maxX, minY, maxY);
        log("开始fling，velocity:%d", speed);
        awakenOrInvalidate(scroller.getDuration());
        dispatchScrollState(RecyclerView.SCROLL_STATE_SETTLING);
    }

    public void dispatchScrollState(int state) {
        if (listChild != null) {
            listChild.setScrollState(state);
        }
        if (scrollListeners != null) {
            for (ScrollListener listener : scrollListeners) {
                listener.onScrollStateChanged(state);
            }
        }
    }

    /**
     * 停止fling，返回true表示原来就已经停止，false表示动画被中断了
     */
    public boolean stopFling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            log("停止fling");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called during drawing. Each step applies the Y change since the previous step, for example
     * 0, 35, 62 gives scrollBy 35 and then 27. It then requests another frame and reports idle
     * once the scroller has finished.
     */
    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int currY = scroller.getCurrY();
        scrollBy(0, currY - lastFlingY);
        lastFlingY = currY;
        scheduleRedraw();
        if (scroller.isFinished()) {
            dispatchScrollState(RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    private void hideScrollBars() {
        ensureBound();
        headerChild.setScrollBarVisibility(false);
        listChild.setScrollBarVisibility(false);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void clearVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    /**
     * The velocity is in pixels per second (units of 1000 ms), capped at maxFlingVelocity and read
     * for the active pointer. A value at or below minFlingVelocity returns 0.
     */
    private float getScrollVelocity() {
        float velocity = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            velocity = velocityTracker.getYVelocity(activePointerId);
        }
        return Math.abs(velocity) > minFlingVelocity ? velocity : 0;
    }

    private void ensureBound() {
        if (headerChild == null || listChild == null) {
            throw new RuntimeException("请调用 #bindViews，为布局绑定 headerChild 和 listChild ");
        }
    }

    /*
     * override three compute method, make scroll bar look more real.
     */

    @Override
    public int computeVerticalScrollExtent() {
        // Extent, offset and range are each the sum of the two children's values, so the single
        // bar spans header and list together.
        return headerChild.getScrollExtent() + listChild.getScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return headerChild.getScrollOffset() + listChild.getScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return headerChild.getScrollRange() + listChild.getScrollRange();
    }

    private int getTitleBarHeightPx() {
        return 0;
    }

    private void log(String fmt, Object... params) {
    }

    /**
     * 滑动事件监听
     */
    public interface ScrollListener {

        /**
         * 滚动改变回调方法
         *
         * @param totalScrolled 表示总的页面滚动距离
         * @param webScrolled 表示webView已经滚动的距离
         * @param listTranslation 表示 header 视图的 translationY
         */
        void onScrolled(int totalScrolled, int webScrolled, float listTranslation);

        void onScrollStateChanged(int newState);
    }

    /**
     * 外部感知 list 是否发生了滚动
     */
    public interface ScrollTopListener {

        /**
         * Called after every scrollBy with whether the list moved from a header leftover during
         * that call.
         */
        void onAtTopChanged(boolean top);
    }

    /**
     * 提供触摸事件的详细信息
     */
    public interface TouchDetailListener {

        /**
         * 处理触摸事件
         */
        boolean onTouchDetail(MotionEvent e, int activePointerId, float lastTouchY);
    }

    /**
     * 设置给 HeaderChild 的可选回调
     */
    public interface HeaderCallback {
    }

    /**
     * Header 子视图实现的协议
     */
    public interface HeaderChild extends ScrollMetrics {

        /**
         * 返回整体（含 padding 部分）高度
         */
        int getViewHeight();

        /**
         * 返回内容高度
         */
        int getContentHeight();

        /**
         * 返回内容scrollY
         */
        int getScrollContentTop();

        /**
         * 让Header的内容滚动 （dy < 0向上滚动 dy > 0向下滚动）
         */
        boolean scrollHeaderBy(int dx, int dy, int consumed[]);

        /**
         * 让Header的内容滚动到指定位置
         */
        int scrollHeaderTo(int y, boolean canConsume);

        /**
         * 设置回调，可选
         */
        void setCallback(HeaderCallback callback);

        /**
         * 显示滚动条
         */
        void setScrollBarVisibility(boolean visible);
    }

    /**
     * ListView 实现的协议
     */
    public interface ListChild extends ScrollMetrics {

        /**
         * 让原生内容列表滚动
         */
        boolean scrollListBy(int dx, int dy, int[] consumed);

        /**
         * 让原生内容列表滚动
         */
        void scrollListTo(int offset, boolean canConsume);

        /**
         * 列表第一个Item的坐标 (其实就是列表头部占位View相对于列表本身的坐标，均小于等于0)
         */
        int getListPlaceholderTop();

        /**
         * 列表头部占位View
         */
        View getPlaceholderHeader();

        /**
         * 列表从顶部算起，虚拟的内容高度
         */
        int getFakeContentTop();

        /**
         * 显示滚动条
         */
        void setScrollBarVisibility(boolean visible);

        /**
         * 设置数据刷新监听
         */
        void setRefreshListener(RefreshListener refreshListener);

        /**
         * 将指定的位置滚动到顶部
         */
        void setListSelectionFromTop(int realSelection, int relativePosition);

        /**
         * 设置列表的滚动状态
         */
        void setScrollState(int scrollState);
    }

    /**
     * Holds the view through a WeakReference, so the list keeping this listener does not keep the
     * view alive; each data change posts a sync 30 ms later.
     */
    public static class RefreshListener implements RecyclerViewEx.OnDataChangedListener {

        private WeakReference<NestedHeaderScrollView> hostRef;

        public RefreshListener(NestedHeaderScrollView view) {
            hostRef = new WeakReference<>(view);
        }

        private NestedHeaderScrollView getHost() {
            return hostRef != null ? hostRef.get() : null;
        }

        @Override
        public void onDataChanged() {
            if (getHost() != null) {
                getHost().postSyncScrollDelayed();
            }
        }
    }
}
