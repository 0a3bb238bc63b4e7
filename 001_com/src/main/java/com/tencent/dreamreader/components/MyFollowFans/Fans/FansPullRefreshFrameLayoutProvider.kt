/*
 * Finds the pull-to-refresh layout by id inside the fragment's root view. mRootView must already
 * be set when this is invoked.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout

class FansPullRefreshFrameLayoutProvider(val fragment: FansFragment): () -> PullToRefreshRecyclerFrameLayout {
    override fun invoke(): PullToRefreshRecyclerFrameLayout {
        return fragment.mRootView.findViewById(AppIds.Ids.mPullRefreshLayout)
    }
}
