/*
 * Holds one page of comment items with a total count, a last value and a hasnext flag, all
 * serializable.
 */
package com.tencent.dreamreader.components.Comment.Data

import java.io.Serializable

class CommentInfo:Serializable {
    var items:ArrayList<Comment>? = null
    var total: String? = "0"  //评论总数
    var last: String? = ""
    var hasnext: Boolean = true
    var audio_comment_id:String? = ""
    companion object {
        private const val serialVersionUID: Long = -3518391975024836754
    }
}
