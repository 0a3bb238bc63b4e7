/*
 * Adapter for paged lists that creates holders through a ViewHolderFactory and binds each item's
 * listeners and state before binding its data. After binding, onItemBound runs only if
 * resetAndReload reports the page as usable. That check asks an EnabledCheck context first, then
 * the page set through setOnItemClickListener, then the holder from subscribeWriteBackEvents. When
 * the page is shown again, onItemBound runs for every visible item. Window attach and detach are
 * passed on to LifecycleViewHolder items, and a global view pool is installed when the context
 * supports it.
 */
package com.tencent.news.recyclepager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.base.AppContext;
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder;
import com.tencent.news.recyclepager.d.EnabledCheck;
import com.tencent.news.recyclepager.d.ReadyCheck;
import com.tencent.news.recyclepager.d.StateCheckable;
import com.tencent.news.utils.lang.ThrowableUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.view.ViewHelper;

import rx.functions.Action1;

/**
 * 例表项适配器
 */

public class PagerRecyclerAdapter<H extends ReadyCheck, T extends PagerItem> extends RecyclerPagerFragment {

    /**子项可处理的适配器**/
    private ReadyCheck adapterHolder;
    /**子项的监听，仅可关联一个**/
    private StateCheckable loadCallback;
    /**子项点击事件**/
    private rx.functions.Action2<BaseViewHolder, PagerItem> itemClickHandler;
    /**列表点击事件**/
    private AdapterListener itemListener;
    private Action1<PagerItem> itemBoundCallback;
    protected ViewHolderFactory creator;
    protected String pageTitle;

    /**
     * 子项绑定引用
     * @param holder            复用的Holder对象
     * @param data              子项数据
     * @param index             子项位置
     */
    @Override
    public void bindItem(ItemViewHolder holder, Object data, int index) {
        // The untyped overload casts the data to T and passes it to the typed bindItem.
        this.bindItem(holder, (T)data, index);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        // Window attach and detach are routed through markFullSpan and detachHolder so lifecycle
        // holders get notified. Every holder must be an ItemViewHolder.
        this.markFullSpan((ItemViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        this.detachHolder((ItemViewHolder) holder);
    }

    @Override
    protected ItemViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 获取子项数据的准备状态
     * @return          Data needed by item views
     */
    public H subscribeWriteBackEvents()
    {
        try
        {
            return (H) this.adapterHolder;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * 设置页面状态检查
     * @param loadCallback
     */
    public void setOnItemClickListener(StateCheckable loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * 判断页面状态是否可用
     * @return  状态是否正确
     */
    public boolean resetAndReload()
    {
        if (getContext() instanceof EnabledCheck)
        {
            return ((EnabledCheck) getContext()).isEnabled();
        }
        if (loadCallback != null)
        {
            return StateCheckable.StateChecks.isPageShowable(loadCallback);
        }
        //子项数据的准备状态，是否可用
        return subscribeWriteBackEvents() != null
                && subscribeWriteBackEvents().isReady();
    }

    protected BaseViewHolder createHolder(ViewGroup parent, int viewType)
    {
        BaseViewHolder holder = null;
        try
        {
            // In reporting builds a failure is rethrown with the factory name and view type;
            // otherwise it is swallowed and falls through to the empty-holder path.
            holder = creator.onCreateViewHolder(this, parent, viewType);
        }
        catch (Exception e)
        {
            if (AppContext.shouldReport())
            {
                e.printStackTrace();
                throw new RuntimeException(creator.getClass().getSimpleName()
                        + "，" + ViewHelper.getResourceNameSafe(viewType)
                        + " 创建失败，请检查creator对应的adapter是否使用正确：\n" + e.getMessage()
                        + "\n" + ThrowableUtils.getStackTrace(e));
            }
        }
        if (null == holder)
        {
            if (AppContext.shouldReport())
            {
                throw new RuntimeException(creator.getClass().getSimpleName() + " #create 创建了空的ViewHolder，请检查类型 "
                        + ViewHelper.getResourceNameSafe(viewType));
            }
            // Outside reporting builds a null holder is replaced by an empty holder, so the list
            // keeps working with a blank row.
            return ViewHolderFactory.createEmptyHolder(parent.getContext());
        }
        return holder;
    }

    /**
     * 获取列表栏目的名称
     * @return
     */
    @Override
    public String getChannelName()
    {
        // A null title becomes an empty string; bindItem stamps it on each item as the page key.
        return Md5Utils.nullToEmpty(pageTitle);
    }

    private void bindClickListener(BaseViewHolder holder)
    {
        if (null == holder)
        {
            return;
        }
        holder.setClickAction(new Action1<BaseViewHolder>() {
            @Override
            public void call(BaseViewHolder holder)
            {
                if (null != itemClickHandler)
                {
                    // The handler gets the item at the adapter position minus the header count, so
                    // with one header a tap at adapter position 3 gives item 2.
                    itemClickHandler.call(holder, isHeaderPosition(holder.getAdapterPosition()));
                }
                if (null != itemClickListener)
                {
                    // The listener also gets the position without headers, computed the same way.
                    itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
    }

    private void bindLoadCallback(BaseViewHolder holder)
    {
        if (null == holder)
        {
            return;
        }
        holder.setWriteBackListener(loadCallback);
    }

    private void bindAdapterHolder(BaseViewHolder holder)
    {
        if (null == holder)
        {
            return;
        }
        holder.setStateListener(subscribeWriteBackEvents());
    }

    public void bindItem(ItemViewHolder holder, T data, int index)
    {
        if (null != data)
        {
            //标记栏目标签
            data.setPageKey(getChannelName());
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            //监听点击事件
            bindClickListener(baseViewHolder);
            //绑定加载回调监听
            bindLoadCallback(baseViewHolder);
            //绑定通用的状态数据子项，进行Holder组件切换状态控制
            bindAdapterHolder(baseViewHolder);
            //绑定子项数据到视图
            ((BaseViewHolder) holder).bind(data, index, itemListener);
            if (null != itemBoundCallback)
            {
                itemBoundCallback.call(data);
            }
            //切换到子项时状态是否可用
            if (resetAndReload())
            {
                //附加数据设定
                onItemBound(data);
            }
        }
    }

    @Override
    public void onPageShown(RecyclerView recyclerView, String key)
    {
        super.onPageShown(recyclerView, key);
        // Unlike bindItem, this calls onItemBound for each visible item without checking
        // resetAndReload.
        PagerItem.forEachItem(recyclerView, new Action1<PagerItem>()
        {
            @Override
            public void call(PagerItem pagerItem)
            {
                onItemBound(pagerItem);
            }
        });
    }

    @Override
    public void onPageHidden(RecyclerView listview, String key)
    {
        super.onPageHidden(listview, key);
    }

    /**
     * 子项绑定后，页面状态可用时的附加处理
     * @param data
     */
    protected void onItemBound(PagerItem data)
    {

    }

    /**
     * 创建数据ItemView容器
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    @Deprecated
    public View createItemView(ViewGroup parent, int viewType)
    {
        return null;
    }

    @Override
    public int getItemType(int position)
    {
        T item = (T)getItem2(position);
        if (null != item)
        {
            return item.getViewType();
        }
        // A missing item gets view type 0.
        return 0;
    }

    public interface AdapterListener
    {

    }

    public T isHeaderPosition(int dataPosition)
    {
        // Takes an adapter position and returns the data item after the headers, for example
        // adapter position 2 with 2 headers gives item 0.
        return (T)getItem2(dataPosition - getHeaderCount());
    }

    /**
     * ViewHolder附加到窗口时通知带生命周期的ViewHolder
     * @param holder viewholder
     */
    @Override
    public void markFullSpan(ItemViewHolder holder) {
        super.markFullSpan(holder);
        // super runs first, then only LifecycleViewHolder items get onViewAttached with the
        // current list.
        if (holder instanceof LifecycleViewHolder)
        {
            ((LifecycleViewHolder)holder).onViewAttached(getRecyclerView());
        }
    }

    @Override
    public void detachHolder(ItemViewHolder holder)
    {
        super.detachHolder(holder);
        if (holder instanceof LifecycleViewHolder)
        {
            ((LifecycleViewHolder)holder).onViewDetached(getRecyclerView());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //是否使用全局View池化
        if (GlobalRecycledViewPool.isEnabled()
                && recyclerView.getContext() instanceof GlobalRecycledViewPool.Listener)
        {
            recyclerView.setRecycledViewPool(GlobalRecycledViewPool.getInstance(recyclerView.getContext()));
            // With a cache size of 0, a view that leaves the screen goes straight to the shared
            // pool instead of this list's own cache.
            recyclerView.setItemViewCacheSize(0);
            // Children of a LinearLayoutManager are also returned to the shared pool when the list
            // is detached from the window.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
            {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

}
