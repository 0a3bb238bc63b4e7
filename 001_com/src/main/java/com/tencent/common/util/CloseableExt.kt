/*
 * Extension functions that close a Closeable or an SQLiteDatabase and print any exception instead
 * of throwing it; a null receiver does nothing.
 */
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

/**
 * 关闭数据库时先结束调用方开启的事务（已标记成功的即提交），异常吞掉
 */
fun android.database.sqlite.SQLiteDatabase?.closeQuietly() {
    try {
        if (this?.inTransaction() == true) this.endTransaction()
        this?.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
