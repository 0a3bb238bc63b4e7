/*
 * Response envelope that pairs errno and errmsg with a CommentInfo payload.
 */
package com.tencent.dreamreader.components.Comment.Data

import java.io.Serializable

data class CommentListNetData(var errno: Int = 0,
                              var errmsg: String?,
                              var data: CommentInfo?) : Serializable
