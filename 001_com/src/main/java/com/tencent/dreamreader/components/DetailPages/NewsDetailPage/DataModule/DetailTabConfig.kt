/*
 * Holds the news detail page's three tab keys and Chinese titles, and a map from each key to its
 * tab info, all reached through one shared instance.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.DetailNaviTabInfo

class DetailTabConfig {
    companion object {
        /**
         * Shared instance.
         */
        @JvmField
        val instance: DetailTabConfig = DetailTabConfig()

        /**
         * Accessor for the same object as the instance field.
         */
        fun getInstance(): DetailTabConfig = instance
    }

    /**
     * Each key is both a map key and the first value of its tab info.
     */
    val articleKey = "key_article_content"
    val articleTitle = "正文"
    val recommendKey = "key_recommend"
    val recommendTitle = "推荐"
    val commentKey = "key_comment"
    val commentTitle = "评论"

    /**
     * Keyed by tab key; the third value runs 0 to 2 in article, recommend, comment order.
     */
    val tabs = mapOf(
            articleKey to DetailNaviTabInfo(articleKey, articleTitle, 0),
            recommendKey to DetailNaviTabInfo(recommendKey, recommendTitle, 1),
            commentKey to DetailNaviTabInfo(commentKey, commentTitle, 2))
}
