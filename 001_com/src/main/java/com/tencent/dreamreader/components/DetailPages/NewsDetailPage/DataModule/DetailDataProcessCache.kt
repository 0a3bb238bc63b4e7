package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

/**
 * Throws if pageData or its content is null when invoked.
 */
internal class DetailDataProcessCache(private val o: DetailDataProcess)
    : () -> NewsDetailCache {
    override fun invoke(): NewsDetailCache {
        return NewsDetailCache(o.pageData!!.content!!)
    }
}
