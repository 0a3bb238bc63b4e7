/*
 * Callbacks that CommentNotifyManager delivers to registered listeners such as ArticleCommentList.
 */
package com.tencent.dreamreader.components.Comment.Manager

import com.tencent.dreamreader.components.Comment.Data.Comment

interface CommentChangeListener {
    fun onCommentDeleted(comment: Comment)
    fun onCommentUpdated(updated: Boolean, comment: Comment)
}
