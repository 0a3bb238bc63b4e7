/*
 * One page of an article's voice list, plus the paging counters sent by the server.
 */
package com.tencent.dreamreader.components.ChallengePage.Data

import com.tencent.dreamreader.pojo.VoiceInfo
import java.io.Serializable

class ArticleVoiceListData(
        var cnt: Int,
        val pn: Int,
        val total: Int,
        val items: ArrayList<VoiceInfo>
) : Serializable {
    /**
     * For example, pn 2 and cnt 10 with total 25 gives 20 < 25, so this is true.
     */
    fun hasMore() = pn * cnt < total
}
