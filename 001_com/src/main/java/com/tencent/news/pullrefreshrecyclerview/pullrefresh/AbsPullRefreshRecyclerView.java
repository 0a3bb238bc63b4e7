/*
 * Turns a RecyclerViewEx into a pull-to-refresh list whose header grows as the user drags down at
 * the top, and whose footer loads more data either automatically near the end or, when enabled, by
 * a drag up past the last row. Every touch goes through dispatchTouchEvent: onTouchMove may take
 * it first, then the footer state machine runs, then the header state machine, and whatever they
 * do not consume reaches RecyclerView through dispatchToSuper. Releasing a header pull calls
 * startUpdate, which notifies the listeners; finishRefresh later collapses the header through
 * playRecoverAnimation, which waits for item animations to end. Load-more requests go out through
 * FootClickListener.onFootClick, from the scroll listener, the footer click, a delayed runnable or
 * a footer release. Flags such as hasHeader, hasFooter, headerView and footView must be set before
 * init, which attaches the views and installs the scroll listener.
 */
package com.tencent.news.pullrefreshrecyclerview.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tencent.news.pullrefreshrecyclerview.RecyclerConfig;
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx;
import com.tencent.news.pullrefreshrecyclerview.api.FooterTips;
import com.tencent.news.pullrefreshrecyclerview.api.GroupViewFiller;
import com.tencent.news.pullrefreshrecyclerview.api.PullHeader;
import com.tencent.news.pullrefreshrecyclerview.api.PullRecycler;
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils;
import com.tencent.news.pullrefreshrecyclerview.util.PullLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pull-to-refresh list with a drag-out header and an optional footer that loads more, either
 * automatically near the end of the list or by dragging up past the last item. Header drag uses
 * headerState (0 normal, 1 ready, 2 pull, 3 updating, 4 push) and footer drag uses touchState. Both
 * share lastTouchY, lastTouchX and activePointerId.
 */
public abstract class AbsPullRefreshRecyclerView extends RecyclerViewEx
        implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener, PullRecycler {

    /**
     * Footer tip view controller; most callers skip their work when it is null.
     */
    protected FooterTips footerImpl;
    /**
     * Gates footer creation in setupFootView, auto-loading in the scroll listener, the pull-up
     * path in dispatchTouchEvent and isLastItemVisible.
     */
    protected boolean hasFooter;
    /**
     * Read by init and dispatchTouchEvent, so it must be set through setHasHeader before init for
     * the header to be attached.
     */
    protected boolean hasHeader;
    /**
     * In this class it is assigned only in init, and only when hasHeader is true; both drag state
     * machines compare vertical travel against it.
     */
    protected int touchSlop;
    protected View footView;
    /**
     * Raw, unscaled finger travel applied to the search header while pulling during load-more or
     * pushing during a refresh; it can go below zero.
     */
    protected int searchHeaderHeight = 0;
    /**
     * Added to the list as a header row by init.
     */
    protected View headerView;
    // header state: 0 normal, 1 ready, 2 pull, 3 updating, 4 push
    protected int headerState;
    /**
     * Only while true can auto-loading fire or the footer be dragged up.
     */
    protected boolean hasMoreData = true;
    /**
     * One-shot guard: each load-more trigger clears it and setFootViewAddMore sets it again, so a
     * scroll fires at most one request per data batch.
     */
    protected boolean loadMoreEnabled = true;
    /**
     * When true, setFootViewAddMore shows the completion tips and keeps auto-loading off.
     */
    protected boolean allDataLoaded = false;
    /**
     * True loads on scroll; false waits for a click or, with enableFootUp, for a footer drag.
     */
    protected boolean autoLoading = true;
    protected boolean isScrolling = false;
    /**
     * True only while RecyclerView is settling; the scroll listener then delays the load-more
     * trigger.
     */
    protected boolean isFlinging = false;
    /**
     * Makes onMeasure ask for an unbounded height so every row is laid out.
     */
    protected boolean showAllContent = false;
    /**
     * Filled from getDefaultFooterType during construction and replaced through setFooterType.
     */
    protected int footerType = getDefaultFooterType();
    protected boolean hasBackground = true;
    // 5 normal, 6 primary header kept open
    private int primaryState = 5;
    /**
     * Accumulated downward travel in primary state 5; the header is set to 4/9 of it, so a 90 px
     * drag gives a 40 px header.
     */
    private int primaryHeaderHeight = 0;
    /**
     * Travel accumulated while the primary header is kept open; only 4/9 of it is added on top of
     * the full primary height.
     */
    private int secondaryHeaderHeight = 0;
    /**
     * Turns on the drag-up footer; setEnableFootUp rebuilds the footer whenever it changes.
     */
    protected boolean enableFootUp = false;
    // footer drag state: 5 idle, 6 ready, 7 pulling, 3 loading; 8 skips footer handling
    private int touchState = 5;
    /**
     * Y of the active pointer at the last down, pointer change or consumed move; every delta is
     * measured from it.
     */
    protected float lastTouchY;
    protected float lastTouchX;
    /**
     * Taken from getPrimaryFooterHeight at construction; footerHeight returns to it on each
     * release.
     */
    private int defaultFooterHeight = getPrimaryFooterHeight();
    private int footerHeight = defaultFooterHeight;
    /**
     * Summed upward travel of the current footer drag; reset to 0 on up or cancel.
     */
    private float footerPullDistance = 0;
    /**
     * When false, upward drags never enter push and header pulls during load-more grow the main
     * header instead of the search header.
     */
    private boolean notifyHeader = true;
    protected AbsPullRefreshRecyclerView.RefreshListener refreshListener;
    protected AbsPullRefreshRecyclerView.FootClickListener footClickListener;
    /**
     * Share of the foot view's height that must be on screen before auto-load fires; see the check
     * in onScrolled.
     */
    private float footerPercent = 0.3f;
    protected AbsPullRefreshRecyclerView.ItemVisibleListener itemVisibleListener;
    /**
     * INVALID_POINTER_ID after up or cancel, which makes later moves do nothing until the next
     * down.
     */
    protected int activePointerId;
    /**
     * Carries the animated flag from playRecoverAnimation to updateHeaderState, which may run
     * later from onAnimationsFinished.
     */
    private boolean refreshAnimated;
    /**
     * Re-armed on each down; lets the push branch hand RecyclerView one synthetic down/move pair
     * per gesture.
     */
    private boolean pushArmed;
    /**
     * Installed by init; triggerScroll also calls onScrolled on it directly with zero deltas.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(final RecyclerView recyclerView, int oldPos, int newPos) {
            super.onScrolled(recyclerView, oldPos, newPos);
            RecyclerViewEx mRecyclerView = (RecyclerViewEx) recyclerView;
            int firstVisiblePosition = mRecyclerView.getFirstVisiblePosition();
            int lastVisiblePosition = mRecyclerView.getLastVisiblePosition();
            // Inclusive range, e.g. positions 10 through 17 give 8 visible rows.
            int visibleCount = lastVisiblePosition - firstVisiblePosition + 1;
            int count = mRecyclerView.getCount();
            if (hasFooter) {
                // Zero once the rows left below the screen are within the configured preload
                // offset.
                int offset = computeFooterOffset(firstVisiblePosition, visibleCount, count);
                // Each branch except the error-tip one clears loadMoreEnabled, so further scroll
                // callbacks cannot fire a second request.
                if (offset == 0 && count != 0 && loadMoreEnabled && hasMoreData && hasFooter && autoLoading) {
                    // During a fling the request is deferred 120 ms; any pending runnable is
                    // removed first so only one is queued.
                    if (isFlinging) {
                        Handler handler = getHandler();
                        if (handler != null) {
                            handler.removeCallbacks(delayedLoadRunnable);
                        }
                        // Cleared before posting so later fling callbacks do not post again.
                        loadMoreEnabled = false;
                        postDelayed(delayedLoadRunnable, 120);
                    } else if (footerImpl == null || footView == null) {
                        loadMoreEnabled = false;
                        if (footClickListener != null) {
                            footClickListener.onFootClick(11);
                        }
                    } else {
                        // Visible part of the footer is the list height minus the footer's top;
                        // with a 1000 px list, a 100 px footer and footerPercent 0.3, a top of 950
                        // shows 50 px and loads, while a top of 980 shows 20 px and only shows the
                        // network error tips.
                        int h = footView.getHeight();
                        if (getHeight() - footView.getTop() > h * footerPercent) {
                            footerImpl.showLoadingTips();
                            loadMoreEnabled = false;
                            if (footClickListener != null) {
                                footClickListener.onFootClick(11);
                            }
                        } else {
                            // loadMoreEnabled stays true here, so a later scroll that reveals more
                            // of the footer can still trigger the load.
                            footerImpl.showNetworkErrorTips();
                        }
                    }
                }
            }
            // Per the RecyclerView callback, the last two arguments are the scroll deltas,
            // forwarded as dx and dy.
            notifyScroll(mRecyclerView, firstVisiblePosition, visibleCount, count, oldPos, newPos);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerViewEx mRecyclerView = (RecyclerViewEx) recyclerView;
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE: {
                    isScrolling = false;
                    isFlinging = false;
                    // Children are walked from the first visible position; subtracting header rows
                    // turns each into a data position.
                    int firstVisibleItem = getFirstVisiblePosition();
                    int lastVisibleItemIndex = getChildCount();
                    int headerViewCount = getHeaderViewsCount();
                    for (int i = 0; i < lastVisibleItemIndex; i++) {
                        // With one header row and first visible 0, child 0 maps to -1 and is
                        // skipped and child 1 reports position 0.
                        int itemPosition = firstVisibleItem - headerViewCount + i;
                        // Header rows give negative positions and are never reported.
                        if (itemPosition >= 0) {
                            if (itemPosition >= getCount()) {
                                // Returning leaves the listener, so the idle log and
                                // notifyScrollState are skipped for this state change.
                                return;
                            }
                            if (itemVisibleListener != null) {
                                itemVisibleListener.onItemVisible(itemPosition, i);
                            }
                        }
                    }
                    log("AbsPullRecyclerView", String.format(Locale.CHINA, "[%s] 滚动idle，pos：%d", getChannel(), firstVisibleItem));
                    break;
                }
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    isScrolling = true;
                    isFlinging = false;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    isScrolling = true;
                    isFlinging = true;
                    break;
                default:
                    break;
            }
            // Reached for every state except the early return above.
            notifyScrollState(mRecyclerView, newState);
        }
    };
    /**
     * 是否自己控制滚动的监听器
     */
    public boolean skipScrollCheck = false;
    /**
     * Same load-more trigger as the immediate branch, run after the fling delay.
     */
    private Runnable delayedLoadRunnable = new Runnable() {
        @Override
        public void run() {
            if (footerImpl != null) {
                footerImpl.showLoadingTips();
            }
            loadMoreEnabled = false;
            if (footClickListener != null) {
                footClickListener.onFootClick(11);
            }
        }
    };
    /**
     * Notified by notifyScroll and notifyScrollState from a copy, so listeners may change the list
     * while being called.
     */
    protected List<AbsPullRefreshRecyclerView.ScrollPositionListener> scrollPositionListeners = new ArrayList<>();
    /**
     * Deduplicated on add; there is no way to remove an entry here.
     */
    private List<GroupViewFiller> scrollListeners = new ArrayList<>();
    private AbsPullRefreshRecyclerView.PullToRefreshListener pullToRefreshListener;
    /**
     * 实际的pullHeader对象，动画和刷新状态需要通过它实现
     */
    protected PullHeader pullHeader;

    /**
     * No constructor attaches views or listeners; init does that once the flags and views are set.
     */
    public AbsPullRefreshRecyclerView(Context context) {
        super(context);
    }

    public AbsPullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPullRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: the header is attached and the touch slop read first, then the footer, then
     * the scroll listener is installed through the superclass setter.
     */
    public void init() {
        if (hasHeader) {
            stopRefresh();
            addHeaderView(headerView);
            headerState = 0;
            touchSlop = ViewConfiguration.get(context)
                    .getScaledTouchSlop();
        }
        setupFootView();
        super.setOnScrollListener(scrollListener);
    }

    /**
     * Adds the footer only when none exists yet, so repeated calls keep a single footer row.
     */
    private void setupFootView() {
        if (hasFooter) {
            if (getMoreBarViewsCount() == 0) {
                startRefresh();
                footView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A click sends event 10 when more data exists and 12 otherwise; loading
                        // tips appear only if the listener returns true, while auto-load is
                        // disabled either way.
                        if (footClickListener != null
                                && (hasMoreData ? footClickListener.onFootClick(10)
                                : footClickListener.onFootClick(12))) {
                            footerImpl.showLoadingTips();
                        }
                        loadMoreEnabled = false;
                    }
                });
                addFootViewIfNeeded(footView);
            }

        }
    }

    /**
     * setFootViewAddMore calls this each time, so the footer is re-added only when it has been
     * removed.
     */
    protected void addFootViewIfNeeded(View footView) {
        int footViewsCount = getFooterViewsCount();
        if (footViewsCount <= 0) {
            addFooterView(footView);
        }
    }

    /**
     * Overridable count used by setupFootView to decide whether the footer still has to be
     * created.
     */
    protected int getMoreBarViewsCount() {
        return getFooterViewsCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit means RecyclerView's own interception is skipped whenever
        // onInterceptTouch claims the event.
        return onInterceptTouch(ev, isFirstViewTop()) || super.onInterceptTouchEvent(ev);
    }

    /**
     * Debug flag from the shared config; in debug builds it also makes isFirstViewTop throw when
     * no layout manager is set.
     */
    private boolean isLogEnabled() {
        return RecyclerConfig.getInstance().getConfigSource().isDebug();
    }

    private void log(String tag, String message) {
        RecyclerConfig.getInstance().getLogSink().info(tag, message);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean firstViewTop = isFirstViewTop();
        // A true result consumes the event outright, so neither state machine nor RecyclerView
        // sees it.
        if (onTouchMove(ev, firstViewTop)) {
            if (isLogEnabled()) {
                log("AbsPullRecyclerView",
                        "dispatchTouchEvent intercepted! ev=" + ev + " isFirstViewTop=" + firstViewTop);
            }
            return true;
        }
        // The footer can be dragged only with a footer, pull-up enabled, more data, and either
        // manual loading or all data loaded.
        if (hasFooter && enableFootUp && hasMoreData && (!autoLoading || allDataLoaded)) {
            // While the footer is loading or the header is refreshing, events skip both state
            // machines and go straight to RecyclerView.
            if (touchState == 3 || headerState == 3) {
                return dispatchToSuper(ev);
            }
            // State 8 bypasses only the footer handling; the header handling below still runs.
            if (touchState != 8) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                        lastTouchY = ev.getY();
                        lastTouchX = ev.getX();
                        canPullUpFooter();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        onPointerUp(ev);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        activePointerId = MotionEvent.INVALID_POINTER_ID;
                        // The release is rewritten to a cancel before it continues to the header
                        // code and RecyclerView; touchState is left to startFootLoading.
                        if (touchState == 7) {
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            startFootLoading();
                        } else {
                            touchState = 5;
                        }
                        footerHeight = defaultFooterHeight;
                        footerPullDistance = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                            break;
                        }
                        // An idle footer re-checks on every move, so a drag that reaches the last
                        // row can still become a footer pull.
                        if (touchState == 5) {
                            canPullUpFooter();
                        }
                        if (touchState == 6) {
                            int activeIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                            if (activeIndex != -1) {
                                float currentTouchY = MotionEventCompat.getY(ev, activeIndex);
                                float currentTouchX = MotionEventCompat.getX(ev, activeIndex);
                                int deltaY = (int) (currentTouchY - lastTouchY);
                                int deltaX = (int) (currentTouchX - lastTouchX);
                                // Moves shorter than touchSlop, or more horizontal than vertical,
                                // return to idle and pass through; an upward move beyond the slop
                                // starts pulling and a downward one keeps the ready state.
                                if (Math.abs(deltaY) < touchSlop || Math.abs(deltaY) < Math.abs(deltaX)) {
                                    touchState = 5;
                                    return dispatchToSuper(ev);
                                } else if (deltaY < 0) {
                                    lastTouchY = currentTouchY;
                                    touchState = 7;
                                    // The cancel makes RecyclerView drop its own drag so the
                                    // following moves only resize the footer.
                                    ev.setAction(MotionEvent.ACTION_CANCEL);
                                    dispatchToSuper(ev);
                                }
                            }
                        }
                        if (touchState == 7) {
                            int activeIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                            if (activeIndex != -1) {
                                float currentTouchY = MotionEventCompat.getY(ev, activeIndex);
                                // Positive when the finger moves up.
                                float currentLeftMargin = lastTouchY - currentTouchY;
                                lastTouchY = currentTouchY;
                                // Footer growth is 4/9 of the total finger travel, summed before
                                // scaling so small moves are not lost. Moving up 90 px adds 40 px.
                                footerPullDistance += currentLeftMargin;
                                footerHeight = defaultFooterHeight + (int) (footerPullDistance * 4 / 9);
                                setFooterHeight(footerHeight);
                                // Keeps the list pinned to its last row as the footer grows.
                                if (getCount() >= 1) {
                                    setSelection(getCount() - 1);
                                }
                                // Consumed: neither the header code nor RecyclerView sees footer
                                // drag moves.
                                return true;
                            }
                        }
                        break;
                    // The new finger becomes active; only Y is reset here, X keeps its old value.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        final int index = MotionEventCompat.getActionIndex(ev);
                        lastTouchY = MotionEventCompat.getY(ev, index);
                        activePointerId = MotionEventCompat.getPointerId(ev, index);
                        break;
                    }
                }
            }
        }
        if (hasHeader) {
            // While updating, the header state machine does not run.
            if (headerState == 3) {
                registerObserver("STATE_UPDATING return...");
                return dispatchToSuper(ev);
            }

            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    registerObserver("ACTION_DOWN state:" + stateName(headerState));
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    lastTouchY = ev.getY();
                    lastTouchX = ev.getX();
                    checkStateReady();
                    pushArmed = true;//按下事件重新监控
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    registerObserver("ACTION_UP state:" + stateName(headerState));
                    // A pull that does not reach updating falls back to normal through
                    // onPullCanceled; showFooter runs in both outcomes.
                    if (headerState == 2) {
                        if (!startUpdate(true)) {
                            onPullCanceled();
                        }
                        showFooter();
                    } else if (headerState == 4) {
                        // Here the result of startUpdate is not checked.
                        startUpdate(true);
                        setLoadingEnabled(false);
                    } else {
                        // Normal and ready states both end the gesture in normal.
                        headerState = 0;
                        registerObserver("ACTION_UP mState <= STATE_NORMAL");
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                        break;
                    }
                    registerObserver("ACTION_MOVE state-1:" + stateName(headerState));
                    // Lets a drag that began mid-list turn into a pull once the list reaches its
                    // top.
                    if (headerState == 0) {
                        checkStateReady();
                    }
                    registerObserver("ACTION_MOVE state-2:" + stateName(headerState));
                    if (headerState == 1) {
                        int activeIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                        if (activeIndex != -1) {
                            float currentTouchY = MotionEventCompat.getY(ev, activeIndex);
                            float currentTouchX = MotionEventCompat.getX(ev, activeIndex);
                            int deltaY = (int) (currentTouchY - lastTouchY);
                            int deltaX = (int) (currentTouchX - lastTouchX);
                            // With a touch slop of 8, deltaY 5 returns to normal, deltaY 20 with
                            // deltaX 30 returns to normal, and deltaY 20 with deltaX 3 enters
                            // pull.
                            if (Math.abs(deltaY) < touchSlop || Math.abs(deltaY) < Math.abs(deltaX)) {
                                headerState = 0;
                                registerObserver(
                                        "ACTION_MOVE mState <= STATE_NORMAL deltaY:" + deltaY + " deltaX:" + deltaX);
                                return dispatchToSuper(ev);
                            } else if (deltaY < 0 && isRefreshing() && notifyHeader) {
                                lastTouchY = currentTouchY;
                                headerState = 4;
                                registerObserver("ACTION_MOVE mState <= STATE_PUSH");
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                                dispatchToSuper(ev);
                            } else if (deltaY > 0) {
                                lastTouchY = currentTouchY;
                                headerState = 2;
                                registerObserver("ACTION_MOVE mState <= STATE_PULL");
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                                dispatchToSuper(ev);
                            }
                        }

                    }
                    registerObserver("ACTION_MOVE state-3:" + stateName(headerState));
                    if (headerState == 2) {
                        // Called on every pull move, before the event is inspected.
                        resetFooterState();
                        int activeIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                        if (activeIndex != -1) {
                            float currentTouchY = MotionEventCompat.getY(ev, activeIndex);

                            // Positive when the finger moves down, the opposite sign to the footer
                            // drag.
                            int currentLeftMargin = (int) (currentTouchY - lastTouchY);
                            lastTouchY = currentTouchY;
                            if (isLoadingMore() && notifyHeader) {
                                searchHeaderHeight += currentLeftMargin;
                                registerObserver(
                                        " mSearchBoxHeight:" + searchHeaderHeight + " deltaY:" + currentLeftMargin);
                                setSearchHeaderHeight(searchHeaderHeight);
                            } else {
                                if (primaryState == 5) {
                                    primaryHeaderHeight += currentLeftMargin;
                                    PullLog.debug("primaryState", hashCode() + " mState == STATE_PULL primaryState == PRIMARY_NORMAL");
                                    registerObserver(
                                            "set header height =" + primaryHeaderHeight * 4 / 9 + " primaryState == PRIMARY_NORMAL");
                                    setHeaderHeight(primaryHeaderHeight * 4 / 9);
                                } else {
                                    secondaryHeaderHeight += currentLeftMargin;
                                    PullLog.debug("primaryState", hashCode() + " mState == STATE_PULL primaryState != PRIMARY_NORMAL");
                                    registerObserver("set header height =" + primaryHeaderHeight + secondaryHeaderHeight * 4 / 9
                                            + " STATE_PULL primaryState != PRIMARY_NORMAL");
                                    setHeaderHeight(primaryHeaderHeight + secondaryHeaderHeight * 4 / 9);
                                }
                            }
                            // Pull moves are consumed and never reach RecyclerView.
                            return true;
                        }
                    }
                    if (headerState == 4) {
                        int activeIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                        if (activeIndex != -1) {
                            float currentTouchY = MotionEventCompat.getY(ev, activeIndex);
                            int currentLeftMargin = (int) (currentTouchY - lastTouchY);
                            lastTouchY = currentTouchY;
                            // When no refresh is running, push moves fall through to RecyclerView
                            // unchanged.
                            if (isRefreshing()) {
                                searchHeaderHeight += currentLeftMargin;
                                registerObserver(
                                        " mSearchBoxHeight:" + searchHeaderHeight + " deltaY:" + currentLeftMargin);
                                setSearchHeaderHeight(searchHeaderHeight);
                                // Once the search header goes below zero, RecyclerView gets a down
                                // shifted by the overshoot and then a move at the real point; at Y
                                // 300 with a height of -20 the down is at 320, an upward drag of
                                // 20 px.
                                if (searchHeaderHeight < 0 && pushArmed) {
                                    pushArmed = false;
                                    final float currentTouchX = MotionEventCompat.getX(ev, activeIndex);
                                    ev.setAction(MotionEvent.ACTION_DOWN);
                                    ev.setLocation(currentTouchX, currentTouchY - searchHeaderHeight);
                                    dispatchToSuper(ev);
                                    ev.setAction(MotionEvent.ACTION_MOVE);
                                    ev.setLocation(currentTouchX, currentTouchY);
                                    dispatchToSuper(ev);
                                }
                                return true;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int index = MotionEventCompat.getActionIndex(ev);
                    lastTouchY = MotionEventCompat.getY(ev, index);
                    activePointerId = MotionEventCompat.getPointerId(ev, index);
                    break;
                }
            }
        }
        // Everything not consumed above reaches RecyclerView, possibly with its action rewritten
        // to cancel.
        return dispatchToSuper(ev);
    }

    /**
     * Only a footer that reports ready starts loading: touchState becomes 3 and event 9 is sent
     * 600 ms later; otherwise the footer is told the release failed.
     */
    private void startFootLoading() {
        if (getIPullFooter().isReadyToLoad()) {
            getIPullFooter().onPullReleased(true);
            touchState = 3;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (footClickListener != null) {
                        footClickListener.onFootClick(9);
                    }
                }
            }, 600);
        } else {
            getIPullFooter().onPullReleased(false);
        }
    }

    /**
     * The null check is on footerImpl while the height goes to getIPullFooter; preparePull runs
     * before every height update.
     */
    protected void setFooterHeight(int height) {
        if (footerImpl != null) {
            getIPullFooter().preparePull();
            getIPullFooter().setPullHeight(height);
        }
    }

    /**
     * Exceptions from RecyclerView's dispatch are swallowed and the event is reported as handled.
     */
    private boolean dispatchToSuper(MotionEvent ev) {
        boolean ret = true;
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ret = true;
        }
        return ret;
    }

    /**
     * Only promotes to ready; it never moves touchState back.
     */
    protected boolean canPullUpFooter() {
        boolean isLastitemDisplayEnd = isLastItemVisible();
        if (isLastitemDisplayEnd) {
            touchState = 6;
        }
        return isLastitemDisplayEnd;
    }

    /**
     * Without a footer this is always false; an empty list counts as showing its last item.
     */
    private boolean isLastItemVisible() {
        if (hasFooter) {
            int childCount = getChildCount();
            if (childCount == 0) {
                return true;
            }
            final View lastChild = getChildAt(childCount - 1);
            return isViewAtTop(lastChild) && lastChild.getBottom() <= getHeight();
        }
        return false;
    }

    /**
     * When the active finger lifts, the other of the first two pointers takes over: lifting index
     * 0 hands control to index 1 and vice versa. Only Y is refreshed.
     */
    protected void onPointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchY = MotionEventCompat.getY(event, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
        }
    }

    /**
     * onRelease is called on the header before every height change.
     */
    protected void setHeaderHeight(int height) {
        if (pullHeader != null) {
            pullHeader.onRelease();
            pullHeader.setHeaderHeight(height);
        }
    }

    /**
     * Any throwable from adding a child is printed and dropped, leaving the child out.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        try {
            super.addView(child, index, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    protected void setPrimaryHeaderHeight(int height) {
        if (pullHeader != null) {
            pullHeader.setPrimaryHeight(height);
        }
    }

    /**
     * Returns 0 when no pull header is set.
     */
    protected int getPrimaryHeaderHeight() {
        if (pullHeader != null) {
            return pullHeader.getPrimaryHeight();
        }
        return 0;
    }

    /**
     * Called on down and on moves in normal state; it only moves the header to ready and also
     * stops the egg animation.
     */
    protected boolean checkStateReady() {
        boolean isFirstViewTop = isFirstViewTop();
        if (isFirstViewTop) {
            if (pullHeader != null) {
                pullHeader.stopEggAnimation();
            }
            headerState = 1;
            registerObserver("checkStateReady(), mState <= STATE_READY");
        }
        return isFirstViewTop;
    }

    /**
     * True when the first child sits flush with the top and is the first data row; an empty layout
     * counts as top.
     */
    public boolean isFirstViewTop() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        //recyclerview 错误状态保护
        View child0 = null;
        // Data position of the first visible row; with two header rows and first visible 3 this is
        // 1, which is not top.
        final int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (layoutManager != null) {
            if (layoutManager.getChildCount() == 0) {
                return true;
            } else {
                child0 = layoutManager.getChildAt(0);
                // A mismatch between the layout manager's and the view group's first child is only
                // logged.
                if (child0 != null && getChildAt(0) != null && child0.hashCode() != getChildAt(0).hashCode()) {
                    log("animatorsss", "checkIsFirstViewTop wrong, layoutHash=" + child0.hashCode()
                            + " recyclerHash=" + getChildAt(0).hashCode());
                }
            }
        } else {
            log("animatorsss", "checkIsFirstViewTop, layout manager can not be null!");
            if (isLogEnabled()) {
                throw new RuntimeException("layout manager can not be null!");
            }
            if (getChildCount() == 0) {
                return true;
            }
            child0 = getChildAt(0);
        }

        if (child0 == null) {
            return false;
        }

        boolean pullHeaderVisible = false;

        // While the primary header is kept open, the header child counts as open only once it is
        // taller than the kept primary height.
        if (primaryState == 6) {
            if (child0 instanceof PullHeader && child0.getHeight() > primaryHeaderHeight) {
                pullHeaderVisible = true;
            }
        } else {
            if (child0 instanceof PullHeader && child0.getHeight() > 0) {
                pullHeaderVisible = true;
            }
        }

        final Rect rect = new Rect();
        // 可能会出现NullPointerException
        if (getLayoutManager() != null) {
            // The top decoration inset is subtracted, so a child at 8 px under an 8 px decoration
            // is flush.
            getLayoutManager().calculateItemDecorationsForChild(child0, rect);
        }
        if (pullHeaderVisible || child0.getTop() - rect.top != 0 || position > 0) {
            return false;
        }
        return true;
    }

    /**
     * onPullRelease is sent first; an updating header and a kept-open primary header each start a
     * recover animation, and the kept-open one is also reset to normal state. headerState is not
     * changed here.
     */
    public void finishRefresh(boolean animated) {
        if (pullHeader != null) {
            if (pullToRefreshListener != null) {
                pullToRefreshListener.onPullRelease();
            }
            if (headerState == 3) {
                playRecoverAnimation(animated);
            }
            if (primaryState == 6) {
                primaryState = 5;
                resetHeader();
                setPrimaryHeaderHeight(0);
                setLoadingEnabled(true);
                primaryHeaderHeight = 0;
                playRecoverAnimation(animated);
            }
            if (animated) {
                pullHeader.startEggAnimation();
            }
        }
    }

    /**
     * Returns true only if the header agreed to refresh and headerState is now 3. Otherwise the header
     * animates back and the listeners are not called.
     */
    protected boolean startUpdate(boolean callback) {
        if (pullHeader == null) {
            return false;
        }
        // The header's own isRefreshing answer decides between entering updating and recovering.
        if (pullHeader.isRefreshing()) {
            pullHeader.showFlower();
            headerState = 3;
            registerObserver("update(), mState <= STATE_UPDATING");
            // The flag gates only refreshListener; pullToRefreshListener is told regardless.
            if (callback && refreshListener != null) {
                refreshListener.onRefresh();
            }
            if (pullToRefreshListener != null) {
                pullToRefreshListener.onPullStart();
            }
        } else {
            // Recovery here is never animated.
            playRecoverAnimation(false);
        }
        return headerState == 3;
    }

    /**
     * A pull released short of the refresh height goes back to the normal state.
     */
    protected void onPullCanceled() {
        headerState = 0;
    }

    /**
     * Per RecyclerView's ItemAnimator contract, isRunning(listener) calls onAnimationsFinished at
     * once when nothing is running.
     */
    private void playRecoverAnimation(boolean animated) {
        refreshAnimated = animated;
        RecyclerView.ItemAnimator animator = getItemAnimator();
        if (animator != null) {
            // the header is updated once running item animations have finished
            animator.isRunning(this);
        } else {
            updateHeaderState();
        }
    }

    /**
     * In the kept-open primary state only the secondary travel is cleared, so the primary header
     * keeps its height.
     */
    public synchronized void onReset() {
        headerState = 0;
        registerObserver("onReset(), mState <= STATE_NORMAL");
        if (primaryState == 5) {
            setNormalState("onReset");
        } else {
            secondaryHeaderHeight = 0;
        }
    }

    /**
     * Fraction of the foot view's height, used by onScrolled; see footerPercent.
     */
    public void setFooterPercent(float percent) {
        this.footerPercent = percent;
    }

    /**
     * With 50 rows, first visible 40 and 8 visible, 2 rows remain; a preload offset of 3 gives -1,
     * clamped to 0, which triggers loading.
     */
    protected int computeFooterOffset(int firstVisiblePosition, int visibleCount, int totalCount) {
        int remaining = totalCount - firstVisiblePosition - visibleCount;
        remaining -= RecyclerConfig.getInstance().getConfigSource().getPreloadOffset();
        if (remaining < 0) {
            remaining = 0;
        }
        return remaining;
    }

    /**
     * Adds each listener once; the same instance added twice is ignored.
     */
    public void setOnListScrollListener(GroupViewFiller listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * Reruns the load-more check and listener notifications with zero deltas.
     */
    public void triggerScroll() {
        if (skipScrollCheck) {
            return;
        }
        if (scrollListener != null) {
            scrollListener.onScrolled(this, 0, 0);
        }
    }

    /**
     * Each GroupViewFiller gets both the position callback and the delta callback.
     */
    private void notifyScroll(RecyclerViewEx mRecyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int dx, int dy) {
        // 如果列表为空，则不触发任何事件
        if (!CollectionUtils.isEmpty(scrollPositionListeners)) {
            // 获取列表时，先拷贝一份，在执行时，可以操作监听列表
            List<AbsPullRefreshRecyclerView.ScrollPositionListener> listeners = new ArrayList<AbsPullRefreshRecyclerView.ScrollPositionListener>(
                    scrollPositionListeners);
            for (AbsPullRefreshRecyclerView.ScrollPositionListener listener : listeners) {
                listener.onScrolled(mRecyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        if (!CollectionUtils.isEmpty(scrollListeners)) {
            List<GroupViewFiller> listeners = new ArrayList<GroupViewFiller>(scrollListeners);
            for (GroupViewFiller listener : listeners) {
                listener.onListScroll(mRecyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
                listener.onListScrolled(mRecyclerView, dx, dy);
            }
        }
    }

    /**
     * Unlike onScrolled, no load-more check happens on state changes.
     */
    private void notifyScrollState(RecyclerViewEx mRecyclerView, int state) {
        // 如果列表为空，则不触发任何事件
        if (!CollectionUtils.isEmpty(scrollPositionListeners)) {
            // 获取列表时，先拷贝一份，在执行时，可以操作监听列表
            List<AbsPullRefreshRecyclerView.ScrollPositionListener> listeners = new ArrayList<AbsPullRefreshRecyclerView.ScrollPositionListener>(
                    scrollPositionListeners);
            for (AbsPullRefreshRecyclerView.ScrollPositionListener listener : listeners) {
                listener.onScrollStateChanged(mRecyclerView, state);
            }
        }

        if (!CollectionUtils.isEmpty(scrollListeners)) {
            List<GroupViewFiller> listeners = new ArrayList<GroupViewFiller>(scrollListeners);
            for (GroupViewFiller listener : listeners) {
                listener.onListScrollStateChanged(mRecyclerView, state);
            }
        }
    }

    /**
     * Only one refresh listener is kept; a new call replaces it.
     */
    public void setOnRefreshListener(AbsPullRefreshRecyclerView.RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The single receiver of every load-more event id sent by this class.
     */
    public void setOnClickFootViewListener(AbsPullRefreshRecyclerView.FootClickListener listener) {
        this.footClickListener = listener;
    }

    /**
     * Replaces any earlier pull listener.
     */
    public void setOnPullToRefreshListener(AbsPullRefreshRecyclerView.PullToRefreshListener listener) {
        this.pullToRefreshListener = listener;
    }

    /**
     * Forwarded to the header; nothing happens without one.
     */
    public void setPullTimeTag(String string) {
        if (pullHeader != null) {
            pullHeader.setTimeTag(string);
        }
    }

    public FooterTips getmFooterImpl() {
        return footerImpl;
    }

    public View getFootView() {
        return footView;
    }

    /**
     * Takes effect only if called before init.
     */
    public void setHasHeader(boolean b) {
        this.hasHeader = b;
    }

    /**
     * Also tells the footer tips whether they may ever show.
     */
    public void setHasFooter(boolean b) {
        this.hasFooter = b;
        if (footerImpl != null) {
            footerImpl.setNeverShow(!hasFooter);
        }
    }

    public void setFootVisibility(boolean isVisible) {
        if (footView != null) {
            footView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null or empty message keeps the current text, but the visibility is still applied.
     */
    public void setUserDefinedFootView(String msg, boolean isVisible) {
        if (footerImpl == null || footView == null) {
            return;
        }

        if (msg != null && msg.length() > 0) {
            footerImpl.setUserDefinedMsgFootBar(msg);
        }
        footView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets state for a new batch. Tips follow a fixed priority: all loaded, then no more data
     * (tips hidden), then manual loading, then loading. With autoLoading false, hasMoreData true
     * and nothing fully loaded, showNoMoreTips is chosen.
     */
    public void setFootViewAddMore(boolean autoLoading, boolean hasMoreData, boolean hasDataLoaded) {
        if (footerImpl == null || footView == null) {
            return;
        }

        this.loadMoreEnabled = true;
        this.hasMoreData = hasMoreData;
        this.allDataLoaded = hasDataLoaded;
        this.autoLoading = autoLoading;
        // With pull-up loading on, the footer drag returns to idle so the next batch can be pulled
        // again.
        if (enableFootUp && hasFooter) {
            getIPullFooter().setCanLoadMore(hasMoreData);
            touchState = 5;
            footView.setClickable(true);
        }

        if (allDataLoaded) {
            footerImpl.showCompleteTips();
            loadMoreEnabled = false;
        } else if (!hasMoreData) {
            try {
                resetFootView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!autoLoading) {
            footerImpl.showNoMoreTips();
        } else {
            footerImpl.showLoadingTips();
        }
        // Restores the footer if it was removed.
        addFootViewIfNeeded(footView);
    }

    public void setShowAllContent(boolean b) {
        this.showAllContent = b;
    }

    /**
     * Overridable; the default just hides the tips.
     */
    protected void resetFootView() {
        footerImpl.hideTips();
    }

    public void setNotifyHeader(boolean b) {
        this.notifyHeader = b;
    }

    /**
     * Forwarded only when the footer is enabled.
     */
    public void setCardListFoot(boolean b) {
        if (hasFooter) {
            footerImpl.setIsCardList(b);
        }
    }

    /**
     * Same guard as setCardListFoot.
     */
    public void setFooteStyle(int type) {
        if (hasFooter) {
            footerImpl.setType(type);
        }
    }

    /**
     * Reports each data row visible when scrolling goes idle.
     */
    public void setStateListener(AbsPullRefreshRecyclerView.ItemVisibleListener listener) {
        itemVisibleListener = listener;
    }

    /*
     * 是否自动加载
     */
    public void setAutoLoading(boolean isAutoLoading) {
        // Tips are refreshed only while more data exists.
        this.autoLoading = isAutoLoading;
        if (hasMoreData && footerImpl != null) {
            if (isAutoLoading) {
                footerImpl.showLoadingTips();
            } else {
                footerImpl.showNoMoreTips();
            }
        }
    }

    /**
     * 添加滚动监听
     */
    public void setOnScrollPositionListener(AbsPullRefreshRecyclerView.ScrollPositionListener listener) {
        // Lazily recreated if the list has been set to null.
        if (scrollPositionListeners == null) {
            scrollPositionListeners = new ArrayList<>();
        }
        if (!scrollPositionListeners.contains(listener)) {
            scrollPositionListeners.add(listener);
        }
    }

    public void resetViews() {
        clearViews();
    }

    /**
     * Restores the default footer and resets the header view; the tracked header state and heights
     * are untouched.
     */
    public void clearViews() {
        if (footerImpl != null) {
            footerImpl.showDefaultFooter();
        }
        if (pullHeader != null) {
            pullHeader.resetHeader();
        }
    }

    public void setTransparentBg() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setHasBackground(boolean hasBg) {
        this.hasBackground = hasBg;
    }

    /**
     * Forwarded to the pull header when one exists.
     */
    public void setExtraHeaderUpdateHeight(int extraHeight) {
        if (pullHeader != null) {
            pullHeader.setExtraUpdateHeight(extraHeight);
        }
    }

    /**
     * Only hides the refresh indicator; heights are untouched.
     */
    public void resetHeader() {
        if (pullHeader != null) {
            pullHeader.hideFlower();
        }
    }

    /**
     * The channel name is used only in the debug log.
     */
    public void setNormalState(String channelName) {
        PullLog.debug("primaryState", hashCode() + " channelName=" + channelName + "  setNormalState() primaryState = PRIMARY_NORMAL");
        primaryState = 5;
        resetHeaderHeights();
    }

    /**
     * Clears both the header view's heights and the tracked primary travel.
     */
    private void resetHeaderHeights() {
        setHeaderHeight(0);
        resetHeader();
        setPrimaryHeaderHeight(0);
        primaryHeaderHeight = 0;
    }

    /**
     * Returns the header state value, 0 to 4 as described on the class.
     */
    public int getState() {
        return headerState;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size inside a MeasureSpec's size bits, and AT_MOST lets
        // RecyclerView measure its full content height.
        if (showAllContent) {
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public void setEnableFootUp(boolean enableFootUp) {
        // The XOR acts only on a real change; the old footer is removed so setupFootView can build
        // a fresh one.
        if (this.enableFootUp ^ enableFootUp) {
            this.enableFootUp = enableFootUp;
            if (hasFooter) {
                removeFooterView(footView);
            }
            setupFootView();
        }
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    /**
     * The end is checked before scrolling: with y = 50 and nothing left below, true is returned
     * and scrollBy moves nothing.
     */
    public boolean scrollByAndCheckEnd(int y) {
        boolean isEnd = !canScrollVertically(y);
        scrollBy(0, y);
        return isEnd;
    }

    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
    }

    @Override
    public void onAnimationsFinished() {
        updateHeaderState();
    }

    /**
     * Both branches aim at height 0; the normal state scrolls the header closed while the
     * kept-open state animates its height.
     */
    private void updateHeaderState() {
        int scrollerDest = 0;
        if (primaryState == 5) {
            // 普通状态默认为0
            pullHeader.startScrollTo(scrollerDest, refreshAnimated);
        } else {
            pullHeader.animateToHeight(scrollerDest, refreshAnimated);
        }
    }

    // debug trace hook, intentionally empty
    private void registerObserver(String message) {
    }

    /**
     * Used only for traces; values outside 0 to 4 map to the string "unkonwn".
     */
    private String stateName(int state) {
        String name;
        switch (state) {
            case 0:
                name = "STATE_NORMAL";
                break;
            case 1:
                name = "STATE_READY";
                break;
            case 2:
                name = "STATE_PULL";
                break;
            case 3:
                name = "STATE_UPDATING";
                break;
            case 4:
                name = "STATE_PUSH";
                break;
            default:
                name = "unkonwn";
                break;
        }
        return name;
    }

    /**
     * Called by startUpdate only when its callback flag is true.
     */
    public interface RefreshListener {

        void onRefresh();
    }

    /**
     * Receives the ids 9 to 12 sent in this class; only the footer click handler looks at the
     * returned value.
     */
    public interface FootClickListener {

        boolean onFootClick(int eventId);
    }

    /**
     * Receives scroll callbacks with the first visible position, visible count and total count.
     */
    public interface ScrollPositionListener {

        /**
         * Callback method to be invoked when RecyclerView's scroll state changes.
         *
         * @param recyclerView The RecyclerView whose scroll state has changed.
         * @param newState The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE}, {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link
         * RecyclerView#SCROLL_STATE_SETTLING}.
         */
        void onScrollStateChanged(RecyclerViewEx recyclerView, int newState);

        void onScrolled(RecyclerViewEx recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * pos is a data position with header rows removed; itemIndex is the child index on screen.
     */
    public interface ItemVisibleListener {

        void onItemVisible(int pos, int itemIndex);
    }

    /**
     * onPullStart fires when startUpdate enters updating; onPullRelease fires at the start of
     * finishRefresh when a pull header exists.
     */
    public interface PullToRefreshListener {

        void onPullStart();

        void onPullRelease();
    }
}
