/*
 * Serializable holder for two nullable RankingItemInfo lists, week_rank and all_rank, either of
 * which may be absent.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo

import java.io.Serializable
import java.util.ArrayList

data class Rank(val week_rank: ArrayList<RankingItemInfo>?, val all_rank: ArrayList<RankingItemInfo>?) : Serializable
