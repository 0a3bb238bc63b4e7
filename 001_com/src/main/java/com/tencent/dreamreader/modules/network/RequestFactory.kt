/*
 * Creates request builders from a path or a full URL. post, get and upload pass the input through
 * apiUrl, so "user/info" becomes ApiConfig.baseUrl plus "user/info", while an http(s) URL stays as
 * it is. postApi and uploadApi always prepend the base URL, and postUrl never does. baseUrl is
 * read on each call. The generic get and post carry their own JVM names, because after erasure
 * they would clash with the @JvmStatic versions typed to Any?.
 */
package com.tencent.dreamreader.modules.network

class RequestFactory {
    companion object {
        @JvmStatic
        fun post(url: String): PostRequest<Any?> = postUrl(apiUrl(url))

        @JvmStatic
        fun get(url: String): GetRequest<Any?> = GetRequest(apiUrl(url))

        @JvmStatic
        fun upload(url: String): UploadRequest<Any?> = UploadRequest(apiUrl(url))

        /**
         * Callers pass paths such as "v1/common/config"; a path is put after ApiConfig.baseUrl, a full
         * http(s) URL is kept as it is.
         */
        private fun apiUrl(url: String): String = if (url.startsWith("http://") || url.startsWith("https://")) url else ApiConfig.baseUrl + url

        fun <M> postApi(url: String): PostRequest<M> = PostRequest(ApiConfig.baseUrl + url)
        fun <M> postUrl(url: String): PostRequest<M> = PostRequest(url)
        @JvmName("getTyped")
        fun <M> get(url: String): GetRequest<M> = GetRequest(apiUrl(url))
        @JvmName("postTyped")
        fun <M> post(url: String): PostRequest<M> = PostRequest(apiUrl(url))
        fun <M> uploadApi(url: String): UploadRequest<M> = UploadRequest(ApiConfig.baseUrl + url)
    }
}
