/*
 * A list adapter, extending HeaderFooterAdapter, that reacts to PagePosition write-back events
 * posted on the RxBus. It holds one subscription, opened when it is attached to a RecyclerView or
 * after a data reset. The subscription is closed when the adapter is detached or after a data
 * change. Each event goes to onReceiveWriteBackEvent and then to the view holders. One particular
 * position value additionally keeps the scroll position and refreshes every item.
 */
package com.tencent.news.recyclepager;

import android.support.v7.widget.RecyclerView;

import com.tencent.news.event.bus.RxBus;
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter;
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx;
import com.tencent.news.recyclepager.c.PageEventListener;
import com.tencent.news.recyclepager.d.PagePosition;
import com.tencent.news.recyclepager.d.WriteBackListener;

import rx.Subscription;
import rx.functions.Action1;

public abstract class RecyclerPagerFragment<T> extends HeaderFooterAdapter<T> implements PageEventListener, WriteBackListener {
    /**
     * Non-null exactly while subscribed; subscribe and unsubscribe both check it, so repeated
     * calls have no extra effect.
     */
    private Subscription writeBackSubscription;

    public RecyclerPagerFragment() {
    }

    public void refreshAllItems() {
        final RecyclerView rv = this.getRecyclerView();
        if (rv != null) {
            // Defer the refresh while the RecyclerView is in a layout pass
            if (rv.isComputingLayout()) {
                // Calling notifyDataSetChanged during a layout pass makes RecyclerView throw
                // IllegalStateException, so the call is posted and retried. The retry checks again
                // and may post once more.
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerPagerFragment.this.refreshAllItems();
                    }
                });
            } else {
                this.notifyDataSetChanged();
            }
        } else {
            // Without a RecyclerView there is no layout pass to collide with, so it notifies
            // directly.
            this.notifyDataSetChanged();
        }

    }

    @Override
    public void onDataReset() {
        super.onDataReset();
        // A reset subscribes and a data change unsubscribes, so events are handled from a reset
        // until the next change or detach.
        this.subscribeWriteBackEvents();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        this.unsubscribeWriteBackEvents();
    }

    @Override
    public void onPageShown(RecyclerView parent, String tag) {
    }

    @Override
    public void onPageHidden(RecyclerView parent, String tag) {
    }

    @Override
    public void onPageDestroyed(RecyclerView parent, String tag) {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView parent) {
        super.onAttachedToRecyclerView(parent);
        this.subscribeWriteBackEvents();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView parent) {
        super.onDetachedFromRecyclerView(parent);
        this.unsubscribeWriteBackEvents();
    }

    @Override
    public void onReceiveWriteBackEvent(PagePosition pagePosition) {
        // Only position 9527002 triggers reload; other values are left to the view holders.
        if (pagePosition.getPosition() == 9527002) {
            this.reload();
        }

    }

    protected void reload() {
        this.notifyDataSetChanged();
    }

    private void subscribeWriteBackEvents() {
        if (this.writeBackSubscription == null) {
            // The anonymous Action1 is raw-typed, so call casts each emitted object to
            // PagePosition before handling it.
            this.writeBackSubscription = RxBus.getDefault().toObservable(PagePosition.class).subscribe(new Action1() {
                public void onEvent(PagePosition pagePosition) {
                    RecyclerPagerFragment.this.onReceiveWriteBackEvent(pagePosition);
                    // Order for each event: this adapter first, then the RecyclerView's view
                    // holders, then the full reset for 9527003.
                    BaseViewHolder.dispatchWriteBackEvent(RecyclerPagerFragment.this.getRecyclerView(), pagePosition);
                    if (pagePosition != null && pagePosition.getPosition() == 9527003) {
                        RecyclerPagerFragment.this.resetAndReload();
                    }

                }

                @Override
                public void call(Object object) {
                    PagePosition pagePosition = (PagePosition) object;
                    this.onEvent(pagePosition);
                }
            });
        }

    }

    private void resetAndReload() {
        RecyclerViewEx recyclerView = this.getRecyclerView();
        if (recyclerView != null) {
            // keepScrollPosition runs before the refresh, and only when a RecyclerView exists.
            RecyclerViewUtils.keepScrollPosition(recyclerView);
        }

        this.refreshAllItems();
    }

    private void unsubscribeWriteBackEvents() {
        if (this.writeBackSubscription != null) {
            this.writeBackSubscription.unsubscribe();
            this.writeBackSubscription = null;
        }

    }
}
