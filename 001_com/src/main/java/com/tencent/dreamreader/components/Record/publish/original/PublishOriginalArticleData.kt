/*
 * Holds the article_id carried in the publish-article response's data field.
 */
package com.tencent.dreamreader.components.Record.publish.original

import java.io.Serializable

class PublishOriginalArticleData(var article_id: String) : Serializable {

    //对应 data 字段
}
