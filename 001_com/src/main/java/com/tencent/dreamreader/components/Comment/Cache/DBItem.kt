/*
 * Maps one cached article between a database row, an Item and ContentValues. The Item is stored as
 * JSON text through the shared Gson instance, next to a state string and five preset string
 * columns. Reading a row parses the JSON back, and writing serializes it again.
 */
package com.tencent.dreamreader.components.Comment.Cache

import android.content.ContentValues
import android.database.Cursor

import com.tencent.dreamreader.pojo.Item
import com.tencent.news.gson.GsonFactory

import java.io.Serializable

class DBItem : Serializable {
    constructor()
    /**
     * Columns are read by index 0 to 8: _id, article_id, the item JSON, state, then preset1 to
     * preset5, so the query must keep that order.
     */
    constructor(cursor: Cursor) {
        this._id = cursor.getInt(0)
        this.articleId = cursor.getString(1)
        val data = cursor.getString(2)
        // Empty JSON leaves item null. A parse failure is printed and also leaves item null, while
        // the remaining columns are still read.
        if (data != null && data.isNotEmpty()) {
            try {
                this.item = GsonFactory.getGson().fromJson(data, Item::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        this.state = cursor.getString(3)
        this.preset1 = cursor.getString(4)
        this.preset2 = cursor.getString(5)
        this.preset3 = cursor.getString(6)
        this.preset4 = cursor.getString(7)
        this.preset5 = cursor.getString(8)
    }

    /**
     * The state and preset fields keep their empty-string defaults here.
     */
    constructor(articleId: String, item: Item) {
        this.articleId = articleId
        this.item = item
    }

    var articleId: String = ""
    var item: Item? = null
    var state: String = ""
    var preset1: String = ""
    var preset2: String = ""
    var preset3: String = ""
    var preset4: String = ""
    var preset5: String = ""
    var _id: Int = 0

    /**
     * The _id field is never written. The item column is added only when item is non-null, while
     * state and all five presets are always written, even when empty.
     */
    val contentValues: ContentValues get() {
        val contentValues = ContentValues()
        contentValues.put(CLUE_ARTICLE_ID, this.articleId)
        if (this.item != null) {
            val data = GsonFactory.getGson().toJson(this.item)
            contentValues.put(CLUE_ITEM, data)
        }

        contentValues.put(STATE, this.state)
        contentValues.put(PRESET1, this.preset1)
        contentValues.put(PRESET2, this.preset2)
        contentValues.put(PRESET3, this.preset3)
        contentValues.put(PRESET4, this.preset4)
        contentValues.put(PRESET5, this.preset5)

        return contentValues
    }

    override fun toString(): String {
        // Shows the article id followed by the default Any.toString text of class name and hash
        // code.
        return "DBItem(articleId='$articleId'),${super.toString()}"
    }

    companion object {
        const val CLUE_ID = "_id"
        const val CLUE_ARTICLE_ID = "article_id"
        const val CLUE_ITEM = "item"
        const val STATE = "state"
        const val PRESET1 = "preset1"
        const val PRESET2 = "preset2"
        const val PRESET3 = "preset3"
        const val PRESET4 = "preset4"
        const val PRESET5 = "preset5"
    }
}
