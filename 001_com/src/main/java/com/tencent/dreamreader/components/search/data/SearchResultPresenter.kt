/*
 * Runs paged keyword searches, collects the converted list items across pages, and hands the full
 * list or an empty state to a SearchResultCallback. It also serves the same results as a voice
 * playlist source. search records the query and shows loading, and loadMore asks for the next
 * page; both go through requestSearch, which ends in handleSearchData or onRequestFailed. search
 * does not clear items or pageNumber, so reset has to run before a new query starts.
 */
package com.tencent.dreamreader.components.search.data

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.search.listitem.model.SearchArticleItem
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.system.Application
import com.tencent.news.framework.list.base.ListItem

/**
 * 描述：搜索结果页
 */
class SearchResultPresenter(
    private val searchTable: SearchTable?,
    val callback: SearchResultCallback
) : AbstractVoiceDataProvider<Item>() {
    /**
     * Set from the last page that carried data, and reported to the player through hasMoreData.
     */
    var hasMore = true
        private set
    var showingError = false
        private set
    private var selectedItem: Item? = null
    private val items = ArrayList<ListItem>()
    /**
     * Sent as pn. It starts at 1 and only moves on when a response carries data, so after two such
     * pages the next request asks for page 3.
     */
    private var pageNumber = 1
    /**
     * Used when converting results, so pages from loadMore are tagged with the query last given to
     * search, even if loadMore got a different keyword.
     */
    private var query = ""

    fun search(query: String) {
        this.query = query
        callback.showLoading()
        requestSearch(query)
    }

    fun loadMore(query: String) {
        requestSearch(query)
    }

    private fun requestSearch(keyword: String) {
        // query_type falls back to "all" when no table is given, and originPage carries this
        // provider's id.
        RequestFactory.post("v1/search")
            .parseAs(SearchNetData::class.java)
            .setJsonBody(mapOf("query_type" to (searchTable?.tableId ?: "all"), "query" to keyword, "pn" to pageNumber.toString()))
            .addObjectParam("originPage", getId())
            .setCallback {
                onSuccess {
                    // A null body or any errno other than "0" is handled the same way as a network
                    // failure.
                    if (it != null && it.errno == "0") {
                        handleSearchData(it.data)
                    } else {
                        onRequestFailed()
                    }
                }
                onFailure {
                    onRequestFailed()
                }
            }.build()
    }

    /**
     * query is kept; only the paging state, the error flag and the collected items are cleared.
     */
    fun reset() {
        hasMore = true
        showingError = false
        pageNumber = 1
        items.clear()
    }

    private fun handleSearchData(data: SearchData?) {
        showingError = false
        data?.let {
            hasMore = it.hasMore()
            items.addAll(it.convertDataHolderList(query))
            pageNumber++
        }
        // The copy keeps the list handed to runOnWorker apart from later pages appended to items.
        val snapshot = ArrayList<ListItem>(items)
        runOnWorker {
            callback.onDataLoaded(snapshot)
        }
    }

    private fun onRequestFailed() {
        TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
        showingError = true
        // When results are already shown, a failed page sends the existing list again instead of
        // clearing it; only a failure with no items shows the empty state.
        if (items.isNotEmpty()) {
            val snapshot = ArrayList<ListItem>(items)
            runOnWorker { callback.onDataLoaded(snapshot) }
        } else {
            runOnWorker { callback.showEmpty() }
        }
    }

    override fun getSource(): String = "搜索"

    override fun hasNext(): Boolean = false

    override fun toVoiceInfo(item: Item): VoiceInfo? = item.ttsOrAbstractVoice

    override fun getAuthor(): String = "AudioDetailActivity"

    override fun getCoverUrl(): String = "search"

    override fun getId(): String = "searchResultPage"

    override fun getAlbum(): String = PageKeys.invoke("AudioDetailActivity", "search")

    override fun addListener(listener: VoicePlaylist.VoiceListener?) {}

    override fun removeListener(listener: VoicePlaylist.VoiceListener?) {}

    override fun hasMoreData(): Boolean = hasMore

    /**
     * A selected item makes the playlist that one item. Otherwise it is every article item in list
     * order, and other kinds of list item are skipped.
     */
    override fun getVoices(): List<Item> {
        val selectedItem = selectedItem
        return if (selectedItem == null) {
            items.filterIsInstance<SearchArticleItem>().map { it.item }
        } else listOf(selectedItem)
    }

    override fun release() {
        super.release()
        // With the selection cleared, the next getVoices call returns the whole result list again.
        selectedItem = null
    }

    /**
     * The same as assigning selectedItem, which other callers do; named apart for the JVM.
     */
    @JvmName("selectItem")
    fun setSelectedItem(item: Item) {
        selectedItem = item
    }

    interface SearchResultCallback {
        fun onDataLoaded(data: List<ListItem>)
        fun showEmpty()
        fun showLoading()
    }
}
