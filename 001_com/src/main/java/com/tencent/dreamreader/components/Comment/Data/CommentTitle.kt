/*
 * Serializable data class that wraps one Item for a comment title.
 */
package com.tencent.dreamreader.components.Comment.Data

import com.tencent.dreamreader.pojo.Item
import java.io.Serializable

data class CommentTitle(var item: Item) : Serializable
