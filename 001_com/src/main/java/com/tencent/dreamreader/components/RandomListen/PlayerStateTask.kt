/*
 * A Runnable that sets the play button's selected state from one captured player state.
 */
package com.tencent.dreamreader.components.RandomListen

import android.app.Activity
import com.tencent.dreamreader.modules.audio.VoicePlayerState
import kotlinx.android.synthetic.main.activity_random_listen.*

/**
 * 在界面线程上按播放状态切换播放按钮：开始和播放中为选中（暂停样式）
 */
class PlayerStateTask(private val activity: Activity, private val playerState: VoicePlayerState) : Runnable {
    override fun run() {
        // Any state other than STATE_START or STATE_PLAYING, such as pause or stop, clears the
        // selection.
        activity.playBtn.isSelected = playerState == VoicePlayerState.STATE_START || playerState == VoicePlayerState.STATE_PLAYING
    }
}
