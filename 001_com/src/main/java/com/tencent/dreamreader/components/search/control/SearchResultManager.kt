/*
 * Drives the search result screen by tying a tab bar, a view pager and its adapter to one shared
 * list of tab tables. Construction attaches the adapter to the pager, then binds the tab bar to
 * that pager. Each search resets the view to the first tab, writes the query into every table in
 * the list, and notifies the adapter. The list and adapter are lazy, but the constructor's init
 * block builds both right away.
 */
package com.tencent.dreamreader.components.search.control

import android.content.Context
import android.widget.LinearLayout
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.search.data.SearchTable
import com.tencent.dreamreader.components.search.view.SearchTabBar
import com.tencent.dreamreader.components.search.view.adapter.SearchPagerAdapter
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx
import com.tencent.dreamreader.log.LogUploader

/**
 * Binds the search tab bar to the result view pager and pushes new queries to every tab.
 */
class SearchResultViewManager(val context: Context, val searchResultView: LinearLayout, private val searchTableBar: SearchTabBar, private val searchViewPager: ViewPagerEx) {

    private val tag = "SearchResultViewManager"
    // Falls back to a single "all" tab when no tabs are configured remotely
    private val tableList: ArrayList<SearchTable> by lazy {
        // Both branches give a non-null list, so the trailing !! cannot throw here. The fallback
        // list holds one table with id "all".
        RemoteConfigHelper.getInstance().getSearchTabList().let {
            if (it.isNullOrEmpty()) {
                return@let arrayListOf(SearchTable().apply { this.tableId = "all";this.tableName = "综合" })
            } else {
                it
            }
        }!!
    }
    private val viewPageAdapter: SearchPagerAdapter by lazy {
        // The context must be a BaseActivity. The first access, made from init, throws
        // ClassCastException otherwise.
        SearchPagerAdapter(tableList, (context as BaseActivity).supportFragmentManager)
    }

    /**
     * The adapter is set first, so the pager already has it when the tab bar is bound to the
     * pager.
     */
    init {
        setupViewPager()
        bindViews()
    }

    /**
     * The adapter was given this same list reference. The query is written into each table object
     * in it before notifying, so every tab gets the new query, not just the visible one.
     */
    fun search(query: String) {
        resetTabs()
        tableList.forEach {
            it.queryString = query
        }
        viewPageAdapter.notifyDataSetChanged()
    }

    private fun resetTabs() {
        searchViewPager.setCurrentItem(0, false)
        selectTab(0)
    }

    private fun selectTab(index: Int) {
        searchTableBar.setSelectedState(index)
        searchTableBar.setActive(index)
        searchTableBar.refreshSelection()
    }

    private fun bindViews() {
        searchTableBar.setTableList(tableList)
        // A failed binding is only logged, and construction goes on.
        if (!searchTableBar.setupWithViewPager(searchViewPager)) {
            LogUploader.logError(tag, "Viewpager绑定错误")
        }
    }

    private fun setupViewPager() {
        searchViewPager.adapter = viewPageAdapter
        viewPageAdapter.notifyDataSetChanged()
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild them.
        searchViewPager.offscreenPageLimit = 3
    }
}
