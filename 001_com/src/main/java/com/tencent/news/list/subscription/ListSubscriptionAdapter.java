/*
 * Forwards list-wide RxBus events to the view holders of this adapter's RecyclerView: write-back
 * and text-select events each go through BaseViewHolder's dispatch helpers. Subscriptions open on
 * onDataReset and onAttachedToRecyclerView and close on onDataChanged and
 * onDetachedFromRecyclerView. RecyclerViewEx calls onDataReset when it is attached to a window and
 * onDataChanged when it is detached, so delivery also follows the window lifecycle. Whether
 * DiffUtil is used follows ListFeatureSwitch.
 */
package com.tencent.news.list.subscription;

import android.support.v7.widget.RecyclerView;

import com.tencent.news.event.bus.RxBus;
import com.tencent.news.framework.list.base.BaseViewHolder;
import com.tencent.news.framework.list.base.ListTextSelectEvent;
import com.tencent.news.framework.list.base.ListWriteBackEvent;
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter;

import rx.Subscription;
import rx.functions.Action1;

public abstract class ListSubscriptionAdapter<T>
        extends HeaderFooterAdapter<T> {

    private Subscription writeBackSubscription;
    private Subscription textSelectSubscription;

    @Override
    public boolean useDiffUtil() {
        return ListFeatureSwitch.getChecker().isEnabled();
    }

    @Override
    public void onDataReset() {
        super.onDataReset();
        subscribeEvents();
    }


    @Override
    public void onDataChanged() {
        super.onDataChanged();
        unsubscribeEvents();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        subscribeEvents();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unsubscribeEvents();
    }

    /**
     * The null checks keep at most one live subscription per event type, so repeated reset and
     * attach calls never deliver the same event twice.
     */
    private void subscribeEvents() {
        if (writeBackSubscription == null) {
            writeBackSubscription = RxBus.getDefault()
                    .toObservable(ListWriteBackEvent.class)
                    .subscribe(new Action1<ListWriteBackEvent>() {
                        @Override
                        public void call(ListWriteBackEvent event) {
                            // getRecyclerView is read each time an event arrives, not when the
                            // subscription is made.
                            BaseViewHolder.dispatchWriteBackEvent(getRecyclerView(), event);
                        }
                    });
        }

        if (textSelectSubscription == null) {
            textSelectSubscription = RxBus.getDefault()
                    .toObservable(ListTextSelectEvent.class)
                    .subscribe(new Action1<ListTextSelectEvent>() {
                        @Override
                        public void call(ListTextSelectEvent event) {
                            BaseViewHolder.dispatchTextSelectEvent(getRecyclerView(), event);
                        }
                    });
        }
    }

    /**
     * Setting each field to null after unsubscribing lets the next subscribeEvents call open a
     * fresh subscription.
     */
    private void unsubscribeEvents() {
        if (writeBackSubscription != null) {
            writeBackSubscription.unsubscribe();
            writeBackSubscription = null;
        }

        if (textSelectSubscription != null) {
            textSelectSubscription.unsubscribe();
            textSelectSubscription = null;
        }
    }

}
