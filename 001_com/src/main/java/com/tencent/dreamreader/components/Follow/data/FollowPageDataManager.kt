/*
 * Manages the follow tab's playlist by keeping cached and network pages in one voice list and
 * reporting to the view through FollowDataCallback. The constructor loads the last cached
 * response. loadMore and refresh check canRequest and then send a request with a publish-time
 * cursor. onPageLoaded merges each response, reports to the view, saves the response and clears
 * the loading flag. A bus subscription updates follow state in the same list until clear2 ends it.
 */
package com.tencent.dreamreader.components.Follow.data

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper
import com.tencent.dreamreader.components.ChannelPage.DataModule.DataLogger
import com.tencent.dreamreader.components.Follow.View.FollowDataCallback
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.renews.network.util.NetworkUtils2

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 关注页播放列表的数据管理类，是对本地缓存和网络请求的封装，只提供统一的接口给上一层View使用
 */
class FollowPageDataManager(var view: FollowDataCallback?) : AbstractVoiceDataProvider<Item>() {

    companion object {
        fun getCategory() = PageKeys.invoke("tab_excellent", "dr_fenlei")

        val id = "channelCategoryPage"
    }

    private val tag = "FollowPageDataManager"
    private val mFollowCache by lazy { FollowPageDataCache() }

    private var loading = false                             //正在加载网络数据的标志
    var pendingReset = false                                //准备重置的状态标志
    private var loadingMore = true                          //上拉加载更多
    private var pageNum = 1                              //当前加载到几个分页
    private var hasData = true                              //是否还有数据
    var listType = ""
        private set

    /**
     * Runs on the main thread and applies each anchor follow event to the items in voiceList.
     */
    private val busSubscription: Subscription = RxBus.getDefault().toObservable(AnchorFollowEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { event -> AnchorFollowHelper.applyFollowState(event, voiceList) }

    init {
        // Fills the list from the disk cache before any request, or with an empty list when
        // nothing is cached.
        val data = mFollowCache.getCacheContent()
        val items = data?.data?.items?: arrayListOf()
        voiceList = items
    }

    //加载更多
    fun loadMore() {
        if (!canRequest()){
                onLoadFailed()
        }else{
            // Set before requestPage because requestPage reads it to send act "up" with the
            // current page number.
            loadingMore = true
            requestPage(getLastPublishTime())
            loading = true
            setNeedsRefresh(false)
        }
    }

    //刷新
    fun refresh() {
        if (!canRequest()){
                onLoadFailed()
        }else{
            setNeedsRefresh(true)
            // A pending reset clears the items, the page number and the list type before the
            // request, so the response replaces the list.
            if (pendingReset)
                clearData()
            loadingMore = false
            requestPage(getFirstPublishTime())
            loading = true
        }
    }

    private fun getLastPublishTime(): String {
        // Uses the last item's first voice publish_time as the paging cursor, or "" when the list
        // is empty or the time is missing.
        return voiceList.getOrNull(voiceList.size - 1)?.getFirstVoiceInfo()?.publish_time ?: ""
    }

    private fun getFirstPublishTime(): String {
        return voiceList.firstOrNull()?.getFirstVoiceInfo()?.publish_time ?: ""
    }

    private fun requestPage(timestamp: String) {
        RequestFactory.post("v1/article/concern/lists")
                .parseAs(FollowPageData::class.java)
                .cache(true)
                .addParam("act", if (loadingMore) "up" else "down")
                .addParam("pn", pageNum.toString())
                .addParam("timestamp", timestamp)
                .addParam("list_type", listType)
                .putExtra("originPage", getId())
                .callback {
                    setOnSuccess { onPageLoaded(it) }
                    setOnFailure { onPageLoaded(null) }
                }
                .execute()
    }

    /**
     * Allows only one request at a time: while `loading` is set, both loadMore and refresh take
     * the failure path.
     */
    private fun canRequest(): Boolean {
        //如果正在拉取更多或者刷新，那就不执行本次操作
        if (loading) {
            return false
        }

        if (!NetworkUtils2.isNetworkAvailable()) {
            // Shows a no-network tip and refuses the request.
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().getResources().getString(R.string.di))
            return false
        }

        return true
    }

    private fun onPageLoaded(data: FollowPageData?) {
        // The server changed the list type, so the old items are dropped before merging. For
        // example, a stored type "a" with a response of "b" clears the list; a stored "" never
        // counts as a change.
        if (data?.data != null && isListTypeChanged(data.data!!.list_type)) {
            clearData()
        }
        if (data?.data?.items != null && !data.data?.items.isNullOrEmpty() && data.errno == 0) {
            listType = data.data?.list_type ?: ""
            DataLogger.getInstance().logFetchSuccess("关注Tab", "是否是加载更多:$loadingMore, listType:$listType", data.data!!.items!!)
            if (loadingMore) {
                // Appends only items not already present, using equals, then moves to the next
                // page.
                data.data?.items!!.forEach { if (!voiceList.contains(it)) voiceList.add(it) }
                pageNum++
            } else {
                val itemList = arrayListOf<Item>()
                // Prepends only new items and keeps their order. For example, a list [B,C] and a
                // refresh response [A,B] give [A,B,C].
                data.data!!.items!!.forEach { if (!voiceList.contains(it)) itemList.add(it) }
                voiceList.addAll(0, itemList)
            }
            hasData = true
            view?.onItemsLoaded(voiceList, hasData, hasError = false, loadingMore = this.loadingMore)
            // Saves only this response, not the merged list, so the next start restores just this
            // page.
            mFollowCache.saveCache(data)
        } else if (data?.data?.items?.isEmpty() == true && data.errno == 0) {
            if (voiceList.isEmpty()) {
                view?.onStatusChanged(1)     //数据为空
                LogUploader.logDebug(tag, "拉取成功，但是数据为空")
            } else {
                hasData = false
                view?.onItemsLoaded(voiceList, hasData, hasError = false, loadingMore = this.loadingMore)
            }
        } else {
            onLoadFailed()
        }
        // Runs on every outcome. The loading flag is cleared last, so new requests stay blocked
        // until the view has been told.
        view?.onLoadFinished()
        notifyCallbacksRefresh()
        loading = false
    }

    private fun onLoadFailed() {
        // Shows failure status 2 when nothing is listed. Otherwise it keeps the list, flags the
        // error, shows a tip and notifies playlist listeners.
        if (voiceList.isEmpty()) {
            view?.onStatusChanged(2)     //加载失败
        } else {
            hasData = true
            view?.onItemsLoaded(voiceList, hasData, hasError = true, loadingMore = this.loadingMore)
            TipsToast.getInstance().showTips("加载失败，稍后再来试试吧")
            notifyError("加载失败，稍后再来试试吧")
        }
    }

    private fun isListTypeChanged(listType: String) = this.listType != "" && this.listType != listType

    /**
     * Each listener added starts a loadMore.
     */
    override fun addListener(v: VoicePlaylist.VoiceListener?) {
        super.addListener(v)
        loadMore()
    }

    override fun removeListener(v: VoicePlaylist.VoiceListener?) {
        super.removeListener(v)
        loadMore()
    }

    /**
     * Called when the follow page pauses. Nothing here runs between pages: a request runs to its
     * end, and the follow-event subscription lasts until clear2.
     */
    fun pause() {
    }

    override fun toVoiceInfo(item: Item): VoiceInfo? = item.ttsOrAbstractVoice

    override fun getAlbum(): String = getCategory()

    override fun getVoices(): List<Item> = voiceList

    override fun isEmpty2(): Boolean = hasData


    override fun clear2() {
        super.clear2()
        // Guards against unsubscribing twice when clear2 is called again.
        if (!busSubscription.isUnsubscribed)
            busSubscription.unsubscribe()
    }

    fun clearData() {
        // Stops global playback only when the player's current provider id equals this page's
        // category.
        if (GlobalPlayManager.getProviderId() == getAlbum()) {
            GlobalPlayManager.stop()
        }
        pendingReset = false
        voiceList.clear()
        listType = ""
        pageNum = 1
    }

    override fun getId(): String = Companion.id

    override fun getAuthor(): String = "tab_excellent"

    override fun getCoverUrl(): String = "dr_fenlei"

    override fun getSource(): String = "关注"
}
