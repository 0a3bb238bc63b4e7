/*
 * A mutable base URL, exposed as a Java field, that RequestFactory puts before relative paths.
 */
package com.tencent.dreamreader.modules.network

/**
 * API 请求地址的公共前缀。
 */
object ApiConfig {
    @JvmField
    var baseUrl: String = "https://api.service.example/"
}
