package com.tencent.dreamreader.modules.network

import com.tencent.dreamreader.components.ChannelPage.DataModule.DataLogger
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.renews.network.base.command.RequestCallback
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.ResponseParser
import okhttp3.RequestBody

/**
 * POST builder re-declaring the parent's chained setters so every call returns PostRequest.
 */
class PostRequest<M>(url: String) : RequestCommand.PostRequestBuilder<M>(url) {

    private class PostJsonParser<M>(private val clazz: Class<M>) : ResponseParser<M> {
        override fun parse(json: String?): M = GsonProvider.gson.fromJson(json, clazz)
    }

    // 父类的链式方法交由本类实现，返回本类型
    override fun setErrorHandler(parser: ResponseParser<M>?): PostRequest<M> = setParser(parser)
    override fun setCallback(callback: RequestCallback<M>?): PostRequest<M> = withCallback(callback)
    override fun putExtra(key: String?, value: Any?): PostRequest<M> = addObjectParam(key, value)
    override fun putHeader(key: String?, value: String?): PostRequest<M> = addParam(key, value)
    override fun putUrlParams(params: Map<String, String>?): PostRequest<M> = addParams(params)
    override fun setNoCache(value: Boolean): PostRequest<M> = setBooleanOption(value)
    override fun addUrlParam(key: String?, value: String?): PostRequest<M> = addHeader(key, value)

    /**
     * Explicit super calls; an unqualified call would route back through the override and recurse.
     */
    fun addParam(key: String?, value: String?): PostRequest<M> { super.putHeader(key, value); return this }
    fun addHeader(key: String?, value: String?): PostRequest<M> { super.addUrlParam(key, value); return this }

    fun addParams(params: Map<String, String>?): PostRequest<M> { super.putUrlParams(params); return this }

    /**
     * Serializes the map with the shared Gson instance and wraps it in a body of the JsonMediaType
     * content type.
     */
    fun setJsonBody(jsonParams: Map<String, Any?>): PostRequest<M> {
        setBody(RequestBody.create(
            JsonMediaType.jsonMediaType,
            GsonProvider.gson.toJson(jsonParams)
        ))
        return this
    }

    /**
     * Any object is handed to setBodyData; setJsonBody passes an OkHttp RequestBody here.
     */
    fun setBody(data: Any): PostRequest<M> { setBodyData(data); return this }

    fun addObjectParam(key: String?, value: Any?): PostRequest<M> { super.putExtra(key, value); return this }

    /**
     * Same errorHandler field that setErrorHandler and parseAs write, so the last call wins.
     */
    fun setParser(parser: ResponseParser<M>?): PostRequest<M> { errorHandler = parser; return this }

    fun parseAs(clazz: Class<M>): PostRequest<M> { return setParser(PostJsonParser(clazz)) }

    fun withCallback(callback: RequestCallback<M>?): PostRequest<M> { super.setCallback(callback); return this }

    fun setBooleanOption(value: Boolean): PostRequest<M> { super.setNoCache(value); return this }

    fun reportRequest(): PostRequest<M> { DataLogger.getInstance().logNetworkRequest(toString()); return this }

    /**
     * DSL form; listeners are set inside the lambda before the callback is attached.
     */
    fun callback(init: ListenerCallback<M>.() -> Unit): PostRequest<M> {
        val cb = ListenerCallback<M>()
        cb.init()
        withCallback(cb)
        return this
    }
}
