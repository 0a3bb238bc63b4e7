/*
 * Carries the state of one comment page: the article item, the typed input and a publish request
 * id made on demand. That id names the request file under reqsDir. It is also copied into the
 * placeholder Comment that generateVirtualComment builds from the input and the logged-in user.
 */
package com.tencent.dreamreader.components.Comment.Data

import com.tencent.storage.FilePaths
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.utils.format.Md5Utils
import java.io.Serializable

class CommentPageParams:Serializable {
    var item: Item? = null
    var fromPage: String? = ""
    var publish_request_id: String? = ""
        get() {
            // The id is made on first read from article_id plus the current millis and then kept.
            // Later reads, filePath and virtual comments all share that one id.
            if (field.isNullOrEmpty()) {
                field = Md5Utils.md5(item?.article_id + System.currentTimeMillis())
            }
            return field
        }
    var audio_comment_id: String? = ""
        get() {
            if (field.isNullOrEmpty()) {
                field = item?.audio_comment_id ?: ""
            }
            return field
        }
    var inputContext: String = ""
    var comment: Comment? = null

    val draftId: String
        get() = Md5Utils.md5("${item?.article_id}_${item?.firstVoiceId}")!!
    /**
     * @param id 为null时使用当前系统的毫秒数字符串
     */
    fun generateVirtualComment(id: String? = "", pub_status:Int = 0): Comment {
        val comment = Comment()
        comment.publish_request_id = publish_request_id
        comment.bind_article_id = item?.article_id ?: ""
        comment.pub_status = pub_status
        // Only a null id falls back to millis; the default empty id is kept as is.
        comment.id = id ?: System.currentTimeMillis().toString()
        // Dropping the last three digits turns millis into seconds: "12345678" becomes "12345".
        comment.time = System.currentTimeMillis().toString().let { it.substring(0, it.length - 3) } // 截取到秒
        comment.reply_content = inputContext
        val userInfo = LoginManager.getUserInfo()
        if (userInfo != null) {
            comment.user_id = userInfo.userId
            comment.user_icon = userInfo.headUrl
            comment.user_name = userInfo.nick
        }
        return comment
    }

    val filePath: String
        get() = FilePaths.reqsDir + publish_request_id
}
