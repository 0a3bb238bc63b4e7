/*
 * Holds the shared codes for history events and sends the paged history request whose reply
 * becomes a HistoryEvent. requestHistoryList asks for PAGE_SIZE rows of the given page, then maps
 * the reply onto one of the three HistoryEvent factories. Those events are posted sticky on the
 * given RxBus, where HistoryModule's dataAction reads mode first and then result.
 */
package com.tencent.dreamreader.components.History.modules

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData
import com.tencent.dreamreader.components.History.event.HistoryEvent
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.event.bus.RxBus
import com.tencent.renews.network.base.command.HttpCode

class HistoryConstants {

    companion object {
        /**
         * MODE_* values go in an event's mode, RESULT_* in HistoryEvent.result and STATE_* in
         * HistoryCacheEvent.state; their numbers overlap across groups, so only the field tells
         * them apart.
         */
        val MODE_REFRESH = 1
        val MODE_LOAD_MORE = 2
        val MODE_CACHE = 3

        val CACHE_TAG = 10

        val RESULT_EMPTY = 0
        val RESULT_LIST = 1
        val RESULT_ERROR = 2
        val RESULT_LOGIN = 3

        val STATE_FIRST = 1
        val STATE_MORE = 2
        val STATE_LAST = 3

        /**
         * The list view's load flags, as the presenters pass the event's state to it.
         */
        val TYPE_REFRESH = STATE_FIRST
        val TYPE_LOAD_MORE = STATE_MORE
        /**
         * STATE_HAS_MORE is another name for STATE_MORE, value 2.
         */
        val STATE_HAS_MORE = STATE_MORE

        val PARAM_PAGE_NUM = "pn"
        val PARAM_ROW_NUM = "rn"

        val PAGE_SIZE = 10
        /**
         * Pages count from 0 here, which HistoryModule compares currentPage against.
         */
        val FIRST_PAGE_NUM = 0

        fun requestHistoryList(rxBus: RxBus, page: Int) {
            RequestFactory.get("v1/article/record/list")
                    .parseAs(ChannelListData::class.java)
                    .addParam(PARAM_ROW_NUM, PAGE_SIZE.toString())
                    .addParam(PARAM_PAGE_NUM, page.toString())
                    .addExtra("originPage", "historyPage")
                    .callback {
                        setOnSuccess {
                            if (it != null) {
                                LogUploader.logVerbose("HistoryRequestUtils", "request result:${it.errorNo}")
                                // errorNo 0 counts as success; a reply with no body, a login
                                // timeout code or any other code each post a different event.
                                if (it.errorNo == 0) {
                                    HistoryEvent.postSuccess(rxBus, it.data)
                                } else if (LoginConstants.loginTimeout == it.errorNo) {
                                    HistoryEvent.postLoginExpired(rxBus)
                                } else {
                                    HistoryEvent.postError(rxBus)
                                }
                            } else {
                                HistoryEvent.postError(rxBus)
                            }
                        }
                        setOnError { errNo, errMsg ->
                            if (errNo == HttpCode.ERROR_NO_CONNECT.nativeInt) {
                                TipsToast.getInstance().showTips(errMsg)
                            }
                            HistoryEvent.postError(rxBus)
                        }
                        setOnComplete { HistoryEvent.postError(rxBus) }
                    }.send()
        }
    }
}
