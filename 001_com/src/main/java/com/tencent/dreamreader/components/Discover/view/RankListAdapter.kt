/*
 * Adapter that shows each RankingItemInfo as a SimpleRankListView, building views without regard
 * to position and handing the model and position to the view on bind.
 */
package com.tencent.dreamreader.components.Discover.view

import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class RankListAdapter : HeaderFooterAdapter<RankingItemInfo>() {

    private var viewType = 0

    /**
     * viewType is never changed, so every item reports type 0 and all items share one view pool.
     */
    override fun getItemType(position: Int): Int {
        return viewType
    }

    override fun createItemView(parent: ViewGroup?, position: Int): View {
        val view = SimpleRankListView(getContext())
        view.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        return view
    }

    override fun bindItem(itemViewHolder: ItemViewHolder?, model: RankingItemInfo?, position: Int) {
        val view = itemViewHolder?.itemView
        val listView = view as? SimpleRankListView
        listView?.let { listView2 ->
            listView2.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            listView2.setData(model, position)
        }
    }
}
