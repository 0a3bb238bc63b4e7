package com.tencent.news.utils

/**
 * The name under which sign-in code reaches the application context.
 */
typealias AppContextHolder = ContextUtils
