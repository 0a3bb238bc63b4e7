package com.tencent.news.utils.time

import java.util.Locale

object TimeFormatUtils {
    /**
     * A duration in milliseconds as "mm:ss".
     */
    fun formatTime(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
