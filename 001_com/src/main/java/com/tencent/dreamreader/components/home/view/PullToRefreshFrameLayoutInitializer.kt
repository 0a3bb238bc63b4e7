/*
 * On invocation, looks up mPullRefreshLayout in a HomeBaseFragment's root view, so it must run
 * once that view exists, or the non-null cast throws.
 */
package com.tencent.dreamreader.components.home.view

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout

internal class PullToRefreshFrameLayoutInitializer(private val fragment: HomeBaseFragment): () -> PullToRefreshRecyclerFrameLayout {
    override fun invoke(): PullToRefreshRecyclerFrameLayout {
        return fragment.view?.findViewById(R.id.mPullRefreshLayout) as PullToRefreshRecyclerFrameLayout
    }
}
