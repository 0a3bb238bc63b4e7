/*
 * Adapts the image preview page to the shared data manager base. The playlist-style overrides
 * return fixed empty, null or false values, or the inherited voice list. The real work is turning
 * the Bundle into ImagePreviewData and building display items. Adding a listener triggers
 * refreshImages, which rebuilds items from the URL lists, records which originals are already
 * cached, then posts a PreviewPlaceholder event. createImageData must run before any refresh,
 * since each step reads pageParams.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.data

import android.os.Bundle
import android.text.TextUtils
import com.tencent.dreamreader.components.BaseDataModule.AbsDataManager
import com.tencent.dreamreader.components.BaseDataModule.BasePageParams
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.placeholder.PreviewPlaceholder
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity.ImageItem
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity.OriginImageDownloadItem
import com.tencent.dreamreader.modules.image.ImageCacheUtil
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import java.io.File

/**
 * Function: 图集
 */
class ImagePreviewDataModel : AbsDataManager<ImagePreviewData, Item>() {
    override fun getId(): String {
        return ""
    }

    override fun getTitle(): String = ""

    fun getVoiceInfo(item: Item): VoiceInfo? {
        return null
    }

    override fun clear2() {
    }

    override fun parseParams(bundle: Bundle): ImagePreviewData {
        return createImageData(bundle)!!
    }

    override fun isReadyToLoad(): Boolean {
        return false
    }

    override fun toVoiceInfo(voice: Item): VoiceInfo? {
        return getVoiceInfo(voice)
    }

    override fun getVoices(): List<Item> {
        return voiceList
    }

    override fun getAuthor(): String {
        return ""
    }

    override fun getCoverUrl(): String? {
        return ""
    }

    override fun getSource(): String {
        return ""
    }

    override fun getAlbum(): String {
        return ""
    }

    override fun isEmpty2(): Boolean {
        return false
    }

    fun createImageData(bundle: Bundle?): ImagePreviewData? {
        // Storing the result in pageParams is what makes it visible to hasImages and
        // refreshImages.
        pageParams = ImagePreviewData(bundle!!)
        return pageParams
    }

    fun hasImages(): Boolean {
        // True only when the display list exists and has an entry. The marker item appended later
        // is not counted, because it lives in imageItems.
        return pageParams?.imageList != null
                && pageParams?.imageList?.size != 0
    }

    override fun addListener(listener: VoicePlaylist.VoiceListener?) {
        super.addListener(listener)
        // Each added listener repeats the full rebuild and cache scan.
        refreshImages()
    }

    fun refreshImages() {
        buildImageItems()
        loadOriginImages()
    }

    private fun buildImageItems() {
        val list = (pageParams?.imageList) ?: ArrayList()
        val inum = list.size
        // Clearing first keeps repeated refreshes from duplicating items.
        pageParams?.imageItems?.clear()
        for (i in list.withIndex()) {
            val item = ImageItem()
            item.setImageUrl(list[i.index])

            // Original and GIF URLs are set only where their list reaches this position. For
            // example, 3 images with 2 originals leaves item 2 without an original URL.
            if (pageParams?.origList != null
                    && pageParams?.origList?.size!! > i.index) {
                item.setImageOrigUrl(
                        if (pageParams?.origList != null)
                            pageParams?.origList!![i.index] else null)
            }
            if (pageParams?.gifList != null
                    && pageParams?.gifList?.size!! > i.index) {
                item.setImageGifUrl(
                        if (pageParams?.gifList != null)
                            pageParams?.gifList!![i.index] else null)
            }

            pageParams?.imageItems?.add(item)
        }
        // 多张图片时在末尾追加一个占位项
        if (inum > 1) {
            val blank = ImageItem()
            blank.setImageUrl("!@#$%")
            pageParams?.imageItems?.add(blank)
        }
    }

    private fun loadOriginImages() {
        val imageUrlSources = pageParams?.imageItems ?: ArrayList()
        // These indices match imageItems positions, which are the keys stored in originDownloads.
        for (src in imageUrlSources.withIndex()) {
            val downloadItem: OriginImageDownloadItem
            val oriUrl = src.value.getImageOrigUrl()
            if (!TextUtils.isEmpty(oriUrl)) {
                // If local cache file already exist, update the download status
                val origImgFile = File(getCacheFileName(oriUrl))
                // Only already-cached originals get an entry; nothing is downloaded here.
                if (origImgFile.exists()) {
                    downloadItem = OriginImageDownloadItem()
                    downloadItem.mOriginalImageStatus = OriginImageDownloadItem.STATUS_BTN_DELAY_COMPLETE
                    pageParams?.putOriginDownload(src.index, downloadItem)
                }
            }
        }
        // Posted after the scan, so the download states are already recorded when subscribers
        // react.
        getRxBus().postSticky(PreviewPlaceholder())
    }

    fun getCacheFileName(url: String): String {

        // Delegates to ImageCacheUtil, so the existence check above uses the image cache's own
        // path scheme.
        val formatUrl = ImageCacheUtil.getCachedImagePath(url)
        return formatUrl
    }
}
