/*
 * Sets up a pull-to-refresh recycler frame with a two-column grid, like SearchPullFrameLayout,
 * except that its zero-margin decoration also draws on the edges. The init block sets the grid
 * layout manager before it adds the decoration.
 */
package com.tencent.dreamreader.components.search.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import com.tencent.dreamreader.components.search.view.adapter.SearchListAdapter
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.news.framework.list.base.ListItem
import com.tencent.news.framework.list.base.ListItemDecoration

class SearchPullResultFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : PullToRefreshRecyclerFrameLayout(context, attrs, defStyle) {

    init {
        hideFooterLoading()
        initViews()
    }

    private fun initViews() {
        pullRefreshRecyclerView.addItemDecoration(ListItemDecoration(getContext()).apply {
            setDrawOnEdge(true)
            setMargins(0, 0)
        })
    }

    private fun hideFooterLoading() {
        pullRefreshRecyclerView.setLayoutManager(GridLayoutManager(mContext, 2).apply {
            // Items take the adapter's span size, or the full row when it gives none
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                // A spanSize of 2 fills the row, and so does any value of 0 or below. A spanSize
                // of 1 takes half the row, so two such items sit side by side.
                override fun getSpanSize(position: Int): Int {
                    return ((pullRefreshRecyclerView.adapter as? SearchListAdapter)?.getItem2(position) as? ListItem)?.spanSize?.takeIf { it > 0 } ?: 2
                }
            })
        })
    }

}
