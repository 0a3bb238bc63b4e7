package com.tencent.dreamreader.push

import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.SharePreference.PushPrefs
import com.tencent.news.push.service.PushServiceStarter
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.push.bridge.PushDeviceInfo
import com.tencent.dreamreader.push.bridge.PushHostAdapter
import com.tencent.dreamreader.push.bridge.PushRequestBridge
import com.tencent.news.push.bridge.DeviceBridge
import com.tencent.news.push.bridge.HostBridge
import com.tencent.news.push.bridge.NetworkBridge

/**
 * The app's side of push: starts the push service when the user has push on, logs each start
 * of the app, and keeps the badge count a push message carries.
 */
object PushManager {
    fun init() {
        // The push library reaches the app through these bridges (host, device, network).
        HostBridge.setHostProvider(PushHostAdapter())
        DeviceBridge.setDeviceInfoProvider(PushDeviceInfo())
        NetworkBridge.setNetworkProvider(PushRequestBridge())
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
