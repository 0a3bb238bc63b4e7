/*
 * Removes matching elements in place through the list's iterator, calling onRemove after each
 * removal.
 */
package com.tencent.c

fun <T> ArrayList<T>.removeWhere(predicate: ((T) -> Boolean), onRemove: ((T) -> Unit)? = null) {
    try {
        val iterator = iterator()
        while (iterator.hasNext()) {
            val value = iterator.next()
            if (predicate.invoke(value)) {
                iterator.remove()
                onRemove?.invoke(value)
            }
        }
    } catch (e: Exception) {
        // An exception from iteration, the predicate or onRemove stops the scan, and elements
        // removed before it stay removed.
        e.printStackTrace()
    }
}
