/*
 * Hands the voices of the items after currentIndex to GlobalPlayManager so they are ready before
 * playback reaches them.
 */
package com.tencent.dreamreader.player

import com.tencent.dreamreader.pojo.Item
import kotlin.math.min

class VoicePreloader {

    companion object PreloadHelper{
        fun preloadVoices(items: List<Item>, currentIndex: Int, count: Int) {
            if (items.isEmpty()) return
            try {
                // The bound stops at the list end, so size 5, currentIndex 2 and count 3 give
                // 1..2, which is indexes 3 and 4.
                for (i in 1..min(items.size - currentIndex -1, count)){
                    items?.getOrNull(currentIndex + i)?.ttsOrAbstractVoice?.let {
                        GlobalPlayManager.getInstance().setAudioInfo(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

}
