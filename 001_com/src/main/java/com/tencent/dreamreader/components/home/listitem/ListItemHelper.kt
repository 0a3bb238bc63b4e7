package com.tencent.dreamreader.components.home.listitem

import com.tencent.dreamreader.pojo.Item

/**
 * Read state of list items, as ReadHistory records it when a detail page is opened.
 */
class ListItemHelper {
    companion object {
        fun isReaded(item: Item): Boolean {
            return ReadHistory.prefs2.getBoolean(item.article_id, false)
        }
    }
}
