/*
 * ViewHolder that fans out page and item lifecycle events to the header and footer components
 * registered by subclasses. The adapter calls onViewAttached and onViewDetached when the item view
 * enters or leaves the window. These become onItemAttached and onItemDetached calls, plus
 * onItemRecycled when the detach happens while the list is scrolling. Page shown, hidden and
 * destroyed events reach the same components through the PageEventListener methods, headers before
 * footers.
 */
package com.tencent.news.recyclepager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder;
import com.tencent.news.recyclepager.a.RecyclePagerCallback;
import com.tencent.news.recyclepager.c.PageEventListener;
import com.tencent.news.recyclepager.c.ViewHolderListener;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LifecycleViewHolder extends ItemViewHolder implements ViewHolderListener, PageEventListener {

    /** 标记Item视图的Header组件 */
    private final List<RecyclePagerCallback> headerItems = new ArrayList<>();
    /** 标记Item视图的Footer组件 */
    private final List<RecyclePagerCallback> footerItems = new ArrayList<>();

    private boolean debugEnabled = false;

    LifecycleViewHolder(View itemView)
    {
        super(itemView);
        // These hooks run from this constructor, before any subclass field initializers, so an
        // override sees its own fields unset; the list instances here are already created.
        onRegisterHeaders(headerItems);
        onRegisterFooters(footerItems);
    }

    /**
     * Headers are visited before footers in list order, and null entries are skipped; a null
     * action makes the call do nothing.
     */
    private void forEachListener(Action1<RecyclePagerCallback> action)
    {
        if (null == action)
        {
            return;
        }
        for (RecyclePagerCallback header : headerItems)
        {
            if (null != header)
            {
                action.call(header);
            }
        }
        for (RecyclePagerCallback footer : footerItems)
        {
            if (null != footer)
            {
                action.call(footer);
            }
        }
    }

    @Override
    public void onPageShown(final RecyclerView recyclerView, final String key)
    {
        forEachListener(new Action1<RecyclePagerCallback>()
        {
            @Override
            public void call(RecyclePagerCallback pageEventListener)
            {
                pageEventListener.onPageShown(recyclerView, key);
            }
        });
    }

    @Override
    public void onPageHidden(final RecyclerView listview, final String key)
    {
        forEachListener(new Action1<RecyclePagerCallback>()
        {
            @Override
            public void call(RecyclePagerCallback header)
            {
                header.onPageHidden(listview, key);
            }
        });
    }

    @Override
    public void onPageDestroyed(final RecyclerView recyclerView, final String key)
    {
        forEachListener(new Action1<RecyclePagerCallback>()
        {
            @Override
            public void call(RecyclePagerCallback header)
            {
                header.onPageDestroyed(recyclerView, key);
            }
        });
    }

    @Override
    public void onItemAttached(final RecyclerView.ViewHolder holder)
    {
        forEachListener(new Action1<RecyclePagerCallback>()
        {
            @Override
            public void call(RecyclePagerCallback header)
            {
                header.onItemAttached(holder);
            }
        });
    }

    @Override
    public void onItemDetached(final RecyclerView.ViewHolder holder)
    {
        forEachListener(new Action1<RecyclePagerCallback>()
        {
            @Override
            public void call(RecyclePagerCallback header)
            {
                header.onItemDetached(holder);
            }
        });
    }

    @Override
    public void onItemRecycled(final RecyclerView.ViewHolder holder)
    {
        forEachListener(new Action1<RecyclePagerCallback>()
        {
            @Override
            public void call(RecyclePagerCallback header)
            {
                header.onItemRecycled(holder);
            }
        });
    }

    /**
     * 当前ViewHolder附加到列表时由Adapter调用
     * @param listview
     */
    final void onViewAttached(RecyclerView listview)
    {
        // debugEnabled is false and is not changed in this class, so the log lines run only if it
        // is set elsewhere.
        if (debugEnabled)
        {
            Log2.logFormat("ViewHolderLifecycle", "%s: onAttach", describeHolder(this));
        }
        onItemAttached(this);
    }

    /**
     * 当当前ViewHolder从父容器移除时调用
     * @param listview
     */
    final void onViewDetached(RecyclerView listview)
    {
        if (debugEnabled)
        {
            Log2.logFormat("ViewHolderLifecycle", "%s: onDetach", describeHolder(this));
        }
        onItemDetached(this);
        // Without a list, only the detach event is sent.
        if (null == listview)
        {
            return;
        }
        int scrollState = listview.getScrollState();
        // A detach while the user drags or the list settles is also reported as a recycle, for
        // example an item scrolled off screen; a detach while idle is not.
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                || scrollState == RecyclerView.SCROLL_STATE_SETTLING)
        {
            onItemRecycled(this);
        }
    }

    private static Object describeHolder(RecyclerView.ViewHolder holder)
    {
        return ViewHelper.getSimpleClassName(holder) + "-" + ViewHelper.getViewName(holder.itemView);
    }

    /**
     * 注册头部组件，组件生命周期会被ViewHolder触发
     * @param components    被ViewHolder持有的组件集合
     */
    protected void onRegisterHeaders(List<RecyclePagerCallback> components)
    {

    }

    /**
     * 注册尾部组件，组件生命周期会被ViewHolder触发
     * @param components    被ViewHolder持有的组件集合
     */
    protected void onRegisterFooters(List<RecyclePagerCallback> components)
    {

    }
}
