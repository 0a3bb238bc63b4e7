/*
 * Creates a WebPageViewManager from the content manager, its UI and its detail manager, passing
 * the last two through even when null.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.WebPageViewManager

internal class DetailContentManagerWebPageViewManager(private val o: DetailContentManager)
    : () -> WebPageViewManager {
    override fun invoke(): WebPageViewManager {
        return WebPageViewManager(o, o.ui, o.detailManager)
    }
}
