/*
 * Runs the given lambda on the main looper after delayMillis, through the shared MainHandler.
 */
package com.tencent.news.utils

import com.tencent.news.task.handler.MainHandler

object UiThreadUtils {
    fun postDelayed(action: () -> Unit, delayMillis: Long) {
        MainHandler.getInstance().postDelayed(action, delayMillis)
    }
}
