/*
 * Abstract factory typed on the adapter class, so createViewHolder receives the concrete adapter
 * without casting. Its static helpers inflate a layout against a parent and build a placeholder
 * holder whose view takes no height.
 */
package com.tencent.news.framework.list.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.news.framework.list.holder.EmptyViewHolder;

/**
 * 利用泛型，实现类型安全的 viewholder
 */
public abstract class ViewHolderFactory<T extends ListAdapter> {

    public abstract BaseViewHolder createViewHolder(T adapter, ViewGroup parent, int viewType);

    public static View inflate(ViewGroup parent, int layoutRes) {
        return inflateView(parent.getContext(), parent, layoutRes);
    }

    protected static View inflateView(Context context, ViewGroup parent, int layoutRes) {
        // Passing attachToRoot false uses the parent only to resolve layout params and leaves
        // adding the view to the RecyclerView.
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    public static EmptyViewHolder createEmptyHolder(Context context) {
        View emptyView = new View(context);
        // Full width and zero height, so the placeholder occupies a row without showing anything.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new EmptyViewHolder(emptyView);
    }
}
