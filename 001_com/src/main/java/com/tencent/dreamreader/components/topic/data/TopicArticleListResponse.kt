/*
 * Wraps a topic article list reply: numeric error code, message and list data.
 */
package com.tencent.dreamreader.components.topic.data

import java.io.Serializable

data class TopicArticleListResponse(val errno: Int, val errmsg: String, val data: TopicArticleListData): Serializable
