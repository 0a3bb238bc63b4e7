/*
 * Contract for views that take one model item of type T and display it.
 */
package com.tencent.dreamreader.components.MyMessage.Notification.View

interface DataBindable<T> {
    fun setData(item: T)
}
