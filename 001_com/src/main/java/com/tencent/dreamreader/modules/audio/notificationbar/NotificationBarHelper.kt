/*
 * Keeps a single NotificationBarHelper, built lazily on the first getInstance call; the private
 * constructor allows no other instance.
 */
package com.tencent.dreamreader.modules.audio.notificationbar

/**
 * The one helper for the playback notification.
 */
class NotificationBarHelper private constructor() {
    companion object {
        @get:JvmName("lazyInstance")
        private val instance: NotificationBarHelper by lazy { NotificationBarHelper() }

        @JvmStatic
        fun getInstance(): NotificationBarHelper = instance
    }
}
