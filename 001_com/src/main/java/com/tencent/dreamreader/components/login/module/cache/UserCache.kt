/*
 * Caches the QQ login's QQUserInfo in memory and in a private SharedPreferences file, stored as a
 * Base64 string. saveUserInfo updates both copies. loadUserInfo returns the memory copy and reads
 * from preferences only when the memory copy is null.
 */
package com.tencent.dreamreader.components.login.module.cache

import android.content.Context
import android.content.SharedPreferences
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.components.login.auth.QqAuthConfig
import com.tencent.dreamreader.modules.login.entity.QQUserInfo
import com.tencent.news.utils.AppUtil
import com.tencent.news.push.utils.Base64Serializer

class UserCache {
    companion object {
        /**
         * Opened once when the companion object initialises, with the file name taken from
         * QqAuthConfig.
         */
        private val prefs: SharedPreferences = AppUtil.getAppContext().getSharedPreferences(QqAuthConfig.getSpQq(), Context.MODE_PRIVATE)

        fun getPrefs(): SharedPreferences {
            return prefs
        }

        /**
         * In-memory copy that loadUserInfo checks before reading preferences.
         */
        private var userInfo: QQUserInfo? = null

        fun setUserInfo(qqUserInfo: QQUserInfo?) {
            userInfo = qqUserInfo
        }

        fun getUserInfo(): QQUserInfo? {
            return userInfo
        }

        fun saveUserInfo(qqUserInfo: QQUserInfo?) {
            try {
                // Memory is updated before serialising, so it changes even if the write below
                // fails.
                setUserInfo(qqUserInfo)
                var info: String = ""
                // A null info is saved as an empty string, which replaces any earlier stored
                // value.
                if (getUserInfo() != null) {
                    info = Base64Serializer.serialize(qqUserInfo)
                }
                val editor = getPrefs().edit()
                editor.putString(LoginConstants.userInfoKey, info)
                // commit writes synchronously on the calling thread.
                editor.commit()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * 获得QQ授权时缓存的用户信息
         * @return 用户信息
         */
        fun loadUserInfo(): QQUserInfo? {
            // After saveUserInfo(null), memory is null again, so the next call reads preferences.
            if (getUserInfo() == null) {
                try {
                    val content = getPrefs().getString(LoginConstants.userInfoKey, "")
                    // If reading or casting throws, the error is printed and the method returns
                    // whatever is in memory, usually null.
                    setUserInfo(Base64Serializer.deserialize(content) as QQUserInfo?)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            return getUserInfo()
        }
    }
}
