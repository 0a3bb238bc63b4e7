/*
 * Stores the current user's thumbs-up state for each comment in a private SharedPreferences file
 * and posts the upvote to the server. thumbUp marks the comment locally first, and clearThumb
 * rolls the mark back if the request fails. getThumbState reads -1 for a comment never touched, 1
 * for thumbed up and 0 for cleared.
 */
package com.tencent.dreamreader.components.Comment.Manager

import android.content.Context
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Data.DeleteCommentData
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.format.Md5Utils

class CommentThumbs {
    companion object {
        fun thumbUp(comment: Comment, audioCommentId: String?) {
            // Set before the request is sent, so isThumbedUp already returns true while the post
            // is in flight.
            getPrefs().edit().putInt(thumbKey(comment), 1).apply()
            RequestFactory.post("v1/article/comment/up")
                    .parseAs(DeleteCommentData::class.java)
                    .setJsonBody(mapOf("id" to (comment.id ?: ""), "audio_comment_id" to ((audioCommentId ?: ""))))
                    .callback {
                        setOnFailure {
                            CommentThumbs.clearThumb(comment)
                        }
                    }
                    .execute()
        }

        fun clearThumb(comment: Comment) {
            getPrefs().edit().putInt(thumbKey(comment), 0).apply()
        }

        fun getThumbState(comment: Comment) = getPrefs().getInt(thumbKey(comment), -1)

        fun isThumbedUp(comment: Comment): Boolean {
            return getThumbState(comment) == 1
        }

        /**
         * Hashes the user id joined with the comment id, so each logged-in user gets a separate
         * entry for the same comment.
         */
        private fun thumbKey(comment: Comment) = Md5Utils.md5(LoginManager.getUserId() + comment.id)
        private fun getPrefs() = Application.getInstance().getSharedPreferences("comment_thumb_sp",Context.MODE_PRIVATE)
    }
}
