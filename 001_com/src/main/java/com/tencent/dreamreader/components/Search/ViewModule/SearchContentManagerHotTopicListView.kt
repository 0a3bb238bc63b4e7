/*
 * Builds an ExpandAllListView on the container's context with its row divider turned off, and
 * returns it.
 */
package com.tencent.dreamreader.components.Search.ViewModule

import com.tencent.dreamreader.components.view.ExpandAllListView

class SearchContentManagerHotTopicListView(private val owner: SearchContentManager) : Function0<ExpandAllListView> {
    override fun invoke(): ExpandAllListView {
        val listView = ExpandAllListView(owner.provideContainer().getContext())
        // A null divider removes the separator drawable, so rows sit directly next to each other.
        listView.setDivider(null)
        return listView
    }
}
