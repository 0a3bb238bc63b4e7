/*
 * On invocation, returns the PullRefreshRecyclerView inside a HomeBaseFragment's
 * mPullToRefreshFrameLayout; if either is null, the non-null cast throws.
 */
package com.tencent.dreamreader.components.home.view

import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView

internal class PullRefreshRecyclerViewInitializer(private val fragment:HomeBaseFragment): () -> PullRefreshRecyclerView {
    override fun invoke(): PullRefreshRecyclerView {
        return fragment.mPullToRefreshFrameLayout?.getPullRefreshRecyclerView() as PullRefreshRecyclerView
    }
}
