/*
 * Declares the view contract of the fans list, which the presenter drives and the fragment
 * implements to switch states and replace or append items.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans

import com.tencent.dreamreader.components.MyFollowFans.Fans.Model.FansItem

/**
 * Description: <FansContract><br>
 */
interface FansContract {
    interface FansView {
        fun showContent()

        fun showLoadMore(hasMore: Boolean, isFailed: Boolean)

        fun showLoading()

        fun setItems(items: MutableList<FansItem>?)

        fun appendItems(items: MutableList<FansItem>?)

        fun showError()

        fun showEmpty()

        fun setRefreshing(refreshing: Boolean)
    }
}
