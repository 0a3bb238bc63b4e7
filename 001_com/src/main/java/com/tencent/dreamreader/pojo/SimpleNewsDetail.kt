/*
 * Builds one news article's detail from a response's "data" object: Gson fills the fields, then
 * parseDetail adds image and video entries from "attribute" into a key-sorted map, overrides text
 * with "content.text", and fills the params' item. Derived getters format the publish time, choose
 * a cover image and read the first voice id. convertItem copies the list-relevant fields onto an
 * Item, and updateAudioInfo refreshes the voice fields after parsing.
 */
package com.tencent.dreamreader.pojo

import android.text.TextUtils
import com.tencent.dreamreader.components.Comment.Data.CommentInfo
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailParams
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.dreamreader.player.update.entity.AudioInfo
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap

/**
 * 解析一条新闻详情实体
 */
class SimpleNewsDetail : Serializable {

    var channel: String? = ""
    var article_id = ""
    var text = ""
    /**
     * Sorted by OrderComparator, so IMG keys iterate by their number, e.g. IMG_2 before IMG_10,
     * where plain string order would put IMG_10 first.
     */
    var attr: TreeMap<String, Any>? = TreeMap(OrderComparator())
    var card: CpInfo? = null
    var title = ""
    var copyright: String? = ""
    var copyright_wording: String? = ""
    var long_summary = ""
    var short_summary: String? = ""
    var srcfrom: String? = ""
    var shortcut = ""
    var publish_time: String? = ""
    var cms_pub_time: String? = ""
    var publishTime: String? = ""
        get() {
            // Computed on read only while the field is blank; a null field skips this, since
            // null?.isBlank() is not true. publish_time is read as epoch seconds, e.g.
            // "1500000000" times 1000 gives milliseconds, formatted in the default time zone.
            if (field?.isBlank() == true && publish_time != null) {
                try {
                    val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA)
                    field = sdf.format(Date(publish_time!!.toLong() * 1000))
                } catch (e: Throwable) {
                    // A non-numeric publish_time, including the default "", leaves the field
                    // blank, so the conversion is tried again on every read.
                    field = ""
                }
            }
            return field
        }
    var share_url = ""
    var image_list: ArrayList<Image>? = null
    var voice_summary_deadline = "0"
    var voice_summary = ""
    var voice_timelen = ""
    var voice_size = ""
    var voiceinfo: ArrayList<VoiceInfo>? = null
    var summary_show: String? = ""
    var show_channel = ""
    var challenge_share_url: String? = ""
    var total_readers: String? = ""
    var article_type = "1"
    var audio_comment_id: String? = ""
    var recommend_anchor: ArrayList<AnchorInfoData>? = null
    private var is_like: String? = null

    val isFavored: Boolean
        get() = is_like?.let {
            // Only the exact value "1" counts as liked; null or any other value gives false.
            it == "1"
        } ?: false

    /**
     * 是否显示摘要
     */
    fun isShowSummary(): Boolean = summary_show != "2"

    /**
     * 获取音频ID
     */
    val voiceId: String
        get() {
            // Empty string when the list is null or empty, or when the first entry has no
            // voice_id.
            return if (voiceinfo.isNullOrEmpty().not()) voiceinfo!![0].voice_id ?: "" else ""
        }

    val imageUrl: String
        get() {
            // shortcut wins when non-empty; otherwise the first image's url; otherwise "".
            return when {
                !TextUtils.isEmpty(shortcut) -> shortcut
                image_list?.firstOrNull()?.url != null -> image_list?.firstOrNull()?.url!!
                else -> ""
            }
        }

    /**
     * Update by audio info
     */
    fun updateAudioInfo(audioInfo: AudioInfo) {
        // Only these four voice fields change; voiceinfo and voiceId stay as parsed.
        voice_size = audioInfo.voice_size
        voice_summary = audioInfo.voice_summary
        voice_summary_deadline = audioInfo.voice_summary_deadline
        voice_timelen = audioInfo.voice_timelen
    }

    /**
     * 解析 attr 数据
     *
     * @param attributeObject attribute数据
     */
    fun parseAttribute(attributeObject: JSONObject?) {
        if (attributeObject == null) return
        var key: String
        for (iterator in attributeObject.keys()) {
            key = iterator
            // A key is matched by substring, so one containing both "IMG" and "VIDEO" is stored
            // twice and the VideoValue replaces the Image. Nothing is stored when attr is null.
            if (key.indexOf("IMG", 0) > -1 && attributeObject.has(key)) {
                try {
                    val jsonObject = attributeObject.getJSONObject(key)
                    jsonObject?.let {
                        val image = GsonProvider.gson.fromJson(it.toString(), Image::class.java)
                        attr?.put(key, image)
                    }

                } catch (e: Exception) {
                    // A value that is not a JSON object throws here; only that key is skipped and
                    // the loop goes on.
                    e.printStackTrace()
                }

            }
            if (key.indexOf("VIDEO", 0) > -1 && attributeObject.has(key)) {
                try {
                    val jsonObject = attributeObject.getJSONObject(key)
                    jsonObject?.let {
                        val videoValue = GsonProvider.gson.fromJson(it.toString(), VideoValue::class.java)
                        attr?.put(key, videoValue)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    fun convertItem(): Item = convertItem(Item())

    /**
     * 转化 Item
     */
    fun convertItem(item: Item): Item {
        item.let {
            it.channel = channel ?: ""
            it.article_id = article_id
            it.title = title
            it.publish_time = publish_time ?: ""
            it.cms_pub_time = cms_pub_time ?: ""
            it.long_summary = long_summary
            it.show_channel = show_channel
            // voiceinfo goes into a new list, but image_list and recommend_anchor below are the
            // same list objects, shared with the item.
            it.voiceinfo = ArrayList(voiceinfo ?: arrayListOf())
            it.shortcut = shortcut
            it.article_type = article_type
            it.share_url = share_url
            it.image_list = image_list
            // Creates the comment info only when missing, so an existing one keeps its other
            // fields and only gets audio_comment_id.
            if (it.commentinfo == null) {
                it.commentinfo = CommentInfo()
            }
            it.commentinfo?.audio_comment_id = audio_comment_id
            it.audio_comment_id = audio_comment_id
            it.recommend_anchor = recommend_anchor
        }
        return item
    }

    /**
     * Orders two IMG keys by the number after their first "_", other keys alphabetically.
     */
    class OrderComparator : Serializable, Comparator<String> {
        override fun compare(s1: String, s2: String): Int {
            // If either key lacks "IMG", plain string order applies.
            if (s1.indexOf("IMG", 0) <= -1 || s2.indexOf("IMG", 0) <= -1) {
                return s1.compareTo(s2)
            }
            val str1 = s1.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val str2 = s2.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            return if (str1 != str2 && str1.isNotEmpty() && str2.isNotEmpty()) {
                // Both keys need an integer right after the first "_"; e.g. IMG_3 against IMG_12
                // gives 3 - 12 = -9, so IMG_3 sorts first.
                Integer.parseInt(str1[1]) - Integer.parseInt(str2[1])
            } else {
                s1.compareTo(s2)
            }
        }

        companion object {

            const val serialVersionUID = 2648791148539994329L
        }
    }

    companion object {
        const val serialVersionUID = 3045357973701593361L

        /**
         * Parses the detail response; also fills the item of the given params when it has none yet.
         */
        fun parseDetail(data: String, detailParams: DetailParams?): SimpleNewsDetail? {
            // Returns null when "data" is absent or on any error outside the inner catches; such
            // errors are printed and logged with LogUploader.
            try {
                val jsonRoot = JSONObject(data)
                if (!jsonRoot.has("data")) return null
                val detail: SimpleNewsDetail = GsonProvider.gson.fromJson(jsonRoot.getString("data"), SimpleNewsDetail::class.java)

                val data = jsonRoot.getJSONObject("data")
                if (data.has("attribute")) {
                    try {
                        detail.parseAttribute(data.getJSONObject("attribute"))
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }
                if (data.has("content")) {
                    // Replaces any text Gson put in from the same object.
                    detail.text = data.getJSONObject("content").getString("text")
                }
                // An "item_data" object sets the item, replacing any item the params already held.
                if (data.has("item_data") && detailParams != null) {
                    detailParams.item = GsonProvider.gson.fromJson(data.getString("item_data"), Item::class.java)
                }
                // Done when there are no params or they now hold an item; otherwise the fallback
                // below runs.
                if (detailParams?.item != null || detailParams == null) {
                    return detail
                }
                try {
                    // Fallback that reads the whole data object as an Item; a failure here is only
                    // printed, and the detail is still returned.
                    detailParams.item = GsonProvider.gson.fromJson(jsonRoot.getString("data"), Item::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                return detail
            } catch (e: Throwable) {
                e.printStackTrace()
                LogUploader.logError("DetailDataProcess", "Json error:" + e.message)
            }

            return null
        }
    }
}
