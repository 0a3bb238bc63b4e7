/*
 * Each click toggles the global player between play and pause, then redraws the given button's
 * icon to match.
 */
package com.tencent.dreamreader.components.RandomListen.viewpool

import android.view.View
import com.tencent.dreamreader.player.GlobalPlayManager

/**
 * 悬浮播放按钮的点击：切换全局播放器的播放/暂停，并刷新按钮图标
 */
class GlobalPlayClickListener(private val playView: GlobalPlayView) : View.OnClickListener {
    override fun onClick(v: View?) {
        GlobalPlayManager.togglePlay()
        playView.refreshPlayState()
    }
}
