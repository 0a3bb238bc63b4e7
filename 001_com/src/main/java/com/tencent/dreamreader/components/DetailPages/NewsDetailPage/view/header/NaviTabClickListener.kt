/*
 * Declares a single callback through which a changed DetailNaviTabInfo is handed to a listener.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.DetailNaviTabInfo

interface FollowDataCallback {
    fun onFollowDataChanged(newTabInfo: DetailNaviTabInfo)
}
