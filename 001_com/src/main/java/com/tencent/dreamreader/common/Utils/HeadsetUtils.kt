/*
 * Checks for wired headphones and owns at most one MediaSession, which turns media key presses
 * into GlobalPlayManager calls. Keys reach the player only between registerMediaButton and
 * unregisterMediaButton; unregister releases the session, and a later register builds a new one.
 */
package com.tencent.dreamreader.common.Utils

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.session.MediaSession
import android.os.Build
import android.view.KeyEvent
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.news.utils.DebugUtils

/**
 * Headset state and the media buttons (headset hook, play/pause, next, previous), which drive
 * GlobalPlayManager through a media session while it is registered.
 */
object HeadsetUtils {

    private var mediaSession: MediaSession? = null

    /**
     * Looked up from the app context on every access, not cached.
     */
    private val audioManager: AudioManager
        get() = DebugUtils.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @JvmStatic
    fun isWiredHeadsetConnected(): Boolean {
        // From API 23 on, scans the output devices for either wired type; older systems read the
        // isWiredHeadsetOn flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
            }
        }
        return audioManager.isWiredHeadsetOn
    }

    @JvmStatic
    fun registerMediaButton() {
        // Reuses a live session, so a second register replaces the callback instead of creating
        // another session.
        val session = mediaSession ?: MediaSession(DebugUtils.getContext(), "HeadsetUtils").also { mediaSession = it }
        session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS)
        session.setCallback(object : MediaSession.Callback() {
            override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                val event = mediaButtonIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                // Only key-down acts, so one press acts once; key-up, and intents without a key
                // event, return false as unhandled.
                if (event == null || event.action != KeyEvent.ACTION_DOWN) {
                    return false
                }
                when (event.keyCode) {
                    KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> GlobalPlayManager.togglePlay()
                    // Play toggles only when paused, so it never pauses; pause is applied whatever
                    // the state.
                    KeyEvent.KEYCODE_MEDIA_PLAY -> if (!GlobalPlayManager.isPlaying()) GlobalPlayManager.togglePlay()
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> GlobalPlayManager.pause()
                    KeyEvent.KEYCODE_MEDIA_NEXT -> GlobalPlayManager.getInstance().tryToPlayNext()
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS -> GlobalPlayManager.getInstance().tryPlayPre()
                    else -> return false
                }
                return true
            }
        })
        session.isActive = true
    }

    @JvmStatic
    fun unregisterMediaButton() {
        mediaSession?.release()
        mediaSession = null
    }
}
