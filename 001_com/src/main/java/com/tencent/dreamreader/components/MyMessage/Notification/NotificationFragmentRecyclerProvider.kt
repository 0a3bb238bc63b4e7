/*
 * Returns the recycler view held inside the NotificationFragment's pull-to-refresh layout.
 */
package com.tencent.dreamreader.components.MyMessage.Notification

import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView

class NotificationFragmentRecyclerProvider(private val fragment: NotificationFragment) : () -> PullRefreshRecyclerView {

    override fun invoke(): PullRefreshRecyclerView {
        // Reads mPullRefreshFrameLayout, so that field must be set before this runs. The cast
        // throws if the inner view is of another type.
        return fragment.mPullRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView
    }
}
