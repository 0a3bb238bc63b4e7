/*
 * Mirrors the publish-article response: errno code, errmsg message and PublishOriginalArticleData
 * payload.
 */
package com.tencent.dreamreader.components.Record.publish.original

import java.io.Serializable

class PublishOriginalArticleNetData(
        var errno : Int, // 错误码
        val errmsg : String?, // 错误信息
        val data : PublishOriginalArticleData) : Serializable {
}
