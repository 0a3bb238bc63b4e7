package com.tencent.dreamreader.modules.network.process

import com.tencent.dreamreader.modules.network.ApiConfig
import com.tencent.renews.network.base.command.HttpCode
import com.tencent.renews.network.http.request.HttpRequest

/**
 * A request to one api path whose response the subclass parses; the callback hears the start
 * and the parsed response, an error or a cancel.
 */
abstract class NetProcess(private val callback: ProcessCallback) {

    abstract val apiPath: String

    open val isCacheable: Boolean
        get() = true

    abstract fun buildRequest(): HttpRequest

    abstract fun parseResponse(result: String): Any?

    fun createRequest(): HttpRequest = HttpRequest(ApiConfig.baseUrl + apiPath)

    fun request(params: Map<String, String>) {
        val request = buildRequest()
        callback.onRequestStart()
        ProcessRunner.post(request.url, params, isCacheable, object : ProcessRunner.Listener {
            override fun onLoaded(body: String?) {
                callback.onResponse(request, body?.let { parseResponse(it) })
            }

            override fun onFailed(code: HttpCode, message: String) {
                callback.onError(request, code, message)
            }

            override fun onCancelled() {
                callback.onCancel(request)
            }
        })
    }
}
