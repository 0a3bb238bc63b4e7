/*
 * Callback told when the current audio item changes; the item may be null.
 */
package com.tencent.tnplayer.play.callback

import com.tencent.tnplayer.model.IAudioInfo

interface AudioChangeListener {
    fun onAudioChanged(audioInfo: IAudioInfo?)
}
