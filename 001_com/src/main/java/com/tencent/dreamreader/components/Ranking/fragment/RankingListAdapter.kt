/*
 * Binds ranking entries into RankingListItemView rows that all use one view type. It passes each
 * entry's rank, counted from 1, and the page type to the row for coloring and click reports.
 */
package com.tencent.dreamreader.components.Ranking.fragment

import android.content.Context
import android.view.ViewGroup
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class RankingListAdapter(context: Context, private val pageType: String) : HeaderFooterAdapter<RankingItemInfo>() {

    init {
        this.mContext = context
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): RankingListItemView {
        return RankingListItemView(mContext)
    }

    override fun bindItem(holder: ItemViewHolder?, item: RankingItemInfo?, position: Int) {
        // Null entries are skipped; adapter position 0 is shown as rank 1.
        item?.run {
            (holder?.itemView as RankingListItemView).setData(item, position + 1, pageType)
        }
    }

    override fun getItemType(position: Int): Int {
        return 0
    }
}
