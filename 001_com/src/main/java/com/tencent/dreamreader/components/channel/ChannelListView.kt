/*
 * Display contract for a channel list screen: loading, content, empty and refresh states, appended
 * items and a no-more footer.
 */
package com.tencent.dreamreader.components.channel

import com.tencent.dreamreader.pojo.Item

interface ChannelListView {
    fun showContent()

    fun showNoMoreFooter()

    fun logDebug(message: String)

    fun showEmpty()

    fun showRefreshedItems(items: List<Item>?)

    fun setRefreshing(refreshing: Boolean)

    fun setRefreshResult(isEmpty: Boolean, errorMsg: String)

    fun showMoreItems(items: List<Item>?)

    fun showLoading()
}
