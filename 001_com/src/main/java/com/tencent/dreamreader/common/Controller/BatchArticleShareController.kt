/*
 * Fetches share details for several articles with one cached POST request and passes the result to
 * a callback. The callback gets the response's data on success and null on failure, so callers
 * must handle null.
 */
package com.tencent.dreamreader.common.Controller

import com.tencent.dreamreader.common.Model.BatchArticleShareData
import com.tencent.dreamreader.common.Model.BatchArticleShareModel
import com.tencent.dreamreader.modules.network.RequestFactory

object BatchArticleShareController {
    /**
     * 批量请求文章的分享信息
     */
    fun fetchShareData(articleIds: String, callBack: (BatchArticleShareData?) -> Unit) {
        RequestFactory.post("v1/article_share/get")
                .responseClass(BatchArticleShareModel::class.java)
                .params(mapOf("article_ids" to articleIds))
                .setCache(true)
                .config {
                    setOnSuccess {
                        // A success that produced no parsed model also yields null.
                        callBack(it?.data)
                    }
                    setOnFailure {
                        callBack(null)
                    }
                }
                .send()
    }
}
