/*
 * Callbacks TopicListActivity implements for its presenter: content shown, error, or page loaded.
 */
package com.tencent.dreamreader.components.topic

interface TopicListView {

    fun showContent()
    fun showError(error: String)
    fun onDataLoaded(isRefresh: Boolean, hasMore: Boolean, isEmpty: Boolean)

}
