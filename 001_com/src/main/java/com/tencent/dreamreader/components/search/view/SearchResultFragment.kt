/*
 * Shows the search results for one SearchTable, handed in through the arguments bundle that
 * newInstance builds. onCreate reads the table back, and initView then calls restartSearch. That
 * call builds the SearchResultControl lazily from the activity, the table and the result view
 * found in the content view. On each page resume, while the global player's channel is "search",
 * the control's adapter re-registers as the player listener and redraws.
 */
package com.tencent.dreamreader.components.search.view

import android.os.Bundle
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.search.control.SearchResultControl
import com.tencent.dreamreader.components.search.data.SearchTable
import com.tencent.dreamreader.framework.fragment.CachedFragment
import com.tencent.dreamreader.player.GlobalPlayManager

class SearchResultFragment : CachedFragment() {

    companion object {
        /**
         * The table is stored as a Serializable under the same key that onCreate reads back.
         */
        fun newInstance(searchTable: SearchTable): SearchResultFragment {
            val args = Bundle().apply {
                putSerializable("search_table_data", searchTable)
            }
            val fragment = SearchResultFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    private var searchTable: SearchTable? = null

    private val searchResultView: SearchPullResultFrameLayout by lazy {
        contentView.findViewById<SearchPullResultFrameLayout>(R.id.gs)
    }

    /**
     * The lazy control captures searchTable at its first access, so it must first be touched after
     * onCreate has read the arguments.
     */
    private val searchResultControl: SearchResultControl by lazy {
        SearchResultControl(
            activity,
            searchTable,
            searchResultView
        )
    }

    fun restartSearch() {
        // The table is only a null guard here: with no table supplied, no search starts.
        searchTable?.apply { searchResultControl.restartSearch() }
    }

    override fun initView() {
        super.initView()
        restartSearch()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing bundle, or a value under the key that is not a SearchTable, leaves searchTable
        // null.
        arguments?.run {
            (getSerializable("search_table_data") as? SearchTable)?.run {
                searchTable = this
            }
        }
    }

    override fun onPageResume() {
        super.onPageResume()
        // Re-binds the player listener and refreshes only while the playing list's channel is
        // "search".
        if (GlobalPlayManager.getChannel() == "search") {
            searchResultControl.searchResultAdapter.apply {
                this.registerPlayerListener()
                this.notifyDataSetChanged()
            }
        }
    }


    override fun getFromPage(): String {
        return "searchResultPage"
    }

    override fun getLayoutResId(): Int {
        return R.layout.g4
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
