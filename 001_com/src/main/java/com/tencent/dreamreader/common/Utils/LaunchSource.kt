/*
 * Records where the app was launched from in a process-wide companion property and can send a
 * cold-launch report tagged with that source. setSourceAndReport stores the source first, so
 * reportColdLaunch reads the new value. The report then reads and rewrites two persisted
 * preference keys: it clears the new-user flag and stamps the latest start time.
 */
package com.tencent.dreamreader.common.Utils

import android.text.format.DateUtils
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.push.utils.Md5Util

class LaunchSource {

    /**
     * 设置启动来源，使用一个静态变量简单存一下
     */
    companion object LaunchSourceCompanion {

        /**
         * Stays "icon" until setSourceAndReport runs, and it is shared by every caller because it
         * lives in the companion.
         */
        var source: String? = "icon"

        /**
         * 设置启动来源，为空时记为icon，需要时上报冷启动
         */
        fun setSourceAndReport(string: String?, unUseForMe: Boolean) {
            source = if (Md5Util.isEmpty(string)) "icon" else string
            if (unUseForMe) {
                reportColdLaunch()
            }
        }

        private fun reportColdLaunch() {
            // The report is sent only when ActivityStack.getVisibleCount() returns exactly 1; any
            // other count sends nothing.
            if (ActivityStack.getVisibleCount() == 1) {
                val bossReportBuilder = BossReportBuilder("boss_cold_launch_app_event")
                        .put("from", source)
                // "is_new_user" defaults to true and is cleared before sending, so only the first
                // report that gets this far carries user_type new_user.
                if (CommonPrefs.getBoolean("is_new_user", true)) {
                    CommonPrefs.putBoolean("is_new_user", false)
                    bossReportBuilder.put2("user_type", "new_user")
                }
                if (isFirstStartToday()) {
                    bossReportBuilder.put2("start_type", "first_start_today")
                }
                bossReportBuilder.send()
            }
        }

        /**
         * 是否今日第一次冷启动
         */
        private fun isFirstStartToday(): Boolean {
            val lastStartTime: Long = CommonPrefs.getLong("last_start_time", 0)
            // The new time is stored before the comparison, so each call overwrites the stamp. A
            // second call on the same day returns false, and a stored 0 (never started) returns
            // true.
            CommonPrefs.putLong("last_start_time", System.currentTimeMillis())
            return lastStartTime == 0L || !DateUtils.isToday(lastStartTime)
        }
    }
}
