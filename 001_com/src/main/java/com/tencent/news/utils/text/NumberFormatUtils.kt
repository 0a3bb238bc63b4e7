package com.tencent.news.utils.text

object NumberFormatUtils {
    /**
     * A count as shown to people: below 10000 as it is, then in 万 (ten thousands) or 亿 (hundred
     * millions) with one decimal place, dropped when it is 0. Text that is not a number is kept.
     */
    fun formatNumber(number: String): String {
        val value = number.trim().toLongOrNull() ?: return number
        return when {
            value >= 100000000L -> scaled(value, 100000000L) + "亿"
            value >= 10000L -> scaled(value, 10000L) + "万"
            else -> value.toString()
        }
    }

    private fun scaled(value: Long, unit: Long): String {
        val tenths = value * 10 / unit
        return if (tenths % 10 == 0L) (tenths / 10).toString() else "${tenths / 10}.${tenths % 10}"
    }
}

fun String.formatNumber(): String = NumberFormatUtils.formatNumber(this)
