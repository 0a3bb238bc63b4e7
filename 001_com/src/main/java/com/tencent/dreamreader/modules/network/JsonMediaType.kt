/*
 * Holds one parsed JSON media type with UTF-8 charset, shared app-wide.
 */
package com.tencent.dreamreader.modules.network

import okhttp3.MediaType

object JsonMediaType {
    private var jsonMediaType: MediaType = MediaType.parse("application/json; charset=utf-8")!!

    fun getJsonMediaType(): MediaType {
        return jsonMediaType
    }
}
