/*
 * Adapts a list of ListItem objects to RecyclerView rows built by a ViewHolderFactory. Creation
 * goes through createViewHolder2. Binding looks the item up by position, stamps it with the hashed
 * channel name, sets the click callback and the host on the holder, and then calls
 * BaseViewHolder.bind with a navigator that finds neighbours by position. Window attach and detach
 * are forwarded to LifecycleViewHolder, so holders receive their own lifecycle calls.
 */
package com.tencent.news.framework.list.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.base.AppContext;
import com.tencent.news.list.subscription.ListSubscriptionAdapter;
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.lang.ThrowableUtils;
import com.tencent.news.utils.view.ViewHelper;

import rx.functions.Action1;

public class ListAdapter<H extends ListCallback, T extends ListItem> extends ListSubscriptionAdapter {
    /**
     * Click handler that receives the clicked holder and its item; set through
     * setOnItemClickListener.
     */
    private rx.functions.Action2<BaseViewHolder, ListItem> binder;

    private Action1<ListItem> boundCallback;


    protected String name;
    protected ViewHolderFactory creator;

    /**
     * With reporting on, a factory exception or a null holder becomes a RuntimeException naming
     * the factory and the view type resource. With reporting off, the exception is swallowed and a
     * null result is replaced by createEmptyHolder, so the list never receives a null holder.
     */
    protected BaseViewHolder createViewHolder2(ViewGroup parent, int viewType) {

        BaseViewHolder baseViewHolder = null;
        try {
            baseViewHolder = creator.createViewHolder(this, parent, viewType);
        } catch (Exception e) {
            if (AppContext.shouldReport()) {
                e.printStackTrace();
                throw new RuntimeException(creator.getClass().getSimpleName() + "，" + ViewHelper.getResourceNameSafe(viewType)+" 创建失败，请检查creator对应的adapter是否使用正确：\n"+e.getMessage()+"\n"+ ThrowableUtils.getStackTrace(e));
            }
        }
        if (baseViewHolder == null) {
            if (AppContext.shouldReport()) {
                throw new RuntimeException(creator.getClass().getSimpleName() + " #create 创建了空的ViewHolder，请检查类型 " + ViewHelper.getResourceNameSafe(viewType));
            } else {
                baseViewHolder = ViewHolderFactory.createEmptyHolder(parent.getContext());
            }
        }

        return baseViewHolder;
    }

    public ListAdapter(ViewHolderFactory creator) {
        this("", creator);
    }

    public ListAdapter(String channelName, ViewHolderFactory creator) {
        this.name = channelName;
        this.creator = creator;
        // Turns off the superclass click flag; row clicks reach callers through the callback
        // installed by attachBinder.
        setClickEnabled(false);
    }

    @Override
    public void bindItem(ItemViewHolder holder, Object item, int position) {
        bindItem(holder, (ListItem) item, position);
    }

    public void bindItem(ItemViewHolder holder, ListItem item, int position) {
        // The item argument is ignored and the data is looked up again by position; a null result
        // leaves the holder unbound.
        final T data = (T) getItem2(position);
        if (data != null) {
            data.setKey(getChannelName());
            final BaseViewHolder itemHolder = (BaseViewHolder) holder;
            // The callback and the host are set again on every bind because a holder is reused
            // across positions.
            attachBinder(itemHolder);
            bindHost(itemHolder);
            ((BaseViewHolder) holder).bind(data, position, itemNavigator);
            if (boundCallback != null) {
                boundCallback.call(data);
            }
        }
    }

    /**
     * Navigator given to every bound holder; it works from the position stored on the item at bind
     * time, so its results follow the adapter's current data.
     */
    private ItemNavigator itemNavigator = new ItemNavigator() {
        @Override
        public ListItem nextOf(ListItem item) {
            return nextItem(item);
        }

        @Override
        public ListItem previousOf(ListItem item) {
            return previousItem(item);
        }
    };

    private ListItem nextItem(ListItem item) {
        if (item == null) return null;
        // Example: an item bound at position 4 yields getItem2(5); what comes back past either end
        // depends on getItem2.
        return (ListItem) getItem2(item.getAdapterPosition() + 1);
    }

    private ListItem previousItem(ListItem item) {
        if (item == null) return null;
        return (ListItem) getItem2(item.getAdapterPosition() - 1);
    }

    @Override
    public int getItemType(int position) {
        final ListItem item = (ListItem) getItem2(position);
        // View type 0 is used when there is no item at the position.
        return item != null ? item.getItemViewType() : 0;
    }

    /**
     * Turns a view position into a data position by subtracting the header count and returns that
     * item's span size, or 0 when there is no item; with 1 header, view position 3 reads data
     * position 2.
     */
    public int isHeaderPosition(int viewPosition) {
        final ListItem item = (ListItem) getItem2(viewPosition - getHeaderCount());
        return item != null ? item.getSpanSize() : 0;
    }

    /**
     * Returns the item at viewPosition minus the header count; the click callback uses it to pair
     * a holder with its item.
     */
    public ListItem isFooterPosition(int viewPosition) {
            return (ListItem) getItem2(viewPosition - getHeaderCount());
    }

    public ListAdapter setOnItemClickListener(rx.functions.Action2<BaseViewHolder, ListItem> listener) {
        binder = listener;
        return this;
    }

    /**
     * After the superclass work, lifecycle holders get notifyAttached; onViewAttachedToWindow
     * routes through here.
     */
    @Override
    public void markFullSpan(ItemViewHolder holder) {
        super.markFullSpan(holder);
        if (holder instanceof LifecycleViewHolder) {
            ((LifecycleViewHolder) holder).notifyAttached();
        }
    }

    @Override
    public void detachHolder(ItemViewHolder holder) {
        super.detachHolder(holder);
        if (holder instanceof LifecycleViewHolder) {
            ((LifecycleViewHolder) holder).notifyDetached();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    @Deprecated
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Window attach and detach go through markFullSpan and detachHolder, so the lifecycle
     * notifications fire from those two methods.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        markFullSpan((ItemViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((ItemViewHolder) holder);
    }

    @Override
    protected ItemViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder2(parent, viewType);
    }

    private H hostHolder;

    public ListAdapter setHost(H holder) {
        this.hostHolder = holder;
        return this;
    }


    /**
     * Returns the object last passed to setHost, or null if none was set.
     */
    public H getHost() {
        try {
            return (H) hostHolder;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getChannelName() {
        // The channel name is hashed with Md5Utils.md5 on each call, and the result is the key
        // written to every bound item.
        return Md5Utils.md5(name);
    }

    private void attachBinder(BaseViewHolder itemHolder) {
        if (itemHolder == null) {
            return;
        }

        itemHolder.setOnClickCallback(new Action1<BaseViewHolder>() {
            @Override
            public void call(BaseViewHolder viewHolder) {
                if (binder != null) {
                    // Positions are read at click time, so they reflect moves since bind;
                    // itemClickListener receives the position minus the header count.
                    binder.call(viewHolder, isFooterPosition(viewHolder.getAdapterPosition()));
                }
                if (itemClickListener != null){
                    itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
    }

    private void bindHost(BaseViewHolder itemHolder) {
        if (itemHolder == null) {
            return;
        }
        itemHolder.setHost(getHost());
    }

    public interface ItemNavigator {
        ListItem nextOf(ListItem item);

        ListItem previousOf(ListItem item);
    }
}
