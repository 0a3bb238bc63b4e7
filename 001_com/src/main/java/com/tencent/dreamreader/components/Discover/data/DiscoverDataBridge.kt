/*
 * Contract that lets the load-more manager read the current model and report how each load ended.
 */
package com.tencent.dreamreader.components.Discover.data

interface DiscoverDataBridge {
    fun getDiscoverModel() : DiscoverModel?
    fun onLoadFinished()
    fun onLoadError(msg:String)
}
