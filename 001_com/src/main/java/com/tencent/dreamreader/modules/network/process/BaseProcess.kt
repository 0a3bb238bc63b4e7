package com.tencent.dreamreader.modules.network.process

import com.tencent.dreamreader.modules.network.ApiConfig
import com.tencent.renews.network.base.command.HttpCode
import com.tencent.renews.network.http.request.HttpRequest

/**
 * A request named by its tag (the api path) whose response the subclass parses; the callback
 * hears the start and the parsed result, an error or a cancel.
 */
abstract class BaseProcess(private val callback: ProcessCallback) {

    abstract val tag: String

    abstract fun isLoginRequired(): Boolean

    abstract fun createRequest(): HttpRequest

    abstract fun parseResponse(result: String): Any?

    fun createDefaultRequest(): HttpRequest = HttpRequest(ApiConfig.baseUrl + tag)

    fun startRequest() {
        val request = createRequest()
        callback.onStart()
        ProcessRunner.post(request.url, null, true, object : ProcessRunner.Listener {
            override fun onLoaded(body: String?) {
                callback.onSuccess(request, body?.let { parseResponse(it) })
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
