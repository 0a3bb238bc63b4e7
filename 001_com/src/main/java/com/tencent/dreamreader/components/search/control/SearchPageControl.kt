/*
 * Drives the search page by switching between a list of history or suggestions and the result
 * view, in answer to SearchTitleBar callbacks. Typed text fetches suggestions through
 * SearchSugDataManager. Empty text or an empty reply falls back to history through onBack. A
 * chosen query goes through onSearch, which shows the result view, starts the search on
 * SearchResultViewManager and records history. A single adapter holds both history and
 * suggestions, and each change ends with buildItems to rebuild its rows.
 */
package com.tencent.dreamreader.components.search.control

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.search.data.SearchSugData
import com.tencent.dreamreader.components.search.data.SearchSugDataManager
import com.tencent.dreamreader.components.search.history.SearchHistoryDataProvider
import com.tencent.dreamreader.components.search.listitem.model.SearchHistoryItem
import com.tencent.dreamreader.components.search.listitem.model.SearchTitleItem
import com.tencent.dreamreader.components.search.view.SearchPullFrameLayout
import com.tencent.dreamreader.components.search.view.SearchTitleBar
import com.tencent.dreamreader.components.search.view.adapter.SearchListAdapter
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.framework.list.base.BaseViewHolder
import com.tencent.news.framework.list.base.ListItem
import com.tencent.news.utils.platform.ScreenUtils

class SearchPageControl(val context : Context
                        , val titleBar : SearchTitleBar
                        , private val searchView : SearchPullFrameLayout
                        , private val searchResultViewManager : SearchResultViewManager) : SearchTitleBar.SearchListener {
    /**
     * History and suggestions share this adapter; its setters chain and take effect only when
     * buildItems runs.
     */
    private val sugAdapter : SearchListAdapter = SearchListAdapter()

    /**
     * Once constructed, this object receives title bar callbacks; focus is requested last, after a
     * delay.
     */
    init {
        titleBar.listener = this
        searchView.getPullRefreshRecyclerView().setAdapter(sugAdapter)
        bindHistoryClicks()

        requestInputFocus()
    }

    private fun bindHistoryClicks() {
        // Items are dispatched by view type and cast with as?, so a null item or a model of the
        // wrong class is ignored.
        sugAdapter.setOnItemClickListener { viewHolder: BaseViewHolder<*>?, listItem: ListItem? ->
            listItem ?: return@setOnItemClickListener

            when (listItem.getItemViewType()) {
                R.layout.g0 -> {
                    val titleItem = listItem as? SearchTitleItem

                    titleItem?.run {
                        // Index 0 reloads the full history with showAll on and hides the keyboard;
                        // index 1 clears it, uses the list that clearHistory returns, and turns
                        // showAll off; any other index does nothing.
                        if (this.index == 0) {
                            sugAdapter.setHistory(SearchHistoryDataProvider.getInstance().getHistory()).setShowAll(true).buildItems()

                            hideKeyboard()
                            BossReporter.reportSearch("searchPage", "searchAllHistoryExpand")
                        } else if (this.index == 1) {
                            sugAdapter.setHistory(SearchHistoryDataProvider.getInstance().clearHistory()).setShowAll(false).buildItems()

                            BossReporter.reportSearch("searchPage", "searchAllHistoryDelete")
                        }
                    }
                }
                R.layout.g1 -> {
                    val historyItem = listItem as? SearchHistoryItem

                    historyItem?.run {
                        // A history tap takes the same path as a typed query; the click is
                        // reported only for items whose hideDelete is false.
                        onSearch(this.title)

                        SearchHistoryDataProvider.getInstance().addHistory(this.title)

                        if(!hideDelete)
                            BossReporter.reportSearch("searchPage", "searchHistoryClick")
                    }
                }
            }
        }
    }

    /**
     * Hides the left button and reloads history, which also empties the suggestions, then shows
     * the list and hides the results; onTextChanged also calls it on empty input or an empty
     * reply.
     */
    override fun onBack() {
        titleBar.apply {
            val deleteBtn = findViewById<ImageView>(ViewIds.LeftBtnSearch)

            if (deleteBtn.visibility != View.GONE)
                deleteBtn.visibility = View.GONE
        }

        refreshHistory()

        searchView.apply {
            if (visibility != View.VISIBLE)
                visibility = View.VISIBLE
        }

        searchResultViewManager.searchResultView.apply {
            if(visibility != View.GONE)
                visibility = View.GONE
        }
    }

    fun showSuggestions(query: String, sugList: List<SearchSugData>) {
        sugAdapter.setSugList(query, sugList).buildItems()

        searchView.apply {
            if (visibility != View.VISIBLE)
                visibility = View.VISIBLE
        }

        searchResultViewManager.searchResultView.apply {
            if(visibility != View.GONE)
                visibility = View.GONE
        }
    }

    fun showSearchHome() {
        titleBar.apply {
            val deleteBtn = findViewById<ImageView>(ViewIds.LeftBtnSearch)

            if (deleteBtn.visibility != View.VISIBLE)
                deleteBtn.visibility = View.VISIBLE
        }

        hideKeyboard()

        searchView.apply {
            if (visibility != View.GONE)
                visibility = View.GONE
        }

        searchResultViewManager.searchResultView.apply {
            if(visibility != View.VISIBLE)
                visibility = View.VISIBLE
        }
    }

    /**
     * For example, "" returns to history at once; "ab" starts a fetch, and the callback either
     * shows suggestions for "ab" or, on a null or empty list, returns to history.
     */
    override fun onTextChanged(text : String) {
        if (text.isEmpty()) {
            onBack()
        } else {
            SearchSugDataManager.getInstance().fetchSuggestions(text) {
                if (it == null || it.isEmpty())
                    onBack()
                else
                    showSuggestions(text, it)
            }
        }
    }

    private fun refreshHistory() {
        sugAdapter.setHistory(SearchHistoryDataProvider.getInstance().getHistory()).setSugList("", null).buildItems()
    }

    override fun onSearch(query : String) {
        titleBar.setInputText(query)
        // Cancelled first because a suggestion reply handled later would call showSuggestions or
        // onBack and hide the result view again.
        SearchSugDataManager.getInstance().cancelRequest()
        showSearchHome()

        searchResultViewManager.search(query)

        SearchHistoryDataProvider.getInstance().addHistory(query)
    }

    fun requestInputFocus() {
        // Focus and the keyboard are applied 300 ms later, posted on the title bar's queue.
        titleBar.postDelayed({
            titleBar.findViewById<EditText>(ViewIds.inputSearch).requestFocus()
            ScreenUtils.showKeyboard(context,titleBar.findViewById(ViewIds.inputSearch))
        },300)
    }

    fun hideKeyboard() {
        titleBar.findViewById<EditText>(ViewIds.inputSearch).clearFocus()
        ScreenUtils.hideKeyboard(context ,titleBar.findViewById(ViewIds.inputSearch))
    }

    fun resetTitleBar() {
        titleBar.removeTextWatcher()
    }
}
