package com.tencent.dreamreader.modules.network.process

import com.tencent.renews.network.base.command.HttpCode
import com.tencent.renews.network.http.request.HttpRequest

/**
 * Told how a process's request goes. A NetProcess reports onRequestStart and onResponse, a
 * BaseProcess onStart and onSuccess; both report onError and onCancel.
 */
interface ProcessCallback {
    fun onRequestStart() {
    }

    fun onStart() {
    }

    fun onResponse(request: HttpRequest, rsp: Any?) {
    }

    fun onSuccess(request: HttpRequest, obj: Any?) {
    }

    fun onError(request: HttpRequest, retCode: HttpCode, msg: String)

    fun onCancel(request: HttpRequest)
}
