/*
 * Fetches the brief title list and keeps the latest result and its status for one listener.
 * loadData sets LOADING and starts the request. The lazily built callback then sets status to
 * CANCEL, CACHE, OK or ERROR. It stores the parsed response on CACHE and OK, and notifies the
 * listener on every outcome except the push. Without a listener set through setStatusListener,
 * results are still stored but no one is told. DataServerProcess supplies the path, the request
 * and the JSON parsing, and turns off network-layer caching.
 */
package com.tencent.dreamreader.components.home.brief.view.CustomBrief

import android.util.Log
import android.widget.Toast
import com.tencent.dreamreader.modules.json.GsonHolder
import com.tencent.dreamreader.modules.network.process.BaseNetProcess
import com.tencent.dreamreader.modules.network.process.NetProcessCallback
import com.tencent.dreamreader.pojo.BriefTitleListResponse
import com.tencent.news.utils.toast.ToastHelper
import com.tencent.renews.network.http.request.HttpRequest

/**
 * 自定义简报列表
 * <p/>在这里处理数据请求.
 */

class CustomBriefRepository {

    private val TAG = "CustomBriefRepository"

    /**
     * Only setStatusListener can assign this. The callbacks call it null-safely, so a missing
     * listener silently drops notifications.
     */
    var listener: StatusListener? = null // 必须设置, 不然得不到通知
        private set

    /**
     * Starts at INVALID, becomes LOADING in loadData, and then takes whatever the most recent
     * callback sets.
     */
    var status: DATA_STATUS = DATA_STATUS.INVALID; // 数据标识, 主要给回调使用

    /**
     * Starts as an empty instance, so readers never see null. The CACHE and OK callbacks replace
     * it, and ERROR leaves the previous data in place.
     */
    var response: BriefTitleListResponse = BriefTitleListResponse(); // 真实数据

    /**
     * Built the first time mNetProcess is created. Its methods write the enclosing repository's
     * status and response fields.
     */
    private val mProcessCallBack by lazy {
        object : NetProcessCallback {

            val TAG = "ProcessCallBack";

            override fun onPushRequest(process: BaseNetProcess?) {
                Log.e(TAG, "onPushRequest " + process?.url);
                status = DATA_STATUS.CANCEL;
            }

            override fun onCacheLoaded(process: BaseNetProcess?, isExpired: Boolean, data: Any?) {
                Log.e(TAG, "onCacheLoaded " + process?.url + " is expired " + isExpired)
                status = DATA_STATUS.CACHE;
                response = data as BriefTitleListResponse;
                listener?.onStatusChanged(DATA_STATUS.CACHE);
            }

            override fun onNetLoaded(process: BaseNetProcess?, data: Any?) {
                Log.e(TAG, "onNetLoaded " + process?.url);
                status = DATA_STATUS.OK;
                response = data as BriefTitleListResponse;
                listener?.onStatusChanged(DATA_STATUS.OK);
            }

            override fun onError(process: BaseNetProcess?, isNetError: Boolean) {
                // Logs the previously held response, because an error delivers no new data.
                Log.e(TAG, "OnError " + response.toString())
                status = DATA_STATUS.ERROR;
                listener?.onStatusChanged(DATA_STATUS.ERROR);
            }
        }
    }
    /**
     * Created lazily on the first loadData. The same process and callback then serve every later
     * call.
     */
    private val mNetProcess by lazy { DataServerProcess(mProcessCallBack) }

    public fun loadData() {
        status = DATA_STATUS.LOADING;
        // Status is set before starting, so any callback result overwrites LOADING rather than
        // being overwritten by it.
        mNetProcess.startRequest();
    }

    fun setStatusListener(listener: StatusListener) {
        this.listener = listener
    }

    public interface StatusListener {
        // 状态发生变化<从缓存、从net、错误>
        public fun onStatusChanged(status: DATA_STATUS);
    }

    public enum class DATA_STATUS {
        INVALID,    // 默认
        LOADING,    // 开始加载
        CACHE,      // 拿到缓存数据
        OK,         // 拿到网络数据
        CANCEL,     // 取消
        ERROR       // 网络返回错误
    }

    private class DataServerProcess(callback: NetProcessCallback) : BaseNetProcess(callback) {
        companion object {
            private var URL = "briefing/gettitlelist";

            private fun getApiPath(): String {
                return URL;
            }
        }


        override fun getUrl(): String {
            return getApiPath();
        }

        override fun getRequestMethod(): HttpRequest {
            return createRequest();
        }

        /**
         * If Gson throws, a toast shows the URL and null is returned instead of crashing.
         */
        override fun parseResponse(result: String): Any? {
            var parsed: BriefTitleListResponse? = null;
            try {
                parsed = GsonHolder.getGson().fromJson<BriefTitleListResponse>(result, BriefTitleListResponse::class.java);
            } catch (e: Throwable) {
                ToastHelper.getInstance().show("JSON解析错误 " + url, Toast.LENGTH_SHORT)
            }
            return parsed;
        }

        override fun isCacheable(): Boolean {
            // 不需要网络层缓存
            return false;
        }

    }

}
