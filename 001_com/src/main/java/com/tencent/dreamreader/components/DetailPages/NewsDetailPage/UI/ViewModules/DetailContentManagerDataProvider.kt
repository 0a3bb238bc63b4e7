/*
 * Returns the data provider of the content manager's detail manager, or null when no detail
 * manager is set.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.WebPageDataProvider

internal class DetailContentManagerDataProvider(private val o: DetailContentManager)
    : () -> WebPageDataProvider? {
    override fun invoke(): WebPageDataProvider? {
        return o.detailManager?.dataProvider
    }
}
