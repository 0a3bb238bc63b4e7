/*
 * Creates a WebPageVideoImpl from the UI, the content manager itself and its detail manager.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video.WebPageVideoImpl

internal class DetailContentManagerVideoImplDelegate(private val o: DetailContentManager)
    : () -> WebPageVideoImpl {
    override fun invoke(): WebPageVideoImpl {
        // Throws if detailManager is still null when invoked.
        return WebPageVideoImpl(o.ui, o, o.detailManager!!)
    }
}
