/*
 * Paging operations: reset after failure, load more, or reload the list.
 */
package com.tencent.dreamreader.components.FloatList

interface Loader<T> {
    fun reset()
    fun loadMore()
    fun load(loadFinish: Boolean)
}
