/*
 * Base data object for one item in a paged RecyclerView, holding its holder, listener, position
 * and page key. Item views carry their PagerItem as a view tag, which fromView reads and
 * forEachItem uses to walk the items of the visible children. Equality and hash are based only on
 * the view type.
 */
package com.tencent.news.recyclepager;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.news.recyclepager.config.PagerConfig;

import java.util.Arrays;

import rx.functions.Action1;

/**
 * 页播RecyclerView的基础数据
 */

public abstract class PagerItem {

    /**
     * Read once from the config singleton when the class is first loaded and shared by every
     * subclass.
     */
    protected static final int viewType = PagerConfig.getInstance().getViewType();
    private BaseViewHolder holder;
    private PagerRecyclerAdapter.AdapterListener listener;
    //该Item的索引
    private int position;
    //当前Item所在的栏目
    private String pageKey;

    public void setListener(PagerRecyclerAdapter.AdapterListener listener)
    {
        this.listener = listener;
    }

    public abstract int getViewType();

    public void setHolder(BaseViewHolder holder)
    {
        this.holder = holder;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public static void forEachItem(ViewGroup recyclerView, Action1<PagerItem> callback)
    {
        if (null == recyclerView || null == callback)
        {
            return;
        }
        // Only attached child views are visited, so items scrolled out of the list are not passed
        // to the callback.
        for (int i = 0; i < recyclerView.getChildCount(); i++)
        {
            PagerItem item = fromView(recyclerView.getChildAt(i));
            if (null != item)
            {
                callback.call(item);
            }
        }
    }

    public static PagerItem fromView(View view)
    {
        if (null != view)
        {
            // Views whose tag under this id is missing or not a PagerItem are skipped by returning
            // null.
            Object tag = view.getTag(R.id.list_framework_data_holder);
            if (tag instanceof PagerItem)
            {
                return (PagerItem)tag;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Any two items with the same view type are equal, even if they hold different data or
        // positions.
        if ((obj instanceof PagerItem)
                && getViewType() == ((PagerItem)obj).getViewType())
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash matches equals by using only the view type; for a view type of 5,
        // Arrays.hashCode gives 31 * 1 + 5 = 36.
        return Arrays.hashCode(new int[]{getViewType()});
    }

    @Override
    public String toString() {
        return "pos:" + position;
    }
}
