/*
 * Contract for a topic detail screen: show a SimpleNewsDetail, show an error, or report paging
 * flags.
 */
package com.tencent.dreamreader.components.topic

import com.tencent.dreamreader.pojo.SimpleNewsDetail

interface TopicDetailView {

    fun showDetail(detail: SimpleNewsDetail)
    fun showError(error: String)
    fun onDataLoaded(isRefresh: Boolean, hasMore: Boolean, isEmpty: Boolean)
}
