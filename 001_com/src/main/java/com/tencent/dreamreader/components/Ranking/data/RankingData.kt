/*
 * Holds one page of ranking results, the current user's entry and a share link. The paging fields
 * arrive as strings, and hasMore parses them to decide whether another page exists.
 */
package com.tencent.dreamreader.components.Ranking.data

import java.io.Serializable
import java.util.ArrayList

data class RankingData(val items: ArrayList<RankingItemInfo>?,
                       val myrank: RankingItemInfo?,
                       val share_url: String?,
                       val pn: String = "0",
                       val cnt: String = "0",
                       val total: String = "0") : Serializable {
    fun hasMore(): Boolean {
        val totalNum = try {
            total.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        val pageNum = try {
            pn.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        val countNum = try {
            cnt.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        // For example, total 45, pn 2 and cnt 20 give 45 > 40, so there is more; an unparsable
        // field counts as 0.
        return totalNum > pageNum * countNum
    }
}
