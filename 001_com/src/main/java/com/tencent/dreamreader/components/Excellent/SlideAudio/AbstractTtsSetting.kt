/*
 * Stores the user's abstract TTS choice in shared preferences and broadcasts each change as a
 * PlayTypeChangedEvent.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.event.PlayTypeChangedEvent
import com.tencent.news.event.bus.RxBus

object AbstractTtsSetting {
    fun setAbstractTtsType(selectType: Int) {
        CommonPrefs.putInt("select_abstract_tts", selectType)
        // Type 0 posts true and any other value posts false.
        if (selectType == 0) {
            RxBus.getDefault().post(PlayTypeChangedEvent(true))
        } else {
            RxBus.getDefault().post(PlayTypeChangedEvent(false))
        }
    }

    @JvmStatic
    fun isAbstractTtsDisabled(): Boolean {
        // Defaults to 1 when unset, so TTS reads as enabled; a stored value other than 0 or 1
        // makes both checks false.
        return CommonPrefs.getInt("select_abstract_tts", 1) == 0
    }

    fun isAbstractTtsEnabled(): Boolean {
        return CommonPrefs.getInt("select_abstract_tts", 1) == 1
    }
}
