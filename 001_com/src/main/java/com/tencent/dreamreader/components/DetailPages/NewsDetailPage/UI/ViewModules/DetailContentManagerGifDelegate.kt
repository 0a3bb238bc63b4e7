/*
 * Creates a WebPageGifDelegate from the UI's context and the content config, passing a null
 * context when ui is null.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.gif.WebPageGifDelegate

internal class DetailContentManagerGifDelegate(private val o: DetailContentManager)
    : () -> WebPageGifDelegate {
    override fun invoke(): WebPageGifDelegate {
        return WebPageGifDelegate(o.ui?.context, o.contentConfig.config)
    }
}
