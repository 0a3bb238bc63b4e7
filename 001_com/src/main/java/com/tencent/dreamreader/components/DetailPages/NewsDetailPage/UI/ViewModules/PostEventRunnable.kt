/*
 * Runnable that posts a TabBarSelectedEvent for the tab fixed at construction to RxBus's default
 * bus each time it runs.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.TabBarSelectedEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.DetailNaviTabInfo
import com.tencent.news.event.bus.RxBus

internal class PostEventRunnable(private val tab: DetailNaviTabInfo): Runnable {
    override fun run() {
        RxBus.getDefault().post(TabBarSelectedEvent(tab))
    }

}
