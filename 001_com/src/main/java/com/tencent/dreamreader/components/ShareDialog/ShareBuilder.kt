/*
 * Builds a share dialog from article data set through chained setters; the private constructor
 * leaves the companion's create as the only way in. Either build or buildVoiceDialog turns the
 * fields into a ShareData and passes it, with the page, channel and source strings, to a
 * ShareDialog. Each ShareData is built once and cached, so setters called after the first build do
 * not change it. Both paths start an image download to disk when the ShareData is built, before
 * the dialog is shown.
 */
package com.tencent.dreamreader.components.ShareDialog

import android.content.Context
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.dreamreader.modules.job.JobPriority
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.facebook.imagepipeline.request.ImageRequest

/**
 *是使用建造者模式的一个建造类
 *
 */
class ShareBuilder private constructor(private val context:Context){

    private var item: Item? = null
    private var newsDetail: SimpleNewsDetail? = null
    /**
     * Nullable string setters store null as an empty string, so these fields are never null.
     */
    private var fromPage: String = ""
    private var shareSource: String = ""
    private var showChannel: String = ""
    /**
     * Once this is set through setShareData, buildShareData returns it untouched and none of the
     * builder's other fields are applied.
     */
    private var shareData: ShareData? = null
    private var menuCallback: ((ShareDialog.ShareMenu) -> Unit)? = null
    private var voiceInfo: VoiceInfo? = null
    private var voiceShareData: ShareData? = null

    companion object FACTORY {
        fun create(context: Context): ShareBuilder {
            return ShareBuilder(context)
        }
    }

    //把newsDetail和item的数据，获取或者下载到ShareData类中
    private fun buildShareData(): ShareData? {
        // The guard makes building idempotent: a second build reuses the first ShareData and
        // starts no new image download.
        if (shareData == null) {
            shareData = ShareData().apply {
                item = this@ShareBuilder.item
                this.fromPage = this@ShareBuilder.fromPage
                // This writes the channel into the builder's own Item object, not a copy, so the
                // caller's Item is also changed.
                this.item?.show_channel = showChannel
                articleId = newsDetail?.run { article_id } ?: item?.article_id ?: ""
                title = newsDetail?.run { title } ?: item?.title ?: ""//标题
                // The voice is chosen in this order: an explicit setVoiceInfo value, then the
                // item's first voice, then the first entry of the detail's voiceinfo list.
                voiceInfo = this@ShareBuilder.voiceInfo ?: item?.getFirstVoiceInfo() ?: newsDetail?.voiceinfo?.firstOrNull()

                description = newsDetail?.run { long_summary } ?: item?.run { long_summary } ?: newsDetail?.run { long_summary } ?: ""
                try {
                    // Text is only cut when it is longer than 200 characters, and then it is cut
                    // to 150; for example, 250 characters become 150, and 180 stay 180.
                    if (description.length > 200) {
                        description = description.substring(0, 150)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                pageUrl = newsDetail?.run { share_url } ?: item?.run { share_url } ?: ""

                // Unlike the other fields, the item wins here: its first image URL is used before
                // the detail's shortcut.
                imageUrl = item?.run { image_list?.firstOrNull()?.url } ?: newsDetail?.run { shortcut } ?: ""

                //预先下载分享图片
                ImageLoader2.getInstance().downloadToDiskChecked(imageUrl, ImageRequest.CacheChoice.DEFAULT, null, null, false, null, false, JobPriority.DEFAULT)
            }
        }
        return shareData
    }

    /**
     * This is a separate cache from shareData, so setShareData has no effect on the voice dialog.
     * The speaker's name becomes the description and their icon becomes the image, and the share
     * is marked SHARE_MUSIC.
     */
    private fun buildVoiceShareData(): ShareData? {
        if (voiceShareData == null) {
            voiceShareData = ShareData().apply {
                item = this@ShareBuilder.item
                item?.show_channel = showChannel
                articleId = newsDetail?.run { article_id } ?: item?.article_id ?: ""
                title = newsDetail?.run { title } ?: item?.title ?: ""
                voiceInfo = this@ShareBuilder.voiceInfo ?: item?.getFirstVoiceInfo() ?: newsDetail?.voiceinfo?.firstOrNull()

                description = voiceInfo?.user_name ?: ""
                pageUrl = newsDetail?.run { share_url } ?: item?.run { share_url } ?: ""
                imageUrl = voiceInfo?.user_icon ?: ""
                ImageLoader2.getInstance().downloadToDiskChecked(imageUrl, ImageRequest.CacheChoice.DEFAULT, null, null, false, null, false, JobPriority.DEFAULT)
                shareWhat = ShareData.SHARE_MUSIC
                fromPage = this@ShareBuilder.fromPage
            }
        }
        return voiceShareData
    }

    fun setItem(item: Item?): ShareBuilder {
        this.item = item
        return this
    }

    fun setNewsDetail(detail: SimpleNewsDetail?): ShareBuilder {
        this.newsDetail = detail
        return this
    }

    fun setFromPage(fromPage: String?): ShareBuilder {
        this.fromPage = fromPage ?: ""
        return this
    }

    fun setShareSource(shareSource: String?): ShareBuilder {
        this.shareSource = shareSource ?: ""
        return this
    }

    fun setShowChannel(showChannel: String?): ShareBuilder {
        this.showChannel = showChannel ?: ""
        return this
    }

    fun setShareData(shareData: ShareData): ShareBuilder {
        this.shareData = shareData
        return this
    }

    fun setMenuCallback(callback: (ShareDialog.ShareMenu) -> Unit): ShareBuilder {
        menuCallback = callback
        return this
    }

    fun setVoiceInfo(voiceInfo: VoiceInfo) :ShareBuilder{
        this.voiceInfo=voiceInfo
        return this
    }

    fun build(): ShareDialog {
        // The non-null assertion holds because buildShareData assigns the field before returning
        // it.
        return ShareDialog(context, fromPage, showChannel, shareSource, buildShareData()!!).apply {
            setMenuListener(menuCallback)
        }
    }

    fun buildVoiceDialog():ShareDialog{
        return ShareDialog(context, fromPage, showChannel, shareSource, buildVoiceShareData()!!).apply {
            setMenuListener(menuCallback)
        }
    }
}
