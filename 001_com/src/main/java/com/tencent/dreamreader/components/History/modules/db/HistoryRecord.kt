/*
 * HistoryRecord converts one history row between a database Cursor and ContentValues. The cursor
 * constructor reads columns by fixed position: 0 id, 1 user id, 2 operation, 3 timestamp, 4 news
 * id, 5 item JSON. toContentValues writes by column name and leaves out the _id column.
 * toOperationValues carries the operation alone, for an update that touches only that column. The
 * news item is stored as JSON through the shared GsonProvider instance.
 */
package com.tencent.dreamreader.components.History.modules.db

import android.content.ContentValues
import android.database.Cursor
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.dreamreader.pojo.Item

class HistoryRecord() {
    /**
     * Set only by the cursor constructor, so a record built with the no-arg constructor keeps 0.
     */
    var recordId: Int = 0
        private set
    var userId: String = ""
    var operation: Int = 0
    /**
     * It has no setter, so a record built with the no-arg constructor writes a timestamp of 0.
     */
    private var timestamp: Long = 0
    var newsId: String = ""
    var newsItem: Item? = null

    companion object {
        val COLUMN_ID = "_id"
        val COLUMN_USER_ID = "user_id"
        val COLUMN_OPERATION = "operation"
        val COLUMN_TIMESTAMP = "timestamp"
        val COLUMN_SYNC_TIMESTAMP = "sync_timestamp"
        val COLUMN_NEWS_ID = "news_id"
        val COLUMN_NEWS_ITEM = "news_item"

        val operationAdd = 0
        val operationUpdate = 1
        val operationDelete = 2
    }

    /**
     * A record's operation: added, changed or deleted here and not yet synced, or synced.
     */
    object RecordType {
        val operationAdd = HistoryRecord.operationAdd
        val operationUpdate = HistoryRecord.operationUpdate
        val operationDelete = HistoryRecord.operationDelete
        val UPDATE = operationUpdate
        val DELETE = operationDelete
        /**
         * SYNCED follows the three operation codes, so operation values run from 0 to 3.
         */
        val SYNCED = 3
    }

    /**
     * The column names under the names HistoryDbHelper uses.
     */
    object COLUMNS {
        val recordId = COLUMN_ID
        val userId = COLUMN_USER_ID
        val operation = COLUMN_OPERATION
        /**
         * tabId holds the sync timestamp column name.
         */
        val tabId = COLUMN_SYNC_TIMESTAMP
        val timestamp = COLUMN_TIMESTAMP
        val newsId = COLUMN_NEWS_ID
        val newsItem = COLUMN_NEWS_ITEM
    }


    /**
     * The cursor's projection must list the columns in the order read below; the sync timestamp is
     * not read.
     */
    constructor(cursor: Cursor) : this() {
        recordId = cursor.getInt(0)
        userId = cursor.getString(1)
        operation = cursor.getInt(2)
        this.timestamp = cursor.getLong(3)
        newsId = cursor.getString(4)
        // A JSON parse failure leaves newsItem null instead of failing the whole row.
        try {
            newsItem = GsonProvider.gson.fromJson<Item>(cursor.getString(5), Item::class.java)
        } catch (e: Exception) {
            newsItem = null
        }

    }

    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(COLUMN_USER_ID, userId)
        contentValues.put(COLUMN_OPERATION, operation)
        this.timestamp.let { contentValues.put(COLUMN_TIMESTAMP, it) }
        newsId?.let { contentValues.put(COLUMN_NEWS_ID, it) }
        // If serialization throws, the item column is left out and the other values are still
        // returned.
        try {
            contentValues.put(COLUMN_NEWS_ITEM, GsonProvider.gson.toJson(this.newsItem))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return contentValues
    }

    fun toOperationValues(): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_OPERATION, operation)
        return values
    }
}
