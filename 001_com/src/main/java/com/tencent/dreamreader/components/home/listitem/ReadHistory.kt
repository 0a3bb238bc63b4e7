/*
 * Records item ids as read in a private SharedPreferences file, storing each id as a key with
 * value true. The preferences are opened lazily with double-checked locking on a volatile field,
 * so concurrent first calls open the file once. A repeated id simply overwrites the same key.
 */
package com.tencent.dreamreader.components.home.listitem

import android.content.Context
import android.content.SharedPreferences
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.system.Application

object ReadHistory {
    private val PREF_NAME = "sp_news_had_read"

    @Volatile
    private var prefs: SharedPreferences? = null

    val sharedPreferences: SharedPreferences
        get() {
            if (prefs == null) {
                synchronized(ReadHistory::class.java) {
                    if (prefs == null) {
                        prefs = Application.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    }
                }
            }
            return prefs!!
        }

    fun markAsRead(id: String) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(id, true)
        CommonPrefs.applyEditor(editor)
    }
}
