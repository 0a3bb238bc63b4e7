/*
 * Creates a new SearchHistoryLayout on the container's context; this code does not attach it to
 * any parent.
 */
package com.tencent.dreamreader.components.Search.ViewModule

import com.tencent.dreamreader.components.Search.ViewModule.view.SearchHistoryLayout

class SearchContentManagerSearchHistoryContainer(private val owner: SearchContentManager) : Function0<SearchHistoryLayout> {
    override fun invoke(): SearchHistoryLayout {
        return SearchHistoryLayout(owner.provideContainer().getContext())
    }
}
