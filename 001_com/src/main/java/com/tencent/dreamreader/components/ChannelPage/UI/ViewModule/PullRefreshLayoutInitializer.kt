/*
 * A function object that finds the pull-to-refresh frame layout under the owner view's root. It
 * must run only after that root layout has been inflated.
 */
package com.tencent.dreamreader.components.ChannelPage.UI.ViewModule

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout

internal class PullRefreshLayoutInitializer(val owner: ChannelContentManager) : () -> PullToRefreshRecyclerFrameLayout {
    override fun invoke(): PullToRefreshRecyclerFrameLayout {
        return owner.view.getRootView().findViewById<PullToRefreshRecyclerFrameLayout>(R.id.important_list_content)
    }

}
