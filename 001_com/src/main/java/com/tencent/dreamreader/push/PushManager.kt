package com.tencent.dreamreader.push

import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.SharePreference.PushPrefs
import com.tencent.news.push.service.PushServiceStarter
import com.tencent.news.push.utils.PropertiesSafeWrapper

/**
 * The app's side of push: starts the push service when the user has push on, reports each start
 * of the app, and keeps the badge count a push message carries.
 */
object PushManager {
    fun init() {
        if (PushPrefs.isPushSwitchOn()) {
            PushServiceStarter.start()
        }
    }

    fun reportAppStart() {
        val properties = PropertiesSafeWrapper()
        properties.put("pushOn", PushPrefs.isPushSwitchOn().toString())
        PushReporter.report("boss_push_app_start", properties)
    }

    fun updateBadge(badge: String) {
        CommonPrefs.putInt("push_badge_count", badge.toIntOrNull() ?: 0)
    }
}
