/*
 * Display contract a ranking screen implements: empty, loading, error and list states, the user's
 * own rank, the load-more footer, and a completion signal with hasMore and failure flags.
 */
package com.tencent.dreamreader.components.Ranking.fragment

import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo

interface RankingView {
    fun showEmpty()
    fun showLoading()
    fun showError(msg: String)
    fun showRankingList(infoList: MutableList<RankingItemInfo>?)
    fun showMyRank(info: RankingItemInfo?)
    fun showLoadMore(loadMore: Boolean)
    fun onLoadComplete(hasMore: Boolean, isFailed: Boolean)
}
