package com.tencent.dreamreader.components.Record.EditRecord

import com.tencent.audio.EffectDefinition
import com.tencent.audio.record.RecordConfig
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.EditRecord.effect.AudioEffectPlayer
import com.tencent.dreamreader.components.Record.player.AudioPlayerManager
import com.tencent.dreamreader.components.Record.view.RecordProgressView
import com.tencent.dreamreader.extension.post

/**
 * Plays the recording with its effect, together with the chosen background music, on the edit
 * page, and keeps the volumes and effect chosen there in the record data.
 */
class EditRecordPlayManager(private val view: RecordProgressView, val recordFilePath: String, private val duration: Int) : AudioEffectPlayer.PlaybackListener {

    private val effectPlayer = AudioEffectPlayer()
    private val bgmPlayer = AudioPlayerManager.getInstance()

    /** Volume of the recorded voice, 0 to 100. */
    var peopleVolume: Int = RecordManager.getInstance()?.dataModel?.recordVolume ?: 100
        set(value) {
            field = value
            RecordManager.getInstance()?.dataModel?.recordVolume = value
        }

    /** Volume of the background music, 0 to 100. */
    var bgmVolume: Int = RecordManager.getInstance()?.dataModel?.bgmVolume ?: 60
        set(value) {
            field = value
            RecordManager.getInstance()?.dataModel?.bgmVolume = value
            bgmPlayer.setVolume(value / 100.0f)
        }

    fun initPlayer() {
        effectPlayer.setListener(this)
        effectPlayer.setRecordFile(recordFilePath, duration)
        effectPlayer.setEffectDefinition(RecordManager.getInstance()?.effect ?: EffectDefinition.NONE)
        bgmPlayer.setVolume(bgmVolume / 100.0f)
    }

    fun togglePlayback() {
        if (effectPlayer.state == 3) {
            effectPlayer.pause()
        } else {
            effectPlayer.play()
        }
    }

    fun setEffect(effect: EffectDefinition) {
        RecordManager.getInstance()?.effect = effect
        effectPlayer.setEffectDefinition(effect)
    }

    /**
     * Stops playback and keeps the chosen volumes and effect in the record data.
     */
    fun confirmRecord() {
        effectPlayer.stop()
        bgmPlayer.stopAll()
        RecordManager.getInstance()?.dataModel?.let {
            it.recordVolume = peopleVolume
            it.bgmVolume = bgmVolume
        }
    }

    fun release() {
        bgmPlayer.stopAll()
        effectPlayer.release()
    }

    override fun onStateChanged(state: Int) {
        // The background music follows the voice: played, paused or stopped with it.
        post(Runnable {
            view.setPlayState(state)
            when (state) {
                3 -> bgmPlayer.playCurrentDubbing()
                4 -> bgmPlayer.pause()
                6 -> bgmPlayer.stopAll()
            }
        })
    }

    override fun onPositionUpdate(currentFrame: Long, duration: Long) {
        val second = (currentFrame / RecordConfig.defaultSampleRate).toInt()
        post(Runnable {
            view.setTime(second, this.duration)
        })
    }
}
