/*
 * Maps adapter positions onto a backing list and, in loop mode, shows an effectively endless list
 * by reporting Integer.MAX_VALUE items and taking each position modulo the real size. Subclasses
 * supply view types, holders and binding in terms of real positions only. Each created holder gets
 * a click listener that turns the holder's current adapter position into a real position and
 * reports the item, view, real position and view type.
 */
package com.tencent.dreamreader.common.View.RecyclerViewPager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils;
import com.tencent.news.utils.view.ViewHelper;

import java.util.List;

import rx.functions.Action4;

/**
 * RecyclerViewPager 使用的 Adapter，可开启循环
 */

public abstract class RecyclerPagerAdapter<T extends RecyclerView.ViewHolder, M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<M> items;
    protected boolean loop = true;        // 是否开启列表长度无限递增
    protected Context context;
    /**
     * Called with the item, the clicked itemView, the real position and the view type.
     */
    private Action4<M, View, Integer, Integer> itemClickListener;

    public RecyclerPagerAdapter(Context context, boolean loop) {
        this.context = context;
        this.loop = loop;
    }

    /**
     * Stores the list as given and does not notify RecyclerView; callers must do so themselves.
     */
    public void setItems(List<M> items) {
        this.items = items;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setItemClickListener(Action4<M, View, Integer, Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * 获取基于 ViewPager 首页的真实页索引
     */
    public int getRealPosition(int position) {
        // Example: with 5 items, position 50003 maps to 3. An empty list returns 0 instead of
        // dividing by zero, and without loop the position passes through unchanged.
        int realCount = getRealCount();
        if (realCount == 0) return 0;

        return loop ? position % realCount : position;
    }

    @Override
    public int getItemCount() {
        // In loop mode the count stays Integer.MAX_VALUE even for an empty list, and every
        // position then maps to real position 0.
        return loop ? Integer.MAX_VALUE : getRealCount();
    }

    public int getRealCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getRealItemType(getRealPosition(position));
    }

    public abstract int getRealItemType(int realPosition);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast relies on every holder coming from onCreatePagerViewHolder.
        onBindPagerViewHolder((T) holder, getRealPosition(position));
    }

    public abstract void onBindPagerViewHolder(T holder, int realPosition);

    /**
     * Takes a real position; an empty list or an out-of-range index gives null.
     */
    public M getItem(int position) {
        if (!CollectionUtils.isEmpty(items) && position >= 0 && position < items.size())
            return items.get(position);
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final T holder = onCreatePagerViewHolder(parent, viewType);
        // The listener is attached only when the subclass returns a holder.
        if (holder != null)
            ViewHelper.setClickListenerSafe(holder.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time because holders are recycled across
                        // positions; clicks are ignored while it is NO_POSITION, such as during
                        // pending adapter updates.
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            int realPosition = getRealPosition(position);
                            itemClickListener.call(getItem(realPosition), holder.itemView, realPosition, viewType);
                        }
                    }
                }
            });
        return holder;
    }

    protected abstract T onCreatePagerViewHolder(ViewGroup parent, final int viewType);
}
