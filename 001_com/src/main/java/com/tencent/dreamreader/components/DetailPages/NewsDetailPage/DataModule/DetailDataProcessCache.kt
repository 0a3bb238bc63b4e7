package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

/**
 * Throws if params or its articleId is null when invoked.
 */
internal class DetailDataProcessCache(private val o: DetailDataProcess)
    : () -> NewsDetailCache {
    override fun invoke(): NewsDetailCache {
        return NewsDetailCache(o.params!!.articleId!!)
    }
}
