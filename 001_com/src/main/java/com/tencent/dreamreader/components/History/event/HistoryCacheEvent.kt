/*
 * Builds sticky HistoryCacheEvent posts on the given RxBus, each factory fixing one mode and state
 * pair. HistoryModule's dataAction calls these after it handles a HistoryEvent, so subscribers to
 * the cache event learn the outcome of a refresh, an error, an empty page or an expired login.
 */
package com.tencent.dreamreader.components.History.event

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.History.modules.HistoryConstants
import com.tencent.news.event.bus.RxBus

/**
 * Only postSuccess and postRefreshSuccess pass items; the other three factories always post null
 * items.
 */
class HistoryCacheEvent(val items: ChannelListItems?, val mode: Int, val state: Int) {
    companion object {
        fun postSuccess(rxBus: RxBus, items: ChannelListItems?) {
            rxBus.postSticky(HistoryCacheEvent(items, HistoryConstants.MODE_REFRESH, HistoryConstants.STATE_FIRST))
        }

        fun postRefreshSuccess(rxBus: RxBus, items: ChannelListItems?) {
            rxBus.postSticky(HistoryCacheEvent(items, HistoryConstants.MODE_REFRESH, HistoryConstants.STATE_MORE))
        }

        fun postError(rxBus: RxBus) {
            // postError and postEmpty differ only in state, STATE_FIRST versus STATE_MORE.
            // HistoryModule chooses by whether currentPage is still the first page.
            rxBus.postSticky(HistoryCacheEvent(null, HistoryConstants.MODE_LOAD_MORE, HistoryConstants.STATE_FIRST))
        }

        fun postEmpty(rxBus: RxBus) {
            rxBus.postSticky(HistoryCacheEvent(null, HistoryConstants.MODE_LOAD_MORE, HistoryConstants.STATE_MORE))
        }

        fun postLoginExpired(rxBus: RxBus) {
            rxBus.postSticky(HistoryCacheEvent(null, HistoryConstants.MODE_CACHE, HistoryConstants.STATE_FIRST))
        }
    }
}
