/*
 * A process-wide singleton that caches voice playlists, wrapped in ListParams, by cache id.
 * Callers can register playlists directly or have them created from a Bundle's "key_cache_id": the
 * follow-page id gives a FollowPageDataManager and any other id a ChannelDataModule, reused while
 * cached. The constructor subscribes to anchor follow events and applies each one on the main
 * thread to the items of every cached playlist. Only the two Bundle-based methods lock;
 * registration and lookups do not.
 */
package com.tencent.dreamreader.components.AudioListPage

import android.os.Bundle
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper
import com.tencent.dreamreader.components.AudioListPage.list.ListParams
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.Follow.data.FollowPageDataManager
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.event.bus.RxBus
import rx.android.schedulers.AndroidSchedulers

/**
 * 全局播放单例管理类
 */
public class GlobalVoiceSourceManager private constructor() {

    /**
     * Tag used for this class's debug log lines.
     */
    private val logTag: String = "GlobalVoiceSourceManager"

    /**
     * This subscription is never cancelled, so it lasts as long as the singleton.
     */
    init {
        RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ followEvent ->
                    followEvent?.let {
                        for ((_, info) in voiceSourceCache) {
                            // If a playlist has no data manager or its voices are not an
                            // ArrayList, a new empty list is used, so applyFollowState changes
                            // nothing for it.
                            val itemList = (info.dataManager?.getVoices() as? ArrayList<Item>) ?: java.util.ArrayList<Item>()
                            AnchorFollowHelper.applyFollowState(followEvent, itemList)
                        }
                    }
                })
    }

    /**
     * Serialises the get-or-create paths so two callers with the same id do not build two
     * managers.
     */
    private val lock = Object()

    //记录 cacheid 和 ListParams 的map，listParams 中包含 voicesource type 和 dataManager
    private val voiceSourceCache = HashMap<String, ListParams>(5)

    fun registerProvider(voiceSourceInfo: ListParams) {
        LogUploader.logDebug(logTag, "voiceSourceType:${voiceSourceInfo.type}, providerId:${voiceSourceInfo.providerId}")
        // A later registration with the same providerId replaces the earlier entry.
        voiceSourceCache.put(voiceSourceInfo.providerId, voiceSourceInfo)
    }

    /**
     * A null id is looked up as the key null, and gives null unless something was stored under it.
     */
    fun getVoiceSourceInfo(id: String?): ListParams? = voiceSourceCache[id]

    fun registerProvider(listDataManage: VoicePlaylist<*>) {
        // The cache key is the providerId that the new ListParams reports.
        val voiceSourceInfo = ListParams(listDataManage)
        registerProvider(voiceSourceInfo)
    }

    /**
     * 根据一个cacheId获得一个管理类
     */
    fun getProvider(cacheId: String?): VoicePlaylist<*>? = getVoiceSourceInfo(cacheId)?.dataManager

    fun getChannelDataManager(bundle: Bundle): ChannelDataModule {
        synchronized(lock) {
            // The bundle must hold "key_cache_id" as a String; if it is missing, the null value
            // makes the cast throw.
            val cacheId = bundle["key_cache_id"] as String
            if (voiceSourceCache.containsKey(cacheId)) {
                val voiceSourceInfo = voiceSourceCache[cacheId]
                val dataManager = voiceSourceInfo?.dataManager
                // An entry under this id of another type is not reused; the put below replaces it
                // with a new ChannelDataModule.
                if (dataManager is ChannelDataModule) {
                    LogUploader.logInfo2(logTag, "ChannelDataManager = reuse = cache.hash=${dataManager.hashCode()} cacheId=" + cacheId)
                    return dataManager
                }
            }
            val dataManager = ChannelDataModule(bundle)
            voiceSourceCache.put(cacheId, ListParams(dataManager))
            LogUploader.logInfo2("datacache", " create cache.hash=${dataManager.hashCode()} cacheId=" + dataManager.getCoverUrl())
            return dataManager
        }
    }


    fun getOrCreateProvider(bundle: Bundle): VoicePlaylist<*>? {
        synchronized(lock) {
            val cacheId = bundle["key_cache_id"] as String
            val voiceSourceInfo = voiceSourceCache[cacheId]
            var dataManager = voiceSourceInfo?.dataManager

            // Example: a cached entry of any type is returned unchanged. The follow-page id with
            // no entry creates a FollowPageDataManager. Any other id goes to
            // getChannelDataManager.
            if (null == dataManager) {
                if ((FollowPageDataManager.id == cacheId)) {
                    dataManager = FollowPageDataManager(null)
                    voiceSourceCache.put(cacheId, ListParams(dataManager))
                } else {
                    // This re-enters the same lock on the same thread, which works because JVM
                    // monitors are reentrant.
                    dataManager = getChannelDataManager(bundle)
                }
            }
        return dataManager
        }
    }

    companion object {
        @JvmField
        var defaultCacheId: String = ""

        /**
         * The default lazy is synchronized, so all threads share one instance.
         */
        private val mInstance: GlobalVoiceSourceManager by lazy { GlobalVoiceSourceManager() }

        fun getInstanceHolder(): GlobalVoiceSourceManager {
            return mInstance
        }

        val instanceHolder: GlobalVoiceSourceManager
            @JvmName("instanceHolder") get() = mInstance

        val instance: GlobalVoiceSourceManager
            @JvmName("instanceProperty") get() = mInstance

    }

}
