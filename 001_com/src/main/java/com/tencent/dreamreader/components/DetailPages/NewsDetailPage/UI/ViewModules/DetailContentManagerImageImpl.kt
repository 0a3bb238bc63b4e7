/*
 * Creates a WebPageImageImpl from the content manager's image context and its content config,
 * freshly on each invocation.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.WebPageImageImpl

internal class DetailContentManagerImageImpl(private val o: DetailContentManager)
    : () -> WebPageImageImpl {
    override fun invoke(): WebPageImageImpl {
        return WebPageImageImpl(o.imageContext, o.contentConfig.config)
    }
}
