/*
 * Keeps the listening history list for the player and pages it from the server. Adding a listener
 * starts a cached page load on a background job and asks the server for page 1. Removing one asks
 * for the page after currentPage unless a refresh is running. Replies come back as sticky
 * HistoryEvents, which dataAction handles on the main thread. It updates voiceList, currentPage
 * and hasMore, then posts HistoryCacheEvents and notifies callbacks.
 */
package com.tencent.dreamreader.components.History.modules

import android.os.Bundle
import com.tencent.dreamreader.components.BaseDataModule.AbsDataManager
import com.tencent.dreamreader.components.BaseDataModule.BasePageParams
import com.tencent.dreamreader.components.History.HistoryManager
import com.tencent.dreamreader.components.History.event.HistoryCacheEvent
import com.tencent.dreamreader.components.History.event.HistoryEvent
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.Subscription

class HistoryModule : AbsDataManager<BasePageParams, Item>() {
    companion object {
    }

    private val PAGE_NAME = "HistoryPage"
    /**
     * Starts at 0 and is only moved by a RESULT_LOGIN event, to the page number the server sent
     * back.
     */
    var currentPage = HistoryConstants.FIRST_PAGE_NUM
        private set
    private var hasMore = false
    private var subscription: Subscription? = null

    /**
     * Aliases the base class's voiceList, so getVoices and dataAction read and write one list.
     */
    val items: ArrayList<Item> get() = voiceList

    override fun parseParams(bundle: Bundle): BasePageParams {
        pageParams = BasePageParams()
        return pageParams!!
    }

    override fun toVoiceInfo(info: Item): VoiceInfo? = getItemVoice(info)

    override fun getVoices(): List<Item> = items

    override fun addListener(listener: VoicePlaylist.VoiceListener?) {
        super.addListener(listener)
        TaskExecutor.execute(object : Job("fav-cache") {
            override fun run() {
                HistoryManager.instance.getHistoryPage(rxBus, HistoryConstants.CACHE_TAG)
            }
        })
        // The cache load and this request run at the same time, so either reply can arrive first.
        HistoryConstants.requestHistoryList(rxBus, 1)
    }

    override fun removeListener(listener: VoicePlaylist.VoiceListener?) {
        super.removeListener(listener)
        if (refreshing) {
            return
        }
        // After the server reported pn 2, this asks for page 3.
        HistoryConstants.requestHistoryList(rxBus, currentPage + 1)
    }

    override fun hasMoreData(): Boolean = hasMore

    private fun subscribeData() {
        subscription = rxBus.toStickyObservable(HistoryEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataAction)
    }

    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("TabId:${getAuthor()}, ")
                .append("ChannelId:${getCoverUrl()}, ")
                .append("ChannelName:${getSource()}, ")
                .append(super.toString())
        return stringBuffer.toString()
    }

    /**
     * mode MODE_REFRESH carries results, MODE_CACHE means login expired, and any other value is
     * handled as an error.
     */
    private val dataAction = Action1<HistoryEvent> {
        if (HistoryConstants.MODE_REFRESH == it.mode) {
            if (it.result == HistoryConstants.RESULT_LIST) {
                // A RESULT_LIST event only fills the list while no RESULT_LOGIN event has set a
                // page yet.
                if (currentPage == HistoryConstants.FIRST_PAGE_NUM) {
                    it.items?.items?.let { list ->
                        voiceList.clear()
                        voiceList.addAll(list)
                        // An empty list is not posted as a cache event, but callbacks are still
                        // refreshed below.
                        if (list.isNotEmpty()) {
                            HistoryCacheEvent.postSuccess(rxBus, it.items)
                        }
                    }
                    notifyCallbacksRefresh()
                }
            } else if (it.result == HistoryConstants.RESULT_ERROR) {
                it.items?.items?.let { list ->
                    voiceList.clear()
                    voiceList.addAll(list)
                }
                HistoryCacheEvent.postRefreshSuccess(rxBus, it.items)
                notifyCallbacksRefresh()
            } else if (it.result == HistoryConstants.RESULT_LOGIN) {
                if (it.items != null) {
                    // it.items is a val, so checking it for null lets the compiler treat it as
                    // non-null inside the if.
                    currentPage = it.items.pn
                }

                if (it.items != null) {
                    var total = 0
                    // An empty total counts as 0, which makes hasMore false.
                    if (it.items.total.isNotEmpty()) {
                        total = it.items.total.toInt()
                    }
                    // With total "25", pn 2 and cnt_2 10, 25 > 20 gives hasMore true.
                    hasMore = total > it.items.pn * it.items.cnt_2
                }

                // This branch reads currentPage after it has been set above, from a background
                // job.
                TaskExecutor.execute(object : Job("save-fav-cache") {
                    override fun run() {
                        val refItems = it.items?.items ?: ArrayList<Item>()

                        // When the server sends page 1, its items replace the stored history,
                        // which is then reloaded with tag RESULT_EMPTY. Any later page is appended
                        // and inserted instead.
                        if (currentPage == HistoryConstants.FIRST_PAGE_NUM + 1) {
                            HistoryManager.instance.saveHistoryItems(refItems)
                            HistoryManager.instance.getHistoryPage(rxBus, HistoryConstants.RESULT_EMPTY)
                        } else {
                            it.items?.items?.let { list -> voiceList.addAll(list) }
                            HistoryCacheEvent.postRefreshSuccess(rxBus, it.items)
                            HistoryManager.instance.insertNewItems(refItems)
                            notifyCallbacksRefresh()
                        }

                    }
                })
            }
        } else if (HistoryConstants.MODE_CACHE == it.mode) {
            HistoryCacheEvent.postLoginExpired(rxBus)
            notifyError("登陆过期")
        } else {
            // An error before any page has loaded posts STATE_FIRST; once pages exist it posts the
            // empty event.
            if (currentPage == HistoryConstants.FIRST_PAGE_NUM) {
                HistoryCacheEvent.postError(rxBus)
            } else {
                HistoryCacheEvent.postEmpty(rxBus)
            }
            notifyError("")
        }

    }

    // Subscribes only after dataAction has been initialized.
    init {
        subscribeData()
    }

    fun getItemVoice(item: Item): VoiceInfo? = item.ttsOrAbstractVoice

    override fun getAuthor(): String = PAGE_NAME

    override fun getCoverUrl(): String = PAGE_NAME

    override fun getAlbum(): String = PageKeys.getHISTORY_MANAGER()

    override fun getId(): String = "historyPage"

    /**
     * Returns false for every item offered, so this module adds none from outside.
     */
    override fun acceptsItem(item: Item?): Boolean = false

    override fun getSource(): String = "收听记录"
}
