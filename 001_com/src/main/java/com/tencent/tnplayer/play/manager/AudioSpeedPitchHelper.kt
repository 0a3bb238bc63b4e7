/*
 * Stores playback speed in private shared preferences. Speed and pitch are read from those
 * preferences on every access and default to 1 when nothing is saved. setSpeed saves
 * asynchronously via apply.
 */
package com.tencent.tnplayer.play.manager

import android.content.Context
import android.content.SharedPreferences
import com.tencent.tnplayer.report.AppContextHolder

class AudioSpeedPitchHelper private constructor() {
    companion object {
        private val sp: SharedPreferences
            get() = AppContextHolder.application.getSharedPreferences("sp_name_pitch_speed", Context.MODE_PRIVATE)
        val speed: Float
            get() = sp.getFloat("sp_speed", 1f)
        val pitch: Float
            get() = sp.getFloat("sp_pitch", 1f)

        val instance: AudioSpeedPitchHelper by lazy { AudioSpeedPitchHelper() }
    }

    fun setSpeed(speed: Float) {
        sp.edit().putFloat("sp_speed", speed).apply()
    }

}
