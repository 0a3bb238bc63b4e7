/*
 * Extension helpers on Item and SimpleNewsDetail pick the voice info to play. They also merge
 * locally cached comments with the comment data carried on the item, for presence checks, a
 * display count and the list shown.
 */
package com.tencent.dreamreader.extension

import com.tencent.c.removeWhere
import com.tencent.dreamreader.components.Comment.Cache.CommentCache
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.utils.CommentReadStore
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo

/**
 * First entry of voiceinfo, or null when the list is null or empty; the JVM getter is renamed so
 * it does not clash with getFirstVoiceInfo below.
 */
val Item.firstVoiceInfo: VoiceInfo?
    @JvmName("firstVoiceInfo") get() =
            voiceinfo?.run { firstOrNull() }

fun Item.getFirstVoiceInfo() = firstVoiceInfo

val SimpleNewsDetail.firstVoiceInfo: VoiceInfo?
    @JvmName("firstVoiceInfo") get() =
            voiceinfo?.run { firstOrNull() }

fun SimpleNewsDetail.getFirstVoiceInfo() = firstVoiceInfo

/**
 * 是否有评论
 */
fun Item.hasComments() =
        CommentCache.getInstance().getComments(article_id).size != 0
                || (commentinfo?.total?.isNotEmpty() == true && commentinfo?.total != "0")


/**
 * 格式化评论总数
 */
fun Item.formatCommentCount(): String {
    val count = CommentCache.getInstance().getComments(article_id).size
    var total  = 0L
    // A non-numeric total is printed and treated as 0.
    try {
        total = commentinfo?.total?.toLong() ?: 0L
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Cached count plus total, abbreviated: 999 stays "999", 2500 becomes "2k", 12345 becomes
    // "1w", and 0 gives "".
    return (total + count).run {
        when (this) {
            in 1..999 -> this.toString()
            in 1000..9999 -> "${(this / 1000).toInt()}k"
            in 10000..Long.MAX_VALUE -> "${(this / 10000).toInt()}w"
            else -> ""
        }
    }
}

fun Item.getAllComments(): ArrayList<Comment> {
    val result = ArrayList<Comment>()
    val hotComments = CommentCache.getInstance().getComments(article_id)
    // Drops already-read comments from the item's own list in place, so the item itself changes;
    // cached hot comments come first in the result.
    commentinfo?.items?.removeWhere({
        CommentReadStore.isRead(it.id)
    })
    result.addAll(hotComments)
    commentinfo?.items?.run{
        result.addAll(this)
    }
    return result
}

/**
 * 是否是专题文章
 */
fun Item.isSpecialArticle() =
        article_type == "2"


/**
 * 优先取全文朗读音频，否则取第一个音频
 */
val Item.playableVoiceInfo: VoiceInfo? get() {
    // Prefers the full-text voice, else falls back to the first voice info.
    return full_text_voiceinfo?.firstOrNull() ?:
            firstVoiceInfo
}

fun Item.isVoiceOnline(): Boolean {
    return firstVoiceInfo?.isOnline()?:false
}
