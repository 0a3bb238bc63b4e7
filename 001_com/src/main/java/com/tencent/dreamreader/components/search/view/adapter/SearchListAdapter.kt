/*
 * Feeds the list of search history and input suggestions. The setters fill two private lists and
 * return the adapter so calls can be chained. buildItems then turns the current state into the
 * displayed items in one pass. Removing a history entry deletes it from SearchHistoryDataProvider,
 * then reloads the history and rebuilds the list.
 */
package com.tencent.dreamreader.components.search.view.adapter

import com.tencent.dreamreader.components.search.data.SearchSugData
import com.tencent.dreamreader.components.search.history.SearchHistoryDataProvider
import com.tencent.dreamreader.components.search.listitem.SearchViewHolderFactory
import com.tencent.dreamreader.components.search.listitem.model.SearchHistoryItem
import com.tencent.dreamreader.components.search.listitem.model.SearchTitleItem
import com.tencent.news.framework.list.base.ListAdapter
import com.tencent.news.framework.list.base.ListCallback
import com.tencent.news.framework.list.base.ListItem

/**
 * 搜索历史、联相等adapter
 */
class SearchListAdapter : ListAdapter<ListCallback, ListItem>(SearchViewHolderFactory(null)) {

    private var showAll = false
    private val historyItems = arrayListOf<SearchHistoryItem>()
    private val sugItems = arrayListOf<SearchHistoryItem>()

    fun setShowAll(showAll: Boolean): SearchListAdapter {
        this.showAll = showAll
        return this
    }

    /**
     * A null history simply leaves the list empty.
     */
    fun setHistory(history: ArrayList<String>?): SearchListAdapter {
        historyItems.clear()
        history?.forEach {
            historyItems.add(SearchHistoryItem(title = it))
        }
        return this
    }

    /**
     * Suggestions with a null name are dropped. Each kept one is flagged true and carries the
     * typed query in text.
     */
    fun setSugList(query:String, sugList: List<SearchSugData>?): SearchListAdapter {
        sugItems.clear()
        sugList?.forEach { item ->
            item.name?.run {
                val dataItem = SearchHistoryItem(true,this)
                dataItem.text = query
                sugItems.add(dataItem)
            }
        }
        return this
    }

    fun buildItems() {
        val newItems = arrayListOf<ListItem>()
        // Suggestions take precedence whenever there are any. Otherwise, with five history entries
        // and showAll false, the list holds the first two plus title item 0. With showAll true it
        // holds all five plus title item 1. Two or fewer entries are shown as they are, with no
        // title.
        when {
            sugItems.isNotEmpty() -> newItems.addAll(sugItems)
            historyItems.size <= 2 -> newItems.addAll(historyItems)
            !showAll -> {
                newItems.addAll(historyItems.subList(0, 2))
                newItems.add(SearchTitleItem(0, "全部搜索记录"))
            }
            else -> {
                newItems.addAll(historyItems)
                newItems.add(SearchTitleItem(1, "清除历史记录"))
            }
        }
        setData2(newItems)
    }

    fun removeHistoryItem(dataHolder: SearchHistoryItem) {
        SearchHistoryDataProvider.getInstance().removeHistory(dataHolder.title)
        // Suggestions still set in sugItems keep taking precedence over the reloaded history.
        setHistory(SearchHistoryDataProvider.getInstance().getHistory()).buildItems()
    }

}
