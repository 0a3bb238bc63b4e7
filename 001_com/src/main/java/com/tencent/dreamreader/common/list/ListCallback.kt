package com.tencent.dreamreader.common.list

/**
 * Callbacks a paged list uses to report messages, list state, footer state and items.
 */
public interface ListCallback<T> {
    public abstract fun showMessage(msg: String)

    public abstract fun setListState(state: Int)

    public abstract fun setFootState(isLoadError: Boolean, isHasMore: Boolean, isOnlyShowLoadingText: Boolean)

    public abstract fun setItems(listData: ArrayList<T>)

    /**
     * Items may be null, so implementations must handle a missing list.
     */
    public abstract fun appendItems(items: ArrayList<T>?): Int
}
