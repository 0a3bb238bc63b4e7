/*
 * Hands out the application context, looked up again through ContextUtils on every call.
 */
package com.tencent.news.utils

import android.content.Context

object CommonUtilInitializer {
    fun getApplication(): Context = ContextUtils.getAppContext()
}
