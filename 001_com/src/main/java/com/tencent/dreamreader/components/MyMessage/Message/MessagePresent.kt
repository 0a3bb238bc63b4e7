/*
 * Sits between MessageView and MessageDataController and decides what the screen shows for each
 * result. loadData asks for the first page and replaces the rows, and loadMore asks for the next
 * page and appends to them. Both check the network first: when it is down, they show a toast and
 * an error state without sending any request. Whether the footer is shown comes from comparing
 * total with cnt times pn in each response.
 */
package com.tencent.dreamreader.components.MyMessage.Message

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.MyMessage.Message.Model.MessageListModel
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.lang.ListUtils
import com.tencent.renews.network.util.NetworkUtils2

class MessagePresent(val view: MessageContract.MessageView) {
    private val dataController: MessageDataController = MessageDataController()
    fun loadData(isRefresh: Boolean) {
        // When offline, no request is made, so the controller's page counter stays as it was.
        if (!NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            view.showError()
            return
        }

        // Only a full load shows the loading state; pull-to-refresh keeps the current rows
        // visible.
        if (isRefresh) {
            view.showLoading()
        }

        dataController.loadFirstPage(object : MessageDataController.DataListener {
            override fun onSuccess(detailData: MessageListModel) {
                val data = detailData.data
                var items = data?.items
                if (!ListUtils.isEmpty(items)) {
                    view.showContent()
                    view.setItems(items?.toMutableList())
                } else {
                    view.showEmpty()
                }
                data?.apply {
                    // Example: with total 45 and cnt 20, page 2 gives 45 > 40, so the footer is
                    // shown; page 3 gives 45 > 60, so it is hidden.
                    var isShowFoot = total > cnt * pn
                    view.showFootView(isShowFoot, false)
                }
                // Load-more is enabled after any successful first page, even an empty one.
                view.setLoadMoreEnabled(true)
            }

            override fun onError() {
                view.showError()
                view.setLoadMoreEnabled(false)
            }
        })
    }


    fun loadMore() {
        if (!NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            // When offline, the footer is shown in its error form; a footer click in the fragment
            // calls loadMore again.
            view.showFootView(true, true)
            return
        }

        dataController.loadNextPage(object : MessageDataController.DataListener {
            override fun onSuccess(detailData: MessageListModel) {
                val data = detailData.data
                var items = data?.items
                // An empty page appends nothing, but the footer is still recalculated from the
                // response below.
                if (!ListUtils.isEmpty(items)) {
                    view.addItems(items?.toMutableList())
                }
                data?.apply {
                    var isShowFoot = total > cnt * pn
                    view.showFootView(isShowFoot, false)
                }
            }

            override fun onError() {
                // A failed page leaves the controller's counter unchanged, so tapping the error
                // footer requests the same page again.
                view.showFootView(true, true)
            }
        })
    }

}
