/*
 * Source of playlist items, their ids, channel and further paging.
 */
package com.tencent.dreamreader.components.FloatList

interface DataProvider<T> {
    fun getSize(): Int
    fun getId(obj: T): String
    fun getChannel(): String
    fun getItems(): List<T>
    fun requestMore()
}
