package com.tencent.news.utils.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /**
     * The day of the given time in milliseconds, as "yyyy-M-d".
     */
    fun getDate(time: Long): String = SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(Date(time))
}
