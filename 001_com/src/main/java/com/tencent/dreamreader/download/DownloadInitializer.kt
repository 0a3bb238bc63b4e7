/*
 * Registers the app's setup with the tndownload library: initDownload gives DownloadEnv an
 * environment callback and an HTTP downloader. DownloadEnvironment answers the library's questions
 * about reporting, flags, thread count, retries and resume support. ConfigDownloadRequester does
 * the network work. Range probes and chunk fetches go through HttpConnectionUtil and hand either
 * data or an error code to the library's ChunkListener. JSON config requests go through
 * RequestCommand, and ConfigResponseListener passes their results on to a listener of the same
 * type.
 */
package com.tencent.dreamreader.download

import android.content.Context
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.Utils.JalmeRexUtils
import com.tencent.dreamreader.modules.filedownload.connection.HttpConnectionUtil
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application
import com.tencent.renews.network.NetworkEnvManager
import com.tencent.renews.network.util.NetworkUtils2
import com.tencent.renews.network.base.command.RequestCallback
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.RequestResult
import com.tencent.renews.network.base.command.ResponseParser
import com.tencent.tndownload.DownloadEnv
import com.tencent.tndownload.DownloadEnvCallback
import com.tencent.tndownload.DownloadInfo
import com.tencent.tndownload.HttpDownloader
import com.tencent.tndownload.HttpDownloader.ChunkListener
import java.net.HttpURLConnection
import java.util.Properties

object DownloadInitializer {

    fun initDownload() {
        DownloadEnv.setup(
            DownloadEnv.Builder(Application.getInstance() as android.app.Application)
                .setEnvironment(DownloadEnvironment())
                .setDownloader(ConfigDownloadRequester())
        )
    }

    private class DownloadEnvironment : DownloadEnvCallback {
        override fun onReport(ctx: Context?, event: String?, args: Properties?) {
            // Null or empty event names are dropped, so only named events reach BossReportBuilder,
            // together with their properties.
            if ("" != event && null != event) {
                BossReportBuilder(event).withProperties(args).send()
            }
        }

        override fun isJalmeRexUser(): Boolean {
            return JalmeRexUtils.getInstance().isJalmeRexAvailable()
        }

        override fun getStartTime(): Long {
            return Application.getInstance().prepareInitProcess()
        }

        override fun isFlagEnabled(flag: String?): Boolean {
            // A flag that is absent from CommonPrefs reads as false.
            return CommonPrefs.getBoolean(flag, false)
        }

        /**
         * The answers from here down are fixed: four threads, two retries, resume always
         * supported, and priority 0 for every URL.
         */
        override fun getThreadCount(): Int {
            return 4
        }

        override fun getMaxRetry(): Int {
            return 2
        }

        override fun isResumeSupported(): Boolean {
            return true
        }

        override fun getPriority(url: String?): Int {
            return 0
        }
    }

    /**
     * Deserializes a response string into clazz using the shared Gson instance.
     */
    private class JsonResponseParser<T>(private val clazz: Class<T>?) : ResponseParser<T> {
        override fun parse(s: String?): T {
            return GsonProvider.gson.fromJson(s, clazz)
        }
    }

    /**
     * Adapts RequestCommand callbacks to a ChunkListener. A null listener turns every callback
     * into a no-op, while a null result with a non-null listener throws at the !! assertion.
     */
    private class ConfigResponseListener<T>(private val listener: ChunkListener?) : RequestCallback<T> {
        override fun onSuccess(cmd: RequestCommand<T>?, result: RequestResult<T>?) {
            listener?.onData(result!!.data)
        }

        override fun onFailure(cmd: RequestCommand<T>?, result: RequestResult<T>?) {
            listener?.onError(result!!.statusCode)
        }

        override fun onFinish(cmd: RequestCommand<T>?, result: RequestResult<T>?) {
            listener?.onError(result!!.statusCode)
        }
    }

    private class ConfigDownloadRequester : HttpDownloader {
        override fun supportsRange(info: DownloadInfo?): Boolean {
            // With no info there is no URL to probe.
            if (null == info) {
                return false
            }
            // A 206 reply to a one-byte range request means ranges are supported
            val result = HttpConnectionUtil.getHttpConnection(info.url, "bytes=0-0", true)
            // If the connection attempt returns no result, the URL is treated as not supporting
            // ranges.
            if (null != result) {
                return HttpURLConnection.HTTP_PARTIAL == result.statusCode
            }
            return false
        }

        /**
         * Fetches bytes s through e of info.url and hands the resulting stream to the listener.
         */
        override fun downloadRange(info: DownloadInfo?, s: Long, e: Long, listener: ChunkListener?) {
            // If checkNetwork(true) fails or info is null, no request is made and the listener
            // gets error code 52.
            if (NetworkUtils2.checkNetwork(true) && null != info) {
                var range: String = ""
                // A range header is built only when 0 <= s <= e <= info.size. For example, s=0,
                // e=1023 and size=4096 give "bytes=0-1023". Otherwise range stays empty and the
                // empty value is passed on.
                if (s in 0..e && e <= info.size) {
                    range = "bytes=" + s.toString() + "-" + e.toString()
                }
                val result = HttpConnectionUtil.getHttpConnection(info.url, range, true)
                if (result != null) {
                    // A null stream is replaced by an empty string before it reaches the listener.
                    listener?.onData(result.stream ?: "")
                } else {
                    // A null connection result is reported as error code 5.
                    listener?.onError(5)
                }
            } else {
                listener?.onError(52)
            }
        }

        override fun <T> requestJson(key: String?, params: MutableMap<String, String>?, listener: ChunkListener?, clazz: Class<T>?) {
            // Requests the config endpoint under the current base URL, sends params as URL
            // parameters, leaves the cache in use, and sends callbacks to the chunk listener
            // through ConfigResponseListener.
            RequestCommand.create<T>(NetworkEnvManager.getBaseUrlProvider().baseUrl + "v1/publish/config/get")
                .putUrlParams(params).setSkipCache(false).setErrorHandler(
                JsonResponseParser(clazz)
            ).setCallback(ConfigResponseListener(listener)).execute()
        }

        override fun getType(): Int {
            return 3
        }
    }
}
