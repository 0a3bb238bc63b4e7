/*
 * Adds a read flag, URL validity and syncing from a VoiceInfo to a player audio item, plus
 * identity comparison by audioId.
 */
package com.tencent.dreamreader.player.module

import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.tnplayer.model.IAudioInfo

public interface IVoiceInfo : IAudioInfo {
    public abstract var isRead: Boolean

    public abstract fun isValidWithUrl(): Boolean

    public abstract fun syncFromVoiceInfo(voiceInfo: VoiceInfo?): kotlin.Unit

    // 两者 audioId 均非空且相同时视为同一音频
    public open fun equal(audioInfo: IAudioInfo?): Boolean {
        // A null argument or empty ids give false, so two items without ids never match.
        return audioInfo?.audioId?.isNotEmpty()==true&&audioId.isNotEmpty()&&audioInfo?.audioId==audioId
    }
}
