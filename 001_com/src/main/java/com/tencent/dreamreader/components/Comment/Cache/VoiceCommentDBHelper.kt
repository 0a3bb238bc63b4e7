/*
 * Stores voice comments in one SQLite table, cached_voice_comment, holding a key column
 * bind_article_id, audio_id, publish_time in seconds and an audio_info blob. Each write runs
 * inside a transaction on writableDatabase, marks it successful only if the statement did not
 * throw, and passes the database to NotificationChannelConfig.closeDatabase in finally.
 * getAllComments returns rows ordered by audio_id descending and drops items with null audio_info.
 * If that read throws, it queues one ClearCacheTask per helper instance. A version change drops
 * the table and recreates it empty.
 */
package com.tencent.dreamreader.components.Comment.Cache

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tencent.common.util.NotificationChannelConfig
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.TaskExecutor

class VoiceCommentDBHelper : SQLiteOpenHelper(Application.getInstance(), "voice_comment_cache.db", null, 1) {
    /**
     * Set once a clear task is queued and never reset, so each instance queues at most one.
     */
    private var taskScheduled = false

    override fun onCreate(db: SQLiteDatabase?) {
        try {
            // Errors are logged and swallowed, so onCreate never throws.
            db?.execSQL("CREATE TABLE IF NOT EXISTS 'cached_voice_comment' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,'bind_article_id' TEXT DEFAULT '','audio_id' TEXT DEFAULT '','publish_time' INTEGER DEFAULT 0,'audio_info' BLOB);")
            // Composite index over the key and audio_id columns, the two columns the inserts and
            // deletes work with.
            db?.execSQL("CREATE INDEX IF NOT EXISTS iUidCid ON  'cached_voice_comment' ('bind_article_id','audio_id');")
        } catch (e: Exception) {
            e.printStackTrace()
            LogUploader.logError("VoiceCommentDBHelper", " onCreate DB Table cached_voice_comment error:" + e.message)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        try {
            // All cached rows are discarded on any version change, whatever the old and new
            // version numbers are.
            db?.execSQL(StringBuilder("DROP TABLE IF EXISTS ").append("cached_voice_comment").append(";").toString())
            db?.execSQL("DROP INDEX IF EXISTS iUidCid;")
            onCreate(db)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUploader.logError("VoiceCommentDBHelper", " onUpgrade DB Table cached_voice_comment error:" + e.message)
        }
    }

    fun insertComment(articleId: String, audioInfo: VoiceInfo): Boolean {
        // A row is refused only when both the key and voice_id are empty; either one on its own is
        // enough to insert. The articleId passed here is the uid-prefixed key built by the cache.
        if (articleId.isEmpty() && audioInfo.voice_id.isNullOrEmpty()) {
            return false
        }
        val item = VoiceCommentDBItem(articleId, audioInfo)

        try {
            writableDatabase.beginTransaction()
            writableDatabase.insert("cached_voice_comment", null, item.contentValues)
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            // The finally block still runs before this false is returned.
            return false
        } finally {
            NotificationChannelConfig.closeDatabase(writableDatabase)
        }
        return true
    }

    /**
     * Returns the number of rows deleted, or 0 when the delete throws, since the exception is
     * ignored.
     */
    fun deleteByVoice(voiceInfo: VoiceInfo): Int {
        var ret = 0

        try {
            writableDatabase.beginTransaction()
            // Matches every row with this audio_id, whatever key it was stored under.
            ret = writableDatabase.delete("cached_voice_comment", "audio_id=?", arrayOf(voiceInfo.voice_id))
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            NotificationChannelConfig.closeDatabase(writableDatabase)
        }
        return ret
    }

    /**
     * Returns the deleted row count, or 0 on failure.
     */
    fun deleteAll(): Int {
        var count = 0
        try {
            writableDatabase.beginTransaction()
            count = writableDatabase.delete("cached_voice_comment", null, null)
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            NotificationChannelConfig.closeDatabase(writableDatabase)
        }
        return count
    }

    fun getAllComments(): ArrayList<VoiceCommentDBItem> {
        val all = ArrayList<VoiceCommentDBItem>()
        // audio_id is a TEXT column, so this is string order: "9" sorts ahead of "10".
        val orderBy = "audio_id DESC "

        // A failed read schedules clearing the whole cache once
        var outdated = false
        var cursor: Cursor? = null
        try {
            writableDatabase.query("cached_voice_comment", COLUMNS,
                    null, null, null, null, orderBy)?.let { cursor = it }
            if (cursor != null) {
                while (cursor!!.moveToNext()) {
                    // Any exception while building items also counts as a failed read below.
                    val item = VoiceCommentDBItem(cursor!!)
                    if (item.audio_info != null) {
                        all.add(item)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            outdated = true
        } finally {
            cursor?.close()
        }
        // The clear runs on TaskExecutor rather than inline, and only once per instance.
        if (outdated && !taskScheduled) {
            taskScheduled = true
            TaskExecutor.execute(ClearCacheTask("CommentDBHelper#getAllComments"))
        }
        return all
    }

    fun deleteExpired() {
        try {
            writableDatabase.beginTransaction()
            // publish_time is compared in seconds: with now at 1,000,000 s the cutoff is 1,000,000
            // − 604,800 = 395,200, so rows older than seven days are deleted.
            val sevenDaysAgo = System.currentTimeMillis() / 1000 - 60L * 60L * 24L * 7L
            writableDatabase.delete("cached_voice_comment", "publish_time < ? ",
                    arrayOf(sevenDaysAgo.toString()))
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            NotificationChannelConfig.closeDatabase(writableDatabase)
        }
    }

    companion object {

        /**
         * Columns read by getAllComments, in the order passed to the query.
         */
        private val COLUMNS = arrayOf("_id", "bind_article_id", "audio_id",
                "publish_time", "audio_info")
    }

}
