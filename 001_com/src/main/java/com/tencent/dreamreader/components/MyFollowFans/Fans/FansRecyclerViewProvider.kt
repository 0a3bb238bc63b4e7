/*
 * Returns the recycler view held by the fragment's pull-to-refresh layout, cast to
 * PullRefreshRecyclerView. mPullRefreshFrameLayout must already be assigned, and any other view
 * type makes the cast throw.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans

import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView

class FansRecyclerViewProvider(private val fragment: FansFragment): () -> PullRefreshRecyclerView {
    override fun invoke(): PullRefreshRecyclerView  {
        return fragment.mPullRefreshFrameLayout.getPullRefreshRecyclerView() as PullRefreshRecyclerView
    }
}
