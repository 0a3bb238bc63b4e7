/*
 * Function object that wraps the manager's dataManager in a new WebPageDataProvider each time it
 * is invoked.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.WebPageDataProvider

internal class DetailManagerPageDataProvider(private val o: NewsDetailDataManager)
    : () -> WebPageDataProvider {
    override fun invoke(): WebPageDataProvider {
        return WebPageDataProvider(o.dataManager)
    }
}
