/*
 * Forwards info logs to LogUploader.logInfo with the same tag and message.
 */
package com.tencent.dreamreader.log

object LogHelper {
    fun i(tag: String, msg: String) = LogUploader.logInfo(tag, msg)
}
