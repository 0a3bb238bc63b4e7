/*
 * Saves the last play state in private shared preferences. On recovery, it reports event 13 if the
 * previous saved state was 2, 3 or 4.
 */
package com.tencent.tnplayer.utils

import android.content.Context
import android.content.SharedPreferences
import com.tencent.tnplayer.report.AppContextHolder
import com.tencent.tnplayer.report.AudioReporter

class PlayStateCheckHelper private constructor() {

    companion object {
        val mInstance: PlayStateCheckHelper by lazy {
            PlayStateCheckHelper()
        }
    }

    private val sharePreferences: SharedPreferences
        get() = AppContextHolder.application.getSharedPreferences("play_state_sp", Context.MODE_PRIVATE)

    fun savePlayState(state: Int) {
        sharePreferences.edit().putInt("play_state", state).apply()
    }

    fun recoverPlayState() {
        // Defaults to 1 when nothing is stored. Resetting to 1 before reporting means the event
        // fires at most once per saved state.
        val lastPlayState = sharePreferences.getInt("play_state", 1)
        savePlayState(1)
        if (lastPlayState == 2 || lastPlayState == 3 || lastPlayState == 4) {
            AudioReporter.reportPlayEvent(13, null)
        }
    }
}
