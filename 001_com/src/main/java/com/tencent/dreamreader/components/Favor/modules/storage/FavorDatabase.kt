/*
 * Keeps per-user favourite records in one SQLite table. Each row holds an operation code such as
 * OPERATION_ADD, OPERATION_DELETE or OPERATION_SYNCED, a news id, the item as a blob, and the sync
 * round it was sent in. The methods fit a sync round: getRecordsSince picks unsent add and delete
 * rows, markSynced stamps them with the round's seconds, and replaceRecords, after the server
 * confirms, turns adds into synced rows and drops deletes. loadPage and getRecords read items back
 * for display. Failed statements are caught and reported as null, an empty list, false, -1 or 0
 * rather than thrown.
 */
package com.tencent.dreamreader.components.Favor.modules.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tencent.base.db.DbUtils
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.Favor.event.FavorRefreshEvent
import com.tencent.dreamreader.components.Favor.modules.FavorConstants
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus

/**
 * 收藏记录的本地数据库，记录每个用户的收藏、取消收藏与已同步状态
 */
class FavorDatabase private constructor() : SQLiteOpenHelper(Application.getInstance(), DB_NAME, null, DB_VERSION) {

    private var database: SQLiteDatabase? = null

    companion object {
        private val DB_VERSION = 1
        private val DB_NAME = "favor_sync.db"
        private val TABLE_NAME = "favor_item"

        /**
         * The JvmName keeps this private getter from clashing with the getInstance() function
         * below on the JVM.
         */
        @get:JvmName("lazyInstance")
        private val instance: FavorDatabase by lazy { FavorDatabase() }

        fun getInstance(): FavorDatabase = instance
    }

    /**
     * In the order FavorRecord(cursor) reads them.
     */
    private val columns = arrayOf(
        FavorRecord.ID_COLUMN, FavorRecord.USER_ID_COLUMN, FavorRecord.OPERATION_COLUMN,
        FavorRecord.TIMESTAMP_COLUMN, FavorRecord.NEWS_ID_COLUMN, FavorRecord.NEWS_ITEM_COLUMN
    )

    override fun onCreate(db: SQLiteDatabase?) {
        // The user id defaults to '0' and the news id to empty text; the sync timestamp starts as
        // null, which getRecordsSince reads as not yet sent.
        db?.execSQL(
            "CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "' ('" +
                FavorRecord.ID_COLUMN + "' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'" + FavorRecord.USER_ID_COLUMN + "' TEXT DEFAULT '0'," +
                "'" + FavorRecord.OPERATION_COLUMN + "' INTEGER NOT NULL," +
                "'" + FavorRecord.TIMESTAMP_COLUMN + "' INTEGER," +
                "'" + FavorRecord.SYNC_TIMESTAMP_COLUMN + "' INTEGER," +
                "'" + FavorRecord.NEWS_ID_COLUMN + "' TEXT DEFAULT ''," +
                "'" + FavorRecord.NEWS_ITEM_COLUMN + "' BLOB);"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table, so every record, synced or not, is lost before the
        // table is recreated.
        db?.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";")
        onCreate(db)
    }

    fun isOpen() = database?.isOpen == true

    fun open() {
        // Forces the writable database open now instead of on the first query.
        database = writableDatabase
    }

    /**
     * Opens the database lazily and caches the handle in database, so every later call reuses the
     * same one.
     */
    private fun db(): SQLiteDatabase = database ?: writableDatabase.also { database = it }

    /**
     * 根据新闻Id查询用户的收藏记录
     */
    fun getRecord(newsId: String, userId: String): FavorRecord? {
        var cursor: Cursor? = null
        try {
            // Matches on both news id and user id; if several rows match, only the first one the
            // cursor returns is used, and a failed query yields null just like a missing row.
            cursor = db().query(TABLE_NAME, columns,
                FavorRecord.NEWS_ID_COLUMN + "=? AND " + FavorRecord.USER_ID_COLUMN + "=?",
                arrayOf(newsId, userId), null, null, null)
            if (cursor.moveToFirst()) {
                return FavorRecord(cursor)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Returns -1 when the insert fails.
     */
    fun insertRecord(record: FavorRecord): Long {
        return try {
            // SQLiteDatabase.insert itself also returns -1 on error, so a thrown exception and a
            // rejected row give the same signal.
            db().insert(TABLE_NAME, null, record.toContentValues())
        } catch (e: Exception) {
            -1L
        }
    }

    fun addRecord(record: FavorRecord): Boolean = insertRecord(record) != -1L

    /**
     * Rewrites every field of the row with the record's id. The changed record belongs to no sync
     * round yet, so the next round sends it even within the same second as the last.
     */
    fun updateRecord(record: FavorRecord): Boolean =
        update(record, record.toContentValues().apply { putNull(FavorRecord.SYNC_TIMESTAMP_COLUMN) })

    /**
     * Writes only the record's operation.
     */
    fun saveRecord(record: FavorRecord): Boolean = update(record, record.toOperationContentValues())

    private fun update(record: FavorRecord, values: ContentValues): Boolean {
        return try {
            // Matches only by row id and returns true when at least one row changed, so a record
            // whose id is no longer stored gives false.
            db().update(TABLE_NAME, values, FavorRecord.ID_COLUMN + "=?", arrayOf(record.id.toString())) > 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 设置新闻的操作状态，如删除
     */
    fun updateOperation(newsIds: List<String>?, operation: Int, userId: String): Boolean {
        // A null or empty list changes nothing and returns false.
        if (newsIds.isNullOrEmpty()) return false
        val values = ContentValues()
        values.put(FavorRecord.OPERATION_COLUMN, operation)
        // All news ids are updated in one transaction, and the result is true even when no row
        // matched, because only a thrown exception makes it false. Example: ids "a" and "b" with
        // only "a" stored still return true.
        return inTransaction {
            for (newsId in newsIds) {
                it.update(TABLE_NAME, values,
                    FavorRecord.USER_ID_COLUMN + "=? AND " + FavorRecord.NEWS_ID_COLUMN + "=?",
                    arrayOf(userId, newsId))
            }
        }
    }

    /**
     * 未同步的收藏与取消收藏记录，不含已随 [syncSeconds] 这一轮同步发出的记录
     */
    fun getRecordsSince(userId: String, syncSeconds: Long): ArrayList<FavorRecord> {
        val records = ArrayList<FavorRecord>()
        var cursor: Cursor? = null
        try {
            // The IS NULL branch is needed because comparing a NULL sync timestamp with <> is not
            // true in SQL, so rows never sent would otherwise be skipped. Example: with
            // syncSeconds 1000, rows stamped 1000 are left out, while rows stamped 990 or null are
            // returned in ascending id order.
            cursor = db().query(TABLE_NAME, columns,
                FavorRecord.USER_ID_COLUMN + "=? AND " + FavorRecord.OPERATION_COLUMN + " IN (?,?) AND (" +
                    FavorRecord.SYNC_TIMESTAMP_COLUMN + "<>? OR " + FavorRecord.SYNC_TIMESTAMP_COLUMN + " IS NULL)",
                arrayOf(userId, FavorRecord.OPERATION_ADD.toString(), FavorRecord.OPERATION_DELETE.toString(), syncSeconds.toString()),
                null, null, FavorRecord.ID_COLUMN + " asc")
            while (cursor.moveToNext()) {
                records.add(FavorRecord(cursor))
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return records
    }

    /**
     * 记下这批记录随哪一轮同步发出
     */
    fun markSynced(records: ArrayList<FavorRecord>, syncSeconds: Long, userId: String): Boolean {
        // An empty batch returns false without opening a transaction.
        if (records.isEmpty()) return false
        val values = ContentValues()
        values.put(FavorRecord.SYNC_TIMESTAMP_COLUMN, syncSeconds)
        return inTransaction {
            for (record in records) {
                // This stamps every row of that news id for the user, not only the record's own
                // row, and it uses the userId argument rather than the record's own userId.
                it.update(TABLE_NAME, values,
                    FavorRecord.USER_ID_COLUMN + "=? AND " + FavorRecord.NEWS_ID_COLUMN + "=?",
                    arrayOf(userId, record.newsId))
            }
        }
    }

    /**
     * 服务器确认后：收藏记录置为已同步，取消收藏的记录删除
     */
    fun replaceRecords(records: ArrayList<FavorRecord>): Boolean {
        if (records.isEmpty()) return false
        return inTransaction {
            for (record in records) {
                if (record.operation == FavorRecord.OPERATION_ADD) {
                    // Changes the caller's record object in place before its operation is written.
                    record.operation = FavorRecord.OPERATION_SYNCED
                    // The OPERATION_ADD condition leaves a row untouched if its operation changed
                    // after the batch was read, for example to a delete.
                    it.update(TABLE_NAME, record.toOperationContentValues(),
                        FavorRecord.NEWS_ID_COLUMN + "=? AND " + FavorRecord.USER_ID_COLUMN + "=? AND " +
                            FavorRecord.OPERATION_COLUMN + "=?",
                        arrayOf(record.newsId, record.userId, FavorRecord.OPERATION_ADD.toString()))
                } else if (record.operation == FavorRecord.OPERATION_DELETE) {
                    // Removes every row for that user and news id; records with any other
                    // operation code are skipped.
                    it.delete(TABLE_NAME,
                        FavorRecord.USER_ID_COLUMN + "=? AND " + FavorRecord.NEWS_ID_COLUMN + "=?",
                        arrayOf(record.userId, record.newsId))
                }
            }
        }
    }

    /**
     * 删除用户已同步的记录，未同步的收藏与取消收藏保留
     */
    fun resetUser(userId: String): Int {
        return try {
            // Returns the number of rows removed, or 0 if the delete throws.
            db().delete(TABLE_NAME, FavorRecord.USER_ID_COLUMN + "=? AND " + FavorRecord.OPERATION_COLUMN + "=?",
                arrayOf(userId, FavorRecord.OPERATION_SYNCED.toString()))
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 用户全部未同步记录的新闻
     */
    fun getRecords(userId: String): ArrayList<Item> {
        val items = ArrayList<Item>()
        var cursor: Cursor? = null
        try {
            // The filter is != OPERATION_SYNCED, so every other operation code is included; rows
            // with no stored item are skipped.
            cursor = db().query(TABLE_NAME, columns,
                FavorRecord.USER_ID_COLUMN + "=? AND " + FavorRecord.OPERATION_COLUMN + "!=?",
                arrayOf(userId, FavorRecord.OPERATION_SYNCED.toString()), null, null, null)
            while (cursor.moveToNext()) {
                FavorRecord(cursor).newsItem?.let { items.add(it) }
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return items
    }

    /**
     * 读出用户的收藏列表：未同步的新收藏在前（新的在前），已同步的按服务器顺序在后。
     * [limit] 大于 sourceNone 时最多读这么多条，结果以 FavorRefreshEvent 发到 [rxBus]：
     * sourceNone 发 postUpdated，其他发 postRefreshed。
     */
    fun loadPage(rxBus: RxBus, limit: Int, userId: String): List<Item> {
        val pending = ArrayList<Item>()
        val synced = ArrayList<Item>()
        // Example: a limit of 20 above sourceNone adds LIMIT 20, while a limit equal to or below
        // sourceNone reads every matching row.
        val countLimit: String? = if (limit > FavorConstants.Accessor.sourceNone) limit.toString() else null
        var cursor: Cursor? = null
        try {
            // Rows are sorted by operation code, then by id, so under a LIMIT the rows dropped are
            // those with the higher operation code and the highest ids.
            cursor = db().query(TABLE_NAME, columns,
                FavorRecord.USER_ID_COLUMN + "=? AND " + FavorRecord.OPERATION_COLUMN + " IN (?,?)",
                arrayOf(userId, FavorRecord.OPERATION_ADD.toString(), FavorRecord.OPERATION_SYNCED.toString()),
                null, null, FavorRecord.OPERATION_COLUMN + " asc, " + FavorRecord.ID_COLUMN + " asc", countLimit)
            while (cursor.moveToNext()) {
                val record = FavorRecord(cursor)
                val item = record.newsItem ?: continue
                // Pending adds are inserted at index 0, which reverses them to newest first, while
                // synced rows keep ascending id order. Example: adds with ids 3 and 5 and synced
                // ids 1 and 2 give items 5, 3, 1, 2.
                if (record.operation == FavorRecord.OPERATION_ADD) pending.add(0, item) else synced.add(item)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        val list = ArrayList<Item>(pending)
        list.addAll(synced)
        // The event is posted even after a failed query, carrying an empty list; a limit below
        // sourceNone also takes the postRefreshed branch.
        if (limit == FavorConstants.Accessor.sourceNone) {
            FavorRefreshEvent.postUpdated(rxBus, ChannelListItems(list))
        } else {
            FavorRefreshEvent.postRefreshed(rxBus, ChannelListItems(list))
        }
        return list
    }

    fun clearAll(): Int {
        return try {
            // Deletes the rows of every user, synced or not, and returns the count.
            db().delete(TABLE_NAME, null, null)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 手动打开事务，与 setTransactionSuccessful、endTransaction 在同一线程配对使用
     */
    fun beginTransaction() {
        db().beginTransaction()
    }

    fun setTransactionSuccessful() {
        db().setTransactionSuccessful()
    }

    fun endTransaction() {
        DbUtils.endTransaction(db())
    }

    private fun inTransaction(block: (SQLiteDatabase) -> Unit): Boolean {
        // The handle is fetched before the try, so a failure to open it reaches the caller instead
        // of returning false.
        val db = db()
        try {
            db.beginTransaction()
            block(db)
            // Reached only when the block did not throw, so a failed statement leaves the
            // transaction unmarked as successful and the method returns false.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            return false
        } finally {
            DbUtils.endTransaction(db)
        }
        return true
    }
}
