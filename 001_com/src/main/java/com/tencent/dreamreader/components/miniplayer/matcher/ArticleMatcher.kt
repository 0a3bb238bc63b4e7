/*
 * Matches when the global player's current voice is an Item with the given article id.
 */
package com.tencent.dreamreader.components.miniplayer.matcher

import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.GlobalPlayManager

class ArticleMatcher(articleId: String) : BaseMatcher() {
    init {
        this.articleId = articleId
    }

    override fun matches(): Boolean {
        val currentInfo = GlobalPlayManager.getInstance().getCurrentVoiceInfo()
        // Any other kind of voice info, or null, gives false.
        return currentInfo is Item && currentInfo.article_id == articleId
    }
}
