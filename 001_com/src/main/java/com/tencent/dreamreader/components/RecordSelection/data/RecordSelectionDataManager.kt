/*
 * Loads paged list data for one tab and hands each result to a CompleteCallback as a
 * RecordSelectItemModel. The tab's type picks the endpoint: channel tabs post to the broadcast
 * list and column tabs to the discovery list. Both send the page number as pn and the tab id as
 * column_id. refresh resets to page 1 and requests at once. nextPage sends nothing, so callers
 * call it and then requestPage to load the following page.
 */
package com.tencent.dreamreader.components.RecordSelection.data

import com.tencent.dreamreader.components.Discover.data.DiscoverChannelListModel
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.ListenerCallback as RequestCallback
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.modules.network.process.CompleteCallback
import com.tencent.news.utils.DebugUtils
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.RequestResult

class RecordSelectionDataManager(private val tab:RecordSelectionTabItemModel, private val callback: CompleteCallback<RecordSelectItemModel>) {

    private val tag = "RecordSelectionDataManager"
    /**
     * Sent as pn; starts at 1, reset by refresh and raised only by nextPage.
     */
    private var pageNumber = 1

    companion object {
        val CHANNEL_TYPE = "channel"
        val COLUMN_TYPE = "column"
    }

    fun getCallback(): CompleteCallback<RecordSelectItemModel> = callback

    fun refresh() {
        pageNumber = 1
        requestPage()
    }

    fun requestPage() {
        if (tab.type == CHANNEL_TYPE) {
            RequestFactory.post("v1/article_broadcast/lists")
                    .setResponseType(DiscoverChannelListModel::class.java)
                    .setCallback(responseCallback)
                    .setCacheEnabled(true)
                    .addParam("pn", pageNumber.toString())
                    .addParam("column_id", tab.id).execute()
        } else if (tab.type == COLUMN_TYPE) {
            RequestFactory.post("v1/discovery/list")
                    .setResponseType(DiscoverChannelListModel::class.java)
                    .setCallback(responseCallback)
                    .setCacheEnabled(true)
                    .addParam("pn", pageNumber.toString())
                    .addParam("column_id", tab.id).execute()
        } else {
            // An unknown type sends no request and never calls the callback; debug builds throw
            // instead of logging.
            val errMsg = "录音选择列表收到错误的Tab类型:$tab"
            if (DebugUtils.isDebug()) {
                throw IllegalArgumentException(errMsg)
            } else {
                LogUploader.logError(tag, errMsg)
            }
        }
    }

    fun nextPage() {
        pageNumber++
    }

    /**
     * One instance serves every request, so all responses reach the same callback.
     */
    private val responseCallback = object : RequestCallback<DiscoverChannelListModel>() {
        override fun onSuccess(request: RequestCommand<DiscoverChannelListModel>?, response: RequestResult<DiscoverChannelListModel>?) {
            val data = response?.data
            // A missing response body becomes errno -1, so valid() on the result is false.
            callback.onComplete(RecordSelectItemModel(data?.errno ?: -1, data?.errmsg, data?.data))
        }

        override fun onFailure(request: RequestCommand<DiscoverChannelListModel>?, result: RequestResult<DiscoverChannelListModel>?) {
            // Yields errno -1 with a fixed message and no data, so hasMore on it reports true.
            callback.onComplete(RecordSelectItemModel(-1, "加载失败"))
        }

        override fun onFinish(request: RequestCommand<DiscoverChannelListModel>?, result: RequestResult<DiscoverChannelListModel>?) {
            callback.onComplete(RecordSelectItemModel(-1, "加载失败"))
        }
    }
}
