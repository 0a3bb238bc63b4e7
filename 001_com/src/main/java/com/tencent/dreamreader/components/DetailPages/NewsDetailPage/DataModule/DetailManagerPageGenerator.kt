/*
 * Builds a WebPageGenerator from the manager's dataManager and dataProvider.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.WebPageGenerator

internal class DetailManagerPageGenerator(private val o: NewsDetailDataManager)
    : () -> WebPageGenerator {
    override fun invoke(): WebPageGenerator {
        // Throws if dataManager is null or is not a DetailPageData.
        return WebPageGenerator(o.dataManager!! as DetailPageData, o.dataProvider)
    }
}
