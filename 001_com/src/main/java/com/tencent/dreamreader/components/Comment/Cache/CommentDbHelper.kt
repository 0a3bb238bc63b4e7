/*
 * Stores the user's published comments in SQLite: user id, comment id, publish time, article id
 * and the comment itself in a BLOB column, with CommentDBItem converting rows both ways.
 * CommentCache uses it as its persistence layer. Each write runs in a transaction on the writable
 * database. deleteExpired drops rows older than seven days by publish_time. If reading the table
 * fails, a background job is queued once per helper instance to clear both the cache and the
 * table.
 */
package com.tencent.dreamreader.components.Comment.Cache

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tencent.common.util.closeQuietly
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import java.util.ArrayList

class CommentDbHelper : SQLiteOpenHelper(Application.getInstance(), DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private const val DATABASE_NAME = "comment_cache.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_NAME = "my_publish_comment"

        /**
         * CommentDBItem(cursor) is built from rows fetched with this column order.
         */
        private val COLUMNS = arrayOf("_id", "user_id", "comment_id", "publish_time", "bind_article_id", "comment_item")
    }

    override fun onCreate(db: SQLiteDatabase?) {
        val createTableSQL = ("CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'user_id' TEXT DEFAULT ''," +
                "'comment_id' TEXT DEFAULT ''," +
                "'publish_time' INTEGER DEFAULT 0," +
                "'bind_article_id' TEXT DEFAULT ''," +
                "'comment_item' BLOB" +
                ");")
        // The composite index matches the user_id and comment_id pair that deleteComment filters
        // on.
        val createIndexSQL = ("CREATE INDEX IF NOT EXISTS iUidCid" + " ON " +
                " '" + TABLE_NAME + "' (" + "'user_id','comment_id'" + ");")
        try {
            db?.execSQL(createTableSQL)
            db?.execSQL(createIndexSQL)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUploader.logError("CommentDBHelper", " onCreate DB Table $TABLE_NAME error:" + e.message)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        try {
            db?.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";")
            db?.execSQL("DROP INDEX IF EXISTS iUidCid;")
            onCreate(db)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUploader.logError("CommentDBHelper", " onUpgrade DB Table $TABLE_NAME error:" + e.message)
        }
    }

    fun insertComment(comment: Comment): Boolean {
        // A comment without an id is refused, since deleteComment can only find rows by user id
        // plus comment id.
        if (comment.id.isNullOrEmpty()) return false
        val temp = CommentDBItem()
        temp.user_id = comment.user_id
        temp.comment_id = comment.id!!
        // A null or non-numeric time becomes 0. For example, "abc" throws on toLong and yields 0,
        // which is below any cutoff, so that row goes at the next deleteExpired.
        temp.publish_time = try {
            comment.time?.toLong() ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
        temp.bind_article_id = comment.bind_article_id
        temp.comment_item = comment
        val database = writableDatabase
        try {
            database.beginTransaction()
            database.insert(TABLE_NAME, null, temp.contentValues)
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            database.closeQuietly()
        }
        return true
    }

    fun deleteComment(comment: Comment): Int {
        val database = writableDatabase
        var result = 0
        try {
            database.beginTransaction()
            // A null id throws inside the try, where the empty catch swallows it, so the method
            // returns 0.
            result = database.delete(TABLE_NAME, "user_id=? AND comment_id=?", arrayOf(comment.user_id, comment.id!!))
            database.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            database.closeQuietly()
        }
        return result
    }

    fun deleteAll(): Int {
        val database = writableDatabase
        var result = 0
        try {
            database.beginTransaction()
            // A null where clause matches every row, so this empties the table and returns the
            // number of rows removed.
            result = database.delete(TABLE_NAME, null, null)
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.closeQuietly()
        }
        return result
    }

    /**
     * This flag belongs to the instance, so the refresh job below is queued at most once for each
     * helper object.
     */
    private var taskScheduled: Boolean = false

    fun queryAllComments(): ArrayList<CommentDBItem> {
        val items: ArrayList<CommentDBItem> = ArrayList()
        var cursor: Cursor? = null
        var needReloadDataFromServer = false
        try {
            // Rows are grouped by user and ordered newest publish_time first within each user.
            // Rows whose comment cannot be read back are skipped.
            cursor = writableDatabase.query(TABLE_NAME, COLUMNS, null, null, null, null, "user_id,publish_time DESC ")
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val dbi = CommentDBItem(cursor)
                    if (dbi.comment_item != null) {
                        items.add(dbi)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            needReloadDataFromServer = true
        } finally {
            cursor?.close()
        }
        // After a failed read, clear the cached comments once in the background
        if (needReloadDataFromServer && !taskScheduled) {
            taskScheduled = true
            TaskExecutor.execute(CommentCacheRefreshTask("CommentDBHelper#getAllComments"))
        }
        return items
    }

    fun deleteExpired() {
        val database = writableDatabase
        try {
            database.beginTransaction()
            // The cutoff is now in seconds minus 604,800 (seven days). For example, 1,700,000,000
            // becomes 1,699,395,200, so publish_time is compared as seconds.
            val expiredTime = System.currentTimeMillis() / 1000 - 7 * 24 * 60 * 60
            database.delete(TABLE_NAME, "publish_time < ? ", arrayOf(expiredTime.toString()))
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.closeQuietly()
        }
    }

    /**
     * The job runs on TaskExecutor and calls CommentCache.clearAll, which empties the in-memory
     * map and deletes every row through deleteAll.
     */
    class CommentCacheRefreshTask(name: String) : Job(name) {
        override fun run() {
            CommentCache.getInstance().clearAll()
        }
    }
}
