/*
 * Drives playback of a queue of IAudioInfo items. AudioPlaylist holds the items and the selected
 * index, and TNPlayerControl wraps the supplied PlaybackController. Every switch goes through
 * playInternal, which stops preloading, resets the player, reports the switch, records a trace,
 * selects the item and starts it. The controller registers itself with NotifyListenerManager when
 * constructed and receives player state changes in onAudioSelected. There it preloads the next
 * item when the state moves from 2 to 3, and on state 7 it posts a task that picks the follow-up
 * action from the play model.
 */
package com.tencent.tnplayer.play.queue

import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener
import com.tencent.tnplayer.play.manager.AudioPlaylist
import com.tencent.tnplayer.play.manager.AudioSpeedPitchHelper
import com.tencent.tnplayer.play.manager.NotifyListenerManager
import com.tencent.tnplayer.play.manager.PreloadConfigManager
import com.tencent.tnplayer.play.player.PlaybackController
import com.tencent.tnplayer.play.player.TNPlayerControl
import com.tencent.tnplayer.preload.PreloadManager
import com.tencent.tnplayer.report.AudioPlayLogger
import com.tencent.tnplayer.utils.AudioPlayTrace
import com.tencent.tnplayer.utils.TNTaskManager
import java.util.Random

class PlayController(player: PlaybackController) : PlayDataQueue,
    PlayerEventListener {

    private val logTag = "TNPlayerManager"

    /**
     * 播放器的封装层
     * */
    private val player: TNPlayerControl

    /**
     * 播放列表
     * */
    private val playlist: AudioPlaylist

    /**
     * 播放模式
     *
     * */
    private var playModel: Int

    /**
     * 播放状态
     * */
    private var lastState: Int

    /**
     * Starts in sequential mode 2 with an empty playlist. lastState starts at 1, so a real 2 to 3
     * transition must be observed before the first preload.
     */
    init {
        NotifyListenerManager.instance.addListener(this)
        playModel = 2
        playlist = AudioPlaylist()
        this.player = TNPlayerControl(player)
        lastState = 1
    }

    /**
     * 设置播放模式
     * @param model 播放模式: 1 单曲, 2 顺序播放, 3 单曲循环, 4 列表循环, 5 随机
     * */
    fun setPlayModel(model: Int) {

        // The value is not checked; a model outside 1 to 5 matches no branch in
        // dispatchStateAction, so nothing follows when an audio ends.
        playModel = model

        AudioPlayLogger.logVerbose(logTag, "set curr play model:$playModel")
    }

    /**
     * 队列添加音频信息
     * */
    override fun addPlayData(index: Int, audioInfo: IAudioInfo) {
        // The index is passed through unchanged, including the default -1 declared in
        // PlayDataQueue.
        playlist.insertAudio(index, audioInfo)

    }


    /**
     * 按指定的索引播放对应的音频
     * */
    fun playAt(position: Int, isForceRetry: Boolean) {

        val audioList: List<IAudioInfo>? = playlist.audioList
        var audioInfo: IAudioInfo? = null
        if (audioList != null) {
            try {
                // An empty list or an out-of-range position (for example 3 with a size of 3)
                // leaves audioInfo null, so the call only logs and returns.
                if (audioList.isNotEmpty() && position >= 0 && position < audioList.size) {
                    audioInfo = audioList[position]
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        if (audioInfo == null) {
            AudioPlayLogger.logVerbose(
                logTag,
                "illegal position:$position , list size:${playlist.audioList.size}"
            )
            return
        }

        playlist.selectIndex(position)

        playInternal(audioInfo, isForceRetry)
    }

    /**
     * 播放指定的音频信息
     * */
    fun play(audioInfo: IAudioInfo, isForce: Boolean) {
        // An item already in the list is played where it stands. A new item is appended with the
        // default index, after the list is cleared when in single mode 1.
        if (!playlist.audioList.contains(audioInfo)) {

            if (playModel == 1) {
                playlist.clearAudios()

            }

            addPlayData(audioInfo = audioInfo)
        }

        playInternal(audioInfo, isForce)
    }

    /**
     * 播放
     * 切换播放数据并执行播放
     * */
    private fun playInternal(audioInfo: IAudioInfo, isForce: Boolean) {
        // Preloading is stopped before every play or toggle, so it does not run alongside the
        // newly started audio.
        stopPreload()

        // Reset and restart only when forced or switching audio; the same audio without force
        // falls back to togglePlayPause.
        if (isForce || audioInfo != playlist.currentAudio) {

            player.reset()

            // The notification is sent before selectIndex, so getCurrentPosition and
            // getCurrentAudio still report the previous item here.
            if (audioInfo != playlist.currentAudio) {
                NotifyListenerManager.instance.notifyAudioSwitched(
                    indexOf(audioInfo),
                    audioInfo,
                    getCurrentPosition(),
                    getCurrentAudio()
                )
            }

            // 同步到AudioPlayTrace中
            AudioPlayTrace.instance.upload()
            AudioPlayTrace.instance.traceAudioInfo(audioInfo)

            // indexOf returns -1 if the item is not in the list; play adds the item first so it
            // can be found.
            playlist.selectIndex(indexOf(audioInfo))
            player.play(audioInfo)
        } else {
            togglePlayPause()
        }

    }

    /**
     * 暂停
     */
    fun pause() {

        // A load in progress is abandoned with reset, because only a playing player is paused; in
        // any other state nothing happens.
        if (player.isLoading) {
            player.reset()
        } else if (player.isPlaying) {
            // 暂停
            player.pause()
        }
    }


    /**
     * 恢复播放
     */
    fun resume() {
        stopPreload()
        // Resumes only from state 4, the same state that isPaused reports.
        if (player.state == 4) {
            player.resume()
        }
    }

    /**
     * 根据当前的状态 点击恢复播放和重试播放
     * */
    fun togglePlayPause() {
        // State 2 stops, 3 pauses, 4 resumes; anything else replays the current audio with force,
        // so playInternal cannot route back here.
        when (player.state) {
            2 -> {
                stopPlayback()
            }
            3 -> {
                pause()

            }
            4 -> {
                resume()
            }
            else -> {

                val audioInfo = playlist.currentAudio

                // With no current audio, nothing is replayed.
                audioInfo?.let {
                    play(it, true)
                }
            }
        }
    }

    /**
     * 停止
     */
    fun stopPlayback() {
        // The reset is skipped when the player is already in state 6.
        if (player.state != 6) {
            player.reset()
        }
    }

    val playState: Int
        get() = player.state

    val totalDuration: Long
        get() = player.getDuration()

    val playProgress: Long
        get() = player.getProgress()

    fun getCurrentPosition(): Int {
        return playlist.currentIndex
    }

    fun getCurrentAudio(): IAudioInfo? {
        return playlist.currentAudio
    }

    val isPlaying: Boolean
        get() = player.isPlaying

    val isPaused: Boolean
        get() = player.state == 4

    fun seekTo(pos: Long) {
        player.seekTo(pos)
    }

    /**
     * 释放资源
     * */
    fun release() {
        // Restarts the preloading that playInternal and resume stop, then stops and releases the
        // player.
        startPreload()
        stopPlayback()
        player.release()
    }

    fun setVolume(volume: Float) {
        player.setVolume(volume)
    }

    fun setSpeed(speed: Float) {
        // Only the speed changes; the pitch currently held by AudioSpeedPitchHelper is passed back
        // unchanged.
        player.setSpeedPitch(speed, AudioSpeedPitchHelper.pitch)
    }

    fun hasNext(): Boolean {
        return playlist.hasNext()
    }


    /**
     * 播放播放列表中的下一首
     * */
    fun playNext() {
        // In random mode 5 the next item is drawn at random. Otherwise playback advances only when
        // moveRelative(1) reports success, and then plays with force. An empty list is only
        // logged.
        val hasItems = playlist.audioCount != 0

        if (hasItems && playModel == 5) {
            // 随机
            playRandom()

        } else if (hasItems && playlist.moveRelative(1)) {
            val info = playlist.currentAudio
            info?.let {
                playInternal(info, true)
            }
        } else {
            AudioPlayLogger.logVerbose(
                logTag,
                "no next , currentPosition:${playlist.currentIndex} , size:${playlist.audioCount}"
            )
        }
    }


    // 播放状态变化回调：适时预加载下一首，当前音频结束后按播放模式处理
    override fun onAudioSelected(state: Int, audioInfo: IAudioInfo?) {
        // Preloads the item after the current index only when one exists and the state goes
        // directly from 2 to 3. Because lastState is updated on every callback, this fires once
        // per such transition.
        if (hasNext() && (lastState == 2) && (state == 3)) {
            PreloadManager.preloadAt(
                playlist.audioList,
                playlist.currentIndex + 1
            )
        }
        lastState = state
        if (state == 7) {
            dispatchStateAction()
        }
    }

    private fun dispatchStateAction() {
        // Runs later as a TNTaskManager task rather than inside the listener callback. Mode 1
        // stops and completes. Mode 2 advances or completes at the end. Mode 3 replays the current
        // index. Mode 4 advances or wraps to index 0. Mode 5 picks at random.
        TNTaskManager.instance.post(Runnable {
            when (playModel) {
                1 -> {
                    stopPlayback()
                    onAllComplete()
                }
                2 -> {
                    if (hasNext()) {
                        playNext()
                    } else {
                        stopPlayback()
                        onAllComplete()
                    }
                }
                3 -> {
                    playAt(playlist.currentIndex, true)
                }
                4 -> {
                    if (hasNext()) {
                        playNext()
                    } else {
                        playAt(0, true)
                    }
                }
                5 -> {
                    playRandom()
                }
            }
        })
    }

    private fun playRandom() {
        val count = playlist.audioCount
        val audioInfoPtr = playlist.currentIndex

        var next = audioInfoPtr
        // With a single item the same index is replayed. Otherwise an offset from 0 to 9 is added
        // and wrapped by count until it differs from the current index. Example: count 3, current
        // 1, nextInt 4 gives (4 + 1) % 3 = 2.
        if (count != 1) {
            val rand = Random()
            do {
                next = (rand.nextInt(10) + audioInfoPtr) % count
            } while (next == audioInfoPtr)
        }

        playAt(next, true)

    }

    private fun onAllComplete() {
        // Marks the player state as 8 after the last playback has been stopped.
        player.updateState(8)
        AudioPlayLogger.logVerbose(
            logTag,
            "all complete , position:${playlist.currentIndex} , listSize:${playlist.audioCount}"
        )
    }

    /**
     * 通知预加载
     * */
    private fun stopPreload() {
        PreloadConfigManager.instance.stop()
    }

    private fun startPreload() {
        PreloadConfigManager.instance.start()
    }

    private fun indexOf(audioInfo: IAudioInfo): Int {
        // Linear scan using equals that returns the first match, or -1 when the item is absent or
        // the scan throws.
        var result = -1
        try {
            this.playlist.audioList?.let {
                for ((index: Int, data: IAudioInfo) in it.withIndex()) {
                    if (data == audioInfo) {
                        result = index
                        break
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return result
    }

}
