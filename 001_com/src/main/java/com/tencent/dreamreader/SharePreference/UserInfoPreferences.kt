/*
 * Binds BasePreference delegates to the edit_user_info file and can wipe it.
 */
package com.tencent.dreamreader.SharePreference

/**
 * 用户信息保存Preferences
 */
class UserInfoPreferences<T>(key: String, defaultValue: T?) : BasePreference<T>(key, defaultValue) {
    override fun getPreferenceName(): String {
        return "edit_user_info"
    }

    /**
     * This clears the file synchronously, but delegates that already cached a value keep returning
     * that value.
     */
    fun clearPreferences() {
        mPreference.edit().clear().commit()
    }
}
