package com.tencent.dreamreader.components.Ranking.fragment

import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo

/**
 * Contract for the screen that shows a ranking list, its loading state and the user's own rank.
 */
interface RankingView {
    fun showLoading()
    fun hideLoading()
    fun showError(msg: String)
    fun showRankingList(infoList: MutableList<RankingItemInfo>?)
    fun showMyRank(info: RankingItemInfo?)
    fun showLoadMore(isReset: Boolean)
    fun onLoadComplete(isSuccess: Boolean, isRefresh: Boolean)
}
