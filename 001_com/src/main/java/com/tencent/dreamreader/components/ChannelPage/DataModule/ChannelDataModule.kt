/*
 * Keeps the item list of one channel feed, serves it as a voice playlist, and drives its paging
 * through a lazily built ChannelListDataProcess. Callers start loads with refresh, loadMore,
 * pullRefresh, requestPage, reloadFromCache or onInsertArticleVoice, and all but loadMore first
 * set refreshType. Results handled in onDataLoaded and onChannelDataReady drop duplicates by voice
 * id, stamp page info, merge the items into voiceList at the end or the front according to
 * refreshType, and report to the registered ChannelListener objects. voiceIds records the voice
 * ids already listed and is what duplicate filtering checks. release ends the follow-event
 * subscription made in init.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule

import com.tencent.tnplayer.play.callback.PlayerEventListener
import android.os.Bundle

import com.tencent.c.removeWhere
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.BaseDataModule.AbsDataManager
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.ChannelPage.model.ChannelListHolder
import com.tencent.dreamreader.components.ChannelPage.model.ChannelPageState
import com.tencent.dreamreader.components.main.mgr.ChannelHelper
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.DebugUtils
import com.tencent.renews.network.util.NetworkUtils2

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ChannelDataModule(bundle: Bundle? = null) : AbsDataManager<ChannelTabDataModule, Item>(), ChannelListDataCallback, PlayerEventListener {
    /**
     * Count of pages merged since the last reset. It goes up once per successful onDataLoaded, and
     * the next request asks for pageNumber + 1. Zero marks the first page, which is also handed
     * back to the process.
     */
    private var pageNumber = 0
    // 0 首次加载，1 加载更多，2 下拉刷新，3 插入置顶
    private var refreshType = 0
    /**
     * Cleared when a page returns fewer items than cnt_2. While it is false, requestPage shows an
     * empty state instead of requesting. Only reloadFromCache or a later successful load sets it
     * again.
     */
    var hasMore = true
        private set
    private var tabId = ""
    private var channelId = ""
    private val TAG = "ChannelDataManager"

    var channelName = "畅听"

    private var subscription: Subscription? = null

    /**
     * Built on first use. If no channel id was parsed yet, it falls back to the tab_excellent /
     * dr_jingxuan bundle, which also overwrites pageParams, tabId and channelId. `isEmpty() !=
     * false` is true for both a null and an empty channel id.
     */
    val mChannelDataProcess: ChannelListDataProcess by lazy {
        if (pageParams == null || pageParams?.channelId?.isEmpty() != false) {
            val bundle = Bundle()
            bundle.putString("tab_id", "tab_excellent")
            bundle.putString("key_channel_id", "dr_jingxuan")
            parseParams(bundle)
        }
        ChannelListDataProcess(pageParams?.channelId ?: "", pageParams?.tabKey ?: "", this)
    }

    /**
     * Replaces pageParams from the bundle. Called from init and from the lazy fallback above.
     */
    override fun parseParams(bundle: Bundle): ChannelTabDataModule {
        pageParams = ChannelTabDataModule(bundle)
        // Keeps tabId and channelId in step with pageParams, which every getter and
        // notification reads.
        tabId = pageParams!!.tabId
        channelId = pageParams!!.channelId ?: ""
        return (pageParams as ChannelTabDataModule)
    }

    companion object ChannelDataFactory {
        /** 音频数据 */
        fun createAudioList(channelId: String): VoicePlaylist<Item>? {
            // An empty channel id returns null before any bundle is built.
            if (channelId.isEmpty()) return null
            val params = Bundle()
            params.putString("key_channel_id", channelId)
            params.putString("tab_id", "tab_excellent")
            // The cache id comes from PageKeys with the same tab and channel pair that getAlbum
            // uses for a tab_excellent module.
            params.putString("key_cache_id", PageKeys.invoke("tab_excellent", channelId))
            return GlobalVoiceSourceManager.getInstanceHolder().getOrCreateProvider(params) as VoicePlaylist<Item>?
        }

        /** 频道管理 */
        fun newInstance(insertToTopArticleId: String = "", insertToTopVoiceId: String = "") : ChannelDataModule {
            val bundle = Bundle()
            bundle.putString("tab_id", "tab_excellent")
            // The channel id comes from the saved jingxuanChid preference, or dr_jingxuan when it
            // is unset. The cache id is the plain concatenation, for example
            // tab_excellentdr_jingxuan.
            val chid = CommonPrefs.getString("jingxuanChid", "dr_jingxuan")
            bundle.putString("key_channel_id", chid)
            bundle.putString("key_cache_id", "tab_excellent" + chid)
            // The voice id is stored only together with a non-empty article id.
            if (insertToTopArticleId.isNotEmpty()) {
                bundle.putString("key_insert_article_id", insertToTopArticleId)
                bundle.putString("key_insert_voice_id", insertToTopVoiceId)
            }
            return GlobalVoiceSourceManager.getInstanceHolder().getChannelDataManager(bundle)
        }
    }

    init {
        bundle?.let { parseParams(it) }
        // Follow events are observed on the main thread and applied to the items in voices. The
        // subscription is held until release unsubscribes it.
        subscription = RxBus.getDefault().toObservable(AnchorFollowEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            event?.let {
                AnchorFollowHelper.applyFollowState(it, voices)
            }
        }
    }

    fun removeItem(position: Int) {
        if (position >= voiceList.size || position < 0) {
            return
        }
        // The voice id is removed while the item is still at position, so a later page may bring
        // that audio back without it being filtered. Only the first matching entry in voiceIds is
        // removed.
        voiceIds.remove(voiceList.takeIf { !it.isNullOrEmpty() && position < it.size && position >= 0 }?.get(position)?.getFirstVoiceInfo()?.voice_id)
        voiceList.removeAt(position)
    }

    // 列表已有数据时直接通知，否则读缓存并请求下一页
    fun loadMore() {
        if (refreshing) {
            return
        }
        if (!voiceList.isEmpty()) {
            val holder = ChannelListHolder()
            holder.channelId = channelId
            holder.items = voiceList
            notifyListChanged(holder)
        } else {
            // Neither branch changes refreshType, so the merge mode of whatever request came last
            // also applies to the cache read and to this page.
            mChannelDataProcess.loadCacheAsync()
            mChannelDataProcess.requestPage(pageNumber + 1)
        }
    }

    fun refresh() {
        if (refreshing) {
            return
        }

        // Paging is reset both here and in the process before asking for page 1. refreshType 0
        // makes updateList replace the list once a non-empty page arrives.
        pageNumber = 0
        mChannelDataProcess.pageIndex = 0
        refreshType = 0
        setNeedsRefresh(false)
        mChannelDataProcess.requestPage(pageNumber+1)
    }

    fun pullRefresh() {
        if (refreshing) return

        // refreshType 2 makes the result go to the front of voiceList and be labelled top. The
        // value -1 is passed to the process as is, and pageNumber is not reset.
        refreshType = 2
        setNeedsRefresh(true)
        mChannelDataProcess.requestPage(-1)
    }

    fun initItems(list: ArrayList<Item>?) {
        // Seeds an empty list with items from elsewhere and marks one page as loaded, so the next
        // requestPage asks for page 2. It does nothing if items are already present or if list is
        // null.
        if (voiceList.isEmpty() && list != null) {
            fillPageInfo(list)
            voiceList.addAll(list)
            pageNumber = 1
            mChannelDataProcess.pageIndex = 1
            refreshType = 2
        }
    }

    /**
     * The checks run in order. With no network it shows a toast and an error state. With no more
     * pages it shows an empty state. During an ongoing refresh it returns silently. Only after all
     * three does it record type and request page pageNumber + 1. Returns true only when that
     * request was issued.
     */
    fun requestPage(type: Int): Boolean {
        if (!NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(com.tencent.dreamreader.R.string.di))
            onDataError("")
            return false
        }

        if (!hasMore) {
            showEmptyData()
            return false
        }

        if (refreshing) {
            return false
        }

        refreshType = type
        setNeedsRefresh(false)

        mChannelDataProcess.requestPage(pageNumber + 1)

        return true
    }

    private var pendingArticleId = ""

    /**
     * Resets paging and hasMore, then fetches articles for the window that takeWindow returns from
     * voiceList at startPos with size 5. It passes a callback that calls requestPage(1), so those
     * items are appended. Returns how many items the window held.
     */
    fun reloadFromCache(startPos: Int): Int {
        pageNumber = 0
        mChannelDataProcess.pageIndex = 0
        refreshType = 0
        hasMore = true
        val list = ChannelDataHelper.instance.takeWindow(voiceList, startPos, 5)
        mChannelDataProcess.fetchArticlesById(list, {
            requestPage(1)
        })
        return list.size
    }

    /**
     * Reports the end of the list as a response shaped like a success: errno 0, an empty item list
     * and cnt 0, tagged with the current refreshType.
     */
    private fun showEmptyData() {
        val state = ChannelPageState(channelId)
        state.refreshType = refreshType
        state.data = ChannelListData()
        state.data?.errno = "0"
        state.data?.data = ChannelListItems(ArrayList())
        state.data?.data?.total = "10"
        state.data?.data?.cnt = "0"
        notifyEventChanged(state)
        notifyCallbacksRefresh()
    }

    /**
     * Prepares an insert-at-top load. refreshType 3 makes the result go to the front, and
     * pendingArticleId lets filterDuplicates move an already listed copy of that article to the
     * top instead of dropping the new one.
     */
    override fun onInsertArticleVoice(id: String, voice_id: String) {
        refreshType = 3
        pendingArticleId = id
        setNeedsRefresh(false)
        mChannelDataProcess.requestChannelList(0, id, voice_id)
    }

    /**
     * Unlike onDataLoaded, this path neither counts a page nor changes hasMore, and listeners get
     * only the new items in the holder, not the whole list.
     */
    override fun onChannelDataReady(channelListData: ChannelListData) {
        filterDuplicates(channelListData.data?.items)//显示列表过滤
        updateList(channelListData)
        val holder = ChannelListHolder()
        holder.channelId = channelId
        holder.items = channelListData.data?.items
        notifyListChanged(holder)
    }

    override fun onDataLoaded(result: Any?) {
        super.onDataLoaded(result)
        if (result is ChannelListData) {
            when {
                result.hasError() -> {
                    pending = true
                    onDataError(result.errmsg)
                    notifyError(result.errmsg ?: "")
                }
                else -> {
                    // A short page ends paging. With cnt_2 of 20, a page of 20 items keeps hasMore
                    // true, while 15 or 0 items make it false.
                    hasMore = result.itemList.size > 0 && result.itemList.size >= result.data!!.cnt_2

                    // Type 0 skips the filter because updateList clears voiceList and voiceIds
                    // before adding a non-empty page.
                    if (refreshType != 0) {
                        filterDuplicates(result.data?.items)//显示列表过滤
                    }
                    fillPageInfo(result.itemList)
                    // Only the first page after a reset is handed back to the process, before
                    // pageNumber is incremented below.
                    if(pageNumber == 0){
                        mChannelDataProcess.dispatchChannelData(result)
                    }
                    updateList(result)
                    val state = ChannelPageState(channelId)
                    state.data = result
                    state.refreshType = refreshType
                    pageNumber++
                    runOnWorker {
                        notifyEventChanged(state)
                        notifyCallbacksRefresh()
                    }
                }
            }
        } else {
            onDataError("empty")
        }

        // pendingArticleId applies to one response only and is cleared whatever the outcome.
        pendingArticleId = ""
    }

    // 已加入列表的音频 voice_id，用于去重
    private val voiceIds = ArrayList<String?>()

    /**
     * Walks the incoming list in place. A voice id seen for the first time is recorded and kept. A
     * repeated one is dropped from the incoming list, except for the pending insert-to-top
     * article: then every copy of it leaves voiceList and the incoming item stays. Items without a
     * voice id share the null key, so only the first of them is kept. Any exception is printed and
     * leaves the list partly filtered.
     */
    private fun filterDuplicates(list: ArrayList<Item>?) {
        try {
            list?.run {
                val iterator = iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val voiceId = item.getFirstVoiceInfo()?.voice_id
                    if (!voiceIds.contains(voiceId)) {
                        voiceIds.add(voiceId)
                        continue
                    }

                    if (item.article_id == pendingArticleId) {
                        voiceList.removeWhere({
                            it.article_id == pendingArticleId
                        })
                        LogUploader.logDebug(TAG, "过滤列表已有文章 from mDataList ：id:" + item.article_id + "  title:" + item.title)
                    } else {
                        iterator.remove()
                        LogUploader.logDebug(TAG, "过滤列表已有文章 from net work data ：id:" + item.article_id + "  title:" + item.title)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 赋值pageInfo，1级位置信息
     */
    private fun fillPageInfo(list: List<Item>?) {
        list?.run {
            // A load-more page (type 1) is labelled bottom and a pull refresh (type 2) top. Each
            // item's page_pos is its index within this batch, and ipage is the process's current
            // page index.
            val refresh = when (refreshType) {
                0, 1 -> "bottom"
                2, 3 -> "top"
                else -> ""
            }
            for ((position, item) in this.withIndex()) {
                item.ipage = mChannelDataProcess.getCurrentPageIndex().toString()
                item.page_pos = position.toString()
                item.refresh_type = refresh
            }
        }
    }

    /**
     * Also clears pendingArticleId, so a failed insert does not change how the next response is
     * filtered.
     */
    override fun onDataError(msg: String?) {
        super.onDataError(msg)
        val state = ChannelPageState(channelId)
        state.refreshType = refreshType
        state.errorMessage = msg ?: ""
        notifyEventChanged(state)
        notifyError(msg ?: "")
        pendingArticleId = ""
    }

    /**
     * Merges by refreshType: 0 replaces the list, 1 appends, and 2 and 3 put the whole page in
     * front of the existing items. Type 0 clears only when the page has items, so an empty first
     * page keeps the old list. Only type 0 writes voiceIds here; the other types rely on
     * filterDuplicates having recorded them.
     */
    private fun updateList(result: ChannelListData) {
        when (refreshType) {
            0 -> {
                if (result.itemList.isNotEmpty()) {
                    try {
                        voiceList.clear()
                        voiceIds.clear()
                    } catch (e: Exception) {
                    }
                }
                voiceList.addAll(result.itemList)
                voiceIds.addAll(result.itemList.map { it.getFirstVoiceInfo()?.voice_id })
                DataLogger.getInstance().logFetchSuccess("频道$channelId", "重置", result.itemList)
            }
            1 -> {
                voiceList.addAll(result.itemList)
                DataLogger.getInstance().logFetchSuccess("频道$channelId", "加载更多", result.itemList)
            }
            2, 3 -> {
                voiceList.addAll(0, result.itemList)
                DataLogger.getInstance().logFetchSuccess("频道$channelId", "下拉加载", result.itemList)
            }
            else -> {
                if (DebugUtils.isDebugMode()) {
                    TipsToast.getInstance().showTips("unknown request type", 0)
                }
            }
        }
        // In the dr_jingxuan channel, every listed item, old and new, is marked as from
        // recommendation after each merge.
        if (channelId == "dr_jingxuan") {
            voiceList.forEach { item ->
                item.isFromRecommend = true
            }
        }
    }

    override fun hasMoreData() = hasMore

    override fun release() {
        super.release()
        // Ends the follow-event subscription from init after the base release, and skips it if the
        // subscription is already unsubscribed.
        subscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    private val listeners = ArrayList<ChannelListener>()

    fun addCallback(callback: ChannelListener?) {
        // Ignores null and keeps each listener once, so registering the same listener twice does
        // not double its notifications.
        callback ?: return
        if (!listeners.contains(callback)) {
            listeners.add(callback)
        }
    }

    fun removeCallback(callback: ChannelListener?) {
        callback ?: return
        if (listeners.contains(callback)) {
            listeners.removeWhere({ it == callback })
        }
    }

    private fun notifyListChanged(holder: ChannelListHolder) {
        listeners.forEach {
            it.onListChanged(holder)
        }
    }

    private fun notifyEventChanged(state: ChannelPageState) {
        listeners.forEach {
            it.onEventChanged(state)
        }
    }

    interface ChannelListener {
        fun onListChanged(holder: ChannelListHolder)
        fun onEventChanged(state: ChannelPageState)
    }

    override fun toVoiceInfo(item: Item): VoiceInfo? {
        return item.ttsOrAbstractVoice
    }

    override fun getId(): String {
        return channelId + "feedPage"
    }

    /**
     * The playlist fields carry channel data: author holds tabId, cover URL holds channelId, and
     * getSource turns that id into a channel name, or an empty string if ChannelHelper lists no
     * such channel.
     */
    override fun getAuthor(): String {
        return tabId ?: ""
    }

    override fun getCoverUrl(): String {
        return channelId ?: ""
    }

    override fun getSource(): String {
        return ChannelHelper.instance.channels.firstOrNull { it.channelID == coverUrl }?.channelName ?: ""
    }

    override fun getAlbum(): String {
        // Same key shape as the cache id that createAudioList builds.
        return PageKeys.invoke(tabId, channelId)
    }

    override fun getVoices(): List<Item> {
        return voiceList
    }

    override fun addListener(br: VoicePlaylist.VoiceListener?) {
        // Attaching a player listener reloads the feed from page 1.
        super.addListener(br)
        refresh()
    }

    override fun removeListener(br: VoicePlaylist.VoiceListener?) {
        super.removeListener(br)
        // Detaching a listener requests the next page as a load-more, or shows the empty state
        // when hasMore is false.
        requestPage(1)
    }

    override fun toString(): String {
        return StringBuffer().apply {
            append("TabId:${author}, ")
            append("ChannelId:${coverUrl}, ")
            append("ChannelName:${source}, ")
            append(super.toString())
        }.toString()
    }

    override fun isReadyToLoad(): Boolean {
        return false
    }

    fun insertRecommendItem(nextItem: Item, position: Int) {
        // An item already in voiceList by equality is logged and not inserted. position must lie
        // within 0..size, or ArrayList.add throws.
        if (voiceList.contains(nextItem)) {
            LogUploader.logError(TAG, "插入推荐数据失败，因为列表中已经包含了该条音频")
            return
        }
        voiceList.add(position, nextItem)
    }
}
