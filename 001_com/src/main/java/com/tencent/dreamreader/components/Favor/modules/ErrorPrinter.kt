/*
 * Acts as an RxJava error callback that prints each received throwable's stack trace.
 */
package com.tencent.dreamreader.components.Favor.modules

import rx.functions.Action1

/**
 * ErrorPrinter
 * 打印错误
 */
internal object ErrorPrinter : Action1<Throwable> {

  override fun call(t: Throwable) {
    printError(t)
  }

  fun printError(t: Throwable) {
    t.printStackTrace()
  }
}
