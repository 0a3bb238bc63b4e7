package com.tencent.dreamreader.components.RandomListen.viewpool

import com.tencent.dreamreader.modules.audio.AudioPlayerListener
import com.tencent.dreamreader.modules.audio.PlayParams
import com.tencent.dreamreader.modules.audio.VoicePlayerState
import com.tencent.dreamreader.system.Application

/**
 * Keeps the floating play button in step with the random-listen player: each state change
 * redraws its play or pause icon on the UI thread.
 */
class GlobalPlayViewMgr : AudioPlayerListener {

    var playView: GlobalPlayView? = null

    override fun onProgressUpdate(progress: Int, total: Int) {
    }

    override fun onPlayerStateChanged(playerState: VoicePlayerState, playParams: PlayParams) {
        Application.getInstance().runOnUiThread(Runnable { playView?.refreshPlayState() })
    }
}
