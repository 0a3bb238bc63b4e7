package com.tencent.dreamreader.components.History.event

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.History.modules.HistoryConstants
import com.tencent.news.event.bus.RxBus

/**
 * result holds a HistoryConstants RESULT_* value and mode a MODE_* value.
 * HistoryModule.dataAction checks mode first, then result.
 */
class HistoryEvent(val items: ChannelListItems?, val result: Int, val mode: Int) {
    companion object {
        fun postError(rxBus: RxBus) {
            // mode MODE_LOAD_MORE lands in dataAction's final branch, which reports an error.
            rxBus.postSticky(HistoryEvent(null, HistoryConstants.RESULT_LOGIN, HistoryConstants.MODE_LOAD_MORE))
        }

        fun postSuccess(rxBus: RxBus, items: ChannelListItems?) {
            // RESULT_LOGIN with MODE_REFRESH is the branch that updates currentPage and hasMore.
            rxBus.postSticky(HistoryEvent(items, HistoryConstants.RESULT_LOGIN, HistoryConstants.MODE_REFRESH))
        }

        fun postLoginExpired(rxBus: RxBus) {
            // MODE_CACHE routes to dataAction's login-expired branch.
            rxBus.postSticky(HistoryEvent(null, HistoryConstants.RESULT_LOGIN, HistoryConstants.MODE_CACHE))
        }

        fun postCacheSuccess(rxBus: RxBus, items: ChannelListItems?) {
            rxBus.postSticky(HistoryEvent(items, HistoryConstants.RESULT_LIST, HistoryConstants.MODE_REFRESH))
        }

        fun postRefreshSuccess(rxBus: RxBus, items: ChannelListItems?) {
            rxBus.postSticky(HistoryEvent(items, HistoryConstants.RESULT_ERROR, HistoryConstants.MODE_REFRESH))
        }
    }

}
