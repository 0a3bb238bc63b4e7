/*
 * Hosts the search screen: onCreate sets the layout, and two lazily built controllers take over
 * from there, a result view manager and a page control that is given that manager. The first read
 * of searchControl creates both, so it must come after setContentView. On destroy, the title bar
 * is unhooked and the shared suggestion cache is emptied.
 */
package com.tencent.dreamreader.components.search

import android.os.Bundle
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.search.control.SearchPageControl
import com.tencent.dreamreader.components.search.control.SearchResultViewManager
import com.tencent.dreamreader.components.search.data.SearchSugDataManager

class SearchActivity : BaseActivity() {
    /**
     * Built on first use because findViewById only finds these views once the layout is set.
     */
    private val searchResultViewManager : SearchResultViewManager by lazy {
        SearchResultViewManager(this
                ,findViewById(ViewIds.searchResultView)
                ,findViewById(ViewIds.searchTableBar)
                ,findViewById(ViewIds.searchResultViewPageContainer)
        )
    }

    private val searchControl : SearchPageControl by lazy {
        SearchPageControl(this
                ,findViewById(ViewIds.searchTitleBar)
                ,findViewById(ViewIds.searchPullLayout)
                ,searchResultViewManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aw)
        disableSlide(true)

        searchControl.onBack()
    }

    override fun setCreatePendingTransition() {
        overridePendingTransition(R.anim.a6,R.anim.a9)
    }

    override fun setFinishPendingTransition() {
        overridePendingTransition(R.anim.a_,R.anim.a3)
    }

    override fun onDestroy() {
        searchControl.resetTitleBar()
        SearchSugDataManager.getInstance().clearCache()
        super.onDestroy()
    }
}
