/*
 * Response envelope for deleting a comment: errno, errmsg and the Comment data.
 */
package com.tencent.dreamreader.components.Comment.Data

import java.io.Serializable

data class DeleteCommentData(var errno: Int = 0,
                             var errmsg: String?,
                             var data: Comment?) : Serializable
