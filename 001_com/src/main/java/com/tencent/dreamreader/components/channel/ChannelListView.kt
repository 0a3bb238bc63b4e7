package com.tencent.dreamreader.components.channel

import com.tencent.dreamreader.pojo.Item

/**
 * View side of a channel list: loading, error, empty, refresh and paging states.
 */
interface ChannelListView {
    fun showLoading()

    fun hideLoading()

    fun showError(errorMsg: String)

    fun onRefreshFinished()

    fun showRefreshedItems(items: List<Item>?)

    fun setRefreshing(refreshing: Boolean)

    fun setRefreshResult(refreshResult: Boolean, errorMsg: String)

    fun showMoreItems(items: List<Item>?)

    fun showEmptyView()
}
