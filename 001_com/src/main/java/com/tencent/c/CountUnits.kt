package com.tencent.c

/**
 * Suffixes in ascending order of magnitude. Index 0 adds no suffix.
 */
val units = arrayOf("", "k", "w", "亿")
