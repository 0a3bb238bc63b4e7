/*
 * Callbacks for when a voice is picked, with its VoiceInfo, or cleared.
 */
package com.tencent.dreamreader.components.topic.view

import com.tencent.dreamreader.pojo.VoiceInfo

interface VoiceSelectListener {

    fun onVoiceSelected(voiceInfo: VoiceInfo)

    fun onVoiceCleared()
}
