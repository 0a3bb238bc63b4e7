/*
 * Receives load results: items, a finished footer or a retry footer.
 */
package com.tencent.dreamreader.components.FloatList

interface ListCallback<in T> {
    fun showRetry()
    fun showFooterFinish()
    fun showItems(list: List<T>, showFooterFinish: Boolean)
}
