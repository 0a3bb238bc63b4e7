package com.tencent.dreamreader.player.voice

import com.tencent.dreamreader.player.module.IVoiceInfo

/**
 * Covariant in T, so a playlist of any IVoiceInfo subtype can be passed where
 * VoicePlaylist<IVoiceInfo> is expected.
 */
public interface VoicePlaylist<out T : IVoiceInfo> {
    public abstract val id: String
    public abstract val title: String
    public abstract val author: String
    public abstract val album: String
    public abstract val source: String
    public abstract val coverUrl: String?

    public abstract fun getVoices(): List<T>
    public abstract fun indexOfVoice(curVoiceInfo: IVoiceInfo): Int
    public abstract fun getPrevious(curVoiceInfo: IVoiceInfo): IVoiceInfo?
    public abstract fun getNext(curVoiceInfo: IVoiceInfo): IVoiceInfo?
    public abstract fun hasNext(): Boolean
    public abstract fun isEmpty2(): Boolean
    public abstract fun addSwitchListener(listener: VoiceListener): kotlin.Unit
    public abstract fun removeSwitchListener(listener: VoiceListener): kotlin.Unit
    public abstract fun addListener(listener: VoiceListener): kotlin.Unit
    public abstract fun removeListener(listener: VoiceListener): kotlin.Unit

    /**
     * Returns the id property unless an implementation overrides it.
     */
    public open fun idOf(): String {
        return id
    }

    public open fun isAvailable(): Boolean {
        return true
    }

    /**
     * Allows 2 unless an implementation overrides it.
     */
    public open fun maxCount(): Int {
        return 2
    }

    public abstract fun clear2(): kotlin.Unit

    public interface VoiceListener {
        public abstract fun onVoiceChanged(curVoice: String): kotlin.Unit
        public abstract fun onFinished(): kotlin.Unit

    }

}
