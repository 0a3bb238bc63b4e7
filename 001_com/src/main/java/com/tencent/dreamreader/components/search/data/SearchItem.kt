/*
 * Represents one raw search result: its type string chooses which payload, article or anchor,
 * becomes the displayed list item.
 */
package com.tencent.dreamreader.components.search.data

import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.search.listitem.model.SearchAnchorItem
import com.tencent.dreamreader.components.search.listitem.model.SearchArticleItem
import com.tencent.dreamreader.components.search.listitem.model.SearchItemBase
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.framework.list.base.ListItem
import java.io.Serializable

class SearchItem : Serializable {
    var type: String = ""
    var article: Item? = null
    var anchor: AnchorInfoData? = null

    /**
     * Returns null when type is neither "article" nor "anchor", or when the matching payload is
     * null. For example, type "anchor" with anchor null gives null even if article is set.
     */
    fun convertDataHolder(query: String): ListItem? {
        var holder: SearchItemBase? = null
        when {
            type.equals("article") -> {
                if (null != article) {
                    holder = SearchArticleItem(article!!)
                }
            }
            type.equals("anchor") -> {
                if (null != anchor) {
                    holder = SearchAnchorItem(anchor!!)
                }
            }
            else -> {

            }
        }

        // The search query is stored on the built item. It is skipped when no item was built.
        holder?.text = query
        return holder
    }
}
