/*
 * Channel-page list helpers, reached through a single lazily created instance. They cut a window
 * of items that ends at a current index, join ids with commas, and build a ChannelListData from
 * ids looked up in a MultiArticleResultData map. None of the methods reads or changes shared
 * state.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.Excellent.data.MultiArticleResultData
import com.tencent.dreamreader.pojo.Item

class ChannelDataHelper private constructor() {

    companion object {

        /**
         * Kotlin's default lazy mode is synchronized, so every caller gets the same instance,
         * created on first access.
         */
        val instance: ChannelDataHelper by lazy { ChannelDataHelper() }

    }

    private val TAG = "ChannelDataHelper"

    /**
     * 输出 当前页面 func(currentItem, currentPager) 的数据列表
     */
    fun <T> takeWindow(data: List<T>, currentItem: Int, currentPager: Int): ArrayList<T> {
        return ArrayList<T>().apply {
            // The inclusive range starts at currentItem - currentPager + 1, clamped to 0. For
            // example, currentItem 5 and currentPager 3 give indices 3..5. If currentItem is
            // negative, the range is empty.
            for (i in (currentItem - (currentPager - 1)).let { if (it < 0) 0 else it }..currentItem) {
                // Indices past the end of data are skipped, so the window can be shorter than
                // currentPager.
                val readerData = if (data.isNotEmpty() && i < data.size && i >= 0) data[i] else null
                if (readerData != null) {
                    add(readerData)
                }
            }
        }
    }

    fun joinWithComma(list: List<String>): String {
        return StringBuilder().also { builder ->
            list.forEach { itemId ->
                builder.append(itemId)
                // Each id is followed by a comma, and the last comma is removed, so ["a","b"]
                // becomes "a,b" and an empty list gives "".
                builder.append(',')
            }
        }.removeSuffix(",")
                .toString()
    }

    fun buildChannelListData(idList: List<String>, multiArticleResultData: MultiArticleResultData): ChannelListData {
        return ChannelListData().also {
            it.errno = "0"
            val items = ArrayList<Item>()
            // The result keeps the order of idList, and ids that have no entry in the map are
            // dropped.
            for (id in idList) {
                val item = multiArticleResultData.data[id]
                if (item != null) {
                    items.add(item)
                }
            }
            it.data = ChannelListItems(items).also { channelListItems ->
                channelListItems.total = "100"
                channelListItems.cnt = "1"
            }
        }
    }
}
