/*
 * Builds a POST through RequestFactory for a url and optional params, and maps the request
 * library's callbacks onto Listener: success to onLoaded, failure to onFailed, finish to
 * onCancelled. BaseNetProcess, BaseProcess and NetProcess all send their requests through post.
 */
package com.tencent.dreamreader.modules.network.process

import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.renews.network.base.command.HttpCode
import com.tencent.renews.network.base.command.RequestCallback
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.RequestResult
import com.tencent.renews.network.base.command.ResponseParser

/**
 * Posts a process's request in the background and hands back the raw response text.
 */
object ProcessRunner {

    interface Listener {
        fun onLoaded(body: String?)
        fun onFailed(code: HttpCode, message: String)
        fun onCancelled()
    }

    @JvmStatic
    fun post(url: String, params: Map<String, String>?, cacheable: Boolean, listener: Listener) {
        // The identity parser keeps the body as raw text so each process can parse it itself;
        // setBooleanOption receives the inverse of cacheable, so cacheable true passes false.
        RequestFactory.post(url)
                .setParser(ResponseParser<String> { it })
                .addParams(params)
                .setBooleanOption(!cacheable)
                .withCallback(object : RequestCallback<String> {
                    override fun onSuccess(command: RequestCommand<String>?, result: RequestResult<String>?) {
                        listener.onLoaded(result?.data)
                    }

                    override fun onFailure(command: RequestCommand<String>?, result: RequestResult<String>?) {
                        // A missing result falls back to ERROR_UNKNOWN_ERROR and an empty message,
                        // so onFailed never receives null.
                        listener.onFailed(result?.code ?: HttpCode.ERROR_UNKNOWN_ERROR, result?.message ?: "")
                    }

                    override fun onFinish(command: RequestCommand<String>?, result: RequestResult<String>?) {
                        listener.onCancelled()
                    }
                })
                .build()
    }
}
