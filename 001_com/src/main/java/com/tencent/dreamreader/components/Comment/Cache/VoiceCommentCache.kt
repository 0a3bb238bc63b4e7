/*
 * Keeps an in-memory copy of cached voice comments, backed by VoiceCommentDBHelper and grouped
 * under a key that joins the current login uid with an article id. The singleton builds itself on
 * the first getInstance call: expired rows are deleted, the rest are read, and each item with
 * audio info is indexed under its key. addVoice and removeVoice write to the database first and
 * then mirror the change in both the list and the map. removeVoice also deletes the local audio
 * file, and getVoicesForArticle hands back a copy that is empty while logged out.
 */
package com.tencent.dreamreader.components.Comment.Cache

import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.utils.file.FileUtils
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class VoiceCommentCache {

    private val dbHelper = VoiceCommentDBHelper()
    private val comments = ArrayList<VoiceCommentDBItem>()
    private val voicesByArticle = HashMap<String, ArrayList<VoiceInfo>>()

    init {
        reload()
    }

    private fun reload() {
        comments.clear()
        voicesByArticle.clear()
        // Expired rows are purged before the read, so stale voices never enter memory.
        dbHelper.deleteExpired()
        comments.addAll(dbHelper.getAllComments())
        comments.forEach {
            val item = it
            // Items whose audio_info is null are left out of the map but stay in comments.
            item.audio_info?.let {
                // bind_article_id holds the key that addVoice wrote, with the uid of the account
                // that recorded the voice.
                val key = item.bind_article_id
                if (voicesByArticle.containsKey(key)) {
                    voicesByArticle[key]?.add(item.audio_info!!)
                } else {
                    voicesByArticle[key] = arrayListOf(it)
                }
            }
        }
    }

    fun addVoice(articleId: String, voiceInfo: VoiceInfo) {
        val key = keyFor(articleId)
        dbHelper.insertComment(key, voiceInfo)
        // New voices go in at index 0 in both the list and the map, keeping newest first in
        // memory.
        comments.add(0, VoiceCommentDBItem(key, voiceInfo))
        if (voicesByArticle.containsKey(key)) {
            voicesByArticle[key]?.add(0, voiceInfo)
        } else {
            voicesByArticle[key] = arrayListOf(voiceInfo)
        }
    }

    fun removeVoice(voiceInfo: VoiceInfo) {
        dbHelper.deleteByVoice(voiceInfo)

        var removed: VoiceCommentDBItem? = null
        // When several items share the voice_id, the last one matched is the one removed.
        comments.forEach {
            if (it.audio_info?.voice_id == voiceInfo.voice_id) {
                removed = it
            }
        }
        removed?.let {
            comments.remove(it)
        }

        val key = removed?.bind_article_id ?: ""
        if (voicesByArticle.containsKey(key)) {
            voicesByArticle[key]?.remove(voiceInfo)
        }

        val voiceFile = File(voiceInfo.voice_local_path)
        if (voiceFile.exists()) {
            FileUtils.deleteFile(voiceFile, false)
        }
    }

    fun getVoicesForArticle(articleId: String): ArrayList<VoiceInfo> {
        val ret = ArrayList<VoiceInfo>()
        // While logged out the result is empty, even though cached entries for other accounts
        // remain in memory.
        if (LoginManager.isLogin()) {
            val key = keyFor(articleId)
            voicesByArticle[key]?.let {
                ret.addAll(it)
            }
        }
        return ret
    }

    fun clear() {
        voicesByArticle.clear()
        dbHelper.deleteAll()
    }

    /**
     * For example, uid "42" and article "a1" give "42_a1", so each account sees only its own
     * voices.
     */
    private fun keyFor(articleId: String): String = "${LoginManager.getUid()}_$articleId"

    companion object {
        /**
         * Built lazily, so the database is first read when getInstance is first called.
         */
        private val mInstance: VoiceCommentCache by lazy { VoiceCommentCache() }

        fun getInstance() = mInstance
    }
}
