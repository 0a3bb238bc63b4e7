/*
 * Binds the file-backed SimpleNewsDetail cache to the detail cache directory, keyed per id;
 * DetailDataProcess passes the article id.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

import com.tencent.common.util.io.IOConstants
import com.tencent.dreamreader.modules.network.process.FileDataCache
import com.tencent.dreamreader.pojo.SimpleNewsDetail

class NewsDetailCache(cacheId: String) :
        FileDataCache<SimpleNewsDetail>(IOConstants.CACHE_DETAIL_PATH, cacheId, "NewsDetailCache") {
}
