package com.tencent.dreamreader.components.Excellent.SlideAudio

import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.AudioEventListener
import com.tencent.dreamreader.player.voice.VoicePlaylist

/**
 * 绑定的Data类
 *
 * @param voice 音频项
 * @param provider 音频列表
 * @param playCallback 播放接口
 * @param from 来源
 */
data class ShowingVoiceInfo(
        val voice: IVoiceInfo,
        val provider: VoicePlaylist<Item>,
        val playCallback: AudioEventListener,
        val from: String
)
