package com.tencent.tnplayer.play.player

import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.manager.AssembleListenerManager
import com.tencent.tnplayer.play.manager.NotifyListenerManager
import com.tencent.tnplayer.play.manager.TimerTaskManager
import com.tencent.tnplayer.report.AudioPlayLogger
import com.tencent.tnplayer.report.AudioReporter
import com.tencent.tnplayer.utils.PlayStateCheckHelper

/**
 * Wraps a PlaybackController and registers itself as the controller's listener. It keeps an
 * integer state that drives the progress timer, listener notifications and play-event reports.
 * Assembled audio is played one sub audio at a time through AssemblePlayHelper.
 */
internal class TNPlayerControl(private val player: PlaybackController) : PlaybackController.PlaybackListener {
    /**
     * 当前播放的音频
     */
    private var currentAudio: IAudioInfo? = null

    /**
     * seek 请求
     */
    private var pendingSeek: Pair<String, Long>? = null

    /**
     * 记录开始暂停的时间
     */
    private var pauseStartTime: Long = 0

    /**
     * 当前播放器的状态
     * 1 空闲, 2 加载中, 3 播放中, 4 暂停, 5 错误, 6 停止, 7 播放完成
     */
    override var state = 1
        private set

    /**
     * 当前传递给播放器的播放url
     * 在 seek 切换子音频时更新
     * 用以判断 onPrepared 时是否需要恢复播放
     */
    private var playUrl: String = ""

    /**
     * Runs on TimerTaskManager only while updateState keeps state at 3 or 4. Progress (with buffer
     * and duration) is sent while playing or paused, but position changes are sent only while
     * playing.
     */
    private val progressTask: Runnable = Runnable {
        if (state == 4 || state == 3) {
            NotifyListenerManager.instance.notifyProgressUpdated(getProgress(), getBufferPosition(), getDuration())
        }
        if (state == 3) {
            NotifyListenerManager.instance.notifyPositionChanged(getProgress(), getDuration())
        }
    }

    init {
        // From construction on, the player's prepared, loading, completion and error callbacks
        // reach this instance and move its state.
        player.setListener(this)
    }

    fun play(audioInfo: IAudioInfo) {
        this.currentAudio = audioInfo
        // Rewinding the pointer makes an assembled audio start again from its first sub audio.
        if (currentAudio?.isAssembleAudio == true) {
            currentAudio?.resetPointer()
        }
        log("start play")
        // An empty URL goes straight to state 5, before AssemblePlayHelper is given the audio.
        if (audioInfo.audioPlayUrl.isEmpty()) {
            log("play error , url is null")
            updateState(5)
            return
        }
        try {
            AssemblePlayHelper.getInstance().setAudio(audioInfo)
            if (audioInfo.isAssembleAudio) {
                // If an assembled audio has no playing sub audio, this returns without reaching
                // updateState(2), so the state is left unchanged and loading is not reported.
                val audio = audioInfo.playingAudio ?: return
                playSubAudio(audio, false)
            } else {
                player.playAudio(audioInfo)
            }
            // State 2 is set after the player call. onPrepared later moves it to 3 through resume
            // or to 4.
            updateState(2)
            AudioReporter.reportPlayEvent(2, currentAudio?.playingAudio)
            log("start loading")
        } catch (e: Throwable) {
            updateState(5)
            log("play error", e)
        }
    }

    fun pause() {
        try {
            player.pause()
            updateState(4)
            AudioReporter.reportPlayEvent(8, currentAudio?.playingAudio)
            log("pause")
        } catch (e: Throwable) {
            log("pause error", e)
        }
    }

    fun resume() {
        try {
            // State goes to 3 before player.resume(), so updateState applies any pending seek
            // through player.seekTo before the player resumes.
            updateState(3)
            player.resume()
            AudioReporter.reportPlayEvent(6, currentAudio?.playingAudio)
            log("playing")
        } catch (e: Throwable) {
            log("resume error", e)
        }
    }

    fun reset() {
        // Event 5 is reported when stopping during loading, and event 10 when stopping while
        // playing or paused. Idle, error, stopped and completed states report nothing.
        if (state == 2) {
            AudioReporter.reportPlayEvent(5, currentAudio?.playingAudio)
        } else if (state == 3 || state == 4) {
            AudioReporter.reportPlayEvent(10, currentAudio?.playingAudio)
        }
        if (state == 2 || state == 4 || state == 3) {
            updateState(6)
            try {
                if (state != 2) {
                    player.stop()
                    log("stop")
                }
            } catch (e: Throwable) {
                log("stop error", e)
            }
        }
        try {
            // The player is reset for every state. Afterwards any buffering interruption still
            // open is reported, and its start time is cleared.
            player.reset()
            log("reset")
        } catch (e: Throwable) {
            log("reset error", e)
        }
        reportInterruptDuration()
    }

    fun seekTo(position: Long) {
        try {
            // A non-null result means the target position lies in a different sub audio. That sub
            // audio is started with its URL saved, so the next onPrepared compares against it.
            val subAudio =
                AssemblePlayHelper.getInstance().seek(position)
            if (subAudio != null) {
                playSubAudio(subAudio, true)
            }
            val subAudioPosition =
                AssemblePlayHelper.getInstance().getAssembleSeekPosition(position)
            // When not playing, the offset is kept with the audio id and applied on the next
            // switch to state 3. For example, seekTo during loading stores (id, offset), and
            // onPrepared's resume then triggers player.seekTo(offset).
            if (state != 3) {
                // With no current audio, the seek is dropped without being stored.
                val audioId = currentAudio?.audioId ?: return
                pendingSeek = audioId to subAudioPosition
            } else {
                player.seekTo(subAudioPosition)
            }

            log("seekTo $subAudioPosition success")
        } catch (e: Throwable) {
            log("seekTo $position error", e)
        }
    }

    fun release() {
        try {
            player.release()
            updateState(1)
            log("release")
        } catch (e: Throwable) {
            log("release error", e)
        }
    }

    /**
     * Only plain sub audios may be passed; an assembled one is routed to onError and state 5. The
     * URL is saved before reset so that onPrepared can see which URL was seeked to.
     */
    private fun playSubAudio(audio: IAudioInfo, isSeek: Boolean) {
        if (audio.isAssembleAudio) {
            log("play error, should not pass assemble audio to method playAssembleSubAudio(audio:IAudioInfo)")
            onError()
            return
        }
        if (isSeek) {
            saveUrl(audio)
            player.reset()
            player.playAudio(audio)
        } else {
            player.reset()
            player.playAudio(audio)
        }
        // Listeners hear about each sub audio switch, whether it comes from play, seek or
        // completion.
        AssembleListenerManager.instance.dispatchAudioChanged(audio)
        log("assemble audio play:${audio.audioId}")
    }

    val isPlaying: Boolean get() = state == 3

    val isLoading: Boolean get() = state == 2

    /**
     * Outside playing or paused, this returns the audio's declared duration, or 0 with no audio.
     * Otherwise the player's duration is mapped by AssemblePlayHelper onto the whole assembled
     * length, falling back to the declared duration on error.
     */
    fun getDuration(): Long {
        if (state != 3 && state != 4) {
            return currentAudio?.audioDuration ?: 0
        }
        return try {
            AssemblePlayHelper.getInstance().getAssembleDuration(player.getDuration())
        } catch (e: Throwable) {
            log("getDuration error", e)
            currentAudio?.audioDuration ?: 0
        }
    }

    /**
     * Returns 0 unless playing or paused. Otherwise the player position is mapped into the
     * assembled timeline, and 0 is returned if that fails.
     */
    fun getProgress(): Long {
        if (state != 3 && state != 4) {
            return 0L
        }
        return try {
            AssemblePlayHelper.getInstance().getAssemblePosition(player.getCurrentPosition())
        } catch (e: Throwable) {
            log("getProgress error", e)
            0
        }
    }

    /**
     * Unlike duration and progress, this is neither gated by state nor wrapped in try.
     */
    fun getBufferPosition(): Long {
        return player.getBufferedPosition()
    }

    fun setSpeedPitch(speed: Float, pitch: Float) {
        try {
            player.setSpeedPitch(speed, pitch)
            log("setSpeedPitch speed:$speed  pitch:$pitch success")
        } catch (e: Throwable) {
            log("setSpeedPitch error", e)
        }
    }

    fun setVolume(volume: Float) {
        try {
            player.setVolume(volume)
            log("setVolume $volume success")
        } catch (e: Throwable) {
            log("setVolume() , exception", e)
        }
    }

    /**
     * The order is: set the state, persist it for 2, 3 or 4, apply any pending seek, start or stop
     * the progress timer, then notify listeners with the new state and audio.
     */
    fun updateState(newState: Int) {
        this.state = newState
        if (newState == 2 || newState == 3 || newState == 4) {
            PlayStateCheckHelper.mInstance.savePlayState(newState)
        }
        applyPendingSeek(newState)

        when (newState) {
            3, 4 -> TimerTaskManager.instance
                .startTask(progressTask)

            else -> TimerTaskManager.instance.stopTask()
        }
        NotifyListenerManager.instance.notifyAudioSelected(newState, currentAudio)
    }

    private fun applyPendingSeek(newState: Int) {
        // A pending seek is cleared on the first switch to 3 even when its audio id no longer
        // matches the current audio, so a stale seek is never applied to another audio.
        if (newState == 3 && pendingSeek != null) {
            if (pendingSeek?.first == currentAudio?.audioId) {
                val seekPosition = pendingSeek?.second ?: return
                player.seekTo(seekPosition)
                log("delayed seekTo ${pendingSeek?.second} success, seeked audio:${pendingSeek?.first}")
            }
            pendingSeek = null
        }
    }

    override fun onPrepared() {
        log("prepared")
        // Event 4 is reported on every prepare, including each sub audio started by seek or
        // completion.
        AudioReporter.reportPlayEvent(4, currentAudio?.playingAudio)
        // The URL is saved only by a seek that switches to another sub audio. If it is empty or
        // differs from the current audio's URL, playback resumes; otherwise the state goes to
        // paused. It is cleared afterwards, so only the first onPrepared after such a seek takes this
        // path.
        if (playUrl.isEmpty() || playUrl != currentAudio?.audioPlayUrl) {
            resume()
        } else {
            updateState(4)
        }
        playUrl = ""
    }

    private fun saveUrl(audio: IAudioInfo) {
        playUrl = audio.audioPlayUrl
    }

    /**
     * When interrupt is true (buffering), this reports event 14, records the start time and sets
     * state 2. When false, the elapsed time is reported and state returns to 3; for example, an
     * interrupt starting at 1000 ms and ending at 1800 ms reports 800 ms.
     */
    override fun onLoadingChanged(interrupt: Boolean) {
        log("play onPlayInterrupt , interrupt:$interrupt")
        if (interrupt) {
            AudioReporter.reportPlayEvent(14, currentAudio?.playingAudio)
            pauseStartTime = System.currentTimeMillis()
        } else {
            reportInterruptDuration()
        }
        updateState(if (interrupt) 2 else 3)
    }

    private fun reportInterruptDuration() {
        // A zero start time means no interruption is open. Resetting it to 0 ensures each
        // interruption is reported once.
        if (pauseStartTime != 0L) {
            val duration = System.currentTimeMillis() - pauseStartTime
            AudioReporter.reportSeekDelay(duration, currentAudio?.playingAudio)
            pauseStartTime = 0
        }
    }

    override fun onCompletion() {
        val audio = currentAudio?.playingAudio
        // If another sub audio follows, it starts, event 11 is reported, and the state stays as it
        // was. Otherwise the helper is cleared and the state goes to 7.
        if (tryPlayNextSub()) {
            AudioReporter.reportPlayEvent(11, audio)
            return
        }
        AssemblePlayHelper.getInstance().clear()
        log("play completion")
        updateState(7)
        AudioReporter.reportPlayEvent(11, audio)
    }

    override fun onError() {
        log("play error")
        updateState(5)
        AudioReporter.reportPlayEvent(12, currentAudio?.playingAudio)
    }

    private fun log(text: String, e: Throwable? = null) {
        // Each line is tagged with printID of the playing sub audio. Lines without a throwable are
        // logged as verbose, and lines with one are logged as debug.
        val playing = text + " , AudioInfo : " + (currentAudio?.playingAudio?.printID())
        if (e == null) {
            AudioPlayLogger.logVerbose("TNPlayerControl", playing)
        } else {
            AudioPlayLogger.logDebug("TNPlayerControl", playing, e)
        }
    }

    /**
     * 尝试播放拆分数据的下一个音频数据
     *
     * @return 返回true时数据中存在下一个音频数据，将自动播放一下个
     *         返回false时认为拆分数据已经播放结束
     */
    private fun tryPlayNextSub(): Boolean {
        // After the helper's pointer moves forward, the current audio's playingAudio is played as
        // the next sub audio.
        if (AssemblePlayHelper.getInstance().hasNext()) {
            AssemblePlayHelper.getInstance().advance()
            currentAudio?.playingAudio?.let { playSubAudio(it, false) }
            return true
        }
        return false
    }

    companion object

}
