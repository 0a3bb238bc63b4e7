/*
 * Sets up a pull-to-refresh recycler frame that lays search items out on a two-column grid, with
 * an item decoration whose margins are zero. The init block sets the grid layout manager first and
 * then adds the decoration to the same recycler view.
 */
package com.tencent.dreamreader.components.search.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import com.tencent.dreamreader.components.search.view.adapter.SearchListAdapter
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.news.framework.list.base.ListItem
import com.tencent.news.framework.list.base.ListItemDecoration

class SearchPullFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : PullToRefreshRecyclerFrameLayout(context, attrs, defStyle) {

    init {
        hideFooterLoading()
        initViews()
    }

    private fun initViews() {
        pullRefreshRecyclerView.addItemDecoration(ListItemDecoration(getContext()).apply {
            setMargins(0, 0)
        })
    }

    private fun hideFooterLoading() {
        pullRefreshRecyclerView.setLayoutManager(GridLayoutManager(mContext, 2).apply {
            // Items take the adapter's span size, or the full row when it gives none
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // An item with spanSize 1 fills one of the two columns, so two such items
                    // share a row. A spanSize of 0 or below, an item that isn't a ListItem, or an
                    // adapter that isn't a SearchListAdapter gives 2, a full row.
                    return ((pullRefreshRecyclerView.adapter as? SearchListAdapter)?.getItem2(position) as? ListItem)?.spanSize?.takeIf { it > 0 } ?: 2
                }
            })
        })
    }

}
