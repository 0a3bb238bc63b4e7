/*
 * Gives a view holder attach and detach callbacks that fan out to two listener lists. Subclasses
 * fill both lists once, during construction, through the collect hooks. The adapter then calls
 * notifyAttached or notifyDetached as the row enters or leaves the window. Each of these passes
 * the holder to every non-null listener in both lists.
 */
package com.tencent.news.framework.list.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.news.list.binding.ListItemAttachListener;
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LifecycleViewHolder extends ItemViewHolder
        implements ViewAttachListener {
    private final List<ListItemAttachListener> attachListeners = new ArrayList<>();
    private final List<ListItemAttachListener> detachListeners = new ArrayList<>();
    private boolean debugEnabled = false;
    /**
     * The constructor is package-private, so only classes in this package, such as BaseViewHolder,
     * can extend it directly. The collect hooks run here, before the subclass's field
     * initializers, so overrides must not depend on subclass state.
     */
    LifecycleViewHolder(View itemView) {
        super(itemView);
        collectAttachListeners(attachListeners);
        collectDetachListeners(detachListeners);
    }

    protected void collectAttachListeners(List<ListItemAttachListener> out) {
    }

    protected void collectDetachListeners(List<ListItemAttachListener> out) {
    }

    /**
     * Visits attachListeners first and then detachListeners, skipping nulls; a listener added to
     * both lists is called twice.
     */
    private void forEachListener(Action1<ListItemAttachListener> action) {
        if (action == null) return;
        for (ListItemAttachListener binding : attachListeners) {
            if (binding != null) {
                action.call(binding);
            }
        }
        for (ListItemAttachListener binding : detachListeners) {
            if (binding != null) {
                action.call(binding);
            }
        }
    }

    @Override
    public void onViewDetached(final RecyclerView.ViewHolder holder) {
        forEachListener(new Action1<ListItemAttachListener>() {
            @Override
            public void call(ListItemAttachListener listener) {
                listener.onViewDetached(holder);
            }
        });
    }

    @Override
    public void onViewAttached(final RecyclerView.ViewHolder holder) {
        forEachListener(new Action1<ListItemAttachListener>() {
            @Override
            public void call(ListItemAttachListener listener) {
                listener.onViewAttached(holder);
            }
        });
    }

    final void notifyAttached() {
        if (debugEnabled) {
            Log2.debug("ViewHolderLifecycle", "%s: onAttach", holderTag(this));
        }
        onViewAttached(this);
    }

    final void notifyDetached() {
        if (debugEnabled) {
            Log2.debug("ViewHolderLifecycle", "%s: onDetach", holderTag(this));
        }
        onViewDetached(this);
    }

    /**
     * The label is the holder's simple class name, a hyphen and the item view's name, used only in
     * debug logs.
     */
    private static Object holderTag(RecyclerView.ViewHolder holder) {
        return ViewHelper.getSimpleClassName(holder) + "-" + ViewHelper.getViewName(holder.itemView);
    }
}
