/*
 * Posts a request for the server's location configuration and turns the response text into a
 * LocationModel through the private parser. A successful model is saved to the cache file before
 * it is handed to the optional callback; every failure path hands it null instead.
 */
package com.tencent.dreamreader.components.usercenter.model

import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.utils.file.FileUtils
import com.tencent.renews.network.base.command.ResponseParser

object LocationConfigRepository {
    /** 请求服务端地理位置配置 */
    fun fetchLocation(callback: ((LocationModel?) -> Unit)?) {
        RequestFactory.post("v1/config/location/get")
                .parser(LocationParser)
                .configure {
                    setOnSuccess {
                        // A missing model or a nonzero errno counts as failure, so nothing is
                        // cached.
                        if (it == null || it.errno != 0) {
                            callback?.invoke(null)
                        } else {
                            FileUtils.save(it, LocationModel.getCache())
                            callback?.invoke(it)
                        }
                    }
                    setOnFailure {
                        callback?.invoke(null)
                    }
                }
                .send()
    }

    /**
     * Delegates parsing entirely to LocationModel.parse.
     */
    private object LocationParser : ResponseParser<LocationModel> {
        override fun parse(response: String): LocationModel? =
                LocationModel.parse(response)
    }
}
