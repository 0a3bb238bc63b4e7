/*
 * Contract that CommentPublishDialog uses to bind data, move focus, dismiss and release its input
 * view.
 */
package com.tencent.dreamreader.components.Comment.Publish

import com.tencent.dreamreader.components.Comment.Data.CommentPageParams

interface PublishView {
    fun release()

    fun setPublishCommentData(commentPageParams: CommentPageParams)

    fun requestInputFocus()

    fun clearInputFocus(): Boolean

    fun setDismissListener(listener: (() -> Unit)?)
}
