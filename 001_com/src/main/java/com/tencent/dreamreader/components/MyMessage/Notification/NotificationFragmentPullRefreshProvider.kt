/*
 * Finds the NotificationFragment's pull-to-refresh layout by id in its root view each time it is
 * invoked.
 */
package com.tencent.dreamreader.components.MyMessage.Notification

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout

class  NotificationFragmentPullRefreshProvider(private val fragment: NotificationFragment) : ()-> PullToRefreshRecyclerFrameLayout {

    override fun invoke(): PullToRefreshRecyclerFrameLayout {
        // mRootView must already be set, and its layout must contain a view of this type with this
        // id.
        return fragment.mRootView.findViewById<PullToRefreshRecyclerFrameLayout>(AppIds.Ids.mPullRefreshLayout)
    }
}
