package com.tencent.dreamreader.player

/**
 * Only index and mPlayingId are readable; the tab and channel ids stay private.
 */
class PlaySource(val index: Int, private val mTabId: String, private val mChannelId: String, val mPlayingId: String){
}

/**
 * The name under which some listeners subscribe to the play-state post.
 */
typealias PlayStateEvent = PlaySource
