/*
 * A function object that finds the list view inside the owner's pullRefreshLayout, so that layout
 * must be resolvable before this is invoked.
 */
package com.tencent.dreamreader.components.ChannelPage.UI.ViewModule

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView

internal class RecyclerViewInitializer(val owner: ChannelContentManager) : () -> PullRefreshRecyclerView {
    override fun invoke(): PullRefreshRecyclerView {
        return owner.pullRefreshLayout.findViewById<PullRefreshRecyclerView>(R.id.mListView)
    }

}
