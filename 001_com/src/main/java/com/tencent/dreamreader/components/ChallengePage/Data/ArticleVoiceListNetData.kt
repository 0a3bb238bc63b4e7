/*
 * Server response wrapper holding an error code, an error message and one page of voice list data.
 */
package com.tencent.dreamreader.components.ChallengePage.Data

import com.tencent.dreamreader.pojo.ContextInfoProvider
import com.tencent.dreamreader.pojo.InjectListProvider
import java.io.Serializable

class ArticleVoiceListNetData(
        var errno: Int,
        val errmsg: String?,
        val data: ArticleVoiceListData
) : InjectListProvider,Serializable {
    /**
     * Hands the page's voice items to the inject mechanism, with no copying or filtering.
     */
    override fun getInjectList(): List<ContextInfoProvider>? {
        return data.items
    }
}
