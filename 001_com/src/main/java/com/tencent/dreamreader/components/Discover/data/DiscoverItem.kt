/*
 * Pairs a possibly null item with the location value that the adapter stores as a view tag.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.pojo.Item
import java.io.Serializable

data class DiscoverItem(val location: Int, val item: Item?) : Serializable
