/*
 * Creates a pull-to-refresh frame layout on the container's context, attaches it to the
 * container's root view so it fills the parent in both directions, and returns it.
 */
package com.tencent.dreamreader.components.Search.ViewModule

import android.widget.LinearLayout
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout

class SearchContentManagerPullRefreshLayout(private val owner: SearchContentManager) : Function0<PullToRefreshRecyclerFrameLayout> {
    override fun invoke(): PullToRefreshRecyclerFrameLayout {
        val layout = PullToRefreshRecyclerFrameLayout(owner.provideContainer().getContext())
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Because the layout is attached here, each invocation adds another layout to the root
        // view.
        owner.provideContainer().getRootView().addView(layout, params)
        return layout
    }
}
