/*
 * Maps one cached voice comment between a database row, a VoiceInfo and ContentValues. The article
 * id, audio id and publish time are plain columns. The VoiceInfo is stored as a serialized blob
 * through FileUtils and restored from it when a row is read.
 */
package com.tencent.dreamreader.components.Comment.Cache

import android.content.ContentValues
import android.database.Cursor

import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.utils.file.FileUtils

import java.io.Serializable

class VoiceCommentDBItem : Serializable {
    constructor()

    /**
     * Columns are read by index 0 to 4: _id, bind_article_id, audio_id, publish_time and the blob.
     */
    constructor(cursor: Cursor) {
        this._id = cursor.getInt(0)
        this.bind_article_id = cursor.getString(1)
        this.audio_id = cursor.getString(2)
        this.publish_time = cursor.getLong(3)
        val data = cursor.getBlob(4)
        // An empty blob, or one that does not restore to a VoiceInfo, leaves audio_info null
        // because of the safe cast.
        if (data != null && data.isNotEmpty()) {
            val obj = FileUtils.bytesToObject(data)
            if (obj != null) {
                this.audio_info = obj as? VoiceInfo
            }
        }
    }

    constructor(articleId: String, voiceInfo: VoiceInfo) {
        this.bind_article_id = articleId
        this.audio_id = voiceInfo.audioId
        // A publish_time such as "abc" prints the stack trace and stays 0; a null one is skipped.
        voiceInfo.publish_time?.let {
            try {
                this.publish_time = it.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        this.audio_info = voiceInfo
    }

    var bind_article_id: String =""
    var audio_id: String = ""
    var _id: Int = 0
    var publish_time: Long = 0
    /**
     * 语音信息
     */
    var audio_info: VoiceInfo? = null

    /**
     * The _id field is never written, and the audio_info column is omitted when audio_info is
     * null.
     */
    val contentValues: ContentValues get() {
        val contentValues = ContentValues()
        contentValues.put(CLUE_BIND_ARTICLE_ID, bind_article_id)
        contentValues.put(CLUE_AUDIO_ID, audio_id)
        contentValues.put(CLUE_PUBLISH_TIME, publish_time)
        audio_info?. let {
            contentValues.put(CLUE_AUDIO_INFO, FileUtils.objectToBytes(audio_info))
        }
        return contentValues
    }

    override fun toString(): String {
        return "VoiceCommentDBItem(bind_article_id='$bind_article_id', audio_id='$audio_id', 'local_audio_path=${audio_info?.voice_local_path}')"
    }


    companion object {
        const val CLUE_ID = "_id"
        const val CLUE_BIND_ARTICLE_ID = "bind_article_id"
        const val CLUE_AUDIO_ID = "audio_id"
        const val CLUE_PUBLISH_TIME = "publish_time"
        const val CLUE_AUDIO_INFO = "audio_info"
    }
}
