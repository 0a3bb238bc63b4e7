/*
 * Extends ListView with a pull-down header that can start a refresh and a pull-up footer that can
 * load more. All touch handling runs in dispatchTouchEvent. It first offers the event to
 * onTouchMove, then to a footer state machine kept in footState, then to a header state machine
 * kept in pullState, and finally passes it to the list through safeDispatchTouchEvent. Both
 * machines share activePointerId, lastTouchX and lastTouchY. A caller sets hasHeader, hasFooter,
 * headerView, header, footer and moreBarView before calling initView, because initView adds the
 * views and registers the scroll listener.
 */
package com.tencent.news.pullrefreshrecyclerview.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.news.pullrefreshrecyclerview.api.FooterTips;
import com.tencent.news.pullrefreshrecyclerview.api.GroupViewFiller;
import com.tencent.news.pullrefreshrecyclerview.api.PullHeader;
import com.tencent.news.pullrefreshrecyclerview.api.PullRecycler;
import com.tencent.news.pullrefreshrecyclerview.util.PullLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Drags are measured as incremental differences in finger Y. Each move resets lastTouchY, so
 * pulling sums step by step rather than measuring from the down point.
 */
public abstract class AbsPullRefreshListView extends ListView implements AbsListView.OnScrollListener, PullRecycler {

    protected Context context;

    /**
     * Looked up once by reflection in the static block below; stays null if AbsListView has no
     * such method.
     */
    private static Method trackMotionScrollMethod;

    // [header]
    // record active pointerId
    protected int activePointerId;
    // touch slop
    protected int touchSlop;
    // touch state
    protected int pullState;

    /**
     * Shared by the footer and header paths. Before a pull starts it keeps the down position, so
     * the slop test compares against where the finger first landed.
     */
    protected float lastTouchY;

    protected float lastTouchX;

    // search header height offset
    protected int searchHeaderOffset = 0;

    protected View headerView;

    protected PullHeader header;

    protected boolean hasHeader;

    // [footer]
    protected boolean hasMoreData = true;

    /**
     * Set true when the more-bar is prepared for loading, false once a load has been triggered or
     * the complete tips are shown.
     */
    protected boolean footViewShowing = true;
    /**
     * Holds the showFooterProgress argument of setFootViewAddMore. In dispatchTouchEvent it
     * permits a footer pull even when autoLoading is on.
     */
    protected boolean noMoreData = false;
    /**
     * When false, the footer shows the no-more tips text and a pull-up on the footer is allowed.
     */
    protected boolean autoLoading = true;

    protected FooterTips footer;

    protected FootClickListener footClickListener;

    protected boolean showFootProgress = false;

    protected boolean hasFooter;

    protected boolean footerLocked = false;
    protected boolean showAllContent = false;
    protected boolean footUpEnabled;
    protected View moreBarView;
    /**
     * Evaluated during field initialisation, after the ListView constructor returns but before
     * init(context) runs.
     */
    protected int footerType = getDefaultFooterType();

    /**
     * Returns 0 when there is no more-bar view, and also before the view has been laid out.
     */
    public int getMoreBarHeight() {
        if (moreBarView != null) {
            return moreBarView.getHeight();
        }
        return 0;
    }

    public interface ScrollPositionListener {
    }

    /**
     * Set on every ACTION_DOWN and cleared after the list is handed a synthetic down/move pair, so
     * that hand-off happens at most once per gesture.
     */
    private boolean headerTouchPending;

    protected boolean hasBackground = true;

    protected static final int PRIMARY_NORMAL = 5;

    /**
     * Decides which formula sizes the header during a pull. 6 is the other value checked here.
     */
    private int primaryState = PRIMARY_NORMAL;
    /**
     * Raw finger distance of the pull in the normal primary state. The header height shown is 4/9
     * of it.
     */
    private int primaryHeaderDistance = 0;

    /**
     * Raw finger distance used only outside the normal primary state. It is added, scaled by 4/9,
     * on top of primaryHeaderDistance.
     */
    private int headerDistance = 0;

    private static final int INVALID_POINTER = -1;

    protected void init(Context context) {
        this.context = context;
    }

    /**
     * Returns true when there are no children. Otherwise the first visible position must be 0 and
     * the first child's top must be 0. The first child must also not pass isViewAtBottom while
     * having positive height (in primary state 6, height above primaryHeaderDistance).
     */
    public boolean isAtTop() {
        int totalItems = getChildCount();
        if (totalItems == 0) {
            return true;
        }
        int firstVisible = getFirstVisiblePosition();
        View view = getChildAt(0);
        if (view == null) {
            return false;
        }
        boolean condition1 = isViewAtBottom(view) && totalItems > 0;
        if (primaryState == 6) {
            // the primary header keeps part of its height in this state
            condition1 = condition1 && view.getHeight() > primaryHeaderDistance;
        } else {
            condition1 = condition1 && view.getHeight() > 0;
        }
        // The list counts as at the top only if none of these three conditions holds.
        boolean condition2 = condition1 || view.getTop() != 0 || firstVisible != 0;

        return !condition2;
    }

    /**
     * @return true 触发下拉刷新状态.
     */
    protected boolean handleHeaderRelease(boolean summitEvent) {

        if (header == null) {
            return false;
        }

        if (header.isRefreshing()) {
            header.showFlower();
            pullState = STATE_REFRESHING;
            if (summitEvent && refreshListener != null) {
                refreshListener.onRefresh();
            }
            if (pullToRefreshListener != null) {
                pullToRefreshListener.onPullToRefresh();
            }
        } else {
            if (primaryState == PRIMARY_NORMAL) {
                header.startScrollTo(0, false);
            } else {
                header.animateToHeight(0, false);
            }
        }
        return pullState == STATE_REFRESHING;
    }

    public void setOnListScrollListener(GroupViewFiller listener) {
        // Duplicates are skipped by equals, so registering the same filler twice keeps one entry.
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    protected List<GroupViewFiller> scrollListeners = new ArrayList<GroupViewFiller>();
    protected List<ScrollPositionListener> scrollPositionListeners = new ArrayList<ScrollPositionListener>();

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnClickFootViewListener(FootClickListener clickFootViewListener) {
        this.footClickListener = clickFootViewListener;
    }

    public void setOnPullToRefreshListener(PullToRefreshListener listener) {
        this.pullToRefreshListener = listener;
    }

    public void setPullTimeTag(String timeTag) {
        if (header != null) {
            header.setTimeTag(timeTag);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        // Only stores the flag. Footer tips and views change only on the next setFootViewAddMore
        // or setAutoLoading call.
        this.hasMoreData = hasMoreData;
    }

    /**
     * 允许头部进行下拉操作
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * 允许尾部进行上拉操作
     */
    public void setHasFooter(boolean hasFooter) {
        // Only the footer's never-show flag changes here. Whether the more-bar is added at all is
        // decided by setupFooterView, which reads hasFooter.
        this.hasFooter = hasFooter;
        if (footer != null) {
            footer.setNeverShow(!hasFooter);
        }
    }

    public void setFootViewLoading() {
        // Assumes footer is set; unlike most setters here it does not check for null.
        footer.showLoadingTips();
    }

    /**
     * moreBarView 可见性显示
     */
    public void setFootVisibility(boolean visible) {
        if (moreBarView != null) {
            moreBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 自定义的moreBarView文本说明
     * 
     * @param msg moreBarView文本说明
     */
    public void setUserDefinedFootView(String msg, boolean visible) {
        if (moreBarView == null || footer == null) {
            return;
        }
        // A null or empty message keeps the footer's current text, but the visibility still
        // changes.
        if (msg != null && msg.length() > 0) {
            footer.setUserDefinedMsgFootBar(msg);
        }
        moreBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFootViewAddMore() {
        footViewShowing = true;
        // Adds the more-bar when no footer view is attached, then removes it again if there is no
        // more data. For example, with hasMoreData false and no footers, the bar is added and then
        // removed at once.
        if (getMoreBarViewsCount() <= 0) {
            addFooter(moreBarView, null, false);
        }
        if (!hasMoreData) {
            try {
                removeFooterView(moreBarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置footerView 相关的变量：是否触发自动获取新数据，是否还有更多的数据可以获取，是否显示 Footer Progress
     * 设置footerView "点击加载更多" "没有更多"等文本提示，在底部进行显示
     */
    public void setFootViewAddMore(boolean autoLoad, boolean hasMoreData, boolean showFooterProgress) {
        if (moreBarView == null) {
            return;
        }
        footViewShowing = true;

        this.hasMoreData = hasMoreData;
        this.noMoreData = showFooterProgress;
        this.autoLoading = autoLoad;
        // When pull-up is enabled, this is the path that returns footState to STATE_NORMAL after a
        // footer-triggered load.
        if (footUpEnabled && this.hasFooter) {
            getIPullFooter().setHasMoreData(hasMoreData);
            footState = STATE_NORMAL;
            moreBarView.setClickable(true);
        }
        if (getMoreBarViewsCount() <= 0) {
            addFooter(moreBarView, null, false);
        }
        if (showFooterProgress) {
            footer.showCompleteTips();
            footViewShowing = false;
        } else if (!hasMoreData) {
            try {
                setFootIdle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!autoLoading) {
                footer.showNoMoreTips();
            } else {
                footer.showLoadingTips();
            }

            if (getMoreBarViewsCount() <= 0) {
                addFooter(moreBarView, null, false);
            }
        }
    }

    /**
     * Used when there is no more data. Exceptions thrown here are caught and printed by
     * setFootViewAddMore.
     */
    protected void setFootIdle() {

        footer.showDefaultFooter();
    }

    /**
     * 是否向HeaderView发送通知
     */
    public void setNotifyHeader(boolean notifyHeader) {
        // When false, an upward drag during refresh does not enter STATE_PULL_ON_RELEASE, and down
        // drags while loading more resize the header instead of the search offset.
        this.notifyHeader = notifyHeader;
    }

    /**
     * 动态改变PullListView的footview的显示内容
     */
    public void setFootViewText(CharSequence centerText) {
        if (hasFooter) {
            footer.getShortText().setText(centerText);
        }
    }

    public void setCardListFoot(boolean isCardList) {
        if (hasFooter) {
            footer.setIsCardList(isCardList);
        }
    }

    public void setFooteStyle(int footChannelId) {
        if (hasFooter) {
            footer.setType(footChannelId);
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setAutoLoading(boolean auto) {
        autoLoading = auto;
        // The tips change only while more data remains. Otherwise only the flag is stored.
        if (hasMoreData && footer != null) {
            if (auto) {
                footer.showLoadingTips();
            } else {
                footer.showNoMoreTips();
            }
        }
    }

    // 拉动触摸力度系数
    private float footerPercent = 0.3f;

    // 设置拉动时，底部的位移百分比
    public void setFooterPercent(float percent) {
        footerPercent = percent;
    }
    
    public void setOnScrollPositionListener(ScrollPositionListener l) {
        // Recreates the list if it was cleared to null. Listeners are compared by equals, so
        // duplicates are ignored.
        if (scrollPositionListeners == null) {
            scrollPositionListeners = new ArrayList<ScrollPositionListener>();
        }
        if (!scrollPositionListeners.contains(l)) {
            scrollPositionListeners.add(l);
        }
    }

    public void refreshViews() {
        // Both views return to their default look; any null part is skipped.
        if (footer != null) {
            footer.showDefaultFooter();
        }
        if (header != null) {
            header.resetHeader();
        }
    }
    
    /**
     * Shows loading tips, marks the footer as no longer offering a load, and reports code 11.
     * Clicks use codes 10 and 12, and footer release uses 9.
     */
    private Runnable loadMoreTask = new Runnable() {

        @Override
        public void run() {
            if (footer != null) {
                footer.showLoadingTips();
            }
            footViewShowing = false;
            if (footClickListener != null) {
                footClickListener.onFootClick(11);
            }
        }

    };

    public void setTransparentBg() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setFooterType(int type) {
        this.footerType = type;
    }

    /**
     * 设置是不是有背景
     * 
     * @param hasBackground
     */
    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public void setExtraHeaderUpdateHeight(int height) {
        if (header != null) {
            header.setExtraUpdateHeight(height);
        }
    }

    public void resetHeader() {
        if (header != null) {
            header.hideFlower();
        }
    }

    /**
     * The listener receives the int code the load was started with. Only the more-bar click
     * handler reads the boolean result, showing loading tips when it is true.
     */
    public interface FootClickListener {

        boolean onFootClick(int loadOrAdd);
    }

    public interface RefreshListener {

        void onRefresh();

    }

    public interface StateListener {
    }

    // [header]

    static {
        // The lookup runs once per class load. A missing method is printed and leaves the field
        // null.
        try {
            trackMotionScrollMethod = AbsListView.class.getDeclaredMethod("trackMotionScroll", int.class, int.class);
            trackMotionScrollMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the lifting pointer is the tracked one, tracking moves to the other of the first two
     * pointers. lastTouchY is reset so the next move diff starts from that finger. lastTouchX is
     * left unchanged.
     */
    protected void updateTouchPointer(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        if (MotionEventCompat.getPointerId(event, pointerIndex) == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchY = MotionEventCompat.getY(event, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
        }
    }

    private RefreshListener refreshListener;

    private PullToRefreshListener pullToRefreshListener;

    private StateListener stateListener;

    /**
     * onRelease is called on the header before every height change.
     */
    protected void setHeaderHeight(int height) {
        if (header != null) {
            header.onRelease();
            header.setHeaderHeight(height);
        }
    }

    protected void setPrimaryHeaderHeight(int height) {
        if (header != null) {
            header.setPrimaryHeight(height);
        }
    }

    protected int getPrimaryHeaderHeight() {
        if (header != null) {
            return header.getPrimaryHeight();
        }
        return 0;
    }

    /**
     * Only succeeds at the top of the list. It then resets the header and enters STATE_PULL;
     * otherwise pullState is left as it was.
     */
    protected boolean startHeaderPull() {
        final boolean pullStarted = isAtTop();
        if (pullStarted) {
            if (header != null) {
                header.resetHeader();
            }
            pullState = STATE_PULL;
        }
        return pullStarted;
    }

    protected boolean startFooterPull() {
        // footState changes only when the footer is at the bottom, so a failed attempt leaves the
        // previous state.
        final boolean pullStarted = isFooterAtBottom();
        if (pullStarted) {
            footState = STATE_FOOTER_PULL;
        }
        return pullStarted;
    }

    /**
     * Returns false without a footer and true with no children. Otherwise the last child must pass
     * isViewAtTop and its bottom must lie within this view's height.
     */
    private boolean isFooterAtBottom() {
        if (!hasFooter) {
            return false;
        }
        int totalItems = getChildCount();
        if (totalItems == 0)
            return true;

        final View lastCell = getChildAt(totalItems - 1);
        boolean condition1 = isViewAtTop(lastCell);

        boolean condition2 = condition1 && (lastCell.getBottom() <= getHeight());

        return condition2;
    }

    private boolean notifyHeader = true;

    public void setIsChannelSupportFlower(boolean support) {
        if (header != null) {
            header.setIsChannelSupportFlower(support);
        }
    }

    public void setIsSupportAdGif(boolean gif) {
        if (header != null) {
            header.setIsSupportAdGif(gif);
        }
    }

    public void setIsStopEggAnimationForPullHead(boolean justStopEggAnimation) {
        if (header != null) {
            header.setIsJustStopEggAnimation(justStopEggAnimation);
        }
    }

    public void setIsStopAnimationForPullHead(boolean isStopAnimation) {
        if (header != null) {
            header.setIsStopAnimation(isStopAnimation);
        }
    }

    /**
     * footState uses STATE_NORMAL, STATE_FOOTER_PULL, STATE_RELEASE, STATE_REFRESHING and the
     * literal 8. pullState uses the values 0 to 4.
     */
    private static final int STATE_FOOTER_PULL = 6;
    public static final int STATE_PULL = 1;
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESHING = 3;
    public static final int STATE_PULL_TO_REFRESH = 2;

    // 松手后继续拉动的状态
    public static final int STATE_PULL_ON_RELEASE = 4;

    /**
     * Collapses the header and its primary height to 0 and clears the primary pull distance.
     */
    private void resetHeaderState() {
        setHeaderHeight(0);
        resetHeader();

        setPrimaryHeaderHeight(0);
        primaryHeaderDistance = 0;
    }

    public void setNormalState(String channelName) {
        // channelName is used only in the log line.
        PullLog.debug("primaryState", this.hashCode() + " channelName=" + channelName + "  setNormalState() " +
                "primaryState = PRIMARY_NORMAL");
        primaryState = PRIMARY_NORMAL;
        resetHeaderState();
    }

    public int getState() {
        return pullState;
    }

    public void setEnableFootUp(boolean isEnable) {
        // XOR is true only when the value actually changes. Repeated calls with the same value do
        // nothing.
        boolean changed = this.footUpEnabled ^ isEnable;
        if (changed) {
            this.footUpEnabled = isEnable;
            // The more-bar is removed so that setupFooterView, which only acts when no footer
            // views remain, attaches it again with a new click listener.
            if (hasFooter) {
                removeFooterView(moreBarView);
            }
            setupFooterView();
        }
    }

    public interface PullToRefreshListener {
        void onPullToRefresh();
    }

    /** To store current state as touch certain area */
    private int footState = STATE_NORMAL;

    public static final int STATE_NORMAL = 5;

    protected static final int STATE_RELEASE = 7;

    /**
     * primaryFooterHeight, to store the value of the length of cell
     */
    private int primaryFooterHeight = getPrimaryFooterHeight();


    /** To record the footer height */
    private int footerHeight = primaryFooterHeight;
    /**
     * Upward finger distance summed over the current footer drag. It is reset to 0 on up or
     * cancel.
     */
    private float footerPullDistance = 0;

    /**
     * In each constructor, field initialisers run after super and before init, so context is unset
     * while they run.
     */
    public AbsPullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public AbsPullRefreshListView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public AbsPullRefreshListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    /**
     * The order matters. The header is added before the footer, and the list registers itself as
     * its scroll listener last, after the onInitComplete hook. Without a header, touchSlop stays
     * 0, so the footer slop test never rejects a drag.
     */
    public void initView() {
        if (hasHeader) {
            stopRefresh();
            setHeaderDividersEnabled(false);
            setFooterDividersEnabled(false);
            addHeaderView(headerView, null, false);
            pullState = STATE_NONE;

            // Read only here, so the slop reflects the context given at construction.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        setupFooterView();

        onInitComplete();

        super.setOnScrollListener(this);
    }

    public void setHeaderBottomShadow(boolean hasShadow) {
        if (header != null) {
            header.setIsNeedShadow(hasShadow);
        }
    }

    /**
     * 重置headerView中的背景色
     * 
     * @param bgColor
     */
    public void setHeaderViewBgColor(int bgColor) {
        if (header != null) {
            header.setHeaderBgColor(bgColor);
        }
        // Resetting the header and footer applies the new colour at once.
        refreshViews();
    }

    // 设置footview数据
    private void setupFooterView() {
        // Only acts when the footer is enabled and nothing is attached yet, so repeated calls do
        // not stack more-bars.
        if (hasFooter && this.getMoreBarViewsCount() == 0) {
            startRefresh();

            moreBarView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Code 10 is sent while more data remains and 12 otherwise. Loading tips
                    // appear only when the listener returns true, but footViewShowing becomes
                    // false on every click.
                    if (footClickListener != null
                            && (hasMoreData ? footClickListener.onFootClick(10) : footClickListener.onFootClick(12))) {
                        footer.showLoadingTips();
                    }
                    footViewShowing = false;

                }
            });

            addFooter(moreBarView, null, false);
        }
    }

    /**
     * The data and isSelectable arguments are ignored; the view is always added with null data and
     * as not selectable.
     */
    protected void addFooter(View child,Object data,boolean isSelectable){
        addFooterView(child, null, false);
    }

    protected int getMoreBarViewsCount() {
        return getFooterViewsCount();
    }

    public void setEnableFlower(boolean enable) {
        if (header != null) {
            header.setEnableFlower(enable);
        }
    }

    @Override
    public void setSelection(int position) {
        // Routes through setSelectionFromTop with a zero offset, so both entry points share one
        // override.
        setSelectionFromTop(position, 0);
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Consume only, since handled in touch
        return true;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuit order: the list's own interception is consulted only when onInterceptTouch
        // returns false.
        return onInterceptTouch(event, isAtTop()) || super.onInterceptTouchEvent(event);
    }


    // Exceptions thrown by the list while dispatching are swallowed
    private boolean safeDispatchTouchEvent(MotionEvent event) {
        boolean ret = true;
        try {
            ret = super.dispatchTouchEvent(event);
        } catch (Exception e) {
        }
        // Returns true when the list threw, so the gesture is still treated as consumed.
        return ret;
    }

    protected void setFooterHeight(int height) {
        if (getIPullFooter() != null) {
            // Any running footer animation is stopped first so it cannot overwrite the height set
            // by the drag.
            getIPullFooter().stopAnimation();
            getIPullFooter().setHeight(height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // onTouchMove gets the first look at the event; returning true consumes it before any
        // footer or header handling.
        if (onTouchMove(event, isAtTop())) {
            return true;
        }

        if (hasFooter) {
            // A footer pull is possible only when pull-up is enabled and more data exists, and
            // either auto-loading is off or the noMoreData flag is set.
            if (footUpEnabled && hasMoreData && (!autoLoading || noMoreData)) {
                if (footState == STATE_REFRESHING || pullState == STATE_REFRESHING) {
                    return safeDispatchTouchEvent(event);
                }
                // When footState is 8, footer handling is skipped and the event goes straight to
                // the header logic.
                if (footState != 8) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            activePointerId = MotionEventCompat.getPointerId(event, 0);
                            lastTouchY = event.getY();
                            lastTouchX = event.getX();
                            // A footer pull starts here only if the footer is already at the
                            // bottom. Otherwise a later move retries.
                            startFooterPull();

                            break;
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            final int index = MotionEventCompat.getActionIndex(event);
                            lastTouchY = MotionEventCompat.getY(event, index);
                            activePointerId = MotionEventCompat.getPointerId(event, index);

                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP: {
                            updateTouchPointer(event);

                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            activePointerId = INVALID_POINTER;
                            // A stretched footer turns the up into a cancel so the list does not
                            // treat it as a click. The cancel then still passes through the header
                            // logic and the final dispatch below.
                            if (footState == STATE_RELEASE) {

                                event.setAction(MotionEvent.ACTION_CANCEL);
                                onFooterRelease();
                            } else {
                                footState = STATE_NORMAL;
                            }
                            footerHeight = primaryFooterHeight;
                            footerPullDistance = 0;

                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            if (activePointerId == INVALID_POINTER) {
                                break;
                            }
                            // Lets a drag that began mid-list start a footer pull once the list
                            // reaches the bottom.
                            if (footState == STATE_NORMAL) {
                                startFooterPull();
                            }
                            if (footState == STATE_FOOTER_PULL) {

                                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                                if (pointerIndex == -1) {

                                    break;
                                }
                                final float y = MotionEventCompat.getY(event, pointerIndex);
                                final int yDiff = (int) (y - lastTouchY);
                                final int xDiff = (int) (MotionEventCompat.getX(event, pointerIndex) - lastTouchX);
                                int xPixelOffset = Math.abs(yDiff);
                                // Drops the pull and passes the event on when the vertical move is
                                // under the slop or smaller than the horizontal move. For example,
                                // yDiff -5 with xDiff 12 is treated as horizontal.
                                boolean isDragLessForHorizonal = Math.abs(yDiff) < touchSlop || xPixelOffset < Math.abs(xDiff);
                                if (isDragLessForHorizonal) {
                                    footState = STATE_NORMAL;
                                    return safeDispatchTouchEvent(event);
                                }

                                // show footer scroll view
                                if (yDiff < 0) {
                                    lastTouchY = y;
                                    footState = STATE_RELEASE;
                                    event.setAction(MotionEvent.ACTION_CANCEL); // prevent
                                                                                // List
                                                                                // from
                                                                                // scrolling

                                    safeDispatchTouchEvent(event);
                                }
                            }
                            if (footState == STATE_RELEASE) {

                                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                                if (pointerIndex == -1) {

                                    break;
                                }
                                final float y = MotionEventCompat.getY(event, pointerIndex);
                                float up = lastTouchY - y;
                                lastTouchY = y;
                                // The footer grows by 4/9 of the total upward move, summed before
                                // scaling, so moves of 1 or 2 px are not lost. An 18 px upward
                                // move grows the footer by 8 px.
                                footerPullDistance += up;
                                footerHeight = primaryFooterHeight + (int) (footerPullDistance * 4 / 9);
                                setFooterHeight(footerHeight);
                                // Keeps the last item selected so the growing footer stays in view
                                // while it stretches.
                                if (getAdapter() != null && getAdapter().getCount() >= 1) {
                                    setSelection(getAdapter().getCount() - 1);
                                }
                                // The move is consumed, so neither the header logic nor the list
                                // sees it.
                                return true;
                            }

                            break;
                        }
                    }
                }
            }
        }

        // if you do not have Header then pass touch event.
        if (!hasHeader) {
            return safeDispatchTouchEvent(event);
        }

        // While refreshing, gestures go straight to the list and cannot start another pull.
        if (pullState == STATE_REFRESHING) {
            return safeDispatchTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                lastTouchY = event.getY();
                lastTouchX = event.getX();
                // Every down re-arms headerTouchPending, even when startHeaderPull fails.
                startHeaderPull();
                headerTouchPending = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                lastTouchY = MotionEventCompat.getY(event, index);
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                updateTouchPointer(event);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER;
                // A pull that reached the refresh height starts a refresh. Otherwise restoreHeader
                // returns to no pull, and the footer is shown again in both cases.
                if (pullState == STATE_PULL_TO_REFRESH) {
                    if (!handleHeaderRelease(true)) {
                        restoreHeader();
                    }
                    showFooter();
                } else if (pullState == STATE_PULL_ON_RELEASE) {
                    handleHeaderRelease(true);
                    setLoadingEnabled(false);
                } else {
                    pullState = STATE_NONE;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER)
                    break;
                // Lets a drag that began below the top start a header pull once the list scrolls
                // back to it.
                if (pullState == STATE_NONE) {
                    startHeaderPull();
                }
                if (pullState == STATE_PULL) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    final float y = MotionEventCompat.getY(event, pointerIndex);
                    final int yDiff = (int) (y - lastTouchY);

                    final int xDiff = (int) (MotionEventCompat.getX(event, pointerIndex) - lastTouchX);

                    int xPixelOffset = Math.abs(yDiff);
                    // Same slop and direction rule as the footer pull.
                    boolean isDragLessForHorizonal = Math.abs(yDiff) < touchSlop || xPixelOffset < Math.abs(xDiff);
                    if (isDragLessForHorizonal) {
                        pullState = STATE_NONE;
                        return safeDispatchTouchEvent(event);
                    }

                    // An upward drag while refreshing moves to STATE_PULL_ON_RELEASE, and a
                    // downward drag moves to STATE_PULL_TO_REFRESH. An upward drag when not
                    // refreshing stays in STATE_PULL and is passed to the list.
                    if (yDiff < 0 && isRefreshing() && notifyHeader) {
                        lastTouchY = y;
                        pullState = STATE_PULL_ON_RELEASE;
                        event.setAction(MotionEvent.ACTION_CANCEL); // prevent
                                                                    // List
                                                                    // from
                                                                    // scrolling
                        safeDispatchTouchEvent(event);
                    } else if (yDiff > 0) {
                        lastTouchY = y;
                        pullState = STATE_PULL_TO_REFRESH;
                        event.setAction(MotionEvent.ACTION_CANCEL); // prevent
                                                                    // List
                                                                    // from
                                                                    // scrolling
                        safeDispatchTouchEvent(event);
                    }
                }

                if (pullState == STATE_PULL_TO_REFRESH) {
                    // A header pull and a footer pull cannot run together, so the footer state is
                    // cleared on each header drag step.
                    resetFooterState();
                    // find the pointer index of current active pointer
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    final float y = MotionEventCompat.getY(event, pointerIndex);

                    final int hDiff = (int) (y - lastTouchY);
                    lastTouchY = y;
                    // While loading more, the drag resizes the search header instead of the pull
                    // header.
                    if (isLoadingMore() && notifyHeader) {
                        searchHeaderOffset += hDiff;
                        setSearchHeaderHeight(searchHeaderOffset);
                    } else {
                        if (primaryState == PRIMARY_NORMAL) {
                            PullLog.debug("primaryState", this.hashCode() + " mState == STATE_PULL primaryState == " +
                                    "PRIMARY_NORMAL");
                            // Scaling the summed distance rather than each step keeps small moves
                            // from being lost. For example, 90 px of finger travel gives 90 * 4 /
                            // 9 = 40 px of header.
                            primaryHeaderDistance += hDiff;
                            setHeaderHeight(primaryHeaderDistance * 4 / 9);
                        } else {
                            PullLog.debug("primaryState", this.hashCode() + " mState == STATE_PULL primaryState != " +
                                    "PRIMARY_NORMAL");
                            headerDistance += hDiff;
                            // Here the earlier primary distance is used unscaled. For example,
                            // primaryHeaderDistance 60 with headerDistance 45 gives 60 + 45 * 4 /
                            // 9 = 80 px.
                            setHeaderHeight(primaryHeaderDistance + headerDistance * 4 / 9);
                        }
                    }
                    return true;
                }

                if (pullState == STATE_PULL_ON_RELEASE) {

                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    final float y = MotionEventCompat.getY(event, pointerIndex);
                    final int hDiff = (int) (y - lastTouchY);
                    lastTouchY = y;
                    // Once refreshing has finished, the move is no longer consumed and falls
                    // through to the list.
                    if (isRefreshing()) {
                        searchHeaderOffset += hDiff;
                        setSearchHeaderHeight(searchHeaderOffset);
                        // When the search header has been pushed past zero, the overshoot is
                        // replayed to the list once. For example, with y 300 and offset -20, a
                        // down at 320 and then a move to 300 give the list a 20 px upward drag.
                        // The event is left as a move.
                        if (searchHeaderOffset < 0 && headerTouchPending) {
                            // hand the gesture back to the list as a fresh down/move pair
                            headerTouchPending = false;
                            final float x = MotionEventCompat.getX(event, pointerIndex);
                            event.setAction(MotionEvent.ACTION_DOWN);
                            event.setLocation(x, y - searchHeaderOffset);
                            safeDispatchTouchEvent(event);

                            event.setAction(MotionEvent.ACTION_MOVE);
                            event.setLocation(x, y);
                            safeDispatchTouchEvent(event);
                        }

                        return true;
                    }

                }

                break;
        }

        // Any event not consumed above reaches the list, including cancels made from moves and
        // ups.
        return safeDispatchTouchEvent(event);
    }

    /**
     * A pull released short of the refresh height goes back to no pull.
     */
    protected void restoreHeader() {
        pullState = STATE_NONE;
    }

    private void onFooterRelease() {
        // A release past the footer's refresh point sets footState to STATE_REFRESHING, which
        // blocks further footer pulls. Code 9 is reported after 600 ms, and the listener is read
        // when the delay ends.
        if (getIPullFooter().canRefresh()) {
            getIPullFooter().release(true);
            footState = STATE_REFRESHING;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (footClickListener != null) {
                        footClickListener.onFootClick(9);
                    }
                }
            }, 600L);
        } else {
            getIPullFooter().release(false);
        }
    }

    public void setShowAllContent(boolean show) {
        showAllContent = show;
    }

    /**
     * Hook with no default behaviour. It runs after the header and footer are attached and before
     * the scroll listener is registered.
     */
    protected void onInitComplete() {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showAllContent) {
            // AT_MOST with a very large size lets ListView measure its whole content height.
            // Integer.MAX_VALUE >> 2 fits within the size bits of a MeasureSpec.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setFooterCompleteTips(String tips) {
        if (footer != null) {
            footer.setShortCompleteTips(tips);
        }
    }

}
