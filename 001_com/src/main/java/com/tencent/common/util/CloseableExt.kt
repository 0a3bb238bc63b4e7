package com.tencent.common.util

import java.io.Closeable

/**
 * 关闭时的异常吞掉
 */
fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
