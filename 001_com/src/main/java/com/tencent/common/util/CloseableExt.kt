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
 * A write's database: ends the transaction it began (committing it when marked successful), then
 * closes; otherwise the open transaction keeps the database locked for the next write.
 */
fun android.database.sqlite.SQLiteDatabase?.closeQuietly() = NotificationChannelConfig.closeDatabase(this)
