/*
 * Persists whether audio is playing and sends audio pause events through BossReportBuilder.
 * savePlayingState writes the flag under one preference key, and reportAudioStop reads that key
 * and clears it before sending a pause of type "new_other", so repeated calls report once per
 * saved true.
 */
package com.tencent.dreamreader.report.boss

import com.tencent.dreamreader.SharePreference.CommonPrefs

class AudioPauseReportHelper private constructor() {

    companion object {
        val instance by lazy { AudioPauseReportHelper() }
    }

    private var playing: Boolean = false

    /**
     * True while the app is in the background, false once it is back in front.
     */
    private var manual: Boolean = false

    fun setManual(manual: Boolean) {
        this.manual = manual
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun savePlayingState(isPlaying: Boolean) {
        CommonPrefs.putBoolean("audio_state_is_playing", isPlaying)
    }

    fun reportAudioStop() {
        if (CommonPrefs.getBoolean("audio_state_is_playing", false)) {
            savePlayingState(false)
            reportAudioPause("new_other")
        }
    }

    /**
     * voiceId defaults to an empty string rather than null, so callers passing only a pause type
     * still set the field.
     */
    fun reportAudioPause(pauseType: String, voiceId: String? = "") {
        BossReportBuilder("audio_pause_type")
                .put2("pauseType", pauseType)
                .put2("voiceId", voiceId)
                .send()
    }
}
