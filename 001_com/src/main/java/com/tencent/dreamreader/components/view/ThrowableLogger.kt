/*
 * Rx error action that prints a Throwable's stack trace; AudioPlayScrollable passes it as the
 * onError handler of its RxBus subscription.
 */
package com.tencent.dreamreader.components.view

import rx.functions.Action1

object ThrowableLogger : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        logError(throwable)
    }

    fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
