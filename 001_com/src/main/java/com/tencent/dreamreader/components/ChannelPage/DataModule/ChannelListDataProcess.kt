/*
 * Manages one channel list: it reads cached ChannelListData on a background job, requests list
 * pages from the network, fetches article details by ID, and writes data to the cache. Results and
 * errors reach the caller only through ChannelListDataCallback: onChannelDataReady for cache
 * reads, and onDataStart, onDataLoaded and onDataError for network calls. pageIndex is shared
 * state across requests: each successful list response increments it, and the next list request
 * sends it as "ipage". Network responses are not cached here; data is saved only when the caller
 * passes it to dispatchChannelData.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule

import com.tencent.dreamreader.common.Utils.HeadsetUtils
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData
import com.tencent.dreamreader.components.Excellent.data.MultiArticleResultData
import com.tencent.dreamreader.debug.BucketMgr
import com.tencent.dreamreader.extension.post
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.DebugUtils
import com.tencent.renews.network.util.NetworkUtils2

/**
 * 多列表分层Channel,一个ChannelListDataProcess管理一个列表的缓存和请求
 *
 * [cacheId] 缓存名称标记
 */
class ChannelListDataProcess(mChannelId: String, val cacheId: String, val dataProcessCallback: ChannelListDataCallback) {
    private val tag = "ChannelListDataProcess"
    private val channelId = mChannelId

    /**
     * Built on first use, so a process whose cache is never touched never creates a
     * ChannelCacheProcess.
     */
    val mCache by lazy { ChannelCacheProcess(cacheId) }
    /**
     * 缓存读取任务
     */
    inner class CacheLoadTask(name: String) : Job(name) {
        override fun run() {
            // When there is no cached content, no callback fires at all; otherwise the data is
            // handed to post rather than delivered directly from the job.
            mCache.getCacheContent()?.apply { post { dataProcessCallback.onChannelDataReady(this) } }
        }
    }

    fun loadCacheAsync() {
        TaskExecutor.submit(CacheLoadTask("ChannelListData.getCache"))
    }

    /**
     *   页面下拉刷新
     */
    fun requestPage(ipage: Int) {
        // An empty articleId means the article_id and voice_id params are left out of the request.
        requestChannelList(ipage, "")
    }

    /**
     *   请求Channel的列表数据
     *   ipage: 页面count
     *   articleId: 拉取多少篇后的文章
     *   voice_id: 文章对应的音频id
     */
    fun requestChannelList(ipage: Int, articleId: String, voice_id: String = "") {
        //无网络
        if (!NetworkUtils2.isNetworkAvailable()) {
            // Returns before onDataStart, so when offline the caller gets an error with no
            // preceding start event.
            dataProcessCallback.onDataError("No Net Connection")
            return
        }
        dataProcessCallback.onDataStart()
        //网络请求参数
        val params = HashMap<String, String>()
        // "pn" comes from pageNumberOf: ipage 1 sends pn=1, and any other value, such as 2, sends
        // pn=-1.
        params.put("pn", pageNumberOf(ipage).toString())
        // Sends the internal success counter, not the ipage argument, so the first request sends
        // ipage=0.
        params.put("ipage", pageIndex.toString())
        //文章及音频id
        if (articleId.length > 0) {
            params.put("article_id", articleId)
            params.put("voice_id", voice_id)
        }

        val request = RequestFactory.get("v1/article_listen/lists")
                .parseAs(ChannelListData::class.java)
                .addHeader("channel", channelId)
                .addHeader("is_playing", if (GlobalPlayManager.isPlaying()) "1" else "0")
                .addHeader("play_state_type", if (Application.getInstance().isReady) "3" else "1")
                .addHeader("has_headset", if (HeadsetUtils.isWiredHeadsetConnected()) "1" else "0")
                .addParams(params)
                .addObjectParam("originPage", "feedPage")
                .setRequestCallback({
                    // A response of another type, or one where hasError() is true, reports a
                    // generic failure and leaves pageIndex unchanged.
                    setOnSuccess { response ->
                        if (response is ChannelListData && !response.hasError()) {
                            //发出响应回调
                            dataProcessCallback.onDataLoaded(response)
                            //更新Channel的页数
                            pageIndex++
                        } else dataProcessCallback.onDataError("加载失败,请重试")
                    }

                    // Besides notifying the caller, the error code is reported against the
                    // channel-list page and this endpoint.
                    setOnError { code, message ->
                        dataProcessCallback.onDataError(message)
                        BossReporter.getInstance().reportDataError(PageEnum.PAGE_CHANNEL_LIST, code.toString(), "v1/article_listen/lists")
                    }

                    // The completion hook is reported to the caller as an error with the message
                    // "User Canceled".
                    setOnComplete({ dataProcessCallback.onDataError("User Canceled") })
                })

        //附加bucket
        if (DebugUtils.isDebugEnabled() && BucketMgr.instance.getCurrentBucket().length > 0) {
            // The bucket header is added only when debug is enabled and the current bucket is
            // non-empty.
            request.addHeader("rdm_bucket_id", BucketMgr.instance.getCurrentBucket())
        }
        //提交请求
        request.reportRequest().send()
    }


    /**
     * 通过ID组，拉取文章ID对应的文章详细内容
     */
    fun fetchArticlesById(idList: ArrayList<Item>, finish: () -> Unit) {

        val request = RequestFactory.get("v1/article/mget")
                .parseAs(MultiArticleResultData::class.java)
        // All article IDs go into a single comma-joined article_ids param, in the order of idList.
        request.addParams(mapOf("article_ids" to ChannelDataHelper.instance.joinWithComma(idList.map({ it.article_id }))))
                .setBooleanOption(false)
                .setRequestCallback({
                    setOnSuccess { response ->
                        if (response is MultiArticleResultData && response.errno == "0") {
                            // The requested ID order is passed along with the response so that the
                            // built list data follows idList.
                            dataProcessCallback.onDataLoaded(ChannelDataHelper.instance.buildChannelListData(idList.map({ it.article_id }), response))
                        } else {
                            LogUploader.logError(tag, "登录Reset失败：${response}")
                        }
                        // finish is called in both the success callback and the error callback,
                        // whether or not the data was valid.
                        finish()
                    }

                    setOnError { code, message ->
                        LogUploader.logError(tag, "登录Reset失败：${message}")
                        finish()
                    }
                }).send()
    }

    /**
     * Maps only ipage 1 to page number 1; every other input returns -1.
     */
    private fun pageNumberOf(ipage: Int): Int {

        when (ipage) {
            1 -> return 1
        }

        return -1
    }

    /**
     * Counts successful list loads for this process; nothing in this class resets it.
     */
    var pageIndex = 0;

    fun getCurrentPageIndex() = pageIndex
    /**
     * 数据分发: 存入缓存
     */
    fun dispatchChannelData(obj: ChannelListData) {
        //存入缓存
        mCache.saveCache(obj);
    }
}
