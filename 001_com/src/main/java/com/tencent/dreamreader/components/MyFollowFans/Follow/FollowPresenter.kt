/*
 * Loads the followed-user list for one anchor through FollowDataController and reports each result
 * to the view. loadData refreshes and replaces the list, while loadMore appends later pages. Both
 * check the network first and stop with a tip before any request. Load-more is enabled on the view
 * after a refresh succeeds and disabled after a refresh fails.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.MyFollowFans.Follow.Model.FollowItem
import com.tencent.dreamreader.components.MyFollowFans.Follow.Model.FollowListModel
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.lang.CollectionUtil
import com.tencent.renews.network.util.NetworkUtils2

class FollowPresenter(
        val view: FollowContract.View2,
        anchorId: String
) {
    private val dataSource = FollowDataController(anchorId)

    fun loadData(isFirstPageData: Boolean) {
        // Only first-page loads show the loading state; other refreshes leave the current screen
        // until a result arrives.
        if (isFirstPageData) {
            view.showLoading()
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            // A failed network check shows the full error state, even when this is not the first
            // page.
            view.showError()
            return
        }
        dataSource.refresh(object : FollowDataController.DataListener {
            override fun onSuccess(detailData: FollowListModel) {
                val items: List<FollowItem>? = detailData.data?.items
                if (!CollectionUtil.isEmpty(items)) {
                    view.showContent()
                    view.setData(items!!)
                } else {
                    view.showEmpty()
                }
                // For example, with total 45, cnt 20 and pn 2, 40 is below 45, so more data
                // remains; with pn 3, 60 is not below 45. If pn and cnt keep their default of 0,
                // any positive total counts as more data.
                detailData.data?.let {
                    // More pages remain while the loaded count is below the total
                    val hasMoreData = it.total > it.cnt * it.pn
                    view.showFootView(hasMoreData, false)
                }
                // Load-more is enabled even when the returned list was empty.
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
            // The footer keeps "more data" true and marks an error, so later pages still count as
            // pending.
            view.showFootView(true, true)
            return
        }
        dataSource.loadMore(object : FollowDataController.DataListener {
            override fun onSuccess(detailData: FollowListModel) {
                val items: List<FollowItem>? = detailData.data?.items
                if (!CollectionUtil.isEmpty(items)) {
                    view.addData(items!!)
                }
                detailData.data?.let {
                    // More pages remain while the loaded count is below the total
                    val hasMoreData = it.total > it.cnt * it.pn
                    view.showFootView(hasMoreData, false)
                }
            }

            override fun onError() {
                view.showFootView(true, true)
            }
        })
    }

}
