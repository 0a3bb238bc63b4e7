/*
 * Declares a callback that reports a changed comment.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view

import com.tencent.dreamreader.components.Comment.Data.Comment

interface CommentListener {
    fun onCommentChanged(comment: Comment)
}
