/*
 * Builds POST requests on the parent PostRequestBuilder, keeping every chained call typed as
 * PostRequest; overrides and helpers reach the parent through an explicit super and return this.
 * Values reach three places: addParam and its aliases fill the form map bodyParams, addUrlParam
 * and putUrlParams go to the URL, and setJsonBody sets a Gson-encoded JSON body. parseAs installs
 * a Gson parser and retypes the builder, callback blocks become a ListenerCallback, and needLogin
 * adds a login hook to requestHooks. send, request and submit each call build().
 */
package com.tencent.dreamreader.modules.network

import com.tencent.dreamreader.components.ChannelPage.DataModule.DataLogger
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.dreamreader.components.login.module.LoginSession
import com.tencent.renews.network.base.command.HttpCode
import com.tencent.renews.network.base.command.RequestCallback
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.RequestResult
import com.tencent.renews.network.base.command.ResponseParser
import com.tencent.renews.network.base.command.ResultBuilder
import com.tencent.renews.network.base.interceptor.Interceptor
import okhttp3.RequestBody

class PostRequest<M>(url: String) : RequestCommand.PostRequestBuilder<M>(url) {

    /**
     * Parses the full response text with the shared Gson instance into the class passed to
     * parseAs.
     */
    private class PostJsonParser<M>(private val clazz: Class<M>) : ResponseParser<M> {
        override fun parse(json: String?): M = GsonProvider.gson.fromJson(json, clazz)
    }

    // 父类的链式方法交由本类实现，返回本类型
    override fun setErrorHandler(parser: ResponseParser<M>?): PostRequest<M> = setParser(parser)
    override fun setCallback(callback: RequestCallback<M>?): PostRequest<M> = withCallback(callback)
    override fun putExtra(key: String?, value: Any?): PostRequest<M> = addObjectParam(key, value)
    override fun putHeader(key: String?, value: String?): PostRequest<M> = addHeader(key, value)
    /**
     * Unlike addParam, this and addUrlParam send values to the URL query through the parent, not
     * into bodyParams.
     */
    override fun putUrlParams(params: Map<String, String>?): PostRequest<M> { super.putUrlParams(params); return this }
    override fun setNoCache(value: Boolean): PostRequest<M> = setBooleanOption(value)
    override fun addUrlParam(key: String?, value: String?): PostRequest<M> { super.addUrlParam(key, value); return this }

    /**
     * Writes straight into bodyParams, so adding the same key twice keeps only the last value.
     */
    fun addParam(key: String?, value: String?): PostRequest<M> { bodyParams[key] = value; return this }
    fun addHeader(key: String?, value: String?): PostRequest<M> { super.putHeader(key, value); return this }

    /**
     * Params go into the form body; getParam reads them back ("" when absent).
     */
    fun addParams(params: Map<String, String>?): PostRequest<M> { if (params != null) bodyParams.putAll(params); return this }
    /**
     * Returns "" both for an absent key and for one mapped to null, so callers can't tell the two
     * apart.
     */
    fun getParam(key: String): String = bodyParams[key] ?: ""

    /**
     * Encodes the whole map with the shared Gson instance as one JSON body, typed by
     * JsonMediaType, and stores it through setBody.
     */
    fun setJsonBody(jsonParams: Map<String, Any?>): PostRequest<M> {
        setBody(RequestBody.create(
            JsonMediaType.getJsonMediaType(),
            GsonProvider.gson.toJson(jsonParams)
        ))
        return this
    }

    /**
     * The override keeps the return type PostRequest for setJsonBody and other callers; the data
     * itself goes to setBodyData.
     */
    override fun setBody(data: Any): PostRequest<M> { setBodyData(data); return this }

    fun addObjectParam(key: String?, value: Any?): PostRequest<M> { super.putExtra(key, value); return this }

    @Suppress("UNCHECKED_CAST")
    fun <T> setParser(parser: ResponseParser<T>?): PostRequest<T> { val request = this as PostRequest<T>; request.errorHandler = parser; return request }

    /**
     * parseAs and the class-taking aliases below, such as responseClass, bind and modelClass, all
     * end here.
     */
    fun <T> parseAs(clazz: Class<T>): PostRequest<T> { return setParser(PostJsonParser(clazz)) }
    fun <T> setResponseType(clazz: Class<T>): PostRequest<T> = parseAs(clazz)

    /**
     * Asks for the response to be delivered on the main thread (the no-cache path of the executor).
     */
    fun setCache(value: Boolean): PostRequest<M> = setBooleanOption(value)

    fun withCallback(callback: RequestCallback<M>?): PostRequest<M> { super.setCallback(callback); return this }

    /**
     * Passes value straight to setNoCache, so setCache(true), cache(true) and responseOnMain(true)
     * all set no-cache to true.
     */
    fun setBooleanOption(value: Boolean): PostRequest<M> { super.setNoCache(value); return this }

    /**
     * false asks for a synchronous request (the builder's isSynchronous flag).
     */
    fun setAsync(async: Boolean): PostRequest<M> { super.setSynchronous(!async); return this }

    /**
     * A request that needs a logged-in user fails with ERROR_NO_REGISTER, before any HTTP call,
     * while no user is logged in.
     */
    fun needLogin(value: Boolean): PostRequest<M> {
        // false adds nothing, and true adds one more hook per call. The session is read inside
        // intercept, when the chain runs, not here.
        if (value) requestHooks.add(object : Interceptor {
            override fun <T> intercept(chain: Interceptor.Chain<T>): RequestResult<T> =
                if (LoginSession.instance.getUserInfo() == null) ResultBuilder<T>(chain.request()).setCode(HttpCode.ERROR_NO_REGISTER).build()
                else chain.proceed(chain.request())
        })
        return this
    }

    /**
     * Logs the builder's toString as it stands at this call.
     */
    fun reportRequest(): PostRequest<M> { DataLogger.getInstance().logNetworkRequest(toString()); return this }

    fun setCallback(init: ListenerCallback<M>.() -> Unit): PostRequest<M> = callback(init)

    /**
     * The block runs on a fresh ListenerCallback, which is then registered. Each call supplies a
     * new callback holding only the listeners that block set.
     */
    fun callback(init: ListenerCallback<M>.() -> Unit): PostRequest<M> {
        val cb = ListenerCallback<M>()
        cb.init()
        withCallback(cb)
        return this
    }

    // Other names the callers use for the members above
    fun param(key: String?, value: String?): PostRequest<M> = addParam(key, value)
    fun params(params: Map<String, String>?): PostRequest<M> = addParams(params)
    fun <T> responseClass(clazz: Class<T>): PostRequest<T> = parseAs(clazz)
    fun <T> responseType(clazz: Class<T>): PostRequest<T> = parseAs(clazz)
    fun <T> setResponseClass(clazz: Class<T>): PostRequest<T> = parseAs(clazz)
    fun <T> parser(parser: ResponseParser<T>?): PostRequest<T> = setParser(parser)
    fun cache(value: Boolean): PostRequest<M> = setCache(value)
    fun setCacheEnabled(value: Boolean): PostRequest<M> = setCache(value)
    fun configure(init: ListenerCallback<M>.() -> Unit): PostRequest<M> = callback(init)
    fun send() = build()
    fun request() = build()
    fun submit() = build()
    /**
     * This overload takes a ready RequestCallback object; Kotlin picks it over the block form by
     * argument type.
     */
    fun callback(callback: RequestCallback<M>?): PostRequest<M> = withCallback(callback)
    /**
     * Stores info as the parent's tag, not as a request parameter.
     */
    fun extraInfo(info: Any?): PostRequest<M> { setTag(info); return this }
    fun responseOnMain(value: Boolean): PostRequest<M> = setCache(value)
    /**
     * This overload takes a block and only sets the callback, unlike the no-argument request()
     * above, which builds.
     */
    fun request(init: ListenerCallback<M>.() -> Unit): PostRequest<M> = callback(init)
    fun config(init: ListenerCallback<M>.() -> Unit): PostRequest<M> = callback(init)
    fun callbacks(init: ListenerCallback<M>.() -> Unit): PostRequest<M> = callback(init)
    fun extra(key: String?, value: Any?): PostRequest<M> = addObjectParam(key, value)
    fun addExtra(key: String?, value: Any?): PostRequest<M> = addObjectParam(key, value)
    fun extraParam(key: String?, value: Any?): PostRequest<M> = addObjectParam(key, value)
    fun setParams(params: Map<String, String>?): PostRequest<M> = addParams(params)
    fun reportParams(params: Map<String, String>?): PostRequest<M> = addParams(params)
    fun setReportData(params: Map<String, String>?): PostRequest<M> = addParams(params)
    fun <T> bind(clazz: Class<T>): PostRequest<T> = parseAs(clazz)
    fun <T> modelClass(clazz: Class<T>): PostRequest<T> = parseAs(clazz)
    fun <T> setModelClass(clazz: Class<T>): PostRequest<T> = parseAs(clazz)
    fun <T> setDataClass(clazz: Class<T>): PostRequest<T> = parseAs(clazz)
    fun <T> parse(parser: ResponseParser<T>?): PostRequest<T> = setParser(parser)
    fun <T> setResponseParser(parser: ResponseParser<T>?): PostRequest<T> = setParser(parser)
}
