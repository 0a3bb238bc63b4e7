/*
 * Callbacks reporting whether a discover data load succeeded or failed.
 */
package com.tencent.dreamreader.components.Discover.data

interface DiscoverDataListener {
    fun onLoadSuccess()
    fun onLoadFailure()
}
