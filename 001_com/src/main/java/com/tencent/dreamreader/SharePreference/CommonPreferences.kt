/*
 * Binds BasePreference delegates to the COMMON_SP_CONFIG preferences file.
 */
package com.tencent.dreamreader.SharePreference

class CommonPreferences<T>(key: String, defaultValue: T?) : BasePreference<T>(key, defaultValue) {
    override fun getPreferenceName(): String {
        return "COMMON_SP_CONFIG"
    }
}
