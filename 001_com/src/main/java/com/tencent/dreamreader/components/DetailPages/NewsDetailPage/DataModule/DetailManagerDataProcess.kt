/*
 * Builds a DetailDataProcess from the manager's page data, passing the manager itself along.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

internal class DetailManagerDataProcess(private val o: NewsDetailDataManager)
    : () -> DetailDataProcess {
    override fun invoke(): DetailDataProcess {
        return DetailDataProcess(o.pageData, o)
    }
}
