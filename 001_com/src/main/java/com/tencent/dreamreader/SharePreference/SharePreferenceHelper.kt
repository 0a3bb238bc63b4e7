/*
 * Static int reads and writes that go to CommonPrefs, plus a synchronous commit of an editor the
 * caller built.
 */
package com.tencent.dreamreader.SharePreference

import android.content.SharedPreferences

object SharePreferenceHelper {
    @JvmStatic
    fun getInt(key: String): Int = CommonPrefs.getIntOrZero(key)

    @JvmStatic
    fun putInt(key: String, value: Int) = CommonPrefs.putInt(key, value)

    @JvmStatic
    fun commit(editor: SharedPreferences.Editor) {
        editor.commit()
    }
}
