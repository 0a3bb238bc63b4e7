/*
 * Holds one page of search results. hasMore is true only when is_more is exactly "1".
 */
package com.tencent.dreamreader.components.search.data

import com.tencent.news.framework.list.base.ListItem
import java.io.Serializable

class SearchData(var is_more: String, var cnt: String, val pn: String, val total: String, val items: ArrayList<SearchItem>?) : Serializable {
    fun hasMore(): Boolean {
        return is_more == "1"
    }

    /**
     * A null items list gives an empty result. Items whose conversion returns null are dropped.
     */
    fun convertDataHolderList(query: String): ArrayList<ListItem> {
        val dataHolderList = arrayListOf<ListItem>()
        items?.forEach {
            val dataHolder = it.convertDataHolder(query)
            if (null != dataHolder) {
                dataHolderList.add(dataHolder!!)
            }
        }
        return dataHolderList
    }
}
