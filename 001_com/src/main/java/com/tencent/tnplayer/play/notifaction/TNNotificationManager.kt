/*
 * Keeps one foreground player notification in step with playback. A player selection in one of the
 * listed states registers the proxy's broadcast receiver and asks for the notification, which can
 * only be posted through a bound NotificationBarService. Binding completes asynchronously, so a
 * request made before the connection exists is recorded in pendingForeground and replayed from
 * onServiceConnected. A stop reported back through NotificationCallback unbinds, unregisters and
 * clears state. attach must run first, because onAudioSelected and onPlayStopped both reach the
 * lateinit notificationProxy.
 */
package com.tencent.tnplayer.play.notifaction

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener
import com.tencent.tnplayer.play.manager.NotifyListenerManager
import com.tencent.tnplayer.report.AppContextHolder

class TNNotificationManager private constructor() : PlayerEventListener, NotificationCallback {

    companion object {
        private val instanceLazy = lazy { TNNotificationManager() }
        val instance: TNNotificationManager
            get() = instanceLazy.value
    }

    private var isRegistered = false
    private lateinit var notificationProxy: NotificationProxy
    /**
     * Non-null only from onServiceConnected until resetState clears it.
     */
    private var barService: NotificationBarService? = null
    private var isBound = false
    /**
     * Set when onAudioPlay runs before the service connects; onServiceConnected consumes it once.
     */
    private var pendingForeground = false
    private var enabled = true

    /**
     * Each startForeground call passes this same id, so it replaces the one notification instead
     * of adding another.
     */
    private val notificationId = 9190720
    private val channelId =
        "${AppContextHolder.application.packageName}.notifaction.audio.channel"

    /**
     * Forwards broadcasts matching the proxy's filter to the proxy; null arguments are dropped.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null) {
                notificationProxy.handleBroadcast(context, intent)
            }
        }
    }

    /**
     * The proxy reports plays and stops back here, and the listener manager delivers player events
     * here.
     */
    fun attach(notificationProxy: NotificationProxy) {
        notificationProxy.setListener(this)
        this.notificationProxy = notificationProxy
        NotifyListenerManager.instance.addListener(this)
    }

    /**
     * This and the next two overrides only defer to the interface defaults and do not redraw the
     * notification.
     */
    override fun onAudioSwitched(
        position: Int,
        curAudioInfo: IAudioInfo,
        newPosition: Int,
        newAudioInfo: IAudioInfo?
    ) {
        super.onAudioSwitched(position, curAudioInfo, newPosition, newAudioInfo)
    }

    override fun onPositionChanged(position: Long, duration: Long) {
        super.onPositionChanged(position, duration)
    }

    override fun onProgressUpdated(position: Long, bufferedPosition: Long, duration: Long) {
        super.onProgressUpdated(position, bufferedPosition, duration)
    }

    override fun onAudioSelected(state: Int, audioInfo: IAudioInfo?) {
        if (!enabled) return
        // Runs for every selection, even states that show nothing; isRegistered makes repeat calls
        // no-ops.
        registerReceiver()
        // states in which the notification is shown
        if ((state == 2 ||
            state == 3 ||
            state == 4 ||
            state == 6 ||
            state == 5 ||
            state == 7) &&
            audioInfo != null
        ) {
            // E.g. state 3 with audio shows the notification; state 1 or 8 leaves whatever is
            // posted untouched.
            onAudioPlay(audioInfo)
        }
    }

    override fun onAudioPlay(audioInfo: IAudioInfo) {
        // Ignores audio that is no longer the player's current one, compared by equals.
        if (audioInfo != TNPlayer.getInstance().currentAudio) return
        // Binding is asynchronous, so on the first play barService is usually still null and the
        // request is deferred below.
        bindBarService()
        barService?.let {
            try {
                // buildNotification runs inside the try, so its exceptions are printed and
                // swallowed too.
                it.startForeground(notificationId, buildNotification(audioInfo))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } ?: let {
            pendingForeground = true
        }

    }

    override fun onPlayStopped() {
        // Must precede resetState, which clears isBound so unbindBarService would skip
        // unbindService.
        unbindBarService()
        unregisterReceiver()
        resetState()
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
            isBound = true
            barService = (binder as? NotificationBarService.LocalBinder)?.getService()
            if (pendingForeground) {
                // Replays with the audio current at connection time; isBound is already true, so
                // this does not bind again.
                TNPlayer.getInstance().currentAudio?.let { onAudioPlay(it) }
                pendingForeground = false
            }
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            // Clears everything, including the proxy's state, so the next onAudioPlay calls
            // bindService again.
            resetState()
        }
    }

    private fun resetState() {
        isBound = false
        barService = null
        pendingForeground = false
        notificationProxy.reset()
    }

    private fun buildNotification(audioInfo: IAudioInfo): Notification {
        val builder = Notification.Builder(AppContextHolder.application)
            .setContent(notificationProxy.createContentView(audioInfo))
            .setContentIntent(notificationProxy.getContentIntent())
            .setSmallIcon(notificationProxy.getSmallIconRes())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every build; recreating an existing channel id does not add a second
            // channel.
            createChannel()
            builder.setChannelId(channelId)
        }
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_LOW)
            builder.build()
        } else {
            builder.notification
        }
        // Plain assignment replaces any flags build set, leaving only the ongoing flag so the
        // notification cannot be swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT
        return notification
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        val notificationManager =
            AppContextHolder.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            channelId,
            notificationProxy.getChannelName(),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.description = notificationProxy.getChannelDescription()
        notificationManager.createNotificationChannel(channel)
    }

    private fun registerReceiver() {
        try {
            if (!isRegistered) {
                AppContextHolder.application.registerReceiver(
                    receiver,
                    notificationProxy.getIntentFilter()
                )
                // Set only after registration succeeds; a failure leaves it false so the next
                // selection retries.
                isRegistered = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterReceiver() {
        try {
            if (isRegistered) {
                AppContextHolder.application.unregisterReceiver(receiver)
                isRegistered = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindBarService() {
        try {
            if (!isBound) {
                // A false result leaves isBound false, so the next onAudioPlay tries again.
                isBound = AppContextHolder.application.bindService(
                    Intent(AppContextHolder.application, NotificationBarService::class.java),
                    connection, Context.BIND_AUTO_CREATE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun unbindBarService() {
        try {
            if (isBound) {
                AppContextHolder.application.unbindService(connection)
                isBound = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
