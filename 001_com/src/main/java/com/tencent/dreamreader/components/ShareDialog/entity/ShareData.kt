/*
 * Serializable model of what is being shared: title, description, page and image URLs, raw image
 * bytes and the related item or voice. Reading pageUrl builds the link by adding query parameters.
 * Setting imageUrl starts downloading that image to disk.
 */
package com.tencent.dreamreader.components.ShareDialog.entity

import android.text.TextUtils
import com.tencent.common.util.BaseStringUtil
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.dreamreader.modules.job.JobPriority
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.boss.OmgIdManager
import com.facebook.imagepipeline.request.ImageRequest
import java.io.Serializable

class ShareData : Serializable {

    var title: String = ""
    var description: String = ""
    var pageUrl: String = ""
        get() {
            // An empty URL is returned as it is, so no parameters are added to an empty link.
            if (TextUtils.isEmpty(field)) {
                return field
            }
            // The omgid parameter is always added, and voice_id and user_id are added only when
            // voiceInfo is set. The result is written back into the backing field before it is
            // returned.
            field = BaseStringUtil.addUrlParam(field, "omgid", OmgIdManager.getInstance().getOmgId())
            voiceInfo?.let {
                field = BaseStringUtil.addUrlParam(field, "voice_id", it.voice_id)
                field = BaseStringUtil.addUrlParam(field, "user_id", it.user_id)
            }
            return field
        }
    var localImageUrl: String = ""
    var imageUrl: String = ""
        set(url) {
            field = url
            // Each assignment starts a high-priority disk download of the new URL.
            ImageLoader2.getInstance().downloadToDiskChecked(field, ImageRequest.CacheChoice.DEFAULT, null, null, false, null, false, JobPriority.HIGH)
        }
    var bitmapByte: ByteArray? = null

    var articleId: String = ""
    /**
     * Holds one of the SHARE_MSG, SHARE_MUSIC or SHARE_PIC codes declared below.
     */
    var shareWhat = SHARE_MSG
    var item: Item? = null
    var isBatchShare: Boolean = false
    var fromPage: String = ""
    var voiceInfo: VoiceInfo? = null

    companion object {
        const val serialVersionUID = 7506092650986870329L
        const val SHARE_MSG = 1
        const val SHARE_MUSIC = 2
        const val SHARE_PIC = 3
    }
}
