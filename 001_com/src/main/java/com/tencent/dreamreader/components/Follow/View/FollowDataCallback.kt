/*
 * Receives follow-page data: loaded items with more, error and load-more flags, a status code, and
 * the end of a load.
 */
package com.tencent.dreamreader.components.Follow.View

import com.tencent.dreamreader.pojo.Item

/**
 * 关注页数据回调
 */
interface FollowDataCallback {
    fun onItemsLoaded(followData: ArrayList<Item>, hasMore: Boolean, hasError: Boolean, loadingMore: Boolean)

    /**
     * 0 内容，1 数据为空，2 加载失败，3 加载中
     */
    fun onStatusChanged(status: Int)

    fun onLoadFinished()
}
