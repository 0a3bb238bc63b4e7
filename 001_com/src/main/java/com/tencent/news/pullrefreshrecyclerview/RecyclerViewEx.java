/*
 * Extends RecyclerView with ListView-style helpers. Header and footer views and click listeners
 * are kept on the view itself and replayed onto whichever HeaderFooterAdapter is set.
 * Visible-position and selection calls are routed to the linear, grid or staggered layout manager,
 * and a touch-down during a fling stops it. One DataChangeObserver is registered on the adapter
 * while the adapter is set and the view is attached, guarded by observerRegistered; it forwards
 * every adapter change to OnDataChangedListeners taken from the adapter. Window attach and detach
 * also call the adapter's onDataReset and onDataChanged.
 */
package com.tencent.news.pullrefreshrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.news.pullrefreshrecyclerview.animation.PullRefreshItemAnimator;
import com.tencent.news.pullrefreshrecyclerview.layout.LinearLayoutManagerEx;
import com.tencent.news.pullrefreshrecyclerview.util.PullLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewEx extends RecyclerView {
    public String name = "";

    /**
     * Runs from every constructor after the field initialisers, so the header lists and the
     * observer already exist. It installs LinearLayoutManagerEx, the default
     * PullRefreshItemAnimator and the pool from initRecycledViewPool. If the static lookup found
     * RecyclerView's private mState field, it then reads that field into state.
     */
    protected void init(Context context) {
        this.context = context;
        //设置layoutManager
        setLayoutManager(new LinearLayoutManagerEx(this.context));
        //设置item animator
        setCustomItemAnimator(new PullRefreshItemAnimator.Builder().setRecyclerView(this).buildDefault());
        initRecycledViewPool();
        if (stateField != null) {
            try {
                state = (State) stateField.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclass hook; when it returns false, a touch-down no longer stops a settling fling.
     */
    protected boolean isTouchInterceptEnabled() {
        return true;
    }

    protected boolean isPrefetchEnabled() {
        return true;
    }

    /**
     * Subclasses can override this to supply another RecycledViewPool; init calls it once during
     * construction.
     */
    protected void initRecycledViewPool() {
        setRecycledViewPool(new ExposureTracker());
    }

    /**
     * A null argument falls back to the default animator, so customItemAnimator is never null
     * afterwards. Change animations are switched off before the animator is installed.
     */
    public void setCustomItemAnimator(PullRefreshItemAnimator itemAnimator) {
        customItemAnimator = itemAnimator != null
                ? itemAnimator
                : new PullRefreshItemAnimator.Builder().setRecyclerView(this).buildDefault();
        customItemAnimator.setSupportsChangeAnimations(false);
        setItemAnimator(customItemAnimator);
    }

    /**
     * The listener is stored so that an adapter set later receives it too; the current adapter, if
     * there is one, gets it at once.
     */
    public final void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The channel is stored after the adapter is set, so during setAdapter getChannel still
     * returns the previous value.
     */
    public final void setAdapter(Adapter recyclerAdapter, String channel) {
        setAdapter(recyclerAdapter);
        this.channel = channel;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemLongClickListener(listener);
        }
    }

    @Override
    public final void setAdapter(Adapter recyclerAdapter) {
        // Switching adapters first detaches the observer from the old one, which also drops its
        // listeners; passing the same adapter again skips this step.
        if (recyclerAdapter != adapter) {
            unregisterObserver("setAdapter");
            adapter = null;
        }
        super.setAdapter(recyclerAdapter);
        // Only a HeaderFooterAdapter is wired up. Any other adapter leaves the adapter field null,
        // so header, footer and listener calls stop reaching it and getCount returns 0.
        if (recyclerAdapter instanceof HeaderFooterAdapter) {

            adapter = (HeaderFooterAdapter) recyclerAdapter;
            adapter.setRecyclerView(this);
            // The view's own lists are the source of truth: the adapter's headers and footers are
            // cleared and re-added in insertion order, so a reused adapter does not show them
            // twice.
            adapter.clearHeaderFooters();

            for (View headerView : headerViews) {
                adapter.addHeaderView(headerView);
            }

            for (View footerView : footerViews) {
                adapter.addFooterView(footerView);
            }

            if (itemClickListener != null) {
                adapter.setOnItemClickListener(itemClickListener);
            }

            if (itemLongClickListener != null) {
                adapter.setOnItemLongClickListener(itemLongClickListener);
            }

            // takePendingRegistrations must return a non-null list, because addAll throws on null.
            // Its listeners are added before the observer is registered.
            adapterDataObserver.addListeners(adapter.takePendingRegistrations());
            registerObserver("setAdapter");

            adapter.applyMaxRecycledViews();
        }
    }

    /**
     * Null views and views already added are ignored; contains compares with equals, which View
     * does not override, so it compares identity.
     */
    public final void addHeaderView(View view) {
        if (view == null) {
            return;
        }
        if (!headerViews.contains(view)) {
            headerViews.add(view);
            if (adapter != null) {
                adapter.addHeaderView(view);
            }
        }
    }

    public final int getHeaderViewsCount() {
        return headerViews.size();
    }

    public final void addFooterView(View view) {
        if (view == null) {
            return;
        }
        if (!footerViews.contains(view)) {
            footerViews.add(view);
            if (adapter != null) {
                adapter.addFooterView(view);
            }
        }
    }

    /**
     * The view is removed from the local list and from the adapter even when it was not in the
     * list; only a null view or an empty list returns early.
     */
    public final void removeFooterView(View view) {
        if (view == null || footerViews.size() <= 0) {
            return;
        }
        footerViews.remove(view);
        if (adapter != null) {
            adapter.removeFooterView(view);
        }
    }

    public final int getFooterViewsCount() {
        return footerViews.size();
    }

    /**
     * Returns 0 when there is no supported layout manager or a query throws. GridLayoutManager is
     * a LinearLayoutManager, so it takes the first branch. For a staggered grid only the first
     * span's position is used: spans reporting [5, 4] give 5, not the smaller 4.
     */
    public final int getFirstVisiblePosition() {
        int firstVisibleItem = 0;

        try {
            android.support.v7.widget.RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] iArr = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[]) null);
                if (iArr.length > 0) {
                    firstVisibleItem = iArr[0];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return firstVisibleItem;
    }

    /**
     * Follows the same rules as getFirstVisiblePosition: 0 on failure or with an unsupported
     * layout manager, and only the first span for a staggered grid.
     */
    public final int getLastVisiblePosition() {
        int lastItem = 0;

        try {

            android.support.v7.widget.RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] iArray = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions((int[]) null);
                if (iArray.length > 0) {
                    lastItem = iArray[0];
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return lastItem;
    }

    public final int getLastCompleteVisiblePosition() {
        int lastItem = 0;

        try {

            android.support.v7.widget.RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] iArray = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions((int[]) null);
                if (iArray.length > 0) {
                    lastItem = iArray[0];
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return lastItem;
    }


    /**
     * Reads the HeaderFooterAdapter's item count; returns 0 while none is set.
     */
    public final int getCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * y is the offset from the start edge for the target position. Only linear, grid and staggered
     * layout managers react; any other type ignores the call.
     */
    public final void setSelectionFromTop(int position, int y) {
        final android.support.v7.widget.RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, y);
        }

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(position, y);
        }

        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(position, y);
        }

    }

    public final void setOrientation(int orientation) {
        final android.support.v7.widget.RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setOrientation(orientation);
        }

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).setOrientation(orientation);
        }

        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setOrientation(orientation);
        }

    }

    /**
     * Unlike the other helpers, this calls the layout manager with no type or null check and
     * relies on the one installed in init being present.
     */
    public final void setSelection(int position) {
        final android.support.v7.widget.RecyclerView.LayoutManager layoutManager = getLayoutManager();
        layoutManager.scrollToPosition(position);
    }


    /**
     * Registers the observer again if it was dropped on detach, then lets a HeaderFooterAdapter
     * restart its work through onDataReset; ListSubscriptionAdapter reopens its event
     * subscriptions there.
     */
    @Override
    protected void onAttachedToWindow() {
        PullLog.info("RecyclerViewEx", "SimpleNewsListModuleView RecyclerViewEx onAttachedToWindow name:" + name);
        super.onAttachedToWindow();
        registerObserver("onAttachedToWindow");

        if (getAdapter() instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) getAdapter()).onDataReset();
        }
    }

    /**
     * Mirrors attach: the observer and its listeners are dropped, and onDataChanged lets
     * ListSubscriptionAdapter close its event subscriptions.
     */
    @Override
    protected void onDetachedFromWindow() {
        PullLog.info("RecyclerViewEx", "SimpleNewsListModuleView RecyclerViewEx onDetachedFromWindow name:" + name);
        super.onDetachedFromWindow();
        unregisterObserver("onDetachedFromWindow");

        if (getAdapter() instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) getAdapter()).onDataChanged();
        }
    }

    /**
     * The flag blocks double registration, which the support library's Observable rejects with an
     * exception. Any exception is swallowed and leaves the flag false, so a later call tries
     * again; from only labels the message passed to logEvent.
     */
    private void registerObserver(String from) {
        if (!observerRegistered && adapter != null) {
            try {
                adapter.registerAdapterDataObserver(adapterDataObserver);
                observerRegistered = true;
                logEvent("registerAdapterDataObserver " + from + adapterDataObserver.hashCode());
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Clearing the listeners here means a later re-register from onAttachedToWindow runs with no
     * listeners until setAdapter supplies pending ones again.
     */
    private void unregisterObserver(String from) {
        if (observerRegistered && adapter != null) {
            try {
                adapter.unregisterAdapterDataObserver(adapterDataObserver);
                observerRegistered = false;
                adapterDataObserver.clearListeners();
                logEvent("unregisterAdapterDataObserver " + from + adapterDataObserver.hashCode());
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns the backing list, not a copy; editing it directly does not reach the adapter.
     */
    public List<View> getHeaderViews() {
        return headerViews;
    }

    public List<View> getFooterViews() {
        return footerViews;
    }

    /**
     * Delegates to the PullRefreshItemAnimator and does nothing while none is installed.
     */
    public void setRangeAnimation(boolean rangeAnimation) {
        if (customItemAnimator != null) {
            customItemAnimator.setRangeAnimation(rangeAnimation);
        }
    }

    public void stopAnimation() {
        if (customItemAnimator != null) {
            customItemAnimator.endRangeAnimation();
        }
    }

    /**
     * A touch-down while the list is settling after a fling stops the scroll so the finger catches
     * the list; super still decides whether the gesture is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isTouchInterceptEnabled() && getScrollState() == SCROLL_STATE_SETTLING) {
            stopScroll();
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * layout must be non-null, because the prefetch flag is set on it right after super stores it.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        boolean enable = isPrefetchEnabled();
        layout.setItemPrefetchEnabled(enable);
        PullLog.debug("RecyclerViewEx", "isEnablePrefetch " + enable);
    }

    protected Context context;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private PullRefreshItemAnimator customItemAnimator;
    //header和footer view
    private List<View> headerViews = new ArrayList<View>();
    private List<View> footerViews = new ArrayList<View>();
    //reflect
    private static Field stateField;
    /**
     * Holds RecyclerView's private State object, read once in init; it stays null when the
     * reflective lookup failed.
     */
    private State state;
    private boolean hasPendingChanges = false;

    private HeaderFooterAdapter adapter;
    private String channel;
    /**
     * True only while adapterDataObserver is registered on the current adapter; it guards both
     * registering and unregistering.
     */
    private boolean observerRegistered = false;
    private DataChangeObserver adapterDataObserver = new DataChangeObserver();

    static {
        // Looks up RecyclerView's private mState field once per class load; any failure, including
        // a missing field, is swallowed and leaves stateField null.
        try {
            Class<?> recyclerCls = Class.forName("android.support.v7.widget.RecyclerView");
            stateField = recyclerCls.getDeclaredField("mState");
            stateField.setAccessible(true);
        } catch (Throwable ignore) {
        }
    }

    public RecyclerViewEx(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Forwards each adapter change callback to the listeners collected from the adapter and skips
     * null entries; the two range-change callbacks set hasPendingChanges first.
     */
    class DataChangeObserver extends RecyclerView.AdapterDataObserver {

        private List<OnDataChangedListener> listeners = new ArrayList<>();

        /**
         * Appends without removing duplicates, so a listener added twice is called twice.
         */
        public void addListeners(List<OnDataChangedListener> listeners) {
            this.listeners.addAll(listeners);
        }

        public void clearListeners() {
            listeners.clear();
        }

        private void notifyListeners() {
            if (listeners == null) {
                return;
            }
            for (OnDataChangedListener listener : listeners) {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        }

        @Override
        public void onChanged() {
            super.onChanged();
            notifyListeners();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            hasPendingChanges = true;
            super.onItemRangeChanged(positionStart, itemCount);
            notifyListeners();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            hasPendingChanges = true;
            super.onItemRangeChanged(positionStart, itemCount, payload);
            notifyListeners();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyListeners();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyListeners();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            notifyListeners();
        }
    }

    /**
     * The support library keeps RecyclerView's own setScrollState package-private. From outside,
     * the idle state is reached through stopScroll(); the other states come from touch and fling.
     */
    public void setScrollState(int state) {
        if (state == SCROLL_STATE_IDLE) {
            stopScroll();
        }
    }

    public static void logEvent(String message) {
    }

    public interface OnDataChangedListener {
        /**
         * this callback will be invoked when adapter data changed
         */
        void onDataChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

}
