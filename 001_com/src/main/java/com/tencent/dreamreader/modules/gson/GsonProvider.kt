/*
 * Exposes one shared Gson from GsonFactory, created when Inner is first accessed through the gson
 * property.
 */
package com.tencent.dreamreader.modules.gson

import com.google.gson.Gson
import com.tencent.news.gson.GsonFactory

/**
 * 获取Gson对象的单例
 */
class GsonProvider {
    /**
     * 单例使用静态内部类
     */
    private object Inner {
        val singleGson = GsonFactory.getGson()
    }

    companion object {
        val gson: Gson
            get() = Inner.singleGson
    }
}
