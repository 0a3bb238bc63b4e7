/*
 * Requests a column's articles one page at a time from v1/discovery/list. It tracks the next page
 * number, whether more pages remain, and whether the last response was unusable. Each result, good
 * or bad, is posted as a DiscoverChannelListEvent on this manager's own RxBus before the optional
 * callback runs. refresh restarts at page 1 and posts type 0; loadMore keeps the page counter and
 * posts type 1.
 */
package com.tencent.dreamreader.components.Discover.DiscoverChannelList.data

import com.tencent.dreamreader.components.Discover.data.DiscoverChannelListModel
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.event.bus.RxBus

/**
 * 发现页栏目列表的数据：按页请求栏目下的文章，结果以 DiscoverChannelListEvent 发到自己的事件总线上
 */
class DiscoverChannelListDataManager(val columnId: String, val columnName: String, var tabId: String) {
    /**
     * Owned by this manager, so only code that subscribes through getEventBus sees its results.
     */
    private val eventBus = RxBus()
    /**
     * Next page to request; a refresh starts again from the first.
     */
    private var pageNumber = 1
    /**
     * Changed only by a valid successful response; failures and invalid models leave it as it was.
     */
    private var hasMoreData = true
    /**
     * Set when the last request failed, so the list shows only what it already holds.
     */
    private var local = false

    fun getEventBus(): RxBus = eventBus

    fun hasMore(): Boolean = hasMoreData

    fun isLocal(): Boolean = local

    /**
     * Only the page is reset here; hasMoreData is worked out again when the response arrives.
     */
    fun refresh(callback: (() -> Unit)?) {
        pageNumber = 1
        load(0, callback)
    }

    fun loadMore(callback: (() -> Unit)?) {
        load(1, callback)
    }

    /**
     * type is passed through unchanged into the posted event.
     */
    private fun load(type: Int, callback: (() -> Unit)?) {
        RequestFactory.get("v1/discovery/list")
                .responseClass(DiscoverChannelListModel::class.java)
                .param("pn", "$pageNumber")
                .param("column_id", columnId)
                // Answered on the main looper, after the page that made this manager has subscribed to its events.
                .setCache(true)
                .callback {
                    setOnSuccess { model ->
                        local = model == null || !model.valid()
                        val data = model?.data
                        if (!local && data != null) {
                            // If total doesn't parse as a number it becomes 0, and with a
                            // non-negative pn times cnt_2 that makes hasMoreData false.
                            val total = try {
                                data.total.toInt()
                            } catch (e: Exception) {
                                0
                            }
                            val count = data.items?.size ?: 0
                            // For example, pn 2, cnt_2 20 and total 50 give 40 < 50, so more
                            // remains; at pn 3, 60 is not below 50, so paging stops. An empty page
                            // also stops it.
                            hasMoreData = count > 0 && data.pn * data.cnt_2 < total
                            // The page moves on only when items came back, so after an empty page
                            // the same page is asked for again.
                            if (count > 0) {
                                pageNumber += 1
                            }
                        }
                        // The model is posted even when it is invalid, so subscribers must handle
                        // a null or invalid model.
                        eventBus.post(DiscoverChannelListEvent(type, model))
                        callback?.invoke()
                    }
                    setOnFailure {
                        // A failure posts a null model with the same type, so subscribers learn of
                        // failures through the same event.
                        local = true
                        eventBus.post(DiscoverChannelListEvent(type, null))
                        callback?.invoke()
                    }
                }
                .execute()
    }
}
