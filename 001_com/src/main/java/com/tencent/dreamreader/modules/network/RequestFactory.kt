package com.tencent.dreamreader.modules.network

class RequestFactory {
    companion object {
        @JvmStatic
        fun <M> post(url: String): PostRequest<M> = postUrl(url)

        /**
         * Api variants concatenate ApiConfig.baseUrl and url with no separator handling.
         */
        fun <M> postApi(url: String): PostRequest<M> = PostRequest(ApiConfig.baseUrl + url)
        fun <M> postUrl(url: String): PostRequest<M> = PostRequest(url)
        fun <M> get(url: String): GetRequest<M> = GetRequest(ApiConfig.baseUrl + url)
        fun <M> uploadApi(url: String): UploadRequest<M> = UploadRequest(ApiConfig.baseUrl + url)
    }
}
