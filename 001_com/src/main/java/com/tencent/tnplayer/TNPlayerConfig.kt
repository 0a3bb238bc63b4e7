/*
 * Collects player SDK settings in a fluent builder whose setters return the builder for chaining;
 * build wraps it in a config that TNPlayer.init reads field by field. Creating the builder also
 * stores the Application in SdkGlobals, so create must run before anything reads
 * AppContextHolder.application.
 */
package com.tencent.tnplayer

import android.app.Application
import com.tencent.tnplayer.play.notifaction.NotificationProxy
import com.tencent.tnplayer.play.player.PlaybackController
import com.tencent.tnplayer.play.player.mediaplayer.MediaPlayerImpl
import com.tencent.tnplayer.report.LogSink
import com.tencent.tnplayer.report.SdkGlobals

class TNPlayerConfig private constructor(val builder: Builder) {

    class Builder constructor(application: Application) {

        init {
            SdkGlobals.sApplication = application
        }

        /** 开关，默认开启 */
        var enabled = true
            private set

        //播放器默认使用MediaPlayer
        private val player: PlaybackController = MediaPlayerImpl()

        /**
         * The player is created once per builder and returned as it is; no setter replaces it.
         */
        fun getPlayer() = player

        /** 日志桥接实例 */
        var bridge: LogSink? = null
            private set

        var preloadCount = 2
            private set

        var preloadRatio = 0.3f
            private set

        var playMode: Int = 2
            private set

        var notification: NotificationProxy? = null
            private set

        fun setEnabled(enabled: Boolean) = this.apply {
            this.enabled = enabled
        }

        fun setBridge(bridge: LogSink) = this.apply {
            this.bridge = bridge
        }

        /**
         * The defaults are 2 items and a ratio of 0.3; setPreload(5) also resets the ratio to
         * 0.3f, replacing any earlier ratio.
         */
        fun setPreload(count: Int, ratio: Float = 0.3f) = this.apply {
            this.preloadCount = count
            this.preloadRatio = ratio
        }

        fun setPlayMode(playMode: Int) = this.apply {
            this.playMode = playMode
        }

        fun setNotification(notification: NotificationProxy?) = this.apply {
            this.notification = notification
        }

        fun build() = TNPlayerConfig(this)
    }

    companion object {

        fun create(application: Application) = Builder(application)
    }
}
