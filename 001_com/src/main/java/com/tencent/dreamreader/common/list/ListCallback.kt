package com.tencent.dreamreader.common.list

/**
 * Callbacks a paged list uses to report messages, page index, footer state and items.
 */
public interface ListCallback<T> {
    public abstract fun showMessage(msg: String)

    public abstract fun setPageIndex(i: Int)

    public abstract fun setFootState(isLoadError: Boolean, isHasMore: Boolean, isOnlyShowLoadingText: Boolean)

    public abstract fun addItems(listData: ArrayList<T>)

    /**
     * Items may be null, so implementations must handle a missing list.
     */
    public abstract fun findIndex(items: ArrayList<T>?): Int
}
