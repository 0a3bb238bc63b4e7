/*
 * Holds the find page's top-list data, loading it from a local HomeFindCache file and from the
 * "article/top10" request. Each load step sets a DATA_STATUS and pushes it to the single
 * StatusListener registered through setListener. refresh shows valid cached data first and then
 * always starts a network request. loadFromCache only reads the cache. refreshIfExpired requests
 * again once the remote-config interval has passed since the last successful response. The network
 * callbacks replace the data, save it to the cache and stamp the request time only when the
 * response parses and errno is "0".
 */
package com.tencent.dreamreader.components.home.find

import android.widget.Toast
import com.tencent.dreamreader.SharePreference.SpHelper
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.RemoteConfig.entity.RemoteConfig
import com.tencent.dreamreader.modules.json.GsonHolder
import com.tencent.dreamreader.modules.network.process.BaseProcess
import com.tencent.dreamreader.modules.network.process.ProcessCallback
import com.tencent.dreamreader.pojo.FindTopListResponse
import com.tencent.news.utils.toast.ToastHelper
import com.tencent.renews.network.http.request.HttpRequest
import com.tencent.renews.network.base.command.HttpCode

/**发现新闻仓库
 */
class HomeFindRepository : ProcessCallback {

    private val tag = "HomeFindRepository"

    // 数据状态监听
    interface StatusListener {
        fun onStatusChanged(status: DATA_STATUS)
    }

    // 数据状态
    enum class DATA_STATUS {
        INVALID, CACHE, OK, CANCEL, ERROR
    }

    //最后一次请求的时间
    private var lastRequestTime = System.currentTimeMillis() / 1000

    // 当前数据状态
    private var dataStatus: DATA_STATUS = DATA_STATUS.INVALID

    // 排行数据
    private var topListResponse: FindTopListResponse = FindTopListResponse()

    // 发信号
    private var listener: StatusListener? = null

    companion object {
        // 远程配置
        private val remoteConfig: RemoteConfig? = RemoteConfigHelper.getInstance().getConfig()
        private var defaultText = ""
        private val cacheInterval: Long

        /**
         * The remote config is read once, when the companion object first initialises. Without
         * top10Interval the interval falls back to 30 * 60 = 1800 seconds.
         */
        init {
            cacheInterval = remoteConfig?.top10Interval?.toLong() ?: 30 * 60L
            defaultText = ""
        }

    }

    /**
     * Created on first use and passes this repository as its callback, so every result arrives in
     * onSuccess, onError or onCancel.
     */
    private val mNetProcess: DataServerProcess by lazy { DataServerProcess(this) }

    private val mCache: HomeFindCache by lazy { HomeFindCache("home_find") }

    private class DataServerProcess(callback: ProcessCallback) : BaseProcess(callback) {

        override fun isLoginRequired() = false

        companion object {
            private var url = "article/top10"

        }

        override fun createRequest() = createDefaultRequest()

        /**
         * A null return on bad JSON reaches onSuccess as a non-FindTopListResponse value, so it is
         * handled like a failed response.
         */
        override fun parseResponse(result: String): Any? {
            try {
                return GsonHolder.gson.fromJson(result, FindTopListResponse::class.java)
            } catch (error: Throwable) {
                ToastHelper.getInstance().show("JSON解析错误 " + tag, Toast.LENGTH_SHORT)
                return null
            }

        }

        override val tag: String
            get() = url
    }

    fun getTopListResponse(): FindTopListResponse {
        return topListResponse
    }

    /**
     * 使用缓存数据
     */
    fun loadFromCache() {
        var hit = false
        // A miss, whether from an invalid cache or a null read, is reported as ERROR. The listener
        // is notified on both hit and miss.
        if (mCache.isValid()) {
            mCache.read()?.let {
                topListResponse = it
                dataStatus = DATA_STATUS.CACHE
                hit = true
            }
        }
        if (!hit) {
            dataStatus = DATA_STATUS.ERROR
        }
        listener?.onStatusChanged(dataStatus)
    }

    /**
     * 优先使用缓存数据并刷新网络
     */
    fun refresh() {
        var hit = false
        if (mCache.isValid()) {
            mCache.read()?.let {
                topListResponse = it
                dataStatus = DATA_STATUS.CACHE
                hit = true
            }
        }
        // The listener is told about cached data only on a hit; the network request starts either
        // way, and its callback reports the final status.
        if (hit) {
            listener?.onStatusChanged(dataStatus)
        }
        mNetProcess.startRequest()
    }

    fun getCachedResponse():FindTopListResponse? = if (mCache.isValid()){
        mCache.read()
    }else{
        null
    }

    // 超过远程配置的刷新间隔时重新请求
    fun refreshIfExpired() {
        try {
            // The config is read again on each call rather than taken from the companion. For
            // example, with lastRequestTime 1000 and an interval of 1800, a request starts only
            // once the current time passes 2800. Exceptions are ignored and no request is made.
            RemoteConfigHelper.getInstance().getConfig()?.let {
                val interval = it.top10Interval.toLong()
                val currentTime = System.currentTimeMillis() / 1000
                if (currentTime > lastRequestTime + interval) {
                    mNetProcess.startRequest()
                }
            }
        } catch (error: Exception) {
        }
    }

    override fun onStart() {

    }

    override fun onSuccess(request: HttpRequest, response: Any?) {
        if (response is FindTopListResponse && "0" == response.errno) {
            lastRequestTime = System.currentTimeMillis() / 1000
            SpHelper.saveFindTopListTime(lastRequestTime)
            dataStatus = DATA_STATUS.OK
            topListResponse = response
            this.mCache.save(response)
        } else if (dataStatus != DATA_STATUS.CACHE && dataStatus != DATA_STATUS.OK) {
            dataStatus = DATA_STATUS.ERROR
        }
        listener?.onStatusChanged(dataStatus)
    }

    override fun onError(request: HttpRequest, retCode: HttpCode, msg: String) {
        // This overwrites even a CACHE status, although topListResponse still holds the cached
        // data.
        dataStatus = DATA_STATUS.ERROR
        listener?.onStatusChanged(dataStatus)
        BossReporter.getInstance().report(PageEnum.PAGE_FIND, retCode.nativeInt.toString(), mNetProcess.tag)
    }

    override fun onCancel(request: HttpRequest) {
        dataStatus = DATA_STATUS.CANCEL
        listener?.onStatusChanged(dataStatus)
    }

    fun setListener(listener: StatusListener) {
        this.listener = listener
    }
}
