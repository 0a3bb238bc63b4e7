/*
 * Abstract factory that creates holders for a PagerRecyclerAdapter by view type, plus a helper for
 * a full-width, zero-height placeholder holder.
 */
package com.tencent.news.recyclepager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewHolderFactory<T extends PagerRecyclerAdapter> {

    public abstract BaseViewHolder onCreateViewHolder(T adapter, ViewGroup parent, int viewType);

    public static PlaceholderViewHolder createEmptyHolder(Context context) {
        View v = new View(context);
        // Zero height keeps the placeholder invisible while it still fills a row.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new PlaceholderViewHolder(v);
    }
}
