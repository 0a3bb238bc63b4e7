/*
 * A swipe-more list of ranking items for the Discover page. It pairs a RankListAdapter with a
 * SimpleRankListDecoration. A swipe opens RankingActivity and logs a rank click from
 * "activitiesPage".
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.tencent.dreamreader.components.Ranking.RankingActivity
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter

class DiscoverRankListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsSwipeMoreView<RankingItemInfo>(context, attrs, defStyleAttr) {
    override fun getSpecificAdapter(): HeaderFooterAdapter<RankingItemInfo> {
        return RankListAdapter()
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return SimpleRankListDecoration()
    }

    override fun onSwipeTriggered() {
        // Opens the ranking screen with argument 1, then sends the click report.
        RankingActivity.start(context, 1)
        BossReportBuilder("dop_rank_click")
                .put2("fromPage", "activitiesPage")
                .send()

    }

}
