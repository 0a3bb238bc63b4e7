/*
 * Pages the product list from the v1/product/lists endpoint ten items at a time and exposes the
 * gathered items as a voice playlist for the product manager page. refresh and loadMore set page
 * and loadType, then requestPage posts the request. Its callback merges the items, updates hasMore
 * and posts a ProductDataEvent on the bus before notifying callbacks. The loading flag keeps a
 * second request from starting while one is pending, so page and loadType change only between
 * requests.
 */
package com.tencent.dreamreader.components.usercenter.productmgr.data

import android.os.Bundle
import com.tencent.dreamreader.components.BaseDataModule.AbsDataManager
import com.tencent.dreamreader.components.BaseDataModule.BasePageParams
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo

class ProductListDataModule : AbsDataManager<BasePageParams, Item>() {

    companion object {
        const val CHANNEL_ID = "ProductPage"
        const val TAB_ID = "ProductPage"
        const val FROM_PAGE = "audioManagePage"
        const val CHANNEL_NAME = "作品列表"
    }

    /**
     * Recomputed from each successful response that carries data and left unchanged when data is
     * null; it is true before any response arrives.
     */
    var hasMore = true

    /**
     * Live list returned by both getItems and getVoices rather than a copy, so callers see every
     * clear and append.
     */
    private val items = arrayListOf<Item>()

    /**
     * 1-based page number sent as pn; loadMore raises it before the request and postError rolls it
     * back if that request fails.
     */
    private var page = 1
    // 0 = refresh, 1 = load more
    private var loadType = 0


    /**
     * Set in requestPage and cleared in both the success and the failure callbacks.
     */
    private var loading = false

    fun getItems(): ArrayList<Item> {
        return items
    }

    /**
     * Does nothing while a request is in flight; otherwise it restarts at page 1, and the next
     * success replaces the list.
     */
    fun refresh() {
        if (loading) return
        loadType = 0
        page = 1
        requestPage()
    }

    /**
     * Returns false without touching page if a request is pending; otherwise it asks for the next
     * page (page 2 becomes 3) and returns true.
     */
    fun loadMore(): Boolean {
        if (loading) return false
        loadType = 1
        page++
        requestPage()
        return true
    }

    private fun requestPage() {
        loading = true
        RequestFactory.post("v1/product/lists")
                .addParam("pn", page.toString())
                .addParam("rn", "10")
                .setResponseClass(ProductManageListData::class.java)
                .addObjectParam("originPage", getId())
                .setCache(true)
                .callback {
                    setOnSuccess {
                        // Cleared first so that every exit path, including the invalid-response
                        // return, lets the next refresh or loadMore run.
                        loading = false
                        if (it == null || !it.valid()) {
                            postError(marker = "empty")
                            return@setOnSuccess
                        }
                        val data = it.data
                        if (data != null) {
                            // For example, pn 2, cnt_2 10 and total "25" give 20 < 25, so hasMore
                            // is true; pn 3 gives 30, so it becomes false.
                            hasMore = data.pn * data.cnt_2 < Integer.parseInt(data.total)
                        }

                        val event = ProductDataEvent()
                        event.data = it
                        // Items are merged before the event and the callbacks fire, so any
                        // listener that reads getItems sees the new page.
                        appendItems(it)
                        event.type = loadType
                        obtainRxBus().post(event)
                        notifyCallbacksRefresh()
                    }

                    setOnFailure {
                        loading = false
                        postError(it)
                    }
                }
                .execute()
    }

    private fun postError(marker: String?) {
        // Undoes loadMore's increment so that a retry asks for the same page: a failure on page 3
        // leaves page at 2.
        if (loadType == 1) page--
        val event = ProductDataEvent(loadType, null, marker ?: "")
        obtainRxBus().post(event)
        onDataError(marker ?: "")
    }

    private fun appendItems(rsp: ProductManageListData?) {
        // A response without items leaves the list untouched, even on refresh, so the old items
        // stay in place.
        rsp?.data?.items?.let { newItems ->
            items.run {
                if (loadType == 0) clear()
                addAll(newItems)
            }
        }
    }

    override fun parseParams(bundle: Bundle): BasePageParams {
        return BasePageParams(bundle)
    }

    override fun toString(): String {
        return java.lang.StringBuffer()
                .append("TabId:${getAuthor()}, ")
                .append("ChannelId:${getCoverUrl()}, ")
                .append("ChannelName:${getSource()}, ")
                .append(super.toString())
                .toString()
    }

    override fun getAlbum(): String {
        return PageKeys.getPRODUCT_MANAGER()
    }

    override fun getVoices(): MutableList<Item> {
        return items
    }

    fun getVoiceInfo(item: Item): VoiceInfo? {
        return item.ttsOrAbstractVoice
    }

    override fun toVoiceInfo(info: Item): VoiceInfo? {
        return getVoiceInfo(info)
    }

    override fun getCoverUrl(): String {
        return CHANNEL_ID
    }

    override fun hasMoreData(): Boolean {
        return hasMore
    }

    override fun getSource(): String {
        return CHANNEL_NAME
    }

    override fun getId(): String {
        return FROM_PAGE
    }

    override fun getAuthor(): String {
        return TAB_ID
    }


    override fun removeListener(listener: VoicePlaylist.VoiceListener?) {
        super.removeListener(listener)
        loadMore()
    }

    override fun addListener(listener: VoicePlaylist.VoiceListener?) {
        super.addListener(listener)
        // Attaching a listener starts a fresh first-page load.
        refresh()
    }
}
