/*
 * Bundles a list index with tab, channel and playing ids.
 */
package com.tencent.dreamreader.player

class PlaySource(val index: Int, private val mTabId: String, private val mChannelId: String, val mPlayingId: String){
}
