/*
 * Keeps Item records in a local SQLite table keyed by article id, with SQLiteOpenHelper creating
 * the schema on first open and rebuilding it when the version rises. Writes run inside a
 * transaction on the writable database. DBItem converts each Item to content values on insert and
 * turns each cursor row back into an Item on read. Both queries return rows newest-first by row id
 * and drop any row that DBItem cannot turn into an item. Exceptions thrown by the statements are
 * caught, so callers get false, zero or an empty list instead of an error.
 */
package com.tencent.dreamreader.components.Comment.Cache

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tencent.common.util.closeQuietly
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import java.util.ArrayList

class AudioDownloadDbHelper : SQLiteOpenHelper(Application.getInstance(), DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private const val DATABASE_NAME = "audio_download.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_NAME = "downloaded_items"

        /**
         * Both queries fetch columns in this order, and DBItem(cursor) builds each result from a
         * row shaped this way.
         */
        private val COLUMNS = arrayOf("_id", "article_id", "item", "state", "preset1", "preset2", "preset3", "preset4", "preset5")
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // Every text column defaults to an empty string. The index below is on article_id because
        // lookups and deletes filter on that column alone.
        val createTableSQL = ("CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'article_id' TEXT DEFAULT ''," +
                "'state' TEXT DEFAULT ''," +
                "'preset1' TEXT DEFAULT ''," +
                "'preset2' TEXT DEFAULT ''," +
                "'preset3' TEXT DEFAULT ''," +
                "'preset4' TEXT DEFAULT ''," +
                "'preset5' TEXT DEFAULT ''," +
                "'item' TEXT DEFAULT ''" +
                ");")
        val createIndexSQL = ("CREATE INDEX IF NOT EXISTS iUidCid" + " ON " +
                " '" + TABLE_NAME + "' (" + "'article_id'" + ");")
        try {
            db?.execSQL(createTableSQL)
            db?.execSQL(createIndexSQL)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUploader.logError("AudioDownloadDBHelper", " onCreate DB Table $TABLE_NAME error:" + e.message)
        }
    }

    /**
     * The table and index are dropped before onCreate runs again, so any version change discards
     * every downloaded row rather than migrating it.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        try {
            db?.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";")
            db?.execSQL("DROP INDEX IF EXISTS iUidCid;")
            onCreate(db)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUploader.logError("AudioDownloadDBHelper", " onUpgrade DB Table $TABLE_NAME error:" + e.message)
        }
    }

    fun insertItem(item: Item): Boolean {
        // An empty article id is rejected before the database is opened, because such a row could
        // never be matched by deleteItem or queryItemsByArticleId.
        if (item.article_id.length == 0) return false
        val temp = DBItem(item.article_id, item)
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

    fun deleteItem(item: Item): Int {
        val database = writableDatabase
        var result = 0
        try {
            database.beginTransaction()
            // Removes every row with this article id and returns how many went, so duplicates
            // inserted earlier all go together. If an exception is thrown, it is swallowed and the
            // result stays 0.
            result = database.delete(TABLE_NAME, "article_id=?", arrayOf(item.article_id))
            database.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            database.closeQuietly()
        }
        return result
    }

    fun queryItemsByArticleId(articleId: String): ArrayList<Item> {
        val items: ArrayList<Item> = ArrayList()
        var cursor: Cursor? = null
        try {
            // AUTOINCREMENT ids only grow, so ordering by _id DESC puts the most recently inserted
            // row for this article first.
            cursor = writableDatabase.query(TABLE_NAME, COLUMNS, "article_id=?", arrayOf(articleId), null, null, "_id DESC")
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val dbi = DBItem(cursor)
                    if (dbi.item != null) {
                        dbi.item?.let {
                            items.add(it)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return items

    }

    /**
     * This uses the same read loop as queryItemsByArticleId, with no filter, so it returns every
     * stored item, newest insert first.
     */
    fun queryAllItems(): ArrayList<Item> {
        val items: ArrayList<Item> = ArrayList()
        var cursor: Cursor? = null
        try {
            cursor = writableDatabase.query(TABLE_NAME, COLUMNS, null, null, null, null, "_id DESC")
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val dbi = DBItem(cursor)
                    if (dbi.item != null) {
                        dbi.item?.let {
                            items.add(it)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return items
    }
}
