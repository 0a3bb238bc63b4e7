/*
 * Keeps the current Wx user both in memory and as a serialized string in private shared
 * preferences. When the in-memory copy is set it is returned directly, so preferences are read
 * only while it is null.
 */
package com.tencent.dreamreader.components.login.module.wx

import android.content.Context
import android.content.SharedPreferences
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.news.utils.ContextHolder
import com.tencent.news.utils.file.FileUtils

object WxUserInfoStore {
    private val preferences = ContextHolder.context.getSharedPreferences(WxConstants.prefsName, Context.MODE_PRIVATE)
    fun getPreferences(): SharedPreferences {
        return preferences
    }

    private var cachedUserInfo: WxUserInfo? = null
    public fun setCachedUserInfo(wxUserInfo: WxUserInfo?) {
        cachedUserInfo = wxUserInfo
    }

    public fun getCachedUserInfo(): WxUserInfo? {
        return cachedUserInfo
    }

    /**
     * The cache is updated before writing, so it holds the new value even if serializing or
     * committing throws. A null user is stored as an empty string.
     */
    fun saveUserInfo(wxUserInfo: WxUserInfo?) {
        try {
            setCachedUserInfo(wxUserInfo)
            var textJson = if (getCachedUserInfo() == null) {
                ""
            } else {
                FileUtils.serialize(wxUserInfo)
            }
            var editor = getPreferences().edit()
            editor.putString(LoginConstants.userInfoKey, textJson)
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any exception, such as one from deserializing or the cast, is printed and leaves the cache
     * null, so the result is null.
     */
    fun loadUserInfo(): WxUserInfo? {
        try {
            if (getCachedUserInfo() == null) {
                var textJson = getPreferences().getString(LoginConstants.userInfoKey, "")
                var userInfo = FileUtils.deserialize(textJson) as WxUserInfo
                setCachedUserInfo(userInfo)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return getCachedUserInfo()
    }

}
