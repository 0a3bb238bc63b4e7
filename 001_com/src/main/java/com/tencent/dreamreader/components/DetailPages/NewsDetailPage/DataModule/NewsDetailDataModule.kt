/*
 * Drives the news detail page's data. When the base manager allows loading, it clears the previous
 * sticky events and starts DetailDataProcess, which calls back into this class. A SimpleNewsDetail
 * result fills and queues the passed item, builds the page HTML and preloads images. It posts a
 * load-finish sticky event before the HTML is built and a page-ready event after it. A failed or
 * wrongly typed result posts only load-finish. The class also acts as the voice playlist source,
 * with fixed placeholder metadata.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

import android.os.Bundle
import com.tencent.dreamreader.components.BaseDataModule.AbsDataManager
import com.tencent.dreamreader.components.BaseDataModule.DataListener
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.NewsDetailHtmlBuilder
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.PageState
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.DetailLoadFinishEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.DetailPageReadyEvent
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.event.bus.RxBus

/**
 * @description 数据模块
 */
class NewsDetailDataModule : AbsDataManager<DetailParams, Item>(), DataListener {

    /**
     * Captures pageParams on first access. If pageParams is still null at that point, every later
     * load returns at once.
     */
    private val mDataProcess: DetailDataProcess by lazy {
        DetailDataProcess(pageParams, this)
    }

    private val mImgMgr: ImagePreloader by lazy {
        ImagePreloader(pageDataProvider.getVideoCoverCache().values)
    }

    val pageDataProvider: PageState by lazy {
        PageState(pageParams)
    }

    private val mPageGenerator: NewsDetailHtmlBuilder by lazy {
        // Throws if pageParams is still null when HTML is first built.
        NewsDetailHtmlBuilder(pageParams!!, pageDataProvider)
    }

    var detail: SimpleNewsDetail? = null
        private set
    var htmlContent: String = ""
        private set

    val eventBus: RxBus
        get() = getRxBus()

    var isPageVisible: Boolean = false

    override fun isEmpty2(): Boolean = false

    /**
     * Stays false when the builder returned null, since that case stores an empty string.
     */
    fun isContentLoaded(): Boolean = htmlContent.isNotEmpty()
    override fun getTitle(): String = ""
    override fun getSource(): String = ""
    override fun getCoverUrl(): String? = ""
    /**
     * A null voiceId gives "detailnull".
     */
    override fun getAlbum(): String = "detail${detail?.voiceId}"

    override fun toVoiceInfo(voice: Item): VoiceInfo? = voice.ttsOrAbstractVoice

    override fun getVoices(): List<Item> = voiceList  // todo: 现在只有一条

    override fun getAuthor(): String = ""

    override fun getId(): String = "detail"

    override fun parseParams(bundle: Bundle): DetailParams {
        // Params are built from the first bundle only; later bundles are ignored once
        // pageParams is set.
        if (null == pageParams) {
            pageParams = DetailParams(bundle)
        }
        return pageParams!!
    }

    /**
     * Only the network path calls this; a cache hit goes straight to onDataLoaded.
     */
    override fun onDataStart() {
        refreshing = true
    }

    override fun onDataLoaded(data: Any?) {
        super.onDataLoaded(data)

        if (data is SimpleNewsDetail) {
            detail = data
            fillDetailItem()  // todo: 目前只填充主item
            //数据填充完成
            eventBus.postSticky(DetailLoadFinishEvent())
            htmlContent = mPageGenerator.buildHtml(pageParams?.item, detail) ?: ""

            // First access here creates mImgMgr from the page videos of pageDataProvider.
            mImgMgr.preloadImages()

            eventBus.postSticky(DetailPageReadyEvent())
        } else {
            // A null result also lands here, after super.onDataLoaded has already run.
            onDataError("result is not right")
        }
    }

    private fun fillDetailItem() {
        pageParams?.item?.let {
            detail?.convertItem(it)
            // Appended without a check, so each successful load adds the item once more.
            voiceList.add(it)
        }
        pageParams?.updateIdsFromItem()
    }

    override fun onDataError(message: String?) {
        super.onDataError(message)
        eventBus.postSticky(DetailLoadFinishEvent())
    }

    override fun isReadyToLoad(): Boolean {
        if (super.isReadyToLoad()) {
            // Dropping the previous load's sticky events first means new subscribers see only
            // events from this load.
            eventBus.removeStickyEvent(DetailLoadFinishEvent::class.java)
            eventBus.removeStickyEvent(DetailPageReadyEvent::class.java)
            mDataProcess.load()
            return true
        }
        return false
    }

    override fun clear2() {
        // If no load has succeeded yet, touching mImgMgr here creates it first.
        mImgMgr.close()
    }

    override fun addListener(listener: VoicePlaylist.VoiceListener?) {
        super.addListener(listener)
        // Starts a load on every listener added, without the readiness check or the sticky-event
        // reset done in isReadyToLoad.
        mDataProcess.load()
    }
}
