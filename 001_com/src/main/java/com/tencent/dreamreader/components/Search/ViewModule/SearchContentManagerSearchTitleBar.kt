/*
 * Finds the title bar by id in the container's root view and casts it to SearchTitleBar; the cast
 * throws if the id is missing or names another view type.
 */
package com.tencent.dreamreader.components.Search.ViewModule

import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Search.ViewModule.view.SearchTitleBar

class SearchContentManagerSearchTitleBar(private val owner: SearchContentManager) : Function0<SearchTitleBar> {
    override fun invoke(): SearchTitleBar {
        return owner.provideContainer().getRootView().findViewById<View>(R.id.search_title_bar) as SearchTitleBar
    }
}
