/*
 * An Rx error action that prints the throwable's stack trace, or does nothing when given null.
 */
package com.tencent.dreamreader.components.Discover

import rx.functions.Action1

object ThrowablePrinter : Action1<Throwable> {
    override fun call(t: Throwable?) {
        logError(t)
    }

    fun logError(t: Throwable?) {
        t?.printStackTrace()
    }
}
