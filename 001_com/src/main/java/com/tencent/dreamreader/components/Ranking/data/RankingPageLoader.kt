/*
 * Fetches a ranking list from "v1/anchor/ranklist" ten entries per request for one page type. It
 * adds the entries to items and tracks the next page number, whether more pages exist, and whether
 * the last request failed. loadNextPage starts a request unless one is already running or the list
 * is finished. Both the success and failure handlers clear the loading flag, then pass the single
 * registered callback to runOnWorker.
 */
package com.tencent.dreamreader.components.Ranking.data

import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.event.bus.RxBus

class RankingPageLoader(private val pageType: String) {
    var hasMore = true
    var pageNum = 1
    val items = ArrayList<RankingItemInfo>()
    var errorMessage = "加载失败，点击重试"
        private set
    var loadFailed = false
    @Volatile private var loading = false
    private var dataCallback: (() -> Unit)? = null

    var myRank: RankingItemInfo? = null

    fun isFirstPageLoaded(): Boolean {
        // True only while pageNum equals 2: for example, after page 1 succeeds and the server
        // reports more, pageNum goes from 1 to 2.
        return pageNum - 1 == 1
    }

    fun loadNextPage() {
        if (!hasMore || loading) return
        loadFailed = false
        loading = true
        RequestFactory.get("v1/anchor/ranklist")
            .parseAs(RankingInfo::class.java)
            .param("type", pageType)
            .param("pn", pageNum.toString())
            .param("rn", "10")
            .configure {
                setOnSuccess {
                    loading = false
                    if (it != null && it.errno == "0") {
                        val data = it.data
                        if (data != null) {
                            data.items?.let { newItems ->
                                if (newItems.isNotEmpty()) {
                                    // The first page replaces any held entries and sets myRank and
                                    // the sticky share event; later pages only append. An empty
                                    // entry list changes nothing here, but hasMore is still
                                    // updated below.
                                    if (pageNum == 1) {
                                        myRank = data.myrank
                                        RxBus.getDefault().postSticky(RankingShareEvent(data.share_url))
                                        items.clear()
                                    }
                                    items.addAll(newItems)
                                }
                            }
                            val more = data.hasMore()
                            hasMore = more
                            // pageNum advances only when the server reports more, so a finished
                            // list keeps its last requested page number.
                            if (more) {
                                pageNum++
                            }
                        }
                    }
                    if (it == null || it.errno != "0" || it.data == null) {
                        loadFailed = true
                    }
                    // The callback also runs when errno is not "0" or data is null, and loadFailed
                    // is set to true in that case.
                    runOnWorker {
                        dataCallback?.invoke()
                    }
                }
                setOnFailure {
                    loading = false
                    loadFailed = true
                    runOnWorker {
                        dataCallback?.invoke()
                    }
                }
            }.execute()
    }

    fun setDataCallback(callback: () -> Unit) {
        dataCallback = callback
        // Only one callback is held, and setting a new one replaces the previous one. If no
        // request is running, the callback runs at once on the caller's thread so it can read the
        // current state; otherwise it waits for the response handlers.
        if (!loading) {
            callback()
        }
    }

    fun clearDataCallback() {
        dataCallback = null
    }
}
