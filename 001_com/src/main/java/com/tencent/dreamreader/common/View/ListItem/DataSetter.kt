/*
 * Contract for a view that accepts one data value.
 */
package com.tencent.dreamreader.common.View.ListItem

interface DataSetter<T> {
    fun setData(data: T);
}
