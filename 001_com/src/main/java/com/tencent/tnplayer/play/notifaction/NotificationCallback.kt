/*
 * Events a NotificationProxy reports back to whoever attached it.
 */
package com.tencent.tnplayer.play.notifaction

import com.tencent.tnplayer.model.IAudioInfo

interface NotificationCallback {
    fun onPlayStopped()
    fun onAudioPlay(audioInfo: IAudioInfo)
}
