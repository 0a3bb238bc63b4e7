/*
 * Maps one cached comment between a database row, a Comment object and ContentValues for writing.
 * A row is read by column position, and the comment itself sits in a serialized blob that
 * FileUtils turns back into a Comment. A Comment is flattened into the key columns plus that blob.
 * The companion constants are the column names used when writing.
 */
package com.tencent.dreamreader.components.Comment.Cache

import android.content.ContentValues
import android.database.Cursor

import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.news.utils.file.FileUtils

import java.io.Serializable

class CommentDBItem : Serializable {
    constructor()
    /**
     * Columns are read by index 0 to 5, so the query must return _id, user_id, comment_id,
     * publish_time, bind_article_id and the blob in that order.
     */
    constructor(cursor: Cursor) {
        this._id = cursor.getInt(0)
        this.user_id = cursor.getString(1)
        this.comment_id = cursor.getString(2)
        this.publish_time = cursor.getLong(3)
        this.bind_article_id = cursor.getString(4)
        val data = cursor.getBlob(5)
        // A null or empty blob leaves comment_item null and skips deserializing.
        if (data != null && data.isNotEmpty()) {
            val obj = FileUtils.bytesToObject(data)
            this.comment_item = obj as Comment
        }
    }

    constructor(comment: Comment) {
        this.user_id = comment.user_id
        // A null comment id is stored as an empty string.
        this.comment_id = comment.id ?: ""
        // A time that is not a whole number, such as "12.5", prints the stack trace and leaves
        // publish_time at 0. A null time is skipped.
        comment.time?.let {
            try {
                this.publish_time = it.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        this.bind_article_id = comment.bind_article_id
        this.comment_item = comment
    }

    /**
     * The _id field is never written, and the comment_item column is left out entirely when
     * comment_item is null.
     */
    val contentValues: ContentValues? get() {
        val contentValues = ContentValues()
        contentValues.put(CLUE_USER_ID, user_id)
        contentValues.put(CLUE_COMMENT_ID, comment_id)
        contentValues.put(CLUE_PUBLISH_TIME, publish_time)
        contentValues.put(CLUE_BIND_ARTICLE_ID, bind_article_id)
        comment_item?. let {
            contentValues.put(CLUE_COMMENT_ITEM, FileUtils.objectToBytes(it))
        }
        return contentValues
    }

    var _id: Int = 0
    var user_id: String = ""//评论的用户id
    var comment_id: String = ""//评论id
    var publish_time: Long = 0 // 发布时间戳
    var bind_article_id: String = ""//文章id
    var comment_item: Comment? = null

    override fun toString(): String {
        return "CommentDBItem(user_id='$user_id', comment_id='$comment_id', publish_time=$publish_time," +
                " bind_article_id='$bind_article_id', bind_article_id='${comment_item?.reply_content}')"
    }


    companion object {
        const val CLUE_ID = "_id"
        const val CLUE_USER_ID = "user_id"
        const val CLUE_COMMENT_ID = "comment_id"
        const val CLUE_PUBLISH_TIME = "publish_time"
        const val CLUE_BIND_ARTICLE_ID = "bind_article_id"
        const val CLUE_COMMENT_ITEM = "comment_item"
    }

}
