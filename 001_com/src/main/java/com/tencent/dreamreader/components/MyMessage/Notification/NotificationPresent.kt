/*
 * Loads notification pages through a NotificationDataController and pushes results into the view
 * contract. loadNotifications serves the first load, retry and pull-to-refresh through
 * registerListListener. loadMore serves the footer through registerOtherListener. Both stop early
 * with a toast when there is no network. Both compute hasMore as total > cnt * pn.
 */
package com.tencent.dreamreader.components.MyMessage.Notification

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.MyMessage.Notification.Model.NotificationListModel
import com.tencent.dreamreader.system.Application
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils
import com.tencent.renews.network.util.NetworkUtils2

class NotificationPresent(val view: NotificationContract.NotificationContractView) {

    /**
     * One controller per presenter serves both the list request and the load-more request.
     */
    private val dataSource = NotificationDataController()

    /**
     * With no network, it shows a toast and showError, and no listener is registered.
     */
    fun loadNotifications(refresh: Boolean) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            view.showError()
            return
        }
        // Only refresh=true loads (first load and retry) call showLoading.
        if (refresh) {
            view.showLoading()
        }
        dataSource.registerListListener(object : NotificationDataController.DataListener {
            override fun onSuccess(detailData: NotificationListModel) {
                val items = detailData.data?.items
                if (!CollectionUtils.isEmpty(items)) {
                    view.showContent()
                    view.showRefreshData(items!!)
                } else {
                    view.showEmpty()
                }
                // When data is null the footer is left as it was, but setLoadMoreEnabled(true)
                // still runs.
                if (detailData.data != null) {
                    // more pages remain while the total exceeds the items fetched so far
                    val hasMore = detailData.data.total > detailData.data.cnt * detailData.data.pn
                    // With total=45 and cnt=20, pn=2 gives 45 > 40, so hasMore is true; pn=3 gives
                    // 45 > 60, so hasMore is false.
                    view.onRequestFinished(hasMore, false)
                }
                // Runs on every success, including an empty result.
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
            // A missing network marks the footer as failed with hasMore true, matching onError
            // below.
            view.onRequestFinished(true, true)
            return
        }
        dataSource.registerOtherListener(object : NotificationDataController.DataListener {
            override fun onSuccess(detailData: NotificationListModel) {
                val items = detailData.data?.items
                // An empty page appends nothing, but the footer is still updated from the
                // counters.
                if (!CollectionUtils.isEmpty(items)) {
                    view.showMoreData(items!!)
                }
                if (detailData.data != null) {
                    val hasMore = detailData.data.total > detailData.data.cnt * detailData.data.pn
                    view.onRequestFinished(hasMore, false)
                }
            }

            // Load-more errors touch only the footer; the shown list and refresh state stay
            // unchanged.
            override fun onError() {
                view.onRequestFinished(true, true)
            }
        })
    }
}
