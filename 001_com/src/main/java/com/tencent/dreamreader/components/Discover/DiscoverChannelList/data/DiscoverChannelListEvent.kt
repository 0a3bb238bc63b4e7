/*
 * Pairs the load type with the model that DiscoverChannelListDataManager received; the model is
 * null after a failed request.
 */
package com.tencent.dreamreader.components.Discover.DiscoverChannelList.data

import com.tencent.dreamreader.components.Discover.data.DiscoverChannelListModel

/**
 * 栏目列表的加载结果：type 0 为刷新（替换列表），1 为加载更多（追加）
 */
class DiscoverChannelListEvent(private val type: Int, private val model: DiscoverChannelListModel?) {
    fun getType(): Int = type

    fun getModel(): DiscoverChannelListModel? = model
}
