/*
 * context is a computed property: each read asks ContextUtils again, and nothing is cached.
 */
package com.tencent.news.utils

import android.content.Context

object ContextHolder {
    val context: Context
        get() = ContextUtils.getAppContext()
}
