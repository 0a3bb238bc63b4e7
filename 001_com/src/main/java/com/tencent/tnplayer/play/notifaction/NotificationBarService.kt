/*
 * Bare bound service whose only job is to give a binding client its own instance, so that client
 * can call startForeground on it.
 */
package com.tencent.tnplayer.play.notifaction

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class NotificationBarService : Service() {

    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder? {
        return getBinder(intent)
    }

    /**
     * Ignores the intent, so every binding gets the same binder instance.
     */
    fun getBinder(intent: Intent?): LocalBinder {
        return binder
    }

    /**
     * Binder that hands the running service to bound clients
     */
    inner class LocalBinder : Binder() {

        fun getService(): NotificationBarService {
            return this@NotificationBarService
        }
    }
}
