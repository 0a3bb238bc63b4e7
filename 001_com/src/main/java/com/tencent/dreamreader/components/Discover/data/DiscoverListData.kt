/*
 * Describes one column with its id, name, share and jump links, its current and earlier article
 * lists, and a refresh-down flag stored as a string defaulting to "0".
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.pojo.Item
import java.io.Serializable

data class DiscoverListData(
        val column_id: String = "",
        val column_name: String = "",
        val column_share_url: String? = "",
        val jump_h5_url: String? = "",
        val article_item: ArrayList<Item>?,
        val pre_article_item: ArrayList<Item>?,
        val can_refresh_down: String? = "0"
) : Serializable {

    /**
     * Copies only the header fields into a title object, in the order name, id, share link, jump
     * link. Both article lists are left out.
     */
    fun convert2DiscoverTitleData(): DiscoverTitleData {
        return DiscoverTitleData(column_name, column_id, column_share_url, jump_h5_url)
    }
}
