/*
 * Loads one article's detail and reports the outcome through the DataListener. It serves the
 * stored copy when the caller supplied an item and the file cache holds content. Otherwise it
 * posts a network request whose response is parsed into a SimpleNewsDetail. Non-null successful
 * responses are written back to the cache, so a later load with an item can skip the network.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

import com.tencent.dreamreader.components.BaseDataModule.DataListener
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.report.api_report.ReportDataHelper
import com.tencent.renews.network.base.command.ResponseParser

class DetailDataProcess(val params: DetailParams?, private val dataCallback: DataListener) {
    /**
     * Created on first use inside load, after the null check on params. A null articleId throws
     * here.
     */
    private val mCache by lazy { NewsDetailCache(params!!.articleId!!) }
    private var cacheHit = false  // 缓存是否命中

    /**
     * 总加载入口
     */
    fun load() {
        if (params == null) {
            return
        }

        //加入缓存命中逻辑
        if (mCache.hasCacheFile() && params.item != null) {
            cacheHit = true
            // A cache file without readable content falls through to the network request instead
            // of returning.
            if (mCache.getCacheContent() != null) {
                dataCallback.onDataLoaded(mCache.getCacheContent())
                return
            }
        }

        dataCallback.onDataStart()
        RequestFactory.post("v1/article/detail")
                .setParser(object : ResponseParser<SimpleNewsDetail> {
                    override fun parse(str: String): SimpleNewsDetail? = SimpleNewsDetail.parseDetail(str, params)
                })
                .addHeader("article_id", params.articleId)
                .addHeader("voice_id", params.item?.firstVoiceId ?: "")
                .addHeader("item_data", if (null == params.item) "1" else "")
                .addParams(ReportDataHelper.buildReportData(params.item, params.channelId))
                .setCallback {
                    // A null result still reaches the listener, but only non-null results are
                    // cached.
                    onSuccess {
                        dataCallback.onDataLoaded(it)
                        if (it != null)
                            mCache.saveCache(it)
                    }

                    // The listener is told first, then the failure is reported with the numeric
                    // code and the endpoint path.
                    onError { code, msg ->
                        dataCallback.onDataError(msg)
                        BossReporter.instance.reportDataError(PageEnum.PAGE_ARTICLE_DETAIL, code.toString(), "v1/article/detail")
                    }
                }
                .execute()
    }

    companion object
}
