/*
 * Plays a recorded file through an effect player and keeps a separate dubbing player in step with
 * it. The effect player leads: its state callbacks start, pause or stop the dubbing player and
 * update the progress view. Its position callbacks move the seek bar and time label and trigger
 * timed special sounds. Volume and scale percent are cached here so that play can apply them again
 * before each start.
 */
package com.tencent.dreamreader.components.Record.EditRecord

import android.widget.SeekBar
import com.tencent.audio.EffectDefinition
import com.tencent.audio.record.RecordConfig
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.EditRecord.effect.AudioEffectPlayer
import com.tencent.dreamreader.components.Record.player.AudioPlayerManager
import com.tencent.dreamreader.components.Record.view.RecordProgressView
import com.tencent.dreamreader.components.home.report.RecorderReporter
import com.tencent.dreamreader.extension.runOnWorker

class EditRecordPresenter(private val view: RecordProgressView?, val recordFilePath: String, private val duration: Int) : AudioEffectPlayer.PlaybackListener {

    /**
     * For example, the default of 60 reaches the player as 0.3.
     */
    private var volume = 60  // 传给播放器时除以 200
    private var scalePercent: Int = 100

    /**
     * Created on first use, and registers this presenter for state and position callbacks.
     */
    private val audioEffect by lazy {
        AudioEffectPlayer().apply {
            setListener(this@EditRecordPresenter)
        }
    }

    private val playerManager = AudioPlayerManager.getInstance()

    fun getVolume(): Int {
        return volume
    }

    fun setVolume(volume: Int) {
        playerManager.setVolume(volume / 200.0f)
        this.volume = volume
    }

    fun getScalePercent(): Int {
        return scalePercent
    }

    fun setScalePercent(scalePercent: Int) {
        audioEffect.setScalePercent(scalePercent)
        this.scalePercent = scalePercent
    }

    /**
     * Volume, file and scale are set before either player starts; the dubbing player starts first
     * and the effect player follows.
     */
    fun play() {
        playerManager.setVolume(volume / 200.0f)
        audioEffect.setRecordFile(recordFilePath, duration)
        audioEffect.setScalePercent(scalePercent)
        playerManager.playCurrentDubbing()
        audioEffect.play()
    }

    fun setEffect(effect: EffectDefinition) {
        RecordManager.getInstance()?.effect = effect
        audioEffect.setEffectDefinition(effect)
    }

    fun toggle() {
        // Both players are flipped together; any state other than the three handled here leaves
        // both untouched.
        when (audioEffect.state) {
            6 -> { // 播放结束
                audioEffect.play()
                playerManager.togglePlayback()
                RecorderReporter.getInstance().reportAction("dop_recordmake_click", null, "play")
            }
            3 -> { // 播放中
                audioEffect.pause()
                playerManager.togglePlayback()
                RecorderReporter.getInstance().reportAction("dop_recordmake_click", null, "pause")
            }
            4 -> { // 已暂停
                audioEffect.play()
                playerManager.togglePlayback()
                RecorderReporter.getInstance().reportAction("dop_recordmake_click", null, "play")
            }
        }
    }

    override fun onStateChanged(state: Int) {
        // The callback work moves onto a worker thread, and the dubbing player follows each effect
        // state change.
        runOnWorker {
            view?.setPlayState(state)
            when (state) {
                3 -> {
                    playerManager.playCurrentDubbing()
                }
                4 -> {
                    playerManager.pause()
                }
                6 -> {
                    playerManager.stopAll()
                }
            }
        }
    }

    override fun onPositionUpdate(currentPosition: Long, allLength: Long) {
        runOnWorker {
            // Positions are counted in samples and divided by the sample rate to get seconds: with
            // allLength at 10 seconds of samples and currentPosition at 2.5 seconds, max becomes
            // 10 and progress becomes 2 after truncation.
            val totalSeconds = allLength / RecordConfig.defaultSampleRate
            val current = currentPosition.toFloat() / allLength
            view?.findViewById<SeekBar?>(ResourceIds.ViewIds.progressBar)?.max = totalSeconds.toInt()
            view?.findViewById<SeekBar?>(ResourceIds.ViewIds.progressBar)?.progress = (totalSeconds * current).toInt()
            val position = currentPosition / RecordConfig.defaultSampleRate.toLong()
            val second = position.toInt()

            playSpecialIfNeed(second)

            view?.setTime(second, totalSeconds.toInt())
        }
    }

    /**
     * A special sound plays on every position update whose whole-second value equals an entry's
     * time; nothing plays when there is no record manager or list.
     */
    private fun playSpecialIfNeed(position: Int) {
        RecordManager.getInstance()?.specialList?.forEach {
            if (position == it.time) {
                AudioPlayerManager.getInstance().playSpecial(it.specialFileName)
            }
        }
    }

    fun stop() {
        playerManager.stopAll()
        audioEffect.stop()
    }

    fun release() {
        playerManager.stopAll()
        audioEffect.release()
    }


}
