/*
 * Saves the given time as a long in CommonPrefs under "find_top_list_time".
 */
package com.tencent.dreamreader.SharePreference

object SpHelper {
    fun saveFindTopListTime(time: Long) = CommonPrefs.putLong("find_top_list_time", time)
}
