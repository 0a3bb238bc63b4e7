package com.tencent.dreamreader.components.view.pullRefreshLayout

/**
 * 加载更多监听器
 */
interface LoadMoreListener {
    /**
     * 是否可以加载更多
     */
    fun hasMore(): Boolean
}
