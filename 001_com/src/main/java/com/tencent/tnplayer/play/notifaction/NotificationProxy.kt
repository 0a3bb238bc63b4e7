/*
 * Hooks an app supplies for the player notification: icon, tap intent, RemoteViews layout and
 * channel text, a broadcast filter with its handler, and reset, which TNNotificationManager calls
 * when clearing state.
 */
package com.tencent.tnplayer.play.notifaction

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.RemoteViews
import com.tencent.tnplayer.model.IAudioInfo

interface NotificationProxy {
    fun setListener(listener: NotificationCallback)

    fun getSmallIconRes(): Int

    fun getContentIntent(): PendingIntent

    fun createContentView(audioInfo: IAudioInfo): RemoteViews

    fun getIntentFilter(): IntentFilter

    fun handleBroadcast(context: Context, intent: Intent)

    fun reset()

    fun getChannelName(): String

    fun getChannelDescription(): String

}
