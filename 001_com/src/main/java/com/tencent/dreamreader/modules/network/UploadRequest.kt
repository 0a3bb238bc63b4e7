/*
 * Builds multipart uploads on the parent MultipartPostBuilder: files are added through addFile or
 * addAudioFile, and form fields through addParam into bodyParams. Overrides route to helpers that
 * call the parent with an explicit super and return this, so chains stay typed as UploadRequest.
 * parseAs retypes the builder and installs a Gson parser, and callback turns a block into a
 * ListenerCallback.
 */
package com.tencent.dreamreader.modules.network

import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.ResponseParser
import java.io.File

class UploadRequest<M>(url: String): RequestCommand.MultipartPostBuilder<M>(url) {

    private class UploadJsonParser<M>(private val clazz: Class<M>) : ResponseParser<M> {
        override fun parse(json: String?): M = GsonProvider.gson.fromJson(json, clazz)
    }

    // 父类的链式方法交由本类实现，返回本类型
    override fun addImage(name: String?, file: File?): UploadRequest<M> = addFile(name, file)
    override fun setNoCache(value: Boolean): UploadRequest<M> = setBooleanOption(value)
    override fun addAudio(key: String?, file: File?): UploadRequest<M> = addAudioFile(key, file)
    override fun addUrlParam(key: String?, value: String?): UploadRequest<M> { super.addUrlParam(key, value); return this }

    /**
     * addImage and addFile both end in the parent's addImage; an unqualified addImage here would
     * come back to the override.
     */
    override fun addFile(name: String?, file: File?): UploadRequest<M> { super.addImage(name, file); return this }
    fun addAudioFile(key: String?, file: File?): UploadRequest<M> { super.addAudio(key, file); return this }
    fun addHeader(key: String?, value: String?): UploadRequest<M> { super.putHeader(key, value); return this }
    fun setBooleanOption(value: Boolean): UploadRequest<M> { super.setNoCache(value); return this }

    @Suppress("UNCHECKED_CAST")
    fun <T> parseAs(clazz: Class<T>): UploadRequest<T> { val request = this as UploadRequest<T>; request.setErrorHandler(UploadJsonParser(clazz)); return request }

    fun callback(init: ListenerCallback<M>.() -> Unit): UploadRequest<M> {
        val cb = ListenerCallback<M>()
        cb.init()
        // setCallback is not overridden here, so the ListenerCallback goes directly to the parent.
        setCallback(cb)
        return this
    }

    /**
     * Form fields go into the multipart body next to the files.
     */
    fun addParam(key: String?, value: String?): UploadRequest<M> { bodyParams[key] = value; return this }

    // Other names the callers use for the members above
    fun <T> setResponseClass(clazz: Class<T>): UploadRequest<T> = parseAs(clazz)
    fun configure(init: ListenerCallback<M>.() -> Unit): UploadRequest<M> = callback(init)
    fun send() = build()
}
