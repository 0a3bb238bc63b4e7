/*
 * Supplies the player with a topic's voices as Items, each copied from newsDetail and holding a
 * single VoiceInfo. preloadAudioData must run first: it fetches the article detail, stores
 * newsDetail and rebuilds voiceList. loadNextPage then appends further voice pages, starting at
 * pn=2. Every insertion goes through buildVoiceItems, which first drops any existing item with the
 * same voice id through removeVoice. removeVoice also evicts that voice from VoiceCommentCache.
 * addLocalVoice puts a user's voice at index 1 in both voiceList and the adapter.
 */
package com.tencent.dreamreader.components.topic

import com.tencent.dreamreader.components.Comment.Cache.VoiceCommentCache
import com.tencent.dreamreader.components.ChallengePage.Data.ArticleVoiceListNetData
import com.tencent.dreamreader.components.topic.report.TopicReportHelper
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.renews.network.base.command.ResponseParser

/**
 * Supplies the player with a topic's voices. Each Item in voiceList holds exactly one VoiceInfo, so
 * an item's index matches its voice's index.
 */
class TopicVoiceProvider(private val mArticleId: String, private val dataContact: TopicDetailView) : AbstractVoiceDataProvider<Item>() {

    override fun getCoverUrl(): String? {
        return mArticleId
    }

    override fun getSource(): String? {
        return newsDetail?.title ?: ""
    }

    override fun getAlbum(): String? {
        // Appending the id gives each article its own album string, e.g. id 42 gives
        // "topicDetailPage42".
        return "topicDetailPage" + mArticleId
    }

    override fun getVoices(): MutableList<Item> {
        return this.voiceList
    }

    override fun hasMoreData(): Boolean {
        return hasMore
    }

    override fun getId(): String {
        return "topicDetailPage"
    }

    override fun getAuthor(): String? {
        return ""
    }

    override fun toVoiceInfo(item: Item): VoiceInfo? {
        return item.getFirstVoiceInfo()
    }

    var newsDetail: SimpleNewsDetail? = null

    private var loading: Boolean = false
    /**
     * The first voices come from preloadAudioData's detail response, so paged requests begin at 2.
     */
    private var page = 2
    private var hasMore = true

    fun preloadAudioData() {
        RequestFactory.post("v1/article/productinfo").parser(TopicDetailParser).addParam("article_id", mArticleId).setCache(true).callback({
            onSuccess { result ->
                if (result == null) {
                    dataContact.showError("返回数据是null")
                    return@onSuccess
                }

                newsDetail = result

                // Cleared so that repeating the preload rebuilds the list instead of appending to
                // it.
                voiceList.clear()

                result.voiceinfo?.let { voiceInfoList ->
                    if(voiceInfoList.isEmpty()) {
                        // With no voices, voiceList stays empty, which later makes addLocalVoice
                        // do nothing.
                        dataContact.showDetail(result)
                        return@onSuccess
                    }
                    // The order is: first server voice, then cached voices, then the rest. For
                    // server [A,B,C] and cache [L] the result is [A,L,B,C]. If L has B's id,
                    // adding B removes L, giving [A,B,C].
                    buildVoiceItems(listOf(voiceInfoList[0]))
                    // Removing the first voice from the parsed list keeps it from being added a
                    // second time below.
                    voiceInfoList.removeAt(0)
                    loadCachedVoices()
                    buildVoiceItems(voiceInfoList)
                }

                dataContact.showDetail(result)
            }

            onError { _, info ->
                dataContact.showError(info ?: "无错误信息")
            }

            onComplete {
                //这里一般是主动取消
                dataContact.showError("canceled")
            }
        }).execute()
    }

    private fun buildVoiceItems(list: List<VoiceInfo>) {
        list.forEach { voiceInfo ->
            removeVoice(voiceInfo)
            // This return leaves buildVoiceItems entirely, since forEach is inline, so a null
            // newsDetail adds nothing.
            val item = newsDetail?.convertItem() ?: return
            item.article_type = "3"
            // The copied detail's voice list is emptied so the item carries only this one voice.
            item.voiceinfo?.clear()
            item.voiceinfo?.add(voiceInfo)
            voiceList.add(item)
        }
    }

    private object TopicDetailParser : ResponseParser<SimpleNewsDetail> {
        override fun parse(response: String): SimpleNewsDetail? {
            return parseDetail(response)
        }

        fun parseDetail(response: String): SimpleNewsDetail? {
            return SimpleNewsDetail.parseDetail(response, null)
        }
    }

    fun loadNextPage() {
        if (loading) {
            return
        }

        loading = true

        RequestFactory.post("v1/article/voice/lists").addParam("article_id", mArticleId).addParam("pn", "${page}").responseClass(ArticleVoiceListNetData::class.java).setCache(true).putExtra("originPage", getId()).callback(
                {
                    onSuccess { result ->
                        page++
                        loading = false
                        // page and loading change before the null check, so an empty response
                        // still moves to the next page.
                        if (result?.data?.items == null) {
                            dataContact.onDataLoaded(true, true, true)
                        } else {
                            // True when the returned count reaches cnt, e.g. 10 items with cnt 10.
                            // The view, however, receives result.data.hasMore().
                            hasMore = result.data.items.size >= result.data.cnt
                            buildVoiceItems(result.data.items)
                            dataContact.onDataLoaded(true, result.data.hasMore(), false)
                        }
                    }

                    onFailure {
                        loading = false
                        dataContact.onDataLoaded(true, true, true)
                    }
                }
        ).execute()
        // Sent on every call that gets past the loading guard, before any response arrives.
        TopicReportHelper.getInstance().reportPullMore()
    }

    fun addLocalVoice (localVoiceInfo: VoiceInfo, adapter: HeaderFooterAdapter<VoiceInfo>) {
        if (getVoices().isEmpty()) {
            return
        }
        val newItem = newsDetail?.convertItem() ?: return
        newItem.voiceinfo?.clear()
        newItem.voiceinfo?.add(localVoiceInfo)
        if (voiceList.size > 0) {
            // Index 1 places the local voice right after the first voice, at the same position in
            // the adapter.
            voiceList.add(1, newItem)
            adapter.insertItem(localVoiceInfo, 1)
        } else {
            voiceList.add(newItem)
            adapter.insertItem(localVoiceInfo, 0)
        }
        adapter.notifyDataSetChanged()
    }

    private fun removeVoice(info: VoiceInfo) {
        // Matches on the first voice id, and only the first match is removed.
        voiceList.find {
            it.firstVoiceId == info.voice_id
        }?.let {
            val voiceInfo = it.getFirstVoiceInfo()
            if (voiceInfo != null) {
                // Removal also drops the voice from VoiceCommentCache, so a cached voice later
                // returned by the server is no longer kept locally.
                VoiceCommentCache.getInstance().removeVoice(voiceInfo)
            }
            voiceList.remove(it)
        }
    }

    private fun loadCachedVoices() {
        buildVoiceItems(VoiceCommentCache.getInstance().getVoicesForArticle(mArticleId))
    }

    fun getVoiceInfoList(): List<VoiceInfo> {
        return getVoices().map {
            // Items without a voice map to an empty VoiceInfo, so positions stay aligned with
            // voiceList.
            it.getFirstVoiceInfo() ?: VoiceInfo()
        }
    }
}
