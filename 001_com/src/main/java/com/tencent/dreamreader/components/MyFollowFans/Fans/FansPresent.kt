/*
 * Sits between FansView and FansListController. Each entry point first checks network
 * availability, and when offline it shows a toast and an error state; otherwise it asks the
 * controller for data and turns the answer into view calls. fetchData drives the first page,
 * replacing the list or showing the empty state, while loadMore appends later pages. Both work out
 * whether more pages remain from the response's total, page size and page number, and update the
 * footer to match.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.MyFollowFans.Fans.Model.FansListModel
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.lang.ListUtils
import com.tencent.renews.network.util.NetworkUtils2 as NetworkUtils

class FansPresent(val view: FansContract.FansView, anchorId: String) {

    private val controller = FansListController(anchorId)

    /**
     * showLoadingView is true for the initial load and for retry, and false for pull-to-refresh.
     */
    fun fetchData(showLoadingView: Boolean) {
        if (showLoadingView) {
            view.showLoading()
        }
        // When offline this returns before the controller is touched, so its page counter keeps
        // its value.
        if (!NetworkUtils.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().getResources().getString(R.string.di))
            view.showError()
            return
        }

        controller.refresh(object : FansListController.DataListener{
            override fun onSuccess(model: FansListModel) {
                val data = model.data
                val items = data?.items
                // A null or empty item list shows the empty state, but the footer is still updated
                // whenever data is present.
                if (!ListUtils.isEmpty(items)) {
                    view.showContent()
                    view.setItems(items?.toMutableList())
                } else {
                    view.showEmpty()
                }
                if (data != null) {
                    // For example, with total 45 and cnt 20, pn 2 gives 45 > 40, so more pages
                    // remain; pn 3 gives 45 > 60, which is false.
                    val hasMore = data.total > data.cnt * data.pn
                    view.showLoadMore(hasMore, false /* 这里是首页 */)
                }
                // Success passes true to setRefreshing, while failure passes false.
                view.setRefreshing(true)
            }

            override fun onError() {
                view.showError()
                view.setRefreshing(false)
            }

        })

    }

    fun loadMore() {
        if (!NetworkUtils.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().getResources().getString(R.string.di))
            // Puts the footer in a failed state with more still expected, so clicking it calls
            // loadMore again for the same page.
            view.showLoadMore(true /* 显示点击重试 */, true /* 显示网络错误提示 */)
            return
        }
        controller.loadMore(object : FansListController.DataListener{
            override fun onSuccess(model: FansListModel) {
                val data = model.data
                val items = data?.items
                // An empty page appends nothing, but the footer is still updated when data is
                // present.
                if (!ListUtils.isEmpty(items)) {
                    view.appendItems(items?.toMutableList())
                }
                if (data != null) {
                    val hasMore = data.total > data.cnt * data.pn
                    view.showLoadMore(hasMore, false)
                }
            }

            override fun onError() {
                view.showLoadMore(true /* 显示点击重试 */, true /* 显示网络错误提示 */)
            }

        })

    }
}
