/*
 * Loads an anchor's paged product list and profile from the network, and exposes the list as a
 * voice playlist through AbstractVoiceDataProvider. addListener restarts at page 1 and
 * removeListener fetches the next page; both do nothing while a page request is in flight. A list
 * response fills voiceList and reports to mainListCallback for page 1 or to moreListCallback after
 * that. It then advances page and notifies the playlist listeners. Anchor info goes only to
 * anchorCallback, and release drops all three callbacks and clears the provider.
 */
package com.tencent.dreamreader.components.CpHomePage

import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoModel
import com.tencent.dreamreader.components.CpHomePage.Model.CpHomePageListModel
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo

class CpHomeDataController(private val anchorId: String, private val anchorName: String) :
    AbstractVoiceDataProvider<Item>() {

    var mainListCallback: ListCallback? = null
    var moreListCallback: ListCallback? = null
    var anchorCallback: AnchorCallback? = null
    /**
     * Set before a page request and reset when it succeeds or fails, so two page requests never
     * overlap.
     */
    private var loading = false
    private val anchorIdKey = "anchor_id"
    private val pageNumKey = "pn"
    private var currentId: String = anchorId
    /**
     * The next page to request, starting at 1. It advances only after a successful response with
     * items, and addListener resets it to 1.
     */
    private var page = 1
    /**
     * Whether the server reports more items than the pages loaded so far. The presenter reads it
     * to decide whether to load more.
     */
    var hasMore = true

    /**
     * Mobile get data interface
     *
     * @param pageNum the page number, start at 1
     */
    fun requestPage(pageNum: Int) {
        RequestFactory.post("v1/anchor/product/lists")
            .responseClass(CpHomePageListModel::class.java)
            .cache(true)
            .param(anchorIdKey, currentId)
            .param(pageNumKey, pageNum.toString())
            .putExtra("originPage", getId())
            .callback {
                setOnSuccess { responseData ->
                    loading = false
                    responseData?.let {
                        // has more data
                        responseData.data?.items?.apply {
                            // Compares total with page size times the pages loaded, counting this
                            // one. For example, with total 25 and cnt 10, page 1 gives 25 > 10
                            // (true) and page 3 gives 25 > 30 (false). A missing total or cnt
                            // throws here.
                            hasMore = responseData.data?.total!! > responseData.data?.cnt!! * page
                            // The first page replaces the list, so a refresh never appends to
                            // stale items.
                            if (page == 1) {
                                voiceList.clear()
                                voiceList.addAll(this)
                                mainListCallback?.onSuccess(responseData)
                            } else {
                                voiceList.addAll(this)
                                moreListCallback?.onSuccess(responseData)
                            }
                            // Incremented after the callbacks run, so they still see the page
                            // number of the data just received.
                            page++
                            notifyCallbacksRefresh()
                        }
                    }
                }
                setOnFailure {
                    loading = false
                    // page is not advanced on failure, so page 1 here still means an initial load
                    // failed.
                    if (page == 1) {
                        mainListCallback?.onError()
                    } else {
                        moreListCallback?.onError()
                    }
                    // A null failure message is passed on as an empty string.
                    notifyError(it ?: "")
                }
            }.execute()
    }

    /**
     * get anchor info mobile api
     */
    fun requestAnchorInfo() {
        RequestFactory.get("v1/anchorinfo/get")
            .responseClass(AnchorInfoModel::class.java)
            .cache(true)
            .param(anchorIdKey, currentId)
            .callback {
                setOnSuccess {
                    // A successful request with a null body is reported as an error, the same as a
                    // failure.
                    it?.let {
                        anchorCallback?.onSuccess(it)
                    } ?: let {
                        anchorCallback?.onError()
                    }
                }
                setOnFailure {
                    anchorCallback?.onError()
                }
            }.execute()
    }

    override fun release() {
        moreListCallback = null
        mainListCallback = null
        anchorCallback = null
        clear()
    }

    override fun toString(): String {
        val sb = StringBuffer()
            .append("TabId:" + getAuthor() + ", ")
            .append("ChannelId:" + getCoverUrl() + ", ")
            .append("ChannelName:" + getSource() + ", ")
        sb.append(super.toString())
        return sb.toString()
    }

    override fun addListener(listener: VoicePlaylist.VoiceListener?) {
        super.addListener(listener)
        // Ignored while a request is running, so a refresh during a load-more is dropped, not
        // queued.
        if (loading) return
        loading = true
        page = 1
        requestPage(page)
    }

    override fun removeListener(listener: VoicePlaylist.VoiceListener?) {
        super.removeListener(listener)

        if (loading) return
        loading = true
        // Requests the page after the last loaded one, without resetting page.
        requestPage(page)
    }

    fun getItems(): ArrayList<Item> = voiceList

    interface ListCallback {
        fun onSuccess(response: CpHomePageListModel)
        fun onError()
    }

    interface AnchorCallback {
        fun onSuccess(response: AnchorInfoModel)
        fun onError()
    }

    companion object {
        private const val TAG = "MessageDataController"
    }

    override fun toVoiceInfo(item: Item): VoiceInfo? = item.ttsOrAbstractVoice

    // 当前列表的基本信息：TabId、ChannelId、ChannelName
    override fun getCoverUrl(): String = currentId

    override fun getAuthor(): String = "CpHomePageTab"

    override fun getSource(): String = anchorName

    override fun getAlbum(): String = PageKeys.anchorDetailsKey(anchorId)

    override fun getVoices(): List<Item> = getItems()

    override fun getId(): String = "anchorPage"

    override fun isEmpty2(): Boolean = hasMore
}
