/*
 * Stores the installed version code in the sp_install preferences file, so the app can tell
 * whether it was updated since the last save. The file is opened once, when the companion is first
 * used. isNewVersion compares the current cached code with the stored one.
 */
package com.tencent.dreamreader.system

import android.content.Context
import android.content.SharedPreferences
import com.tencent.base.AppContext
import com.tencent.news.utils.CommonUtilInitializer

class InstallInfo {
    companion object {
        private val INSTALL_TAG = "sp_install"
        private val VERSION_CODE_KEY = "version_code"

        private val prefs: SharedPreferences = CommonUtilInitializer.getApplication().getSharedPreferences(
                InstallInfo.INSTALL_TAG, Context.MODE_PRIVATE)

        fun getInstallTag(): String {
            return INSTALL_TAG
        }

        fun getVersionCodeKey(): String {
            return VERSION_CODE_KEY
        }

        fun getPrefs(): SharedPreferences {
            return prefs
        }

        fun saveVersionCode() {
            val editor = getPrefs().edit()
            editor.putInt(VERSION_CODE_KEY, AppContext.getCachedVersionCode())
            editor.commit()
        }

        fun getSavedVersionCode(): Int {
            // Returns -1 when nothing has been saved, so a first run counts as new: 120 > -1 is
            // true. After saveVersionCode stores 120, 120 > 120 is false.
            return getPrefs().getInt(VERSION_CODE_KEY, -1)
        }

        fun isNewVersion(): Boolean {
            return AppContext.getCachedVersionCode() > getSavedVersionCode()
        }
    }
}
