/*
 * Wraps the TNPlayer singleton as one app-wide voice player: it keeps the current playlist and a
 * weakly held UI listener, and it starts, toggles, skips and stops voices. Pages send playback
 * requests through playItem or play, which lead to startPlayback. A voice with no usable URL that
 * isn't downloaded is first refreshed through AudioPreloadManager; the answer comes back in
 * onResult, which calls startPlayback again. Player events arrive in onAudioSelected and
 * onPositionChanged, which pass them to reporting, the push tip helper, widgets, RxBus and the UI
 * listener, and which drive auto-advance. The fields currentVoiceInfo and autoPlay carry state
 * from loadAudioList to onResult.
 */
package com.tencent.dreamreader.player

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.channelreset.ResetRecords
import com.tencent.dreamreader.common.View.Dialog.PushDialogTipHelper
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.AudioListPage.list.ListParams
import com.tencent.dreamreader.components.AudioListPage.model.AudioListArgs
import com.tencent.dreamreader.player.controller.PlayerHost
import android.support.v7.widget.RecyclerView
import com.tencent.dreamreader.components.search.data.SearchResultPresenter
import com.tencent.dreamreader.components.widget.WidgetProvider
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.report.PlayReportTracker
import com.tencent.dreamreader.player.speed.PlaybackSpeedController
import com.tencent.dreamreader.player.update.AudioInfoFetchTask
import com.tencent.dreamreader.player.update.AudioPreloadManager
import com.tencent.dreamreader.player.voice.AudioEventListener
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.DebugUtils
import com.tencent.renews.network.util.NetworkUtils2
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener
import com.tencent.tnplayer.play.player.PlayStatus
import java.lang.ref.WeakReference

/**
 * 负责与TNPlayer交互,针对语音添加额外的功能,例如：音频地址更新
 */
class GlobalPlayManager private constructor() : PlayerEventListener, AudioInfoFetchTask.UpdateCallback {
    /**
     * Static entry points for Java callers. Most forward straight to TNPlayer.getInstance(); the
     * rest read fields of the current playlist and return an empty string when there is no
     * playlist.
     */
    companion object {
        private const val TAG = "GlobalPlayManager"

        /**
         * Because creation is lazy, the init block (listener registration and speed) runs on first
         * use of mInstance, not when the class loads.
         */
        private val mInstance by lazy { GlobalPlayManager() }

        @JvmStatic
        val now get() = mInstance

        @JvmStatic
        fun getInstance() = mInstance

        fun getDataProvider() = now.dataProvider

        /**
         * Called when no page can be found for the playing source.
         */
        @JvmStatic
        fun reportEmpty() {
            LogUploader.logError(TAG, "no source page for provider: ${getProviderId()}")
        }

        /**
         * The provider id is the playlist's album. playItem, updateDataProvider and
         * getPlayStateFor compare albums to decide whether a playlist is the current one.
         */
        fun getProviderId() = now.dataProvider?.album ?: ""

        @JvmStatic
        fun getCurrentAudioId() = TNPlayer.getInstance().currentAudio?.audioId ?: ""

        fun getChannel() = now.dataProvider?.coverUrl ?: ""

        fun getTitle() = now.dataProvider?.source ?: ""

        fun getSource() = now.dataProvider?.author ?: ""

        /**
         * 播放状态：
         * @See [PlayStatus]
         */
        @JvmStatic
        fun getPlayState() = TNPlayer.getInstance().state

        @JvmStatic
        fun isPlaying() = TNPlayer.getInstance().isPlaying

        @JvmStatic
        fun isPaused() = TNPlayer.getInstance().isPaused

        @JvmStatic
        fun stop() = TNPlayer.getInstance().stop()

        @JvmStatic
        fun pause() = TNPlayer.getInstance().pause()

        @JvmStatic
        fun togglePlay() = TNPlayer.getInstance().togglePlayPause()

        /**
         * Loading is read as player state 2, the same value for which onAudioSelected calls
         * forgetListenedIfNeeded.
         */
        @JvmStatic
        fun isLoading() = getPlayState() == 2

        @JvmStatic
        fun resume() = TNPlayer.getInstance().resume()

        // Other names the callers use for the members above
        val instance: GlobalPlayManager
            /**
             * The property getter would otherwise compile to getInstance() and clash with the
             * function of that name above.
             */
            @JvmName("instanceProperty") get() = mInstance
        fun instance() = mInstance
        fun getVoiceId() = getProviderId()
        fun getCurrentVoiceId() = getCurrentAudioId()
    }


    /**
     * 注意UI层AudioEventListener回调的生命周期维护,
     * 建议在页面销毁、收到播放列表更换通知时回收
     */
    private var listenerRef: WeakReference<AudioEventListener>? = null
    /**
     * Null until playItem, setDataProvider or updateDataProvider sets it. While null, navigation
     * returns false and hasPrevious and hasNext report false.
     */
    private var dataProvider: VoicePlaylist<*>? = null
    /**
     * Holds the voice whose URL refresh is pending between loadAudioList and onResult; onResult
     * clears it after a successful refresh.
     */
    private var currentVoiceInfo: IVoiceInfo? = null
    /**
     * Keeps the needClearPlaylist value so that the retried startPlayback in onResult uses the
     * same mode.
     */
    private var autoPlay = false

    init {
        // From creation on, the singleton receives every TNPlayer event in onPositionChanged and
        // onAudioSelected.
        addPlayListener(this)
        // Applies the stored step speed to the player as soon as the manager exists.
        setSpeed(PlaybackSpeedController.getInstance().getStepSpeed())
    }

    /**
     * 数据源id与当前一致时，更新数据源及监听
     */
    fun updateDataProvider(provider: VoicePlaylist<*>, listener: AudioEventListener?) {
        // A playlist from another album is ignored, so only a refresh of the same source replaces
        // the playlist and listener. A null listener clears the referent of the existing weak
        // reference instead of dropping the reference.
        if (provider.album == dataProvider?.album) {
            dataProvider = provider
            if (listener == null) {
                listenerRef?.clear()
            } else {
                listenerRef = WeakReference(listener)
            }
        }
    }

    override fun onPositionChanged(currPosMs: Long, totalDuration: Long) {
        // If the page's listener was garbage-collected, get() returns null and the update is
        // skipped.
        listenerRef?.get()?.onPositionChanged(currPosMs, totalDuration)
        PushDialogTipHelper.instance.onPlayTime(currPosMs)
        WidgetProvider.requestWidgetUpdate()
    }

    override fun onAudioSelected(status: Int, audio: IAudioInfo?) {
        reportPlayState(status, audio)
        PushDialogTipHelper.instance.resetPlayTrigger(status)
        WidgetProvider.requestWidgetUpdate()

        LogUploader.logDebug(TAG, "onStateChange , status:$status ${PlayStatus.getStatusText(status)} , ${audio?.printID()}")
        // Only the UI listener is called on the main thread. Widgets, the push helper and RxBus
        // are notified on the calling thread.
        runOnWorker { listenerRef?.get()?.onAudioSelected(status, audio) }

        // Built from the getSource and getChannel values, which read the playlist's author and
        // coverUrl.
        val playInfo = PlaySource(status, getSource(), getChannel(), getCurrentAudioId())
        RxBus.getDefault().post(playInfo)
        // Status 2 (the loading value isLoading checks) may detach the provider's play callback.
        // Status 5 advances only while the player still holds an IVoiceInfo. Status 7 advances in
        // every case.
        when (status) {
            2 -> {
                forgetListenedIfNeeded()
            }
            5 -> {
                if (getCurrentVoiceInfo() != null) {
                    tryToPlayNext()
                }
            }
            7 -> {
                //播放出错,播放下一首
                tryToPlayNext()
            }
        }

    }

    /**
     * 当前播放的是倒数第二条时，移除数据源上的监听
     */
    private fun forgetListenedIfNeeded() {
        // With 5 voices, lastIndex is 4 and forgetIndex is 3. When the fourth voice is current,
        // the callback of an AbstractVoiceDataProvider is cleared. Lists shorter than two give
        // null here, which matches only when the player has no current IVoiceInfo.
        val provider = getDataProvider() ?: return
        val list = provider.getVoices()
        val lastIndex = list.size - 1
        val forgetIndex = lastIndex - 1
        val nextItem = if (list.isNullOrEmpty() || forgetIndex >= list.size || forgetIndex < 0) null else list[forgetIndex]
        if (nextItem == getCurrentVoiceInfo()) {
            (provider as? AbstractVoiceDataProvider<*>)?.setPlayCallback(null)
        }
    }

    private fun reportPlayState(status: Int, audio: IAudioInfo?) {
        // Only Item audio is tracked. Before the report, the item itself is changed: its
        // show_channel is set to the current getChannel value.
        if (audio is Item) {
            audio.show_channel = getChannel()
            PlayReportTracker.trackAction(status, audio, dataProvider?.id ?: "", dataProvider?.title ?: "")
        }
    }

    /**
     * 修改数据源
     */
    fun setDataProvider(dataProvider: VoicePlaylist<*>) {
        this.dataProvider = dataProvider
    }


    /**
     * 播放语音Item
     */
    fun playItem(audioInfo: IVoiceInfo, dataProvider: VoicePlaylist<*>, listener: AudioEventListener?, smallListParams: ListParams?, forceStopLast: Boolean? = null) {
        LogUploader.logDebug(TAG, "playItem() , ${audioInfo.printID()}")
        //未下载且网络不可用时，提示用户
        if (!audioInfo.isDownloaded && !NetworkUtils2.isNetworkAvailable()) {
            stop()
            TipsToast.getInstance().showTipsIfEnabled(DebugUtils.getString(R.string.ce))
            return
        }
        //确定是否需要停止上一个播放
        var stopFlag = false
        // forceStopLast decides when it is given; otherwise a change of album stops playback. With
        // current album "a" and new album "b", the player stops and startPlayback gets true, so
        // the voice starts from the beginning. With the same album and the same voice, the flag is
        // false and startPlayback toggles pause and play.
        if (forceStopLast != null) {
            stopFlag = forceStopLast
        } else {
            val pre = this.dataProvider?.album
            val cur = dataProvider.album
            stopFlag = pre != cur
        }
        if (stopFlag) {
            stop()
        }
        //更新数据源
        this.dataProvider = dataProvider
        // A null listener drops the previous one, so the earlier page stops receiving callbacks.
        listenerRef = if (listener == null) null else WeakReference(listener)
        //开始播放
        startPlayback(audioInfo, stopFlag)

        // Registered only when list params are given, and only after playback has started.
        smallListParams?.let { GlobalVoiceSourceManager.instanceHolder.registerProvider(it) }
    }

    /**
     * Plays item from the list a page shows and registers that list for the audio-list page; the
     * page's rows are rebound so the playing title is highlighted.
     */
    fun play(item: IVoiceInfo, player: PlayerHost<*>?, adapter: RecyclerView.Adapter<*>?, args: AudioListArgs) {
        // The page's PlayerHost is used as the playlist when present, otherwise the args'
        // playlist. No listener is passed, so any earlier UI listener is dropped. The ListParams
        // always wrap args.playlist.
        playItem(item, player ?: args.playlist, null, ListParams(args.playlist))
        adapter?.notifyDataSetChanged()
    }

    /**
     * 当前items播放完成，播放下一个
     * @return 是否开始播放下一首
     */
    fun tryToPlayNext(): Boolean {
        LogUploader.logDebug(TAG, "tryToPlayNext() start")
        val provider = dataProvider
        if (provider != null) {
            val curInfo = getCurrentVoiceInfo()
            // The provider's own hasNext gates both branches, including the case with no current
            // voice.
            if (provider.hasNext()) {
                if (curInfo == null) {
                    //当前无播放项时，播放第2首
                    val list = provider.getVoices()
                    // With list [A, B, C] and no current voice, B plays. A list of size one or
                    // less returns false.
                    val nextItem = if (list.isNullOrEmpty() || list.size <= 1) null else list[1] as IVoiceInfo
                    if (nextItem != null) {
                        startPlayback(nextItem, true)
                        return true
                    }
                    return false
                }
                //自动播放
                val nextInfo = provider.getNext(curInfo)
                if (nextInfo != null) {
                    LogUploader.logDebug(TAG, "tryToPlayNext() success , nextInfo : ${nextInfo.printID()}")
                    // The check runs only after a next voice is found; stop() then ends playback
                    // and the toast explains why.
                    if (!nextInfo.isDownloaded && !NetworkUtils2.isNetworkAvailable()) {
                        //未下载且网络不可用时，提示用户
                        TipsToast.getInstance().showTipsIfEnabled(DebugUtils.getString(R.string.ce))
                        stop()
                        return false
                    }
                    startPlayback(nextInfo, true)
                    return true
                }
            }
        }

        LogUploader.logDebug(TAG, "tryToPlayNext() error , nextInfo is null")
        return false
    }


    fun tryPlayPre(): Boolean {
        LogUploader.logDebug(TAG, "tryPlayPre() start")
        val provider = dataProvider
        if (provider != null) {
            val curInfo = getCurrentVoiceInfo()
            // Unlike tryToPlayNext, there is no hasNext-style gate. With no current voice the
            // first element plays, and an empty list returns false.
            if (curInfo == null) {
                //当前无播放项时，播放第1首
                val list = provider.getVoices()
                val nextItem = if (list.isNullOrEmpty() || list.size <= 0) null else list[0]
                if (nextItem != null) {
                    startPlayback(nextItem, true)
                    return true
                }
                return false
            } else {
                //自动播放
                val nextInfo = provider.getPrevious(curInfo)
                if (nextInfo != null) {
                    if (!nextInfo.isDownloaded && !NetworkUtils2.isNetworkAvailable()) {
                        //未下载且网络不可用时，提示用户
                        TipsToast.getInstance().showTipsIfEnabled(DebugUtils.getString(R.string.ce))
                        stop()
                        return false
                    }
                    LogUploader.logDebug(TAG, "tryPlayPre() success , nextInfo : ${nextInfo.printID()}")
                    startPlayback(nextInfo, true)
                    return true
                }
            }
        }

        LogUploader.logDebug(TAG, "tryPlayPre() error , nextInfo is null")
        return false
    }


    /**
     * 播放或暂停中时重新播放当前语音，否则停止
     */
    fun resumePlay() {
        // Because needClearPlaylist is true, startPlayback calls TNPlayer.play from the start
        // instead of toggling.
        if (isPaused() || isPlaying()) {
            val curInfo = getCurrentVoiceInfo()
            if (curInfo != null) {
                startPlayback(curInfo, true)
            }
        } else {
            //播放中的状态不明,清空状态
            stop()
        }


    }

    /**
     * 指定数据源下该语音的播放状态
     */
    fun getPlayStateFor(audioInfo: IVoiceInfo, providerId: String): Int {
        // Returns 1 unless both the source and the voice are the current ones, so callers get the
        // live TNPlayer state only for that exact voice of that exact source.
        if (providerId != dataProvider?.album || !audioInfo.equal(getCurrentVoiceInfo())) {
            return 1
        }
        //是否处于播放状态
        return TNPlayer.getInstance().state
    }


    /**
     * 当前正在播放的语音，不是[IVoiceInfo]时为null
     */
    fun getCurrentVoiceInfo(): IVoiceInfo? {
        val curAudio = TNPlayer.getInstance().currentAudio
        // Audio that isn't an IVoiceInfo reads as null, which tryToPlayNext and tryPlayPre treat
        // as having no current voice.
        return curAudio as? IVoiceInfo
    }

    // Other names the callers use for the members of this class
    fun getCurrentInfo(): IVoiceInfo? = getCurrentVoiceInfo()
    fun playNext(): Boolean = tryToPlayNext()
    fun stateOf(audioInfo: IVoiceInfo, providerId: String): Int = getPlayStateFor(audioInfo, providerId)

    fun seekTo(ms: Long) {
        TNPlayer.getInstance().seekTo(ms)

    }

    fun getCurrentPosition(): Long {
        return TNPlayer.getInstance().position

    }


    fun getDuration(): Long {
        return TNPlayer.getInstance().duration
    }

    fun setSpeed(speed: Float) {
        TNPlayer.getInstance().setRate(speed)
    }

    fun setAudioInfo(audioInfo: IVoiceInfo) {
        TNPlayer.getInstance().preload(audioInfo)
    }

    /**
     * A current voice absent from the list gives indexOf -1, so index -2 and the result is false.
     */
    fun hasPrevious(): Boolean = dataProvider?.getVoices()?.let { list ->
        val info = dataProvider?.getVoices()?.let {
            val index = list.indexOf(getCurrentVoiceInfo()) - 1
            if (it.isNullOrEmpty() || index >= it.size || index < 0) null else it[index]
        }
        info != null
    } ?: false


    /**
     * With list [A, B], current A gives index 1, so true; current B gives 2, so false. A current
     * voice absent from the list gives index 0, so any non-empty list reports true. The provider's
     * own hasNext is not consulted.
     */
    fun hasNext(): Boolean = dataProvider?.getVoices()?.let { list ->
        val info = dataProvider?.getVoices()?.let {
            val index = list.indexOf(getCurrentVoiceInfo()) + 1
            if (it.isNullOrEmpty() || index >= it.size || index < 0) null else it[index]
        }
        info != null
    } ?: false

    fun release() {
        LogUploader.logDebug(TAG, "=========================== GlobalManager.release()=======================")
        TNPlayer.getInstance().release()
    }

    private fun startPlayback(audioInfo: IVoiceInfo, needClearPlaylist: Boolean) {
        //先准备音频地址
        if (!audioInfo.isValidWithUrl() && !audioInfo.isDownloaded) {
            stop()
            loadAudioList(audioInfo, needClearPlaylist)
            return
        }

        val playerState = getCurrentVoiceInfo()
        // A forced clear or a different voice starts from the beginning. Only the same voice with
        // no forced clear toggles between pause and play (a tap on its play button).
        if (needClearPlaylist || !audioInfo.equal(playerState)) {
            //新声音，重新播放
            val channel = dataProvider
            // The argument is evaluated only when the playlist is a SearchResultPresenter; for
            // that playlist audioInfo must be an Item, or the cast throws.
            if (channel?.hasNext() == false) {
                //播放最后一条
                (channel as? SearchResultPresenter)?.setSelectedItem(audioInfo as Item)
            }
            // The voice is marked read before it is handed to TNPlayer.
            audioInfo.isRead = true
            TNPlayer.getInstance().play(audioInfo, true)
        } else {
            togglePlay()
        }
        // The listen report is sent for both new plays and toggles, except when the playlist is
        // the history page.
        if (isNotHistoryPage()) reportListen(audioInfo)

        // Only these two channel values record an operation, tagged with the playlist's source.
        when (getChannel()) {
            "dr_jingxuan", "dr_casual" -> ResetRecords.recordOperate(getChannel(), "play channel : ${getSource()}")
        }

    }


    private fun reportListen(audioInfo: IVoiceInfo) {
        // A POST carrying the voice's audioId is sent; the response is not read here.
        RequestFactory.post("v1/voice/listen")
                .params(mapOf("voice_id" to audioInfo.audioId))
                .send()
    }

    private fun isNotHistoryPage(): Boolean {
        // Compares the playlist's source with the fixed history-page label; on a match the report
        // is skipped and a log line is written.
        return if (dataProvider?.source == "收听记录") {
            LogUploader.logDebug(TAG, "历史记录页的播放跳过记录其播放历史")
            false
        } else {
            true
        }
    }

    private fun loadAudioList(audioInfo: IVoiceInfo, needClearPlaylist: Boolean) {
        // The voice and flag are saved before the asynchronous request so that onResult can resume
        // the same play.
        currentVoiceInfo = audioInfo
        autoPlay = needClearPlaylist
        // A VoiceInfo is refreshed as a one-element list and an Item through its own
        // audioInfoList; any other IVoiceInfo passes null to the preload manager.
        val list = when (audioInfo) {
            is VoiceInfo -> arrayListOf(audioInfo)
            is Item -> audioInfo.audioInfoList
            else -> null
        }
        AudioPreloadManager.getInstance().preloadAudioInfoList(list, this@GlobalPlayManager)
        // The "update" report is sent when the request starts. currentVoiceInfo is already set, so
        // the report carries its id.
        reportVerify("update", "", "", "")
    }

    override fun onResult(id: String, infoList: ArrayList<VoiceInfo>?, hasUpdated: Boolean, hasError: Boolean, msg: String) {
        // Success needs all four conditions: no error, a non-empty list, hasUpdated true and a
        // pending voice. Anything else takes the status-5 path below.
        if (!hasError && !infoList.isNullOrEmpty() && hasUpdated && currentVoiceInfo != null) {
            val info = currentVoiceInfo
            if (info != null) {
                if (info is VoiceInfo) {
                    // A VoiceInfo takes the first result. An Item matches each of its entries by
                    // voice_id, and an entry with no match gets null passed to syncFromVoiceInfo.
                    info.syncFromVoiceInfo(infoList.firstOrNull())
                } else if (info is Item) {
                    val items = info.audioInfoList
                    for (item in items) {
                        item.syncFromVoiceInfo(infoList.firstOrNull { it.voice_id == item.voice_id })
                    }
                }
                startPlayback(info, autoPlay)
                // The report runs before currentVoiceInfo is cleared, so it still carries the
                // voice id.
                reportVerify("success", hasUpdated.toString(), hasError.toString(), msg)
            }
            currentVoiceInfo = null
            return
        }
        // A failure goes through the same handler as a player event with status 5, so reporting,
        // RxBus and the auto-advance rule for that status all run. currentVoiceInfo stays set, so
        // the error report includes its id.
        onAudioSelected(5, currentVoiceInfo)
        reportVerify("error", hasUpdated.toString(), hasError.toString(), msg)
    }


    private fun reportVerify(updateCode: String, hasUpdated: String, hasError: String, errorMsg: String?) {
        // Each stage of the URL refresh (update, success, error) sends one event, tagged with the
        // pending voice's id.
        BossReportBuilder("play_voice_url_verify")
                .put("state", updateCode)
                .put("updated", hasUpdated)
                .put("hasError", hasError)
                .put("msg", errorMsg)
                .withVoiceId(currentVoiceInfo?.audioId)
                .send()
    }

    /**
     * The manager registers itself this way in init; other listeners added here get the same
     * TNPlayer events.
     */
    fun addPlayListener(listener: PlayerEventListener) {
        TNPlayer.getInstance().addPlayerListener(listener)
    }

    fun removePlayListener(listener: PlayerEventListener) {
        TNPlayer.getInstance().removePlayerListener(listener)
    }


}
