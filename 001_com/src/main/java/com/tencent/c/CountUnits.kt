package com.tencent.c

/**
 * Suffixes in ascending order of magnitude. Index 0 adds no suffix.
 */
val units = arrayOf("", "k", "w", "亿")

/**
 * The suffixes above, for callers that ask for them as CountUnits.getUnits().
 */
object CountUnits {
    fun getUnits(): Array<String> = units
}
