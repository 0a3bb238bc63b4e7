/*
 * Stores a read flag per comment as a boolean in a shared-preferences file, keyed by the comment
 * id. markRead writes true and isRead reads it back.
 */
package com.tencent.dreamreader.components.Comment.utils

import android.content.SharedPreferences
import com.tencent.dreamreader.system.Application

/**
 * 用于存储评论已读状态的工具类
 */
class CommentReadStore {
    companion object {
        private val prefs: SharedPreferences
            get() = Application.getInstance().getSharedPreferences("comment_sp_name",0)
        fun markRead(comment_id: String) {
            prefs.edit().putBoolean(comment_id, true).apply()
        }
        /**
         * A null id counts as unread, and so does an id that was never marked.
         */
        fun isRead(id: String?) = id != null && prefs.getBoolean(id, false)
    }
}
