package com.tencent.news.utils.lang

/**
 * The element at the index, or null when the index is outside the list.
 */
fun <T> List<T>?.getSafely(index: Int): T? = this?.getOrNull(index)
