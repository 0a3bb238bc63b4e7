/*
 * A Discover section that inflates the h2 layout once in init. setData then fills the rank list
 * and title views found in that layout. A null all_rank becomes an empty list, so the list view
 * always gets a list.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.Discover.data.DiscoverTitleData
import com.tencent.dreamreader.components.Discover.data.Rank
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo

class DiscoverRankView(mContext: Context) : FrameLayout(mContext) {

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.h2, this, true)

    }

    /**
     * Can only run after init has inflated the layout, since both findViewById lookups search it.
     */
    fun setData(rank: Rank) {
        val list = getAllRankList(rank)
        findViewById<DiscoverRankListView>(ResourceIds.id.simpleRankList).setData(list)
        findViewById<DiscoverTitleView>(ResourceIds.id.rankTitle).setData(DiscoverTitleData("TOP\u699c","","","",1))
    }

    private fun getAllRankList(rank: Rank): ArrayList<RankingItemInfo> {
        // Gives back the rank's own list when present, not a copy, so the list view gets that same
        // object.
        return if (rank.all_rank == null) {
            ArrayList()
        } else {
            rank.all_rank
        }
    }

}
