package com.tencent.dreamreader.components.home.brief.modules

import com.tencent.dreamreader.pojo.Item

/**
 * Reads the briefing aloud through TtsManager, item after item, and tells its callback which item
 * it reads.
 */
class BriefSpeech(private val callback: SpeechCallback) {

    private val mTtsManager by lazy(BriefSpeechTtsManagerProvider)
    private val mTtsCallback by lazy(BriefSpeechTtsCallbackProvider(this))
    private var items: List<Item> = emptyList()
    private var md5 = ""

    /**
     * A briefing with another md5 replaces the one being read, which stops.
     */
    fun load(itemList: List<Item>, strMd5: String) {
        if (strMd5 != md5 && mTtsManager.currentSpeaker == this) {
            stopSpeech()
        }
        items = itemList
        md5 = strMd5
    }

    fun play(position: Int) {
        if (position !in items.indices) {
            stopSpeech()
            return
        }
        instance = this
        mTtsManager.setCallbacks(mTtsCallback, mTtsCallback)
        mTtsManager.speak(this, position.toString(), items[position].text)
    }

    fun stopSpeech() {
        if (mTtsManager.currentSpeaker == this) {
            mTtsManager.stop()
        }
        callback.onSpeechStateChanged(-1, 0)
    }

    fun onSpeechStart(position: Int) {
        callback.onSpeechStateChanged(position, 1)
    }

    /** The next item follows; after the last one the reading stops. */
    fun onSpeechFinish(position: Int) {
        play(position + 1)
    }

    companion object {
        /** The briefing reader that spoke last. */
        var instance: BriefSpeech? = null
            private set
    }
}
