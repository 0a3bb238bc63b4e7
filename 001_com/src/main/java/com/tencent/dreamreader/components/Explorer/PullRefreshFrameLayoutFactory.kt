/*
 * Finds the existing pull-to-refresh container by id in the fragment's rootView; the cast to View
 * throws if rootView is null, so call it after the view exists.
 */
package com.tencent.dreamreader.components.Explorer

import android.view.View
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout

/**
 * 下拉刷新容器
 */
internal class PullRefreshFrameLayoutFactory(private val fragment: ExplorerFragment) : () -> PullToRefreshRecyclerFrameLayout {
    override fun invoke(): PullToRefreshRecyclerFrameLayout = (fragment.rootView as View).findViewById(AppIds.Id.mPullRefreshLayout)
}
