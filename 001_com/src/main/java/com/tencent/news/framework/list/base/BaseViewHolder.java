/*
 * Binds one ListItem to a RecyclerView row and routes clicks and list-wide events for that row.
 * The adapter calls setHost, setOnClickCallback and then bind on every bind; bind links the item
 * and the holder both ways, tags the item view, and then calls the subclass's bindData followed by
 * onBind. Root clicks reach the stored callback only when isClickEnabled returns true. The static
 * dispatch methods walk the RecyclerView's current children and hand an event to the first
 * matching listener found on the holder, its view or the view's tag.
 */
package com.tencent.news.framework.list.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.base.AppContext;
import com.tencent.common.util.TipsToast;
import com.tencent.b.a.theme.ThemeManager;
import com.tencent.news.framework.R;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.view.ViewHelper;

import rx.functions.Action1;

public abstract class BaseViewHolder<D extends ListItem>
        extends LifecycleViewHolder
        implements WriteBackEventListener {

    /**
     * Host copied from the adapter on each bind; it is null when the adapter has no host set.
     */
    private ListCallback host;

    /**
     * Receives this holder when the root view is clicked; the adapter replaces it on every bind.
     */
    private Action1<BaseViewHolder> clickListener;

    private boolean bound = false;

    private boolean recycled = false;
    private ListItem currentItem;
    public BaseViewHolder(View itemView) {
        super(itemView);
        // 如果本身设置了监听器
        if (ViewHelper.hasClickListener(itemView)) {
            if (AppContext.shouldReport()) {
                Log2.debug("BaseViewHolder", "%s 在内部绑定了root监听器，请尽量使用外部监听器",
                        this.getClass().getSimpleName()
                );
            }
        } else if (itemView instanceof AdapterView) {
            // ignore AdapterView, 响应AdapterView系列的onItemClick
        } else {
            // The listener reads clickListener at click time, so a callback set after
            // construction, as the adapter does on each bind, still takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickEnabled() && clickListener != null) {
                        clickListener.call(BaseViewHolder.this);
                    }
                }
            });
        }

    }

    public ListCallback getHost() {
        return host;
    }

    public void setHost(ListCallback host) {
        this.host = host;
    }

    /**
     * Subclasses return false to drop root clicks while keeping the listener installed.
     */
    protected boolean isClickEnabled() {
        return true;
    }

    public BaseViewHolder<D> setOnClickCallback(Action1<BaseViewHolder> listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Unchecked cast: if the caller's expected type does not match the view, a ClassCastException
     * is thrown where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    public abstract void bindData(final D data);

    /**
     * Any exception from the steps below goes to onBindError and is printed; only when debug and
     * reporting are both on is it shown as a toast and rethrown, otherwise it is swallowed.
     */
    public void bind(ListItem data, int adapterPosition, ListAdapter.ItemNavigator navigator) {
        try {
            // The cast to D is unchecked, so a wrong item type for this holder shows up as a
            // ClassCastException from the subclass's bindData, which the catch below handles.
            currentItem = data;
            //1. 设置引用关系
            data.setPosition(adapterPosition);
            data.setViewHolder(this);
            data.setHolderFinder(navigator);
            // ListItem.fromView, findNext and findPrevious read these three tags back, and
            // ListItemDecoration depends on them to place dividers.
            itemView.setTag(R.id.c_list_fw_recycler_view_holder, this);
            itemView.setTag(R.id.c_list_fw_recycler_data_holder, data);
            itemView.setTag(R.id.c_list_fw_recycler_data_holder_finder, navigator);
            //2. 绑定数据
            bindData((D)data);
            onBind(itemView.getContext(), (D)data, ThemeManager.getInstance());
        } catch (Exception e) {
            onBindError(e);
            e.printStackTrace();
            if (DebugUtils.isDebugEnabled() && AppContext.shouldReport()) {
                TipsToast.getInstance().showTipsIfEnabled("BaseViewHolder 绑定失败：" + e.getMessage());
                throw e;
            }
        }
    }

    /**
     * Hook that receives the failure before it is printed; the default does nothing.
     */
    protected void onBindError(Exception e) {
    }

    public void onBind(Context context, D data, ThemeManager themeManager) {
        //子类实现
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public void onReceiveWriteBackEvent(ListWriteBackEvent event) {

    }

    /**
     * Sends the event to each child currently laid out in the RecyclerView, so rows scrolled out
     * of view are not reached. Each child gets it at most once, checked in this order: the holder,
     * then the item view, then the view's default tag.
     */
    public static void dispatchWriteBackEvent(RecyclerView recyclerView,
                                              ListWriteBackEvent event) {
        if (recyclerView == null || event == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);

            if (holder instanceof WriteBackEventListener) {
                ((WriteBackEventListener) holder).onReceiveWriteBackEvent(event);
            }else if(holder.itemView instanceof WriteBackEventListener){
                ((WriteBackEventListener) holder.itemView).onReceiveWriteBackEvent(event);
            }else if(holder.itemView.getTag() instanceof WriteBackEventListener){
                ((WriteBackEventListener) holder.itemView.getTag()).onReceiveWriteBackEvent(event);
            }
        }
    }

    //全局通知文字选择事件
    public static void dispatchTextSelectEvent(RecyclerView recyclerView, ListTextSelectEvent event) {
        // Same walk as dispatchWriteBackEvent but for TextSelectEventListener; a null view or a
        // null event makes it a no-op.
        if (recyclerView == null || event == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);

            if (holder instanceof TextSelectEventListener) {
                ((TextSelectEventListener) holder).onReceiveTextSelectEvent(event);
            }else if(holder.itemView instanceof TextSelectEventListener){
                ((TextSelectEventListener) holder.itemView).onReceiveTextSelectEvent(event);
            }else if(holder.itemView.getTag() instanceof TextSelectEventListener){
                ((TextSelectEventListener) holder.itemView.getTag()).onReceiveTextSelectEvent(event);
            }
        }
    }

}
