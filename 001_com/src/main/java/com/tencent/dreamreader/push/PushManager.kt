package com.tencent.dreamreader.push

import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.SharePreference.PushPrefs
import com.tencent.news.push.service.PushServiceStarter
import com.tencent.dreamreader.log.LogUploader

/**
 * The app's side of push: starts the push service when the user has push on, logs each start
 * of the app, and keeps the badge count a push message carries.
 */
object PushManager {
    fun init() {
        if (PushPrefs.isPushSwitchOn()) {
            PushServiceStarter.start()
        }
    }

    /**
     * The code names no report event for an app start, so the push switch state goes to the log.
     */
    fun reportAppStart() {
        LogUploader.logInfo("PushManager", "app start, push on: " + PushPrefs.isPushSwitchOn())
    }

    fun updateBadge(badge: String) {
        CommonPrefs.putInt("push_badge_count", badge.toIntOrNull() ?: 0)
    }
}
