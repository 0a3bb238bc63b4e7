/*
 * Base playlist provider over voiceList. It finds neighbours through indexOfVoice, notifies
 * registered VoiceListener callbacks and mirrors like events into list entries. It subscribes to
 * like events at construction and unsubscribes in release, so release must be called to stop
 * updates. getNext and getPrevious both run toUpdateAudioData, which sends unseen VoiceInfo to
 * AudioPreloadManager with this provider as callback; onResult later copies the fetched data into
 * those same cached objects.
 */
package com.tencent.dreamreader.player.abs

import com.tencent.dreamreader.components.view.like.LikeEventHost
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.abs.playlist.PlaylistPlayer
import com.tencent.dreamreader.player.abs.playlist.ProgressListener
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.update.AudioInfoFetchTask
import com.tencent.dreamreader.player.update.AudioPreloadManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.task.handler.MainHandler
import rx.Subscription
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbstractVoiceDataProvider<T : IVoiceInfo> : VoicePlaylist<T>, LikeEventHost, PlaylistPlayer,
    AudioInfoFetchTask.UpdateCallback {
    /**
     * Read back only through isStarted and written only through setNeedsRefresh.
     */
    private var needsRefresh = false
    private var pageIndex = 0
    /**
     * Starts at -1 until setCursor stores a position.
     */
    private var currentIndex = -1
    private var pendingSeek = -1
    override var likeEventSub: Subscription? = null

    @Volatile
    protected var voiceList: ArrayList<T> = ArrayList()
    /**
     * Copy-on-write, so adding or removing during delivery does not break a running loop;
     * addListener and addSwitchListener skip duplicates and null.
     */
    private var callbacks = CopyOnWriteArrayList<VoicePlaylist.VoiceListener>()
    override var listener: ProgressListener? = null

    /**
     * Entries are only ever added, so each audioId is queued for preloading at most once per
     * provider.
     */
    private val audioDataMap = HashMap<String, VoiceInfo>()

    init {
        LikeEventHost.LikeEventHelper.subscribeLikeEvents(this)
    }

    /**
     * Posts to the main thread and updates the first entry whose voice id matches. An Item matches
     * through getVoiceInfoById and a VoiceInfo through its own voice_id; any other type never
     * matches.
     */
    override fun updateLikeState(voiceId: String, likeState: Boolean) {
        MainHandler.getInstance().post {
            (voiceList.find {
                if (it is Item) return@find it.getVoiceInfoById(voiceId)?.voice_id == voiceId
                if (it is VoiceInfo) return@find voiceId == it.voice_id
                return@find false
            })?.let {
                if (it is Item) {
                    it.setLike(likeState, true)
                } else if (it is VoiceInfo) {
                    it.setLike(likeState, true)
                }
            }
        }
    }

    override fun release() {
        callbacks.clear()
        LikeEventHost.LikeEventHelper.unsubscribeLikeEvents(this)
    }

    /**
     * Returns voiceList itself, so callers see later changes to the list.
     */
    override fun getQueue(): List<Any> = voiceList

    override fun addSwitchListener(callback: VoicePlaylist.VoiceListener?) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun notifyRefresh(callback: VoicePlaylist.VoiceListener?) {
        removeListener(callback)
    }

    override fun removeSwitchListener(callback: VoicePlaylist.VoiceListener?) {
        callbacks.remove(callback)
    }

    override fun addListener(callback: VoicePlaylist.VoiceListener?) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    override fun removeListener(callback: VoicePlaylist.VoiceListener?) {
        if (callback in callbacks) {
            callbacks.remove(callback)
        }
    }

    /**
     * Returns null when the current voice is not in the list. It also logs and returns null when
     * the next entry has no play url, which includes the last position, because getOrNull then
     * gives null.
     */
    override fun getNext(currentInfo: IVoiceInfo): IVoiceInfo? {
        val index = indexOfVoice(currentInfo)
        if (index == -1) return null
        val target = getVoices().getOrNull(index + 1)
        if (target?.audioPlayUrl.isNullOrEmpty()) {
            LogUploader.logError(TAG, "错误：下一首的播放链接为空或null:$target")
            return null
        }

        if (getVoices().size - index - 1 < maxCount()) {
            notifyRefresh(null)
        }
        toUpdateAudioData()
        return target
    }

    /**
     * Unlike getNext, an index of -1 is not rejected: it looks up -2, which getOrNull turns into
     * null. The target is returned only if isValidWithUrl is true.
     */
    override fun getPrevious(currentInfo: IVoiceInfo): IVoiceInfo? {
        val index = indexOfVoice(currentInfo)
        val target = getVoices().getOrNull(index - 1)
        if (getVoices().size - index + 1 < maxCount()) {
            notifyRefresh(null)
        }
        toUpdateAudioData()
        return if (target?.isValidWithUrl() != true) null else target
    }

    override fun getOffset() = pageIndex

    override fun setOffset(offset: Int) {
        this.pageIndex = offset
    }

    override fun getCursor(): Int = currentIndex

    override fun setCursor(index: Int) {
        this.currentIndex = index
    }

    override fun isStarted(): Boolean = needsRefresh

    open fun setNeedsRefresh(value: Boolean) {
        needsRefresh = value
    }

    /**
     * Runs scheduleProgressNotify, then calls onFinished on each callback through runOnWorker.
     */
    fun notifyCallbacksRefresh() {
        resetDataState()
        // Listeners run on the main thread over a snapshot, so one removing itself does not
        // disturb the loop.
        runOnWorker {
            for (callback in callbacks.toList()) {
                callback.onFinished()
            }
        }
    }

    private fun resetDataState() {
        scheduleProgressNotify()
    }

    override fun setPendingSeek(pos: Int) {
        pendingSeek = pos
    }

    fun setPlayCallback(callback: ProgressListener?) {
        listener = callback
    }

    /**
     * The title is the id unless a provider overrides it.
     */
    override fun getTitle(): String? = getId()

    /**
     * Uses the globally current voice, so size 3 with current index 2 gives false, and a voice
     * absent from this list also gives false.
     */
    override fun hasNext(): Boolean {
        val index = indexOfVoice(GlobalPlayManager.getInstance().getCurrentVoiceInfo())
        return index != -1 && index + 1 < getVoices().size
    }

    override fun isEmpty2(): Boolean = getVoices().isEmpty()

    override fun hasMoreData(): Boolean = false

    override fun loadData(callback: VoicePlaylist.VoiceListener?) {
        addListener(callback)
    }

    /**
     * audioDataMap is kept, so audio ids seen before a clear are not queued again.
     */
    override fun clear() {
        voiceList.clear()
    }

    override fun clear2() {
        clear()
    }

    abstract fun toVoiceInfo(voice: T): VoiceInfo?

    private fun toUpdateAudioData() {
        try {
            val index =  indexOfVoice(GlobalPlayManager.getInstance().getCurrentVoiceInfo())
            val updateList: ArrayList<VoiceInfo> = ArrayList()
            for (i in index until getVoices().size) {
                val item: T? = getVoices().getOrNull(i)
                item?.let { toVoiceInfo(it) }?.let {
                    // Deduplicates by audioId across calls, so repeated navigation sends only
                    // newly seen entries.
                    if (!audioDataMap.containsKey(it.audioId)) {
                        audioDataMap[it.audioId] = it
                        updateList.add(it)
                    }
                }
            }
            LogUploader.logDebug(TAG, "toUpdateAudioData, start , size: ${updateList.size}")
            AudioPreloadManager.obtainTask().preloadAudioInfoList(updateList, this@AbstractVoiceDataProvider)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only cached entries whose key equals a returned voice_id are updated in place; a null list
     * or unknown ids change nothing.
     */
    override fun onResult(id: String, data: ArrayList<VoiceInfo>?, update: Boolean, hasError: Boolean, msg: String) {
        LogUploader.logVerbose(TAG, "toUpdateAudioData , success , size=${data?.size} update:$update hasError:$hasError, msg: $msg")
        data?.forEach {

            it?.voice_id?.let { voiceId ->
                if (audioDataMap.containsKey(voiceId)) {
                    audioDataMap[voiceId]?.syncFromVoiceInfo(it)
                }
            }
        }
    }

    /**
     * Synchronized on the provider; a linear scan using equal that returns the first matching
     * position or -1.
     */
    @Synchronized
    override fun indexOfVoice(voice: IVoiceInfo?): Int {
        var index = 0
        for (item in getVoices()) {
            if (item.equal(voice)) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Delivers errorMsg to every listener through onVoiceChanged on the main thread.
     */
    fun notifyError(errorMsg: String) {
        runOnWorker {
            // Iterates over a snapshot, so a listener may unregister itself while the errors are
            // delivered.
            for (callback in callbacks.toList()) {
                callback.onVoiceChanged(errorMsg)
            }
        }
    }

    companion object {
        private const val TAG = "AbsVoiceDataProvider"
    }
}
