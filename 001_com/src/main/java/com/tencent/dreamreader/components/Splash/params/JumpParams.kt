/*
 * Holds the source, channel, article type, article id, voice id and page type of a launch. The
 * values come from the constructor or are overwritten later from an Intent by readFromIntent.
 * toItem converts them into an Item with a single VoiceInfo. Subclasses extend readFromIntent and
 * should call it first.
 */
package com.tencent.dreamreader.components.Splash.params

import android.content.Intent
import com.tencent.dreamreader.components.NewsJump.JumpSourceParser
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo

open class JumpParams
constructor(
        from: String = "",
        channelId: String = "",
        articleType: String = "",
        articleId: String = "",
        voiceId: String = "",
        pageType: String = "") {

    var from: String = ""
        private set
    var channelId: String = ""
        private set
    private var articleType: String = ""
    var articleId: String = ""
        private set
    var voiceId: String = ""
        private set
    var pageType: String = ""
        private set

    // The properties have private setters, so the constructor arguments are copied here; any
    // argument left out stays "".
    init {
        this.from = from
        this.channelId = channelId
        this.articleType = articleType
        this.articleId = articleId
        this.voiceId = voiceId
        this.pageType = pageType
    }

    val isPush: Boolean
        get() {
            return "push" == from
        }

    // Builds a new Item on each call. voiceinfo is always a one-element list, even when voiceId is
    // "".
    fun toItem(): Item {
        val item = Item()
        item.article_type = articleType
        item.article_id = articleId
        item.channel = channelId

        val voiceInfo = VoiceInfo()
        voiceInfo.voice_id = voiceId
        item.voiceinfo = arrayListOf(voiceInfo)
        return item
    }

    // Overwrites every field, including ones set by the constructor. Absent values become "",
    // except channelId, which is stored as JumpUtil returns it.
    open fun readFromIntent(intent: Intent) {
        from = JumpSourceParser.parseJumpFrom(intent) ?: ""
        channelId = JumpUtil.getChannelId(intent)
        articleType = JumpUtil.getArticleType(intent) ?: ""
        articleId = JumpUtil.getNewsId(intent) ?: ""
        voiceId = intent.getStringExtra("voice_id") ?: ""
        pageType = intent.getStringExtra("key_page_type") ?: ""
    }
}
