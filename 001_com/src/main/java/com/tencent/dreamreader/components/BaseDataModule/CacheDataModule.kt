/*
 * Base for modules that return cached content, or null, for a cacheId.
 */
package com.tencent.dreamreader.components.BaseDataModule

abstract class CacheDataModule<out T>(protected val cacheId:String) {

    abstract fun getCacheContent(): T?

    companion object

}
