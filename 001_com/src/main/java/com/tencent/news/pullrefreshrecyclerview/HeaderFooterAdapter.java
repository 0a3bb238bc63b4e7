/*
 * Adapter that lays out positions as header views, then data items, then footer views, and
 * converts between adapter positions and data indexes by adding or subtracting the header count.
 * Mutators such as appendData, insertItem, removeItem and clearData change the data list and then
 * send the matching notify call. setDataWithDiff either replaces the list outright or passes it to
 * the inner DiffCallback, which diffs it against the current list and shifts each reported range
 * by the header count. Header and footer rows use view types -1 and -2 and share empty FrameLayout
 * holders whose child is swapped at bind time, while data rows are created and bound by the
 * subclass through createItemView, getItemType and bindItem.
 */
package com.tencent.news.pullrefreshrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;
import com.tencent.news.pullrefreshrecyclerview.util.PullLog;
import com.tencent.news.pullrefreshrecyclerview.util.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * 《《支持header 和 有footer的adapter》》
 * <p/>
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter
        implements AbsPullRefreshRecyclerView.ItemVisibleListener {
    /**
     * One DiffCallback is reused for every diff update; it keeps the last submitted list in its
     * newData field between calls.
     */
    private HeaderFooterAdapter<T>.DiffCallback diffCallback = new DiffCallback();
    /**
     * 最大回收数目
     */
    private SparseArray<Integer> maxRecycledViews = new SparseArray<>();

    /**
     * item绘制回调
     * 如果这里内容比较多，可以考虑重载bindItem方法。
     */
    private ItemBinder<T> itemBinder;

    /**
     * header
     */
    private List<View> headerViews = new ArrayList<>();

    /**
     * footer
     */
    private List<View> footerViews = new ArrayList<>();

    /**
     * item点击监听器
     */
    public RecyclerViewEx.OnItemClickListener itemClickListener;

    /**
     * item长按点击监听器
     */
    private RecyclerViewEx.OnItemLongClickListener itemLongClickListener;

    /* 是否处理点击事件 */
    private boolean clickEnabled = true;

    /**
     * 待注册的数据变更监听
     */
    private List<RecyclerViewEx.OnDataChangedListener> pendingRegistrations = new ArrayList<>();

    /**
     * 关联的View
     */
    private RecyclerViewEx recyclerView;

    /**
     * 数据
     */
    private List<T> data;

    protected Context mContext;

    /**
     * 获取数据列表的副本
     *
     * @return 不包括header和footer
     */
    public final List<T> getDataCopy() {
        // A new list on each call, so callers may change it without touching the adapter; when no
        // data has been set yet the copy is empty.
        List<T> list = new ArrayList<T>();
        if (data != null) {
            list.addAll(data);
        }
        return list;
    }

    /**
     * 获取正常数据的迭代器
     * 这个方法可以用来遍历数据，而不用直接向外暴露数据
     */
    public final ReadOnlyIterator<T> getDataSnapshot() {
        // Hands over the current data reference, which stays null until a setter, appendData or
        // insertItem first creates the list.
        return new ReadOnlyIterator<T>(data);
    }

    public final void setData2(List<T> itemList) {
        // Always passes isOnline true, so the list is replaced and fully refreshed without
        // diffing.
        setDataWithDiff(itemList, true);
    }

    public final void setDataWithDiff(List<T> itemList, boolean isOnline) {

        // Created lazily so that the size check and the diff both have a list to compare.
        if (data == null) {
            data = new ArrayList<>();
        }
        // A null list counts as empty, so an offline null update on a non-empty adapter diffs into
        // the removal of every item.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        int count = itemList.size();
        int oldCount = data.size();
        // Example: 5 old items, 0 new, isOnline false: count 0 and oldCount 5, so the diff runs
        // and reports one removal of 5 data positions. With 0 old and 0 new the diff is skipped
        // and notifyDataSetChanged is called.
        if (!isOnline && (count != 0 || oldCount != 0) && useDiffUtil()) {
            //非接口更新，并且不为空更新
            diffCallback.submitNewData(itemList);
            // The callback replaces data and dispatches the fine-grained notifications itself, so
            // falling through would update the list and notify a second time.
            return;
        }
        // Items are copied into the adapter's own list, so later changes the caller makes to
        // itemList do not reach the adapter.
        data.clear();
        data.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * 追加数据,(用户直接向data里面增加数据 请使用这个接口)
     *
     * @param itemList 增加的数据列表
     */
    public final void appendData(List<T> itemList) {
        // Nothing to insert, so no notification is sent.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // itemCount is the adapter position just after the last data item, where the first footer
        // sits if there is one.
        int itemCount = data.size() + getHeaderCount();

        //检查原来footer是否显示了
        boolean hasFooterView = isFooterPosition(itemCount);

        // The footer check above must run before this add, since isFooterPosition reads the data
        // count.
        data.addAll(itemList);


        if (hasFooterView) {
            //有footer就把footer移出
            notifyItemChanged(itemCount);

            // The first new item takes position itemCount and the rest follow it, then the footer
            // moves to the end. Appending 3 items at itemCount 7 leaves positions 8 to 10 for this call.
            if (itemList.size() > 0) {
                //剩下的item同时插入进去
                notifyItemRangeInserted(itemCount + 1, itemList.size());
            }

        } else {
            // Without footers the new items go straight after the old last item; for example 2
            // headers and 5 items with 3 appended inserts positions 7 to 9.
            notifyItemRangeInserted(itemCount, itemList.size());
        }

    }

    /**
     * 插入某一位置的数据
     *
     * @param item
     * @param position
     */
    public final void insertItem(T item, int position) {
        // Uses a full refresh rather than a single-insert notice.
        insertItem(item, position, false);
    }


    /**
     * 插入某一位置的数据
     *
     * @param item
     * @param position
     */
    public final void insertItem(T item, int position, boolean partialUpdate) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // Null items are not added; position must lie between 0 and the current data size, as
        // List.add requires.
        if (item != null) {
            data.add(position, item);
        }
        if (partialUpdate) {
            // A data index becomes an adapter position by adding the header count, so index 0 with
            // 2 headers is position 2.
            notifyItemInserted(position + getHeaderCount());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 移除某个数据
     *
     * @param item
     */
    public final void removeItem(T item) {
        // Uses a single-item removal notice rather than a full refresh.
        removeItem(item, true);
    }

    /**
     * 移除某个数据
     *
     * @param item
     * @param isOnline 为true时只刷新被移除的item，否则全部刷新
     */
    public final void removeItem(T item, boolean isOnline) {
        if (data == null) {
            return;
        }

        // indexOf uses equals, so only the first matching item is removed.
        int idx = data.indexOf(item);
        if (idx >= 0) {
            data.remove(idx);
            if (isOnline) {
                notifyItemRemoved(idx + getHeaderCount());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 移除某些数据
     *
     * @param items
     */
    public final void removeItems(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // Each item goes through removeItem with its own notification, so each index is looked up
        // again after the earlier removals.
        for (T item : items) {
            if (item == null) continue;
            removeItem(item);
        }
    }


    /**
     * 移除所有header
     */
    public final void removeAllHeaders() {
        int count = headerViews.size();
        if (count > 0) {
            headerViews.clear();
            // Headers occupy positions 0 to count - 1, so exactly that range is reported removed.
            notifyItemRangeRemoved(0, count);
        }
    }

    /**
     * 用于添加Header
     *
     * @param view
     */
    protected final void addHeaderView(View view) {
        if (view == null) {
            return;
        }
        headerViews.add(view);
        // The new view is the last header, so its position is the header count minus one and every
        // data and footer row shifts down by one.
        notifyItemInserted(headerViews.size() - 1);
    }

    /**
     * 获取Header的数量
     *
     * @return
     */
    public final int getHeaderCount() {
        return headerViews.size();
    }


    /**
     * 是否是header类型的位置
     *
     * @param position
     * @return
     */
    private boolean isHeaderPosition(int position) {
        if (getHeaderCount() <= 0) {
            return false;
        }
        // Positions from 0 up to, but not including, the header count are headers; with 2 headers
        // these are positions 0 and 1.
        if (position >= 0 && position < getHeaderCount()) {
            return true;
        }
        return false;
    }

    public final void removeAllFooters() {
        int count = footerViews.size();
        if (count > 0) {
            footerViews.clear();
            // Once footerViews is cleared, getItemCount no longer counts footers and equals the
            // old first footer position, which is where the removed range starts.
            notifyItemRangeRemoved(getItemCount(), count);
        }
    }

    public final void clearHeaderFooters() {
        // Headers are removed and notified first, so the footer range is then computed against the
        // already shortened list.
        removeAllHeaders();
        removeAllFooters();
    }

    /**
     * 用于添加Footer
     *
     * @param view
     */
    protected final void addFooterView(View view) {
        if (view == null) {
            return;
        }
        footerViews.add(view);
        // footerViews already holds the new view, so the last adapter position is the one it was
        // inserted at.
        int position = getItemCount() - 1;
        notifyItemInserted(position);
        PullLog.debug("RecyclerViewAdapterEx", "addFooterView : " + position);
    }

    /**
     * 删除Footer
     *
     * @param view
     */
    protected final void removeFooterView(View view) {
        if (view == null || footerViews.size() <= 0) {
            return;
        }
        int position = footerViews.indexOf(view);
        if (position < 0) {
            return;
        }
        footerViews.remove(view);
        // Turns the footer's index in footerViews into an adapter position: 2 headers, 5 data
        // items and the footer at index 1 give 5 + 2 + 1 = 8.
        int realPosition = getDataCount() + getHeaderCount() + position;
        notifyItemRemoved(realPosition);
        PullLog.debug("RecyclerViewAdapterEx", "removeFooterView : " + realPosition);
    }

    /**
     * 获取footer的数量
     *
     * @return
     */
    public final int getFooterCount() {
        return footerViews.size();
    }

    /**
     * 是否是footer类型的位置
     *
     * @param position
     * @return
     */
    private boolean isFooterPosition(int position) {
        if (getFooterCount() <= 0) {
            return false;
        }
        // Footers fill the positions from headers plus data up to the total; with 2 headers, 5
        // items and 1 footer, position 7 is the footer.
        if (position >= (getHeaderCount() + getDataCount())
                && position < getItemCount()) {
            return true;
        }
        return false;
    }


    /**
     * 获取item的类型，header为-1，footer为-2
     *
     * @param position
     * @return
     */
    @Override
    public final int getItemViewType(int position) {
        // The header and footer checks come first, so if getItemType returned -1 or -2 for a data
        // row, that row would be built as an empty header/footer container.
        if (isHeaderPosition(position)) {
            return -1;
        } else if (isFooterPosition(position)) {
            return -2;
        }
        // getItemType receives a data index, not an adapter position.
        return getItemType(position - getHeaderCount());
    }

    /**
     * 为每个item分类型的数据池设置最大的容量，默认为10
     */
    public final void applyMaxRecycledViews() {
        // The pool comes from recyclerView, so setRecyclerView must be called before this method.
        int size = maxRecycledViews.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Integer max = maxRecycledViews.valueAt(i);
                // A null entry becomes 10 and is written back, so the stored value matches what
                // the pool receives.
                if (max == null) {
                    max = 10;
                    maxRecycledViews.put(maxRecycledViews.keyAt(i), max);
                }

                recyclerView.getRecycledViewPool().setMaxRecycledViews(maxRecycledViews.keyAt(i), max);
                PullLog.debug("RecyclerViewAdapterEx", "setMaxRecycledViews " + maxRecycledViews.keyAt(i) + " value " + max);
            }
        }

    }

    // 以下适配器回调转发到ItemViewHolder类型的实现
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder's return type is ItemViewHolder.
        onBindViewHolder((ItemViewHolder) viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        onBindViewHolder((ItemViewHolder) viewHolder, position, payloads);
    }

    /**
     * 返回ViewHolder
     * 此处根据ViewType的类别创建不同的ViewHolder
     *
     * @param parent
     * @param type
     * @return
     */
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        PullLog.debug("RecyclerViewAdapterEx", "enter onCreateViewHolder " + type);
        ItemViewHolder holder;
        // Header and footer types get an empty FrameLayout; the real header or footer view is
        // moved into it in onBindViewHolder, so a reused container can show a different header or
        // footer.
        if (-1 == type || -2 == type) {
            FrameLayout v = new FrameLayout(parent.getContext());

            if (shouldKeepMinHeight()) {
                // When shouldKeepMinHeight allows it, the empty container is at least 1 pixel
                // tall.
                v.setMinimumHeight(1);
            }
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // v is a FrameLayout, so the ViewGroup constructor of ItemViewHolder is chosen, which
            // stores it as the container and makes it clickable.
            holder = new ItemViewHolder(v);
        } else {
            holder = createDataViewHolder(parent, type);
            // Item views without layout params get full width and wrapped height.
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return holder;
    }

    protected ItemViewHolder createDataViewHolder(ViewGroup parent, int type) {
        View view = createItemView(parent, type);
        // The static type is View, so the View constructor is chosen, container stays null and
        // setItemView does nothing on these holders.
        return new ItemViewHolder(view);
    }


    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        // Read on each bind, so a change affects only rows bound afterwards.
        this.clickEnabled = clickEnabled;
    }

    /**
     * 同步Holder数据
     *
     * @param holder
     * @param position
     */
    public final void onBindViewHolder(final ItemViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView.Adapter's base version ignores payloads and calls the two-argument
        // onBindViewHolder, so partial updates end in a full rebind through the switch below.
        super.onBindViewHolder(holder, position, payloads);
    }

    public final void onBindViewHolder(final ItemViewHolder holder, int position) {
        final int type = getItemViewType(position);
        switch (type) {
            case -1:
                // For header rows the adapter position is also the index into headerViews.
                holder.setItemView(headerViews.get(position));
                if (itemCallback != null) {
                    itemCallback.onItemAction(headerViews.get(position), type, position, position);
                }
                break;
            case -2:
                // footPosition is the index within footerViews: 2 headers, 5 items and 2 footers
                // make 9 rows, so position 8 gives 8 - (9 - 2) = 1.
                int footPosition = position - (getItemCount() - getFooterCount());
                View itemView = footerViews.get(footPosition);
                holder.setItemView(itemView);
                if (itemCallback != null) {
                    itemCallback.onItemAction(footerViews.get(footPosition), type, position, footPosition);
                }
                break;
            default:
                if (isClickEnabled()) {
                    //AdapterView 暂不支持OnItemClickListener
                    if (!(holder.itemView instanceof AdapterView)) {
                        // A new click listener is set on every bind, replacing the one left from
                        // this view's previous binding.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener field is read at click time, so a listener set
                                // after binding still receives clicks.
                                if (itemClickListener != null) {
                                    //跳转前先判断，对不支持下拉刷新的Item加以限制
                                    PullRefreshTarget target = PullRefreshTarget.PullRefreshTargetFinder.find(holder.itemView);
                                    // Clicks are dropped when the item lies inside a target whose
                                    // pull refresh is turned off.
                                    if (target != null && !target.isPullRefreshEnabled()) {
                                        return;
                                    }
                                    // The position is read at click time rather than captured at
                                    // bind time, since rows can move after binding; NO_POSITION
                                    // means RecyclerView cannot currently map this holder to a
                                    // position.
                                    int viewPos = holder.getAdapterPosition();
                                    if (viewPos == RecyclerView.NO_POSITION) {
                                        return;
                                    }
                                    // Listeners receive a data index, not an adapter position.
                                    itemClickListener.onItemClick(v, viewPos - getHeaderCount());
                                }
                            }
                        });
                        if (itemLongClickListener != null) {
                            //长按点击事件
                            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    int viewPos = holder.getAdapterPosition();
                                    if (viewPos == RecyclerView.NO_POSITION) {
                                        // Returning false leaves the long press unconsumed.
                                        return false;
                                    }
                                    return itemLongClickListener.onItemLongClick(v, viewPos - getHeaderCount());
                                }
                            });
                        }
                    }
                }
                // Adapter position minus header count gives the index into data.
                final int dataPosition = position - getHeaderCount();
                // 执行正常的绑定
                bindItem(holder, data == null ? null : data.get(dataPosition), dataPosition);
                // Runs after bindItem, with the same item and index.
                if (itemBinder != null) {
                    itemBinder.bind(holder, data == null ? null : data.get(dataPosition), dataPosition);
                }
                break;
        }
    }


    /**
     * 获取总共的item数量
     *
     * @return
     */
    @Override
    public final int getItemCount() {
        // Every position check in this class depends on this total of the three sections.
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    // 是否使用DiffUtil计算数据差异
    protected boolean useDiffUtil(){
        // Subclasses return false so that offline updates in setDataWithDiff replace the list and
        // refresh fully.
        return true;
    }

    /**
     * 清空数据
     *
     * @param online 为true时全部刷新，否则只刷新被移除的范围
     */
    public final void clearData(boolean online) {
        if (data == null || data.size() == 0) {
            return;// 没有数据
        }
        // The size is saved before clearing so that the removed range can be reported.
        int itemCount = data.size();
        data.clear();

        if (online) {
            notifyDataSetChanged();
        } else {
            // The removed data range starts right after the headers.
            notifyItemRangeRemoved(getHeaderCount(), itemCount);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        // markFullSpan also runs the base attach callback.
        markFullSpan((ItemViewHolder) viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        // detachHolder runs the base detach callback.
        detachHolder((ItemViewHolder) viewHolder);
    }


    /**
     * 根据position获取实例化后的数据
     * 注意这里需要表示数据的索引，而不是itemview的index
     *
     * @param index
     * @return
     */
    public T getItem2(int index) {
        if (data == null || data.size() <= 0) {
            return null;
        }
        // Returns null for any index out of range instead of throwing.
        if (index >= 0 && index < data.size()) {
            return data.get(index);
        }
        return null;

    }

    /**
     * 绘制的接口，当处理数据时，回调这个接口
     *
     * @param holder
     * @param object
     * @param index
     */
    public abstract void bindItem(ItemViewHolder holder, T object, int index);

    /**
     * Serves both as the DiffUtil callback, comparing the live data list (old) with newData, and
     * as the receiver of the result, turning data-relative ranges into adapter positions by adding
     * the header count.
     */
    private class DiffCallback extends android.support.v7.util.DiffUtil.Callback implements android.support.v7.util.ListUpdateCallback {
        private List<T> newData;

        @Override
        public int getOldListSize() {
            // The old size comes from the live list, so it has to be read before submitNewData
            // replaces data.
            return getDataCount();
        }

        @Override
        public int getNewListSize() {
            return newData != null? newData.size(): 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Defers to the adapter's overridable comparison, passing both items and their
            // positions.
            return HeaderFooterAdapter.this.areItemsTheSame(data.get(oldItemPosition), newData.get(newItemPosition), oldItemPosition, newItemPosition);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return HeaderFooterAdapter.this.areContentsTheSame(data.get(oldItemPosition), newData.get(newItemPosition), oldItemPosition, newItemPosition);
        }

        public void submitNewData(List<T> list) {
            this.newData = list;
            // The diff runs with move detection and before data is replaced, because the
            // comparisons read old items from data.
            android.support.v7.util.DiffUtil.DiffResult result = android.support.v7.util.DiffUtil.calculateDiff(diffCallback, true);

            // data is replaced before dispatch, so when RecyclerView handles the notifications,
            // getItemCount and binding already see the new list.
            data.clear();
            data.addAll(list);
            result.dispatchUpdatesTo(this);
        }

        @Override
        public void onInserted(int position, int count) {
            PullLog.debugFormat("animatorsss", "diff onInserted, headerCnt=%d dataPos=%d dataCnt=%d mChannel=%s", getHeaderCount(), position, count, getChannelName());

            // Example: with 1 header, 2 items inserted at data position 0 become adapter positions
            // 1 and 2.
            HeaderFooterAdapter.this.notifyItemRangeInserted(getHeaderCount() + position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            PullLog.debugFormat("animatorsss", "diff onRemoved, headerCnt=%d dataPos=%d dataCnt=%d mChannel=%s", getHeaderCount(), position, count, getChannelName());
            HeaderFooterAdapter.this.notifyItemRangeRemoved(getHeaderCount() + position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            int headerCount = HeaderFooterAdapter.this.getHeaderCount();
            PullLog.debugFormat("animatorsss", "diff onMoved, headerCnt=%d fromDataPos=%d toDataPos=%d mChannel=%s", headerCount, fromPosition, toPosition, getChannelName());
            // Both ends of a move are shifted by the same header count.
            HeaderFooterAdapter.this.notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            PullLog.debugFormat("animatorsss", "diff onChanged, headerCnt=%d dataPos=%d dataCnt=%d mChannel=%s", getHeaderCount(), position, count, getChannelName());
            // The payload is passed along, so the rebind goes through the payload form of
            // onBindViewHolder.
            HeaderFooterAdapter.this.notifyItemRangeChanged(position + getHeaderCount(), count, payload);
        }
    }

    /**
     * 设置关联的RecyclerView
     *
     * @param recyclerView
     */
    public final void setRecyclerView(RecyclerViewEx recyclerView) {
        // Until this is called, getContext returns null, getChannelName returns "null", and
        // applyMaxRecycledViews cannot reach the pool.
        this.recyclerView = recyclerView;
    }

    /**
     * 获取绑定的RecyclerView
     *
     * @return
     */
    public final RecyclerViewEx getRecyclerView() {
        return recyclerView;
    }

    /**
     * 获取绑定的上下文
     *
     * @return
     */
    public final Context getContext() {
        // This returns null until setRecyclerView has been called. The mContext field is not used
        // here.
        return recyclerView != null ? recyclerView.getContext() : null;
    }

    /**
     * 创建数据item的视图
     *
     * @param parent
     * @param type
     * @return
     */
    public abstract View createItemView(ViewGroup parent, int type);


    public abstract int getItemType(int index);

    /**
     * item 是否相同
     * 默认使用equals判断，子类可以选择重写以便提高比较效率
     *
     * @param oldItem
     * @param newItem
     * @return
     */
    protected boolean areItemsTheSame(T oldItem, T newItem, int oldItemPosition, int newItemPosition) {
        // Old items must be non-null, since equals is called on them; a null new item compares as
        // different.
        return oldItem.equals(newItem);
    }

    /**
     * 待刷新的item和当前item内容是否相同，默认返回true
     *
     * @param oldItem 老的数据
     * @param newItem 新的数据
     * @return 内容是否相同
     */
    protected boolean areContentsTheSame(T oldItem, T newItem, int oldItemPosition, int newItemPosition) {
        // Returning true means the diff reports only inserts, removals and moves, never content
        // changes.
        return true;
    }

    /**
     * 获取item在data中的位置，
     * @param object 数据
     * @return 如果为-1，那么说明找不到这个数据
     */
    public int indexOfItem(T object) {
        if (data != null) {
            // indexOf uses equals and returns the first match.
            return data.indexOf(object);
        }
        return -1;
    }

    /**
     * 返回Adapter关联的频道
     *
     * @return
     */
    public String getChannelName() {
        // The literal "null" keeps log lines readable when no view is attached.
        return recyclerView == null ? "null" : recyclerView.getChannel();
    }

    /**
     * 数据重置刷新
     */
    public void onDataReset() {
    }

    /**
     * 一般性的数据变更刷新
     */
    public void onDataChanged() {
    }

    /**
     * 使FullSpan的item占满StaggeredGridLayoutManager
     *
     * @param holder
     */
    public void markFullSpan(ItemViewHolder holder) {
        // The base attach callback is called here, so an override of markFullSpan must call super
        // to keep it.
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null &&
                layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Headers and footers span every column of a staggered grid, while data items keep
            // their default span.
            if (isHeaderPosition(holder.getLayoutPosition()) || isFooterPosition(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }
    protected boolean shouldKeepMinHeight(){
        // When true, header and footer containers get a 1 pixel minimum height.
        return true;
    }

    /**
     * 视图从窗口分离时回调
     *
     * @param holder
     */
    public void detachHolder(ItemViewHolder holder) {
        // The base detach callback is called here, so an override must call super to keep it.
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onItemVisible(int itemId, int exposureRatio) {
    }

    /**
     * 设置常规点击事件
     *
     * @param listener
     */
    public final void setOnItemClickListener(RecyclerViewEx.OnItemClickListener listener) {
        // Read at click time, so it can be set after rows are bound.
        itemClickListener = listener;
    }

    /**
     * 设置常规长按点击事件
     *
     * @param listener
     */
    public final void setOnItemLongClickListener(RecyclerViewEx.OnItemLongClickListener listener) {
        // Checked at bind time, so only rows bound after this call get the long-click handler.
        itemLongClickListener = listener;
    }

    /**
     * 刷新回调，可以用来进行特殊的属性设置
     */
    public interface OnItemActionListener {
        /**
         * For headers, position and index are both the adapter position; for footers, index is the
         * position within the footer list.
         */
        void onItemAction(View view, int type, int position, int index);
    }

    /**
     * Item绘制接口
     *
     * @param <T>
     */
    public interface ItemBinder<T> {
        /**
         * Called after bindItem with the same holder, item and data index.
         */
        void bind(ItemViewHolder holder, T object, int index);
    }

    /**
     * 头部Item的回调
     */
    private OnItemActionListener itemCallback;

    /**
     * 获取所有注册的数据变更
     */
    public final List<RecyclerViewEx.OnDataChangedListener> takePendingRegistrations() {
        // Returns a copy and empties the pending list, so each pending listener is handed out
        // once.
        List<RecyclerViewEx.OnDataChangedListener> pendingTodo = new ArrayList<>();
        pendingTodo.addAll(pendingRegistrations);

        //clear to avoid adding multi times, must clear!
        //清理以避免重复添加，必须在这里
        pendingRegistrations.clear();

        RecyclerViewEx.logEvent("getmTodoRegisterList " + pendingTodo.size());
        return pendingTodo;
    }

}
