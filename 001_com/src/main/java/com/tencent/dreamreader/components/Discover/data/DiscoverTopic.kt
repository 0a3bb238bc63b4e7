/*
 * Serializable wrapper around a single list of topic Items.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.pojo.Item

import java.io.Serializable
import java.util.ArrayList

data class DiscoverTopic(val topic: ArrayList<Item>) : Serializable
