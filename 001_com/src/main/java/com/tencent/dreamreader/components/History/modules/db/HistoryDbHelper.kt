/*
 * Keeps a per-account reading history in SQLite, where each row holds an operation state (UPDATE,
 * DELETE or SYNCED), a tab id, a timestamp, a news id and a stored news item. One shared helper
 * owns a single writable database handle that every method uses. History is read for display
 * through loadChannelItems, which also removes duplicate rows and posts the result on an RxBus.
 * Sync runs in steps: queryItems picks a batch of pending rows, updateTimestamp stamps the rows
 * that were sent, and syncItems records the result, turning updates into SYNCED rows and dropping
 * deleted ones. deleteFlagged can later clear the SYNCED rows.
 */
package com.tencent.dreamreader.components.History.modules.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tencent.base.db.DbUtils
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.History.event.HistoryEvent
import com.tencent.dreamreader.components.History.modules.HistoryConstants
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus

class HistoryDbHelper : SQLiteOpenHelper(Application.getInstance(), DB_NAME, null, DB_VERSION) {
    /**
     * Calling writableDatabase while the object is built opens the file, so onCreate or onUpgrade
     * runs the first time the singleton is used.
     */
    private var database: SQLiteDatabase = writableDatabase

    companion object {
        val helper: HistoryDbHelper
            get() = SingletonHolder.helper

        private val DB_VERSION = 1

        private val DB_NAME = "history_sync.db"
        private val TABLE_NAME = "history_item"
    }

    object SingletonHolder {
        /**
         * A Kotlin object is set up on first access, so the helper and its database are only
         * created when the companion's helper getter is first read.
         */
        val helper: HistoryDbHelper = HistoryDbHelper()
    }

    /**
     * The (userId, newsId) index fits the lookups that findItem, updateTimestamp, updateStatus and
     * syncItems make by account and news id.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        //历史记录数据库
        db?.execSQL(
            "CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "' ('" +
                HistoryRecord.COLUMNS.recordId + "' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'" + HistoryRecord.COLUMNS.userId + "' TEXT DEFAULT '0'," +
                "'" + HistoryRecord.COLUMNS.operation + "' INTEGER NOT NULL," +
                "'" + HistoryRecord.COLUMNS.tabId + "' INTEGER," +
                "'" + HistoryRecord.COLUMNS.timestamp + "' INTEGER," +
                "'" + HistoryRecord.COLUMNS.newsId + "' TEXT DEFAULT ''," +
                "'" + HistoryRecord.COLUMNS.newsItem + "' BLOB);"
        )
        db?.execSQL(
                "CREATE INDEX Idx_" + HistoryRecord.COLUMNS.newsId + " on '" + TABLE_NAME + "' (" +
                "'" + HistoryRecord.COLUMNS.userId + "'," +
                "'" + HistoryRecord.COLUMNS.newsId + "');"
        )
    }

    /**
     * Any version change drops the table and the index, so all stored history is lost before the
     * schema is built again.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";")
        db?.execSQL("DROP INDEX IF EXISTS Idx_" + HistoryRecord.COLUMNS.newsId + ";")
        onCreate(db)
    }

    /**
     * Timestamp is not in this projection, so cursors built from it never return that column,
     * though queryItems still filters on it in its WHERE clause.
     */
    private val columns = arrayOf(
        HistoryRecord.COLUMNS.recordId, HistoryRecord.COLUMNS.userId,
        HistoryRecord.COLUMNS.operation, HistoryRecord.COLUMNS.tabId,
        HistoryRecord.COLUMNS.newsId, HistoryRecord.COLUMNS.newsItem
    )

    fun isOpen() = database != null && database.isOpen

    /**
     * Swaps the shared handle for the helper's current writable database; every other method reads
     * this field, so later calls use the new handle.
     */
    fun refreshDatabase() {
        database = writableDatabase
    }

    /**
     * 根据新闻Id查询取得新闻对象
     */
    fun findItem(newsId: String, account: String): HistoryRecord? {
        // Returns only the first row that matches both the news id and the account, and returns
        // null when nothing matches or the query throws.
        var cursor: Cursor? = null
        var historyRecord: HistoryRecord? = null
        try {
            cursor = database.query(
                TABLE_NAME, columns, HistoryRecord
                    .COLUMNS.newsId + "=? AND " + HistoryRecord.COLUMNS.userId + "=?",
                arrayOf(newsId, account), null, null, null
            )
            if (cursor!!.moveToFirst()) {
                historyRecord = HistoryRecord(cursor)
            }
        } catch (e: Exception) {
            val sql = ("SELECT FavorCacheItem FROM " + TABLE_NAME + " WHERE " + HistoryRecord
                .COLUMNS
                .newsId + "='" + newsId + "' AND " + HistoryRecord.COLUMNS.userId + "='" + account + "'")
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
        return historyRecord
    }

    /**
     * 插入一份新闻
     */
    fun insertItem(item: HistoryRecord): Long {
        // Stays -1 both when insert reports a failure itself and when it throws, so callers can't
        // tell these two cases apart.
        var lastInsertId = -1L
        try {
            lastInsertId = database.insert(TABLE_NAME, null, item.toContentValues())
        } catch (e: Exception) {
        }

        return lastInsertId
    }

    /**
     * 按记录Id删除新闻,记录Id集合为空时不删除
     */
    fun deleteItems(recordIds: List<String>?, account: String): Int {
        if (recordIds.isNullOrEmpty()) return 0
        var deleteRows = 0
        try {
            val conditionEqual = "=?"
            database.beginTransaction()
            // Each entry is matched against recordId. All deletes share one transaction, and the
            // returned count is the sum of rows each delete reported.
            for (recordId in recordIds) {
                deleteRows += database.delete(
                    TABLE_NAME,
                    HistoryRecord.COLUMNS.userId + conditionEqual + " AND " + HistoryRecord.COLUMNS.recordId + conditionEqual,
                    arrayOf(account, recordId)
                )
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            // After an error the caller gets 0 even if some deletes had already run, and the
            // transaction is not marked successful.
            deleteRows = 0
        } finally {
            DbUtils.endTransaction(database)
        }
        return deleteRows
    }

    /**
     * 全部删除
     */
    fun clearAll(): Int {
        // This deletes every row for every account, and there is no catch block, so exceptions
        // reach the caller after the finally block ends the transaction.
        if (database == null) return 0
        var deleteRows = 0
        try {
            database.beginTransaction()
            deleteRows = database.delete(TABLE_NAME, null, null)
            database.setTransactionSuccessful()
        } finally {
            DbUtils.endTransaction(database)
        }
        return deleteRows
    }

    /**
     * Reads the account's rows that are not DELETE, keeps one item per newsId, puts non-SYNCED
     * items at the top and posts the list. For example, with cursor order r2(newsA, UPDATE),
     * r7(newsA, UPDATE): r2 is added, then r7 replaces it, r2 is queued for deletion, and only r7
     * stays in list and pinnedList. If r7 were SYNCED instead, r7 itself would be queued and r2
     * would stay.
     */
    fun loadChannelItems(rxBus: RxBus, limit: Int, account: String): List<Item> {
        val list = ArrayList<Item>()
        val pinnedList = ArrayList<Item>()
        val sameIdItems = HashMap<String, HistoryRecord>()
        val duplicateRecordIds = ArrayList<String>()
        // A limit above RESULT_EMPTY becomes a SQL LIMIT; RESULT_EMPTY or less passes null, so the
        // query reads all rows.
        val countLimit: String? = if (limit > HistoryConstants.RESULT_EMPTY) limit.toString() else null
        var cursor: Cursor? = null
        try {
            cursor = database.query(
                TABLE_NAME, columns,
                HistoryRecord.COLUMNS.userId + "=? AND " +
                    HistoryRecord.COLUMNS.operation + "!=?",
                arrayOf(account, HistoryRecord.RecordType.DELETE.toString()),
                null, null, HistoryRecord.COLUMNS.operation + " desc, " + HistoryRecord.COLUMNS.recordId + " asc",
                countLimit
            )
            while (cursor!!.moveToNext()) {
                val item = HistoryRecord(cursor)
                // 若根据newsId去重缓存中已经存在
                if (sameIdItems.containsKey(item.newsId)) {
                    // 当前记录的op不为synced，则list取最新的
                    if (item.operation != HistoryRecord.RecordType.SYNCED) {
                        // Removing the earlier item from both lists before adding the newer one
                        // keeps each newsId in the result only once.
                        list.remove(sameIdItems[item.newsId]?.newsItem)
                        pinnedList.remove(sameIdItems[item.newsId]?.newsItem)
                        duplicateRecordIds.add(sameIdItems[item.newsId]?.recordId.toString())
                        list.add(item.newsItem!!)
                        sameIdItems[item.newsId!!] = item
                    } else {
                        // 否则Synced状态的直接放入待删除列表
                        duplicateRecordIds.add(item.recordId.toString())
                    }
                } else {
                    sameIdItems[item.newsId!!] = item
                    list.add(item.newsItem!!)
                }
                // 如果不是Synced状态则加入到置顶列表
                if (item.operation != HistoryRecord.RecordType.SYNCED) {
                    pinnedList.add(item.newsItem!!)
                }
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        // Duplicates are deleted only after the cursor is closed, in their own transaction through
        // deleteItems, so reading and deleting never overlap.
        deleteItems(duplicateRecordIds, account)
        duplicateRecordIds.clear()
        sameIdItems.clear()
        if (pinnedList.size > 0) {
            // Pinned items are removed from their place in cursor order first, so the insert at
            // index 0 doesn't add them a second time.
            list.removeAll(pinnedList)
            // pinnedList holds the non-SYNCED items in cursor order. Reversing it before inserting
            // at index 0 puts them at the top in operation ascending, then recordId descending
            // order, e.g. ids 3,5 become 5,3.
            pinnedList.reverse()
            list.addAll(0, pinnedList)
        }
        // Only a limit equal to RESULT_EMPTY posts a refresh event; any other value, including one
        // below it, posts a cache event.
        if (limit == HistoryConstants.RESULT_EMPTY) {
            HistoryEvent.postRefreshSuccess(rxBus, ChannelListItems(list))
        } else {
            HistoryEvent.postCacheSuccess(rxBus, ChannelListItems(list))
        }

        return list
    }

    /**
     * 删除已同步的记录
     */
    fun deleteFlagged(account: String): Int {
        // Only this account's SYNCED rows are removed; the SYNCED value is written into the SQL
        // while the account is a bound argument, and errors are not caught here.
        var deleteRows = 0
        try {
            database.beginTransaction()
            val syncedClause = " = " + HistoryRecord.RecordType.SYNCED
            val conditionEqual = "=?"
            deleteRows = database.delete(
                TABLE_NAME,
                HistoryRecord.COLUMNS.userId + conditionEqual + " AND " + HistoryRecord.COLUMNS.operation + syncedClause,
                arrayOf(account)
            )
            database.setTransactionSuccessful()
        } finally {
            DbUtils.endTransaction(database)
        }
        return deleteRows
    }

    /**
     * 查询全部未同步的新闻
     */
    fun queryAllItems(account: String): ArrayList<Item> {
        // Returns items from every row of the account that is not SYNCED, including rows marked
        // DELETE, in no stated order; if reading fails partway, the items read so far are
        // returned.
        var cursor: Cursor? = null
        val list = ArrayList<Item>()
        try {
            cursor = database.query(
                TABLE_NAME, columns,
                HistoryRecord.COLUMNS.userId + "=? AND " + HistoryRecord.COLUMNS.operation + "!=?",
                arrayOf(account, HistoryRecord.RecordType.SYNCED.toString()),
                null, null, null, null
            )
            while (cursor!!.moveToNext()) {
                val item = HistoryRecord(cursor)
                list.add(item.newsItem!!)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * 手动打开事务
     */
    fun beginTransaction() {
        // Opens a transaction that the caller must finish with commitTransaction and then
        // endTransaction, on the same thread, since Android SQLite transactions belong to the
        // calling thread.
        if (database != null) {
            database.beginTransaction()
        }
    }

    /**
     * 手动提交事务
     */
    fun commitTransaction() {
        // Only marks the open transaction as successful; the changes are finished when
        // endTransaction is called.
        if (database != null) {
            database.setTransactionSuccessful()
        }
    }

    /**
     * 结束事务
     */
    fun endTransaction() {
        // Must follow beginTransaction, with commitTransaction called in between if the changes
        // should be kept.
        DbUtils.endTransaction(database)
    }

    /**
     * 更新一条HistoryRecord [item]
     */
    fun updateItem(item: HistoryRecord): Boolean {
        // Matches by recordId alone, not by account, and returns true even when no row matched; it
        // is false only if update throws.
        var flag = true
        try {
            val whereClause = "${HistoryRecord.COLUMNS.recordId}=?"
            database.update(TABLE_NAME, item.toContentValues(),
                    whereClause, arrayOf(item.recordId.toString()))
        } catch (e: Exception) {
            flag = false
        }
        return flag
    }

    /**
     * 更新item的[timestamp]，records中的newsId要被设置
     */
    fun updateTimestamp(records: ArrayList<HistoryRecord>, timestamp: Long, account: String): Boolean {
        // An empty list returns false without opening a transaction.
        if (records.size == 0) return false
        var flag = true
        try {
            database.beginTransaction()
            val conditionEqual = "=?"
            val values = ContentValues()
            values.put(HistoryRecord.COLUMNS.timestamp, timestamp)
            // Each record stamps every row of the account that has its newsId, not just the row
            // with its recordId; queryItems then skips these rows when called with the same
            // timestamp.
            for (item in records) {
                database.update(
                    TABLE_NAME,
                    values,
                    HistoryRecord.COLUMNS.userId + conditionEqual + " AND " +
                        HistoryRecord.COLUMNS.newsId + conditionEqual,
                    arrayOf(account, item.newsId)
                )
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            flag = false
        } finally {
            DbUtils.endTransaction(database)
        }
        return flag
    }

    /**
     * 更新item的status，newIds中的newId要被设置
     */
    fun updateStatus(newIds: List<String>?, status: Int, account: String): Boolean {
        if (newIds.isNullOrEmpty()) return false
        // Only DELETE, UPDATE and SYNCED are accepted; any other status returns false before the
        // database is touched.
        if (status != HistoryRecord.RecordType.DELETE &&
            status != HistoryRecord.RecordType.UPDATE &&
            status != HistoryRecord.RecordType.SYNCED
        ) {
            return false
        }
        try {
            database.beginTransaction()
            val conditionEqual = "=?"
            val values = ContentValues()
            values.put(HistoryRecord.COLUMNS.operation, status)
            // Each newsId changes every matching row for the account, whatever state that row is
            // in now.
            for (newId in newIds) {
                database.update(
                    TABLE_NAME,
                    values,
                    HistoryRecord.COLUMNS.userId + conditionEqual + " AND " +
                        HistoryRecord.COLUMNS.newsId + conditionEqual,
                    arrayOf(account, newId)
                )
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            return false
        } finally {
            DbUtils.endTransaction(database)
        }
        return true
    }

    /**
     * 同步数据
     */
    open fun syncItems(upList: ArrayList<HistoryRecord>): Boolean {
        // An empty list returns false; items with any operation other than UPDATE or DELETE are
        // skipped. Rows are matched by each item's own userId, not by an account argument.
        if (upList.size == 0) return false
        var flag = true
        try {
            database.beginTransaction()
            for (item in upList) {
                if (item.operation == HistoryRecord.RecordType.UPDATE) {
                    // The passed object's operation becomes SYNCED before the write, so the caller
                    // sees SYNCED on the object whether or not the transaction succeeds.
                    item.operation = HistoryRecord.RecordType.SYNCED
                    // The operation=UPDATE condition limits the change to rows still marked
                    // UPDATE, so rows already SYNCED or marked DELETE keep their state.
                    database.update(
                        TABLE_NAME, item.toOperationValues(),
                        HistoryRecord.COLUMNS.newsId + "=? AND " + HistoryRecord.COLUMNS.userId + "=? AND " +
                            HistoryRecord.COLUMNS.operation + "=?",
                        arrayOf(item.newsId, item.userId, HistoryRecord.RecordType.UPDATE.toString())
                    )
                } else if (item.operation == HistoryRecord.RecordType.DELETE) {
                    // A DELETE item removes all rows for that news id and user, whatever their
                    // operation.
                    database.delete(
                        TABLE_NAME,
                        HistoryRecord.COLUMNS.userId + "=? AND " + HistoryRecord.COLUMNS.newsId + "=?",
                        arrayOf(item.userId, item.newsId)
                    )
                }
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            flag = false
        } finally {
            DbUtils.endTransaction(database)
        }
        return flag
    }

    /**
     * 根据用户id和operation从数据库读出数据
     * @account : 用户id
     */
    fun queryItems(account: String, timestamp: Long): ArrayList<HistoryRecord> {
        val items = ArrayList<HistoryRecord>()
        var cursor: Cursor? = null
        // 先取最早的一条待更新记录
        try {
            // The timestamp is written into the SQL, and rows whose timestamp differs or is NULL
            // pass the filter. For example, with UPDATE rows r3 and r5, both with NULL timestamps,
            // and timestamp 100, only r3 is returned, because of recordId asc and limit 1.
            cursor = database.query(
                TABLE_NAME,
                columns,
                HistoryRecord.COLUMNS.userId + "=? AND " + HistoryRecord.COLUMNS.operation + "=? AND (" + HistoryRecord.COLUMNS.timestamp + " " +
                    "<>" + timestamp + " OR " + HistoryRecord.COLUMNS.timestamp + " " +
                    "is NULL)",
                arrayOf(account, HistoryRecord.RecordType.UPDATE.toString()),
                null,
                null,
                HistoryRecord.COLUMNS.recordId + " asc",
                "1"
            )
            // If the query throws, this step adds nothing and the delete query still runs.
            while (cursor!!.moveToNext()) {
                items.add(HistoryRecord(cursor))
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        // 再取最多20条待删除记录
        try {
            // This query has no ORDER BY, so which 20 DELETE rows come back is not set by the
            // code.
            cursor = database.query(
                TABLE_NAME,
                columns,
                HistoryRecord.COLUMNS.userId + "=? AND " + HistoryRecord.COLUMNS.operation + "=? AND (" + HistoryRecord.COLUMNS.timestamp + " " +
                    "<>" + timestamp + " OR " + HistoryRecord.COLUMNS.timestamp + " " +
                    "is NULL)",
                arrayOf(account, HistoryRecord.RecordType.DELETE.toString()),
                null,
                null,
                null,
                "20"
            )
            while (cursor!!.moveToNext()) {
                items.add(HistoryRecord(cursor))
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return items
    }
}
