/*
 * Binds BasePreference delegates to the DEBUG_SP_CONFIG preferences file.
 */
package com.tencent.dreamreader.SharePreference

class DebugPrefs<T>(key: String, defaultValue: T?) : BasePreference<T>(key, defaultValue) {
    override fun getPreferenceName(): String {
        return "DEBUG_SP_CONFIG"
    }
}
