/*
 * Adds and removes entries of a WeakReferenceArrayList by referent equality, so these helpers hold
 * one object at most once.
 */
package com.tencent.dreamreader.extension

import com.tencent.news.utils.lang.WeakReferenceArrayList
import java.lang.ref.WeakReference

fun <T> WeakReferenceArrayList<T>.addWeakIfAbsent(t : T): Boolean {
    for (ref in this){
        // Matching uses ==, that is equals, on each live referent; false means the object is
        // already present and nothing is added.
        if (ref != null && ref.get() == t){
            return false
        }
    }
    add(WeakReference(t))
    return true
}

fun <T> WeakReferenceArrayList<T>.removeWeak(t : T): Boolean {
    for (ref in this){
        if (ref != null && ref.get() == t){
            // Only the first matching reference is removed.
            return remove(ref)
        }
    }
    return false
}
