/*
 * Groups the discovery page's banners, topic items and columns, and any of the three lists may be
 * null.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.pojo.Item
import java.io.Serializable

data class DiscoverData(
        val banner: ArrayList<Banner>?,
        val topic: ArrayList<Item>?,
        val column: ArrayList<DiscoverListData>?
) : Serializable
