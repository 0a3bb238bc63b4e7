/*
 * Returns the recycler view held by the fragment's pull-refresh container, cast to
 * PullRefreshRecyclerView; the cast throws on null or another type.
 */
package com.tencent.dreamreader.components.Explorer

import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView

/**
 * 列表
 */
internal class RecyclerViewFactory(private val fragment: ExplorerFragment) : () -> PullRefreshRecyclerView {
    override fun invoke(): PullRefreshRecyclerView = fragment.pullRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView
}
