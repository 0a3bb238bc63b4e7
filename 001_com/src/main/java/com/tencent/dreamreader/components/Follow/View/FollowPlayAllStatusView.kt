/*
 * Labels the follow page's play-all button from the global player's state. setData gives the
 * page's channel and source, and load or refreshState reads the player again.
 */
package com.tencent.dreamreader.components.Follow.View

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.dreamreader.player.GlobalPlayManager

/**
 * 关注页“播放全部”状态：当前播放的列表是本页（channel、source 相同）且在播放时显示暂停
 */
class FollowPlayAllStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    private var channel = ""
    private var source = ""

    fun setData(channel: String, source: String) {
        this.channel = channel
        this.source = source
    }

    fun load() {
        refreshState()
    }

    fun refreshState() {
        // Both channel and source must match; until setData runs, they are empty strings.
        val isCurrent = GlobalPlayManager.getChannel() == channel && GlobalPlayManager.getSource() == source
        text = if (isCurrent && GlobalPlayManager.isPlaying()) "暂停播放" else "播放全部"
    }
}
