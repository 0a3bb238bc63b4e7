/*
 * Item models one list article together with its audio entries, and it can be passed as a
 * Parcelable or as a Serializable. The Parcel constructor and writeToParcel move the same fields
 * in the same order, so they work as one pair. Playback reads audioInfoList: whether
 * AbstractTtsSetting disables abstract TTS decides between full_text_voiceinfo and voiceinfo, and
 * assemblePlayPointer indexes into the chosen list. Most other getters take their values from the
 * first voice entry or from article_type. baseReportData gathers ids, paging fields and
 * contextInfo into a map for reporting.
 */
package com.tencent.dreamreader.pojo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.tencent.dreamreader.common.Model.DislikeOption
import com.tencent.dreamreader.components.Comment.Data.CommentInfo
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.Excellent.SlideAudio.AbstractTtsSetting
import com.tencent.dreamreader.components.audiodownload.db.DownloadAudioDBOptimizer
import com.tencent.dreamreader.components.home.listitem.labelspan.ListItemLeftBottomLabel
import com.tencent.dreamreader.extension.firstVoiceInfo
import com.tencent.dreamreader.extension.playableVoiceInfo
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.report.boss.ReportDataProvider
import com.tencent.news.utils.text.StringUtil
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils
import com.tencent.news.utils.lang.StringMapBuilder
import com.tencent.tnplayer.model.IAudioInfo
import java.io.File
import java.io.Serializable
import org.json.JSONObject

class Item() : Parcelable, IVoiceInfo, ContextInfoProvider, ReportDataProvider, Serializable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a field added or moved
     * on one side must change on the other too. A null parcel leaves every default in place.
     */
    constructor(parcel: Parcel?) : this() {
        parcel?.let {
            title = it.readString()
            shortcut = it.readString()
            article_id = it.readString()
            publish_time = it.readString()
            type = it.readString()
            text = it.readString()
            article_type = it.readString()
            channel = it.readString()
            srcfrom = it.readString()
            cms_pub_time = it.readString()
            read_time = it.readString()
            voiceinfo = it.createTypedArrayList(VoiceInfo.CREATOR)
            long_summary = it.readString()
            bottom_label_list = it.createTypedArrayList(ListItemLeftBottomLabel.CREATOR)
            flag = it.readString()
            share_url = it.readString()
            image_list = it.createTypedArrayList(Image.CREATOR)
            show_time = it.readString()
            refresh_type = it.readString()
            ipage = it.readString()
            page_pos = it.readString()
            rcmdinfo = it.readString()
            dislike_tags = it.createTypedArrayList(DislikeOption.CREATOR)
            show_channel = it.readString()
            // The nullable cast accepts a null commentinfo written by writeSerializable.
            commentinfo = it.readSerializable() as CommentInfo?
            audio_comment_id = it.readString()
            full_text_voiceinfo = it.createTypedArrayList(VoiceInfo.CREATOR)
            participant_number = it.readString()
            // The ContextInfo class loader lets the nested Parcelable be created.
            contextInfo = it.readParcelable(ContextInfo::class.java.classLoader)
            recommend_anchor = it.createTypedArrayList(AnchorInfoData.CREATOR)
        }
    }

    var title = ""
    var shortcut = ""
    var article_id = ""
    var publish_time = ""
    var cms_pub_time = ""
    var read_time = ""
    var type = ""
    var text = ""
        get() = if (!StringUtil.isEmpty(field)) StringUtil.getNonNullString(field) else ""
    /**
     * This value drives isActivityArticle ("2"), isTopicArticle ("3") and detailPageStyle.
     */
    var article_type = "1"  // 默认是1

    //match列表项在模式切换后文字段落及高度的换算
    var matchTitleAfterBreak: String? = null
        get() = if (!StringUtil.isEmpty(field)) StringUtil.getNonNullString(field) else StringUtil.getNonNullString(title)
    /**
     * Height starts at 0 and the line count at 2 until callers assign them. The title getter above
     * falls back to title when no broken text has been stored.
     */
    var matchTitleHeight = 0
    var matchTitleLineCount = 2

    //singleImage样式列表项在模式切换后文字段落及高度的换算
    var singleImageTitleAfterBreak: String? = null
        get() = if (!StringUtil.isEmpty(field)) field else StringUtil.getNonNullString(title)
    var singleImageTitleHeight = 0
    var singleImageTitleLineCount = 2

    var hot_title = ""
    var channel = ""
    var srcfrom = ""
    var long_summary: String? = ""
    var flag = ""
    var share_url = ""
    var show_time: String? = ""
    var refresh_type = ""
    var ipage = ""
    var page_pos = ""
    var is_like = "0"
    var rcmdinfo = ""
    var show_channel = ""
    var colume_name = ""  // 用于专栏列表页展示专栏名称
    var audio_comment_id: String? = ""
    var corner_mark: String? = ""  // 标题左侧角标
    var isError = false   // 是否打开失败
    var isInsert: Boolean? = false
    var participant_number: String? = "0" // 参与人数
    /**
     * This is the default audio list; audioInfoList uses it unless abstract TTS is disabled and
     * full_text_voiceinfo is non-empty.
     */
    var voiceinfo: ArrayList<VoiceInfo>? = null
    override var isRead = false
    var selected = false
    var bottom_label_list: ArrayList<ListItemLeftBottomLabel>? = null // 底部left标签
    var image_list: ArrayList<Image>? = null
        get() {
            // When the list is null or empty and shortcut is non-empty, the stored field is
            // replaced by a one-element list whose Image url is shortcut. Later reads and
            // writeToParcel then see that synthesized list.
            if (CollectionUtils.isEmpty(field) && !TextUtils.isEmpty(shortcut)) {
                field = ArrayList<Image>()
                val image = Image()
                image.url = shortcut
                field?.add(image)
            }
            return field
        }
    var dislike_tags: ArrayList<DislikeOption>? = null//item不喜欢的tag
    var commentinfo: CommentInfo? = null
    /**
     * hasTTS checks only this list, and audioInfoList prefers it when abstract TTS is disabled.
     */
    var full_text_voiceinfo: ArrayList<VoiceInfo>? = null
    var recommend_anchor: ArrayList<AnchorInfoData>? = null// wemedia item 推荐的创作者账号
    var isFromRecommend = false

    override var contextInfo: ContextInfo = ContextInfo()
        get() {
            if (field == null) {
                field = ContextInfo()
            }
            return field
        }

    /**
     * This is the index into audioInfoList used by audioId and audioPlayUrl; resetPointer returns
     * it to 0.
     */
    override var assemblePlayPointer = 0

    override val audioInfoList: List<VoiceInfo>
        get() {
            if (AbstractTtsSetting.isAbstractTtsDisabled()) {
                // Abstract TTS disabled: the full-text list is used if it is non-empty, otherwise
                // voiceinfo. Example: full_text_voiceinfo is empty and voiceinfo has 2 entries, so
                // the 2 entries are returned. A null list becomes a new empty list, so callers
                // never get null.
                return if (full_text_voiceinfo?.isEmpty() == false) full_text_voiceinfo ?: ArrayList<VoiceInfo>() else voiceinfo ?: ArrayList<VoiceInfo>()
            }
            return voiceinfo ?: ArrayList<VoiceInfo>()
        }

    val ttsOrAbstractVoice: VoiceInfo?
        get() {
            // With abstract TTS disabled, playableVoiceInfo is chosen; otherwise firstVoiceInfo
            // is. A null choice falls back to firstVoiceInfo, so the result is null only when that
            // is null too.
            val voiceInfo =
                    if (AbstractTtsSetting.isAbstractTtsDisabled()) {
                        playableVoiceInfo
                    } else {
                        if (AbstractTtsSetting.isAbstractTtsEnabled()) {
                            firstVoiceInfo
                        } else {
                            firstVoiceInfo
                        }
                    }
            return voiceInfo ?: firstVoiceInfo
        }

    override fun resetPointer() {
        assemblePlayPointer = 0
    }

    fun getVoiceInfoById(voiceId: String): VoiceInfo? {
        // Searches only voiceinfo by voice_id, not full_text_voiceinfo; the first match wins.
        return voiceinfo?.firstOrNull { it.voice_id == voiceId }
    }

    fun containVoice(voiceId: String): Boolean {
        return getVoiceInfoById(voiceId) != null
    }

    override val audioId: String
        get() = audioInfoList.getOrNull(assemblePlayPointer)?.audioId ?: ""

    override val audioPlayUrl: String
        get() = audioInfoList.getOrNull(assemblePlayPointer)?.audioPlayUrl ?: ""

    override fun print(): String {
        // This reflects the entry at the current pointer, not the whole list.
        return "[" + article_id + "|" + title + ", audioId:" + audioId + ", url:" + audioPlayUrl + "]"
    }

    override fun isValidWithUrl(): Boolean {
        // An empty list is invalid, and every entry must pass isUrlValid; the first failing entry
        // ends the check.
        if (audioInfoList.isEmpty()) {
            return false
        }
        for (voiceInfo in audioInfoList) {
            if (!voiceInfo.isUrlValid()) {
                return false
            }
        }
        return true
    }

    override fun syncFromVoiceInfo(info: VoiceInfo?) {
        // Sync goes to the voice chosen by ttsOrAbstractVoice and does nothing when that is null.
        ttsOrAbstractVoice?.syncFromVoiceInfo(info)
    }

    val firstVoiceId: String
        get() {
            val firstVoiceInfo = firstVoiceInfo
            return firstVoiceInfo?.voice_id ?: ""
        }

    val userId: String
        get() {
            val firstVoiceInfo = firstVoiceInfo
            return firstVoiceInfo?.user_id ?: ""
        }

    val userType: String
        get() {
            val firstVoiceInfo = firstVoiceInfo
            return firstVoiceInfo?.user_type ?: ""
        }

    fun getItemDebugInfo(key: String): String {
        return try {
            // rcmdinfo is parsed as a JSON object on each call. An empty string, a missing key or
            // a parse failure all yield "". Example: rcmdinfo {"a":"1"} with key "a" gives "1".
            if (rcmdinfo.isEmpty()) "" else JSONObject(rcmdinfo).optString(key, "")
        } catch (e: Exception) {
            ""
        }

    }

    val isLike: Boolean
        get() {
            // This reads the like state from the first voice entry, not from the is_like field.
            val firstVoiceInfo = firstVoiceInfo ?: return false
            return firstVoiceInfo.isLike()
        }

    /**
     * The like state is stored on the first voice entry; the call does nothing when there is none.
     */
    fun setLike(like: Boolean, isReport: Boolean = false) {
        val firstVoiceInfo = firstVoiceInfo
        firstVoiceInfo?.setLike(like, isReport)
    }

    val likeNumText: String
        get() {
            val firstVoiceInfo = firstVoiceInfo
            // Without a first voice entry this returns the fixed label 赞, and followState below
            // returns "-1".
            return firstVoiceInfo?.likeNumText ?: "赞"
        }

    val followState: String
        get() {
            val firstVoiceInfo = firstVoiceInfo
            return firstVoiceInfo?.followState ?: "-1"
        }

    /**
     * This writes relation_status on the first voice entry and does nothing when there is none.
     */
    fun setFollowState(relation_status: String) {
        val firstVoiceInfo = firstVoiceInfo
        firstVoiceInfo?.relation_status = relation_status
    }

    val imageUrl: String
        get() = if (!TextUtils.isEmpty(shortcut)) {
            shortcut
        } else if (image_list != null && image_list!!.size > 0 && image_list!![0] != null && image_list!![0].url != null) {
            image_list!![0].url
        } else ""

    fun hasTTS(): Boolean {
        // This is true only for a non-null, non-empty full-text list.
        return full_text_voiceinfo?.isNotEmpty() ?: false
    }

    fun isActivityArticle(): Boolean {
        return article_type == "2"
    }

    fun isTopicArticle(): Boolean {
        return article_type == "3"
    }

    val detailPageStyle: Int
        get() {
            // Types "1" and "2", and any other value, map to 0. Type "3" maps to 2 when
            // audioInfoList has more than one entry, otherwise to 1. Example: type "3" with 3
            // entries gives 2.
            when (article_type) {
                "1" -> return 0
                "2" -> return 0
                "3" -> {
                    return if (audioInfoList.size > 1) {
                        2
                    } else 1
                }
            }
            return 0
        }

    /**
     * for download
     */
    override val isDownloaded: Boolean
        get() {
            // contains relies on equals below. Only items found in the download list go on to the
            // file check, which runs with the default fileSize of -1, so only file presence is
            // tested.
            val inDownloadList = DownloadAudioDBOptimizer.getInstance().items.contains(this)
            return if (!inDownloadList) {
                false
            } else isFileDownload()
        }

    override val audioDuration: Long
        get() {
            // Sums voice_timelen over audioInfoList, and an unparsable value adds 0.
            // formatedDuration scales the total by 1000 before formatting.
            val durationList = ArrayList<Long>()
            for (voiceInfo in this.audioInfoList) {
                durationList.add(StringUtil.getLongOrDefault(voiceInfo.voice_timelen, 0))
            }
            return durationList.sum()
        }

    val formatedDuration: String
        get() = StringUtil.stringForTime(audioDuration * 1000)

    val audioOccupySize: Long
        get() {
            // Adds voice_size from both voiceinfo and full_text_voiceinfo. A null or unparsable
            // size counts as 0, and parse errors only print a stack trace.
            var totalSize: Long = 0
            if (voiceinfo != null) {
                for (voiceInfo in voiceinfo!!) {
                    var size: Long = 0
                    try {
                        size = if (voiceInfo.voice_size == null) 0 else java.lang.Long.valueOf(voiceInfo.voice_size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    totalSize += size
                }
            }

            if (full_text_voiceinfo != null) {
                for (voiceInfo in full_text_voiceinfo!!) {
                    var size: Long = 0
                    try {
                        size = if (voiceInfo.voice_size == null) 0 else java.lang.Long.valueOf(voiceInfo.voice_size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    totalSize += size
                }
            }
            return totalSize
        }

    // 下载稍后播的 ItemId
    val downloadId: String
        get() = this.article_id + "" + if (voiceinfo != null && voiceinfo!!.size > 0) voiceinfo!![0].voice_id else null

    /**
     * 本地判断文件是否下载完成
     */
    fun isFileDownload(fileSize: Long = -1): Boolean {
        // Every entry in both lists must pass checkFileExist on its voice_url, and the first
        // missing one returns false. The lengths of the files at downloadPath are then summed. A
        // fileSize of -1 skips the size test. Example: fileSize 1000 with files of 600 and 500
        // bytes gives 1100 ≥ 1000, so the result is true.
        var downloadSize: Long = 0
        if (voiceinfo != null) {
            for (voiceInfo in voiceinfo!!) {
                val voiceUrl = voiceInfo.voice_url ?: ""
                if (!checkFileExist(voiceUrl)) {
                    return false
                }
                val voiceFile = File(voiceInfo.downloadPath)
                downloadSize = downloadSize + voiceFile.length()
            }
        }

        if (full_text_voiceinfo != null) {
            for (voiceInfo in full_text_voiceinfo!!) {
                val voiceUrl = voiceInfo.voice_url ?: ""
                if (!checkFileExist(voiceUrl)) {
                    return false
                }
                val voiceFile = File(voiceInfo.downloadPath)
                downloadSize = downloadSize + voiceFile.length()
            }
        }

        // 如果fileSize为-1 或者 文件长度累计值大于文件长度 则判断为下载完成
        return if (fileSize == (-1).toLong() || downloadSize >= fileSize) {
            true
        } else false
    }

    override fun toString(): String {
        // The audio part lists voiceinfo entries only, one indented line each.
        return "Item Base:" + super.toString() + " --- ArticleID:" + article_id + " --- ArticleType:" + article_type + " --- Title:" + title + " --- commentId:" + audio_comment_id + " --- audiosInfo:\n" + audioString
    }

    /**
     * 获取所有音频信息
     */
    private val audioString: String
        get() {
            val audioString = StringBuilder()

            if (voiceinfo != null) {
                for (voiceInfo in voiceinfo!!) {
                    audioString.append("        ").append(voiceInfo!!.toString()).append("\n")
                }
            }

            return audioString.toString()
        }

    /**
     * A new map is built on every access. audioType is "tts" only when abstract TTS is disabled
     * and hasTTS is true; otherwise it is "abstract".
     */
    val baseReportData: Map<String, String>
        get() = StringMapBuilder()
                .add("articleId", article_id)
                .add("articleType", article_type)
                .add("voiceId", firstVoiceId)
                .add("ttsVoiceId", playableVoiceInfo?.audioId)
                .add("userId", userId)
                .add("usertype", userType)
                .add("columnId", show_channel)
                .add("rcmdinfo", rcmdinfo)
                .add("audioType", if (AbstractTtsSetting.isAbstractTtsDisabled() && hasTTS()) "tts" else "abstract")
                .add("ipage", ipage)
                .add("pos", page_pos)
                .add("refresh_type", refresh_type)
                .add("originPage", contextInfo.originPage)
                .get()

    override fun getFullReportData(): Map<String, String> {
        return baseReportData
    }

    override fun equals(other: Any?): Boolean {
        // Any IVoiceInfo is compared through IAudioInfo.equal, and anything else is unequal. The
        // download-list lookup in isDownloaded depends on this.
        return if (other is IVoiceInfo) {
            this.equal(other as IAudioInfo)
        } else false
    }

    /**
     * The write order must match the Parcel constructor exactly; contextInfo is written as a
     * nested Parcelable with the same flags.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.let {
            it.writeString(title)
            it.writeString(shortcut)
            it.writeString(article_id)
            it.writeString(publish_time)
            it.writeString(type)
            it.writeString(text)
            it.writeString(article_type)
            it.writeString(channel)
            it.writeString(srcfrom)
            it.writeString(cms_pub_time)
            it.writeString(read_time)
            it.writeTypedList(voiceinfo)
            it.writeString(long_summary)
            it.writeTypedList(bottom_label_list)
            it.writeString(flag)
            it.writeString(share_url)
            it.writeTypedList(image_list)
            it.writeString(show_time)
            it.writeString(refresh_type)
            it.writeString(ipage)
            it.writeString(page_pos)
            it.writeString(rcmdinfo)
            it.writeTypedList(dislike_tags)
            it.writeString(show_channel)
            it.writeSerializable(commentinfo)
            it.writeString(audio_comment_id)
            it.writeTypedList(full_text_voiceinfo)
            it.writeString(participant_number)
            it.writeParcelable(contextInfo,flags)
            it.writeTypedList(recommend_anchor)
        }
    }

    /**
     * Returns 0 because no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Fixes the stream identity for Java serialization, so serialized Items stay readable
         * while this value is unchanged.
         */
        const val serialVersionUID = 2463884161008268516L

        /**
         * Parcel uses CREATOR to rebuild an Item through the Parcel constructor; newArray returns
         * an array filled with nulls.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }

}
