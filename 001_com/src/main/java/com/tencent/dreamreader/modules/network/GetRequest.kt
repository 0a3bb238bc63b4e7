/*
 * Builds GET requests on the parent GetRequestBuilder while keeping every chained call typed as
 * GetRequest. Each parent method is overridden to forward to a local helper, which calls the
 * parent through an explicit super and returns this. Values from addParam or addParams go into the
 * URL query. parseAs installs a Gson parser and retypes the builder to the response class,
 * callback turns a block into a ListenerCallback, and withLogin adds a login check to
 * requestHooks. The many aliases only forward to these members.
 */
package com.tencent.dreamreader.modules.network

import com.tencent.dreamreader.components.ChannelPage.DataModule.DataLogger
import com.tencent.dreamreader.components.login.module.LoginSession
import com.tencent.renews.network.base.command.HttpCode
import com.tencent.renews.network.base.command.RequestResult
import com.tencent.renews.network.base.command.ResultBuilder
import com.tencent.renews.network.base.interceptor.Interceptor
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.renews.network.base.command.RequestCallback
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.ResponseParser

class GetRequest<M>(url: String) : RequestCommand.GetRequestBuilder<M>(url) {

    /**
     * Deserialises the whole response text with the shared Gson instance into the class given to
     * parseAs.
     */
    private class GetJsonParser<M>(private val clazz: Class<M>) : ResponseParser<M> {
        override fun parse(json: String?): M = GsonProvider.gson.fromJson(json, clazz)
    }

    // 父类的链式方法交由本类实现，返回本类型
    override fun setErrorHandler(parser: ResponseParser<M>?): GetRequest<M> = setParser(parser)
    override fun setCallback(callback: RequestCallback<M>?): GetRequest<M> = withCallback(callback)
    override fun putExtra(key: String?, value: Any?): GetRequest<M> = addObjectParam(key, value)
    override fun putHeader(key: String?, value: String?): GetRequest<M> = addHeader(key, value)
    override fun putUrlParams(params: Map<String, String>?): GetRequest<M> = addParams(params)
    override fun setNoCache(value: Boolean): GetRequest<M> = setBooleanOption(value)
    /**
     * Each override forwards to a helper that calls the parent with an explicit super. An
     * unqualified call would land back in the override and never end, for example addUrlParam to
     * addParam to addUrlParam.
     */
    override fun addUrlParam(key: String?, value: String?): GetRequest<M> = addParam(key, value)

    fun addParam(key: String?, value: String?): GetRequest<M> { super.addUrlParam(key, value); return this }

    fun addParams(params: Map<String, String>?): GetRequest<M> { super.addUrlParams(params); return this }

    fun addObjectParam(key: String?, value: Any?): GetRequest<M> { super.putExtra(key, value); return this }

    fun addHeader(key: String?, value: String?): GetRequest<M> { super.putHeader(key, value); return this }

    fun setBooleanOption(value: Boolean): GetRequest<M> { super.setNoCache(value); return this }

    /**
     * Installs the Gson parser and changes the builder's type to T; setResponseType and the
     * class-taking aliases below all end here.
     */
    fun <T> parseAs(clazz: Class<T>): GetRequest<T> = setParser(GetJsonParser(clazz))
    fun <T> setResponseType(clazz: Class<T>): GetRequest<T> = parseAs(clazz)

    @Suppress("UNCHECKED_CAST")
    fun <T> setParser(parser: ResponseParser<T>?): GetRequest<T> { val request = this as GetRequest<T>; request.errorHandler = parser; return request }

    /**
     * Passes value unchanged to the parent's setNoCache, so setCache(true) and its aliases set
     * no-cache to true.
     */
    fun setCache(value: Boolean): GetRequest<M> = setBooleanOption(value)

    fun withCallback(callback: RequestCallback<M>?): GetRequest<M> { super.setCallback(callback); return this }

    fun setCallback(init: ListenerCallback<M>.() -> Unit): GetRequest<M> = callback(init)

    fun callback(init: ListenerCallback<M>.() -> Unit): GetRequest<M> { 
        // apply runs the caller's block on a fresh ListenerCallback before registering it, so each
        // call supplies a callback holding only the listeners that block set.
        val callback = ListenerCallback<M>().apply(init)
        withCallback(callback)
        return this
    }

    /**
     * Logs the builder's toString as it stands at this call, so later settings are not part of the
     * entry.
     */
    fun reportRequest(): GetRequest<M> { DataLogger.getInstance().logNetworkRequest(toString()); return this }

    // Other names the callers use for the members above
    fun param(key: String?, value: String?): GetRequest<M> = addParam(key, value)
    fun params(params: Map<String, String>?): GetRequest<M> = addParams(params)
    fun <T> responseClass(clazz: Class<T>): GetRequest<T> = parseAs(clazz)
    fun <T> responseType(clazz: Class<T>): GetRequest<T> = parseAs(clazz)
    fun <T> setResponseClass(clazz: Class<T>): GetRequest<T> = parseAs(clazz)
    fun <T> parser(parser: ResponseParser<T>?): GetRequest<T> = setParser(parser)
    fun cache(value: Boolean): GetRequest<M> = setCache(value)
    fun setCacheEnabled(value: Boolean): GetRequest<M> = setCache(value)
    fun needCache(value: Boolean): GetRequest<M> = setCache(value)
    fun configure(init: ListenerCallback<M>.() -> Unit): GetRequest<M> = callback(init)
    /**
     * send, request and submit each call build() with no other step.
     */
    fun send() = build()
    fun request() = build()
    fun submit() = build()
    fun callbacks(init: ListenerCallback<M>.() -> Unit): GetRequest<M> = callback(init)
    fun setCallbacks(init: ListenerCallback<M>.() -> Unit): GetRequest<M> = callback(init)
    fun setRequestCallback(init: ListenerCallback<M>.() -> Unit): GetRequest<M> = callback(init)
    fun extra(key: String?, value: Any?): GetRequest<M> = addObjectParam(key, value)
    fun addExtra(key: String?, value: Any?): GetRequest<M> = addObjectParam(key, value)

    /**
     * As PostRequest.needLogin: while no user is logged in, the request fails with
     * ERROR_NO_REGISTER before any HTTP call.
     */
    fun withLogin(value: Boolean): GetRequest<M> {
        // false adds nothing, and each true call adds one more hook. The session is read inside
        // intercept, so the check reflects the login state when the chain runs, not when withLogin
        // is called.
        if (value) requestHooks.add(object : Interceptor {
            override fun <T> intercept(chain: Interceptor.Chain<T>): RequestResult<T> =
                if (LoginSession.instance.getUserInfo() == null) ResultBuilder<T>(chain.request()).setCode(HttpCode.ERROR_NO_REGISTER).build()
                else chain.proceed(chain.request())
        })
        return this
    }
}
