/*
 * Holds one audio clip and the profile of the user who posted it, with nearly every field a
 * nullable string, and hands it to the player through IVoiceInfo and to other components through
 * Parcelable. The parcel constructor and writeToParcel must read and write the same fields in the
 * same order. Like state lives in two places, the voice_like flag and CpZanStore, and setLike
 * keeps both in step and can also adjust the like count. Numeric strings are parsed only when
 * needed, and a missing or unparseable value falls back to 0.
 */
package com.tencent.dreamreader.pojo

import android.os.Parcel
import android.os.Parcelable
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.CpHomePage.CpZanStore
import com.tencent.dreamreader.components.CpHomePage.Model.UserLabel
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.news.utils.format.Md5Utils
import com.tencent.tnplayer.cache.AudioDownloadTask
import com.tencent.tnplayer.proxy.ProxyPaths
import java.io.Serializable

class VoiceInfo() : Parcelable, IVoiceInfo, ContextInfoProvider, Serializable {
    companion object {
        private const val serialVersionUID: Long = 2657514152918109896L
        public const val DEFAULT_WORD_LIKE: String = "赞"
        @JvmField public val CREATOR: Parcelable.Creator<VoiceInfo> = object : Parcelable.Creator<VoiceInfo> {
            override public fun createFromParcel(parcel: Parcel): VoiceInfo = VoiceInfo(parcel)
            override public fun newArray(size: Int): Array<VoiceInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * 头像url
     */
    public var user_icon: String? = null

    /**
     * 用户名
     */
    public var user_name: String? = null

    /**
     * uid
     */
    public var user_id: String? = null

    public var user_label: ArrayList<UserLabel>? = null
    /**
     * 音频id
     */
    public var voice_id: String? = null

    /**
     * 过期时间
     */
    public var voice_deadline: String? = null

    /**
     * 音频大小
     */
    public var voice_size: String? = null

    /**
     * 音频时长
     */
    public var voice_timelen: String? = null

    /**
     * 热度
     */
    public var voice_hot_val: String? = null
    public var voice_thumbup: String? = null

    /**
     * The getter replaces a null backing field with a fresh ContextInfo, so callers always get an
     * object, even after the parcel constructor has assigned whatever readParcelable returned.
     */
    override var contextInfo: ContextInfo = ContextInfo()
        get() {
            if (field == null) {
                field = ContextInfo()
            }
            return field
        }
    public var voice_status: String? = "2"

    public var voice_url: String? = null
    public var voice_like: String? = "0"
    public var voice_time: String? = ""
    /**
     * Reads of a null or empty count come back as "0", so display code never sees a blank listen
     * count.
     */
    public var listen_num: String? = "0"
        get() {
            if (field.isNullOrEmpty()) {
                return "0"
            }
            return field
        }
    public var like_num: String? = ""
    public var user_like_num: String? = ""
    public var user_title_style: String? = ""
    public var user_title: String? = ""

    //分享链接
    public var share_url: String? = ""
    public var share_num: String? = ""

    //是否已关注
    public var relation_status: String? = null
    override var isRead: Boolean = false

    //用户类型
    public var user_type: String? = null
    //发布时间
    public var publish_time: String? = null
    public var ballot_num: String? = ""
    public var show_vote_btn: String? = ""
    public var voice_local_path: String = ""

    /**
     * Always reads as 0, and assignments are dropped, because this object stands for a single clip
     * with nothing to step through.
     */
    override public var assemblePlayPointer: Int
        get() = 0
        set(i) {}

    override public fun resetPointer() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added to one must go
     * in the other at the same position. user_label, isRead and voice_local_path are not in the
     * parcel, so a rebuilt copy gets their defaults.
     */
    constructor(parcel: Parcel) : this() {
        user_icon = parcel.readString()
        user_name = parcel.readString()
        user_id = parcel.readString()
        voice_id = parcel.readString()
        voice_deadline = parcel.readString()
        voice_size = parcel.readString()
        voice_timelen = parcel.readString()
        voice_hot_val = parcel.readString()
        voice_thumbup = parcel.readString()
        voice_status = parcel.readString()
        voice_url = parcel.readString()
        voice_like = parcel.readString()
        voice_time = parcel.readString()
        listen_num = parcel.readString()
        like_num = parcel.readString()
        user_like_num = parcel.readString()
        user_title_style = parcel.readString()
        user_title = parcel.readString()
        share_url = parcel.readString()
        relation_status = parcel.readString()
        user_type = parcel.readString()
        publish_time = parcel.readString()
        share_num = parcel.readString()
        ballot_num = parcel.readString()
        show_vote_btn = parcel.readString()
        contextInfo = parcel.readParcelable(ContextInfo::class.java.getClassLoader())
    }

    override public fun describeContents(): Int = 0

    override public fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(user_icon)
        dest.writeString(user_name)
        dest.writeString(user_id)
        dest.writeString(voice_id)
        dest.writeString(voice_deadline)
        dest.writeString(voice_size)
        dest.writeString(voice_timelen)
        dest.writeString(voice_hot_val)
        dest.writeString(voice_thumbup)
        dest.writeString(voice_status)
        dest.writeString(voice_url)
        dest.writeString(voice_like)
        dest.writeString(voice_time)
        dest.writeString(listen_num)
        dest.writeString(like_num)
        dest.writeString(user_like_num)
        dest.writeString(user_title_style)
        dest.writeString(user_title)
        dest.writeString(share_url)
        dest.writeString(relation_status)
        dest.writeString(user_type)
        dest.writeString(publish_time)
        dest.writeString(share_num)
        dest.writeString(ballot_num)
        dest.writeString(show_vote_btn)
        dest.writeParcelable(contextInfo, flags)
    }

    /**
     * Status "2", "4" and "1" map to the labels shown, and any other value, null included, gets
     * the same label as "1".
     */
    fun getCheckStatus(): String {
        when (voice_status) {
            "2" -> return "核审通过"
            "4" -> return "未通过"
            "1" -> return "未核审"
        }
        return "未核审"
    }

    /**
     * Equality uses only voice_id, and an Item matches when its firstVoiceId equals this voice_id.
     * hashCode uses the same key, giving 0 for a null id.
     */
    override fun equals(obj: Any?): Boolean {
        when(obj) {
            is Item -> return obj.firstVoiceId == voice_id
            is VoiceInfo -> return voice_id == obj.voice_id
        }
        return false
    }

    override fun hashCode(): Int = voice_id?.hashCode() ?: 0

    public fun isOnline(): Boolean = (voice_status == "2")

    /**
     * True if either CpZanStore reports a like for this voice_id or the local flag is "1", so a
     * like recorded by another instance of the same clip still counts here.
     */
    public fun isLike(): Boolean = CpZanStore.isZan("", voice_id) || voice_like == "1"

    private fun isThisObjectLike(): Boolean = voice_like == "1"

    private fun setThisObjectLike(like: Boolean) {
        voice_like = if(like) "1" else "0"
    }

    /**
     * Copies the combined result of isLike into this object's own flag.
     */
    fun setThisObjectLike() {
        voice_like = if(isLike()) "1" else "0"
    }

    /**
     * Synchronized so that concurrent calls cannot each read the old count and apply the same
     * increment. It returns early when the local flag already matches the request, so repeated
     * calls change neither the store nor the count. Only withNetWork adjusts voice_thumbup: "5"
     * becomes "6" on a like, and an unparseable count is treated as 0, so "abc" becomes "1".
     */
    @Synchronized public fun setLike(like:Boolean, withNetWork: Boolean = false) {

        if(isThisObjectLike() == like ){
            return
        }

        setThisObjectLike(like)

        if(like) {
            CpZanStore.setZan("", voice_id)
            if (withNetWork) {
                val hot: Int = try {
                    voice_thumbup?.toInt() ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                voice_thumbup = "${hot + 1}"
            }
        }else {
            CpZanStore.clearZan("", voice_id)
            if (withNetWork) {
                val hot: Int = try {
                    voice_thumbup?.toInt() ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                voice_thumbup = "${hot - 1}"
            }
        }

    }

    /**
     * Returns the default "赞" when the count is null, empty, unparseable or below 1. For example,
     * "0" and "x" both give "赞", while "12" is passed to Md5Utils.abbreviateCn.
     */
    public val likeNumText: String get() {

        if (voice_thumbup.isNullOrEmpty()) {
            return DEFAULT_WORD_LIKE
        }

        var like = 0
        try {
            like = voice_thumbup?.toInt() ?:0
        }catch (e: Exception) {
            e.printStackTrace()
        }
        if (like < 1) {
            return DEFAULT_WORD_LIKE
        }
        return Md5Utils.abbreviateCn(voice_thumbup)
    }

    /**
     * The deadline is compared against the current time in seconds, so deadline 1000 against
     * current time 999 is valid. isValidOfRecognize becomes 1 only after the deadline parses,
     * which picks the message. A blank URL, or a null or unparseable deadline (the !! throws and
     * is caught), reports "url invalid", while a parsed but passed deadline reports the expiry
     * message. Every failure shows a debug tip and logs the details.
     */
    public fun isUrlValid(): Boolean {
        var isValid = false
        var isValidOfRecognize = 0

        val currentTime = System.currentTimeMillis() / 1000
        if(!voice_url.isNullOrBlank()) {
            try {
                isValid = voice_deadline!!.toLong() > currentTime
                isValidOfRecognize = 1
            } catch (e: Exception) {
                LogUploader.logError("GlobalPlayManager", "isUrlValid() e=" + e)
                e.printStackTrace()
            }
        }
        if(!isValid){
            var reason = "url invalid"
            if (isValidOfRecognize == 1) {
                reason = "url超过有效期"
            }

            TipsToast.getInstance().showDebugTips("$reason, " + "use_name=" + user_name)

            LogUploader.logError("GlobalPlayManager", "valid=" + isValid + " tips=" + reason
                                + " voice_id=" + voice_id + " use_name=" + user_name
                                + " voice_deadline=" + voice_deadline
                                + " currentTime=" + currentTime + " url=" + voice_url + " ")
        }

        return isValid
    }

    /**
     * A null relation_status is reported as "-1".
     */
    val followState get() = relation_status ?: "-1"

    /**
     * Runs only when the incoming id is non-empty. The URL, deadline and size are copied only when
     * non-empty, so blank incoming values keep the current ones.
     */
    override public fun syncFromVoiceInfo(info: VoiceInfo?) {
        if(info != null && !info.voice_id.isNullOrEmpty()){
            voice_id = info.voice_id
            if(!info.voice_url.isNullOrEmpty()) {
                voice_url = info.voice_url
            }
            if(!info.voice_deadline.isNullOrEmpty()) {
                voice_deadline = info.voice_deadline
            }
            if(!info.voice_size.isNullOrEmpty()) {
                voice_size = info.voice_size
            }
        }
    }

    override public fun toString(): String = "voice_id=" + voice_id + " voice_deadline=" + voice_deadline + " user_name=" + user_name

    val isLeadReader: Boolean get() {
        return user_title_style == "1"
    }

    /**
     * When the user is a lead reader (style "1") and has a title, the title is shown in place of
     * the user name.
     */
    fun getUserName(): String? {
        if (user_title_style == "1" && !user_title.isNullOrEmpty()) {
            return user_title
        }
        return user_name
    }

    /**
     * voice_timelen is multiplied by 1000 before formatting, so "90" becomes 90000. A missing or
     * unparseable length formats as 0.
     */
    fun getFormatedDuration():String {

        var duration = 1000*(try{voice_timelen?.toLong() ?: 0L} catch (e : Exception){e.printStackTrace();0L})

        return Md5Utils.formatDuration(duration)
    }

    override public val audioId: String get() = voice_id ?: ""

    override public val audioPlayUrl: String get() = voice_url ?: ""

    /**
     * Unlike getFormatedDuration, this returns the parsed voice_timelen without scaling,
     * defaulting to 0.
     */
    override public val audioDuration: Long get() = Md5Utils.parseLong(voice_timelen, 0L)

    override public fun isValidWithUrl(): Boolean = isUrlValid()

    /**
     * Returns a one-element list holding this object, so the player treats the clip as a playlist
     * of one.
     */
    override public val audioInfoList: ArrayList<VoiceInfo> get() = arrayListOf(this)

    override public val isDownloaded: Boolean get() = checkFileExist(voice_url ?: "")

    public fun enableShowBallot(): Boolean = show_vote_btn == "1"

    /**
     * Joins the download directory with the file name that AudioDownloadTask.convertToDaudioUrl
     * derives from voice_url.
     */
    public val downloadPath: String get() = ProxyPaths.DOWNLOAD_FILES_PATH + AudioDownloadTask.convertToDaudioUrl(voice_url)
}
