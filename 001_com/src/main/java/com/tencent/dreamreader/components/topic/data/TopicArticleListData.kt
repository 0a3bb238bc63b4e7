/*
 * Holds the list of Item entries returned for a topic's articles.
 */
package com.tencent.dreamreader.components.topic.data

import com.tencent.dreamreader.pojo.Item
import java.io.Serializable
import java.util.ArrayList

data class TopicArticleListData(val items: ArrayList<Item>): Serializable
