/*
 * Carries the selected detail-page tab as a value-equality event.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.DetailNaviTabInfo

data class TabBarSelectedEvent(val tab: DetailNaviTabInfo)
