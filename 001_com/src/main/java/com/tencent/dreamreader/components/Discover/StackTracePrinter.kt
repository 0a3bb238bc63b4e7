/*
 * An Rx error action that prints the stack trace of a non-null throwable and ignores null.
 */
package com.tencent.dreamreader.components.Discover

import rx.functions.Action1

object StackTracePrinter : Action1<Throwable> {
    override fun call(t: Throwable?) {
        logError(t)
    }

    fun logError(t: Throwable?) {
        t?.printStackTrace()
    }
}
