/*
 * Finds the list view by its id in the owner's root view, turns its footer on, and returns the
 * view.
 */
package com.tencent.dreamreader.components.Search.ViewModule

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView

class SearchContentManagerRecyclerView(private val owner: SearchContentManager) : Function0<PullRefreshRecyclerView> {
    override fun invoke(): PullRefreshRecyclerView {
        // The same id is looked up twice on the same root view, so the footer setting applies to
        // the view returned below.
        owner.provideRootView().findViewById<PullRefreshRecyclerView>(AppIds.ViewIds.mListView).setHasFooter(true)
        return owner.provideRootView().findViewById<PullRefreshRecyclerView>(AppIds.ViewIds.mListView)
    }
}
