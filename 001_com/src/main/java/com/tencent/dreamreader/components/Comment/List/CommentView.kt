package com.tencent.dreamreader.components.Comment.List

import com.tencent.dreamreader.common.list.ListCallback
import com.tencent.dreamreader.components.Comment.Data.Comment

/**
 * Comment view
 */
interface CommentView : ListCallback<Comment> {
    /**
     * Used for position 4 events; position 5 events use removeComment.
     */
    fun insertComment(comment: Comment)
    fun removeComment(comment: Comment)
}
