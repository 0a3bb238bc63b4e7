/*
 * Maps one favourite record between a database Cursor row and ContentValues. The Cursor
 * constructor reads the columns by index and decodes the news item from JSON with the shared Gson
 * instance. toContentValues writes every column except _id and sync_timestamp, encoding the item
 * back to JSON.
 */
package com.tencent.dreamreader.components.Favor.modules.storage

import android.content.ContentValues
import android.database.Cursor
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.dreamreader.pojo.Item

/**
 * Description:收藏记录
 */
class FavorRecord() {

    /**
     * Column names and operation codes; operation holds one of the codes 0 to 3.
     */
    companion object Columns {
        val ID_COLUMN = "_id"

        val USER_ID_COLUMN = "user_id"
        val OPERATION_COLUMN = "operation"
        val TIMESTAMP_COLUMN = "timestamp"
        val SYNC_TIMESTAMP_COLUMN = "sync_timestamp"
        val NEWS_ID_COLUMN = "news_id"
        val NEWS_ITEM_COLUMN = "news_item"

        val OPERATION_NONE = 0
        val OPERATION_ADD = 1
        val OPERATION_DELETE = 2
        val OPERATION_SYNCED = 3
    }

    var id: Int = 0
        private set

    var userId: String = ""

    /**
     * 操作
     * @see Columns.OPERATION_ADD，收藏新闻
     * @see Columns.OPERATION_NONE，无操作
     * @see Columns.OPERATION_DELETE，取消收藏
     */
    var operation: Int = 0

    var timestamp: Long = 0L

    var newsId: String = ""

    var newsItem: Item? = null

    /**
     * 从DB中提取记录
     */
    constructor(cursor: Cursor) : this() {
        // Columns are read by position, so the query's projection must list _id, user_id,
        // operation, timestamp, news_id and news_item in exactly this order.
        id = cursor.getInt(0)
        userId = cursor.getString(1)
        operation = cursor.getInt(2)
        timestamp = cursor.getLong(3)
        newsId = cursor.getString(4)
        // A missing or malformed news_item leaves newsItem null instead of failing the whole row.
        try {
            val strNewsItem = cursor.getString(5)
            newsItem = GsonProvider.gson.fromJson<Item>(strNewsItem, Item::class.java)
        } catch (e: Exception) {
            newsItem = null
        }
    }

    fun toContentValues() = ContentValues().apply {
        put(Columns.USER_ID_COLUMN, userId)
        put(Columns.OPERATION_COLUMN, operation)
        put(Columns.TIMESTAMP_COLUMN, timestamp)
        put(Columns.NEWS_ID_COLUMN, newsId)
        try {
            put(Columns.NEWS_ITEM_COLUMN, GsonProvider.gson.toJson(newsItem))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds only the operation column, for updates that change a record's state without rewriting
     * its other fields.
     */
    fun toOperationContentValues() = ContentValues().apply {
        put(Columns.OPERATION_COLUMN, operation)
    }
}
