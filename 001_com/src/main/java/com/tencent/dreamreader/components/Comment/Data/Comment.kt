/*
 * Holds one comment as a serializable record. Reads of up and hasZan merge the server's count and
 * like_status with the local thumb state kept by CommentThumbs, so a local tap shows before the
 * server reflects it. zanOrUnZan toggles that local state.
 */
package com.tencent.dreamreader.components.Comment.Data

import com.tencent.dreamreader.components.Comment.Manager.CommentThumbs
import java.io.Serializable
import kotlin.math.max

class Comment: Serializable {
    var publish_request_id: String? = ""
    var bind_article_id : String = ""
    var pub_status: Int? = 2
    var time: String? = ""
    var id: String? = ""
    var reply_content: String? = ""
    var up: String? = "0"
        get() {
            var up = field
            // A local thumb state of 1 on a comment the server has not marked liked adds one, so a
            // stored "5" reads "6". A non-numeric count is treated as 0 and reads "1".
            if (like_status != 1 && CommentThumbs.getThumbState(this@Comment) == 1) {
                //点赞了
                var uVal = 0L
                try {
                    uVal = up?.toLong() ?: 0L
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                up = (uVal + 1).toString()
            }
            if (like_status == 1 && CommentThumbs.getThumbState(this@Comment) == 0) {
                //点赞了，显示应该减一
                var uVal = 0L
                try {
                    uVal = up?.toLong() ?: 0L
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // A local state of 0 on a comment the server has marked liked takes one away,
                // floored at 0 so "0" stays "0".
                up = max(0L, uVal - 1).toString()
            }
            return up
        }
    var like_status: Int? = 0  //0未点赞，1已点赞
    var user_name: String? = ""
    var user_icon: String? = ""
    var user_id: String = ""

    /**
     * A local thumb always counts as liked. Otherwise a server like_status of 1 counts unless the
     * local state is 0.
     */
    fun hasZan(): Boolean {
        if (CommentThumbs.isThumbedUp(this)) {
            return true
        } else {
            return like_status == 1 && CommentThumbs.getThumbState(this) != 0
        }
    }

    fun zanOrUnZan(articleId: String?) {
        if (CommentThumbs.isThumbedUp(this)) { //已赞，则取消
            CommentThumbs.clearThumb(this)
        } else { //未赞，则点赞
            CommentThumbs.thumbUp(this, articleId)
        }
    }

    companion object {
        private const val serialVersionUID: Long = -92956710140375311
    }
}
