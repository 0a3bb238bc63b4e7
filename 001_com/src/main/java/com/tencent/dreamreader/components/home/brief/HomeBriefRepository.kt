/*
 * Loads the home briefing list from a local cache and from the network, and reports each outcome
 * to one StatusListener as a DATA_STATUS. The nested DataServerProcess sends the request and
 * parses the JSON. Results come back through the ProcessCallback methods, which clear the
 * requesting flag, update response and status, then notify. While a request is in flight, the
 * requesting flag makes requestBriefs refuse to start another.
 */
package com.tencent.dreamreader.components.home.brief

import android.text.TextUtils
import android.widget.Toast

import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.home.brief.modules.HomeBriefCache
import com.tencent.dreamreader.components.home.view.ListItemBriefBaseView
import com.tencent.dreamreader.modules.json.GsonHolder
import com.tencent.dreamreader.modules.network.process.NetProcess
import com.tencent.dreamreader.modules.network.process.ProcessCallback
import com.tencent.dreamreader.pojo.BriefListResponse
import com.tencent.news.utils.text.StringUtil
import com.tencent.news.utils.toast.ToastHelper
import com.tencent.renews.network.base.command.HttpCode
import com.tencent.renews.network.http.request.HttpRequest

class HomeBriefRepository : ProcessCallback {

    enum class DATA_STATUS {
        INVALID,
        CACHE,
        OK,
        CANCEL,
        ERROR
    }

    interface StatusListener {
        fun onStatusChanged(status: DATA_STATUS)
    }

    private val tag = "HomeBriefRepository"
    val mCache by lazy { HomeBriefCache("home_brief") }
    /**
     * INVALID until the first load. Later, a failed response turns it into ERROR only if no cache
     * or OK data is held.
     */
    private var mDataStatus: DATA_STATUS = DATA_STATUS.INVALID
    private val mNetProcess: DataServerProcess by lazy { DataServerProcess(this) }
    /**
     * Starts as an empty BriefListResponse and is replaced only by a cache hit or a successful
     * network response, so it is never null.
     */
    var response: BriefListResponse
        private set
    private var requesting: Boolean = false
    private var statusListener: HomeBriefRepository.StatusListener? = null

    init {
        response = BriefListResponse()
    }

    fun loadFromCache() {
        var cacheFind = false
        if (mCache.hasCache()) {
            val oldBrief = mCache.readCache()
            if (oldBrief != null) {
                response = oldBrief
                mDataStatus = DATA_STATUS.CACHE
                cacheFind = true
            }
        }

        // Covers both a missing cache and a cache that reads back as null; the listener is
        // notified either way.
        if (!cacheFind) {
            mDataStatus = DATA_STATUS.ERROR
        }

        statusListener?.onStatusChanged(mDataStatus)
    }

    fun refresh() {
        requestBriefs("")
    }

    fun requestBriefs(selectStr: String): Boolean {
        // Returns false without sending while a request is outstanding. requesting is set in
        // onRequestStart and cleared by onResponse, onError and onCancel.
        if (requesting) {
            return false
        } else {
            val params: HashMap<String, String> = HashMap()
            // An empty selectStr sends no article_ids parameter; refresh relies on this.
            if (!TextUtils.isEmpty(selectStr)) {
                params.put("article_ids", selectStr)
            }

            mNetProcess.request(params)
        }

        return true
    }

    override fun onRequestStart() {
        requesting = true
    }

    override fun onResponse(request: HttpRequest, rsp: Any?) {
        requesting = false
        // Success needs a parsed BriefListResponse whose errno is the string "0". A null from
        // parseResponse, or any other errno, takes the else branch.
        if (rsp is BriefListResponse && "0" == rsp.errno) {
            mDataStatus = DATA_STATUS.OK
            val articles = rsp.data.article_list
            var allText = ""

            // 拼接除头部类型外所有条目的文本，用于计算内容md5
            for (i in 0 until articles.size) {
                // For items with texts "h", "x" and "y", where the first item's type equals
                // headSecType, allText is "xy" and its md5 goes into textMd5.
                if (ListItemBriefBaseView.headSecType != articles[i].type) {
                    allText = allText + articles[i].text
                }
            }

            rsp.textMd5 = StringUtil.toMd5(allText)
            response = rsp
        } else {
            // Data already held stays in use: CACHE or OK is kept, and only INVALID or CANCEL
            // becomes ERROR. The listener is notified either way.
            if (mDataStatus != DATA_STATUS.CACHE && mDataStatus != DATA_STATUS.OK) {
                mDataStatus = DATA_STATUS.ERROR
            }

        }

        statusListener?.onStatusChanged(mDataStatus)
    }

    override fun onError(request: HttpRequest, retCode: HttpCode, msg: String) {
        requesting = false
        mDataStatus = DATA_STATUS.ERROR
        statusListener?.onStatusChanged(mDataStatus)
        // The status is reported first, then the failure goes to BossReporter with the HTTP code
        // and the API path.
        BossReporter.getInstance().report(PageEnum.PAGE_BRIEFING, retCode.nativeInt.toString(), mNetProcess.apiPath)
    }

    override fun onCancel(request: HttpRequest) {
        requesting = false
        mDataStatus = DATA_STATUS.CANCEL
        statusListener?.onStatusChanged(mDataStatus)
    }

    fun setStatusListener(listener: StatusListener) {
        statusListener = listener
    }

    private class DataServerProcess(callback: ProcessCallback) : NetProcess(callback) {
        override val apiPath: String
            get() = DataServerProcess.Companion.readPath()

        override val isCacheable: Boolean
            get() = false

        override fun buildRequest(): HttpRequest {
            return this.createRequest()
        }

        override fun parseResponse(result: String): Any? {
            var rsp: BriefListResponse?
            try {
                rsp = GsonHolder.getGson().fromJson(result, BriefListResponse::class.java)
            } catch (t: Throwable) {
                // Any parse failure returns null and shows a toast naming the API path; onResponse
                // then treats the null as a failed response.
                rsp = null
                ToastHelper.getInstance().show("JSON解析错误 " + apiPath, Toast.LENGTH_SHORT)
            }

            return rsp
        }

        companion object {
            private var path = "briefing/getbriefing"

            private fun readPath(): String {
                return path
            }
        }
    }

}
