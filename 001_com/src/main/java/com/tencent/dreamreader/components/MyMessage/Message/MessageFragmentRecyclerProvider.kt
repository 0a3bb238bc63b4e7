/*
 * Returns the recycler view held inside the MessageFragment's pull-to-refresh layout.
 */
package com.tencent.dreamreader.components.MyMessage.Message

import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView

class MessageFragmentRecyclerProvider(private val fragment: MessageFragment) : () -> PullRefreshRecyclerView {

    override fun invoke(): PullRefreshRecyclerView {
        // Reads mPullRefreshFrameLayout, so that field must be set before this runs. The cast
        // throws if the inner view is of another type.
        return fragment.mPullRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView
    }
}
