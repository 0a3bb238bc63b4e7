/*
 * Stores one version object as a Base64-serialized string in the "new_version" preference and
 * reads it back as a NewVersion. Saving accepts any object and reports serialization failure as
 * false; reading turns any exception into null.
 */
package com.tencent.dreamreader.components.RemoteConfig

import com.tencent.dreamreader.SharePreference.CommonPreferences as BooleanPreference
import com.tencent.dreamreader.components.VersionUpdate.entity.NewVersion
import com.tencent.news.push.utils.Base64Serializer

object NewVersionConfig {
    // serialized NewVersion, empty when none has been saved
    private val newVersionSp = BooleanPreference("new_version", "")
    private var mNewVersionSP by newVersionSp

    private val TAG = "InfoConfigUtil"

    fun saveNewVersion(newVersion: Any): Boolean {
        try {
            val configStr = Base64Serializer.serialize(newVersion)

            setNewVersionString(configStr)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    fun getNewVersion(): NewVersion? {
        try {
            // The cast throws if a non-NewVersion object was saved, and the catch turns that into
            // null as well.
            return Base64Serializer.deserialize(newVersionString) as NewVersion?
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    private fun setNewVersionString(string: String) {
        mNewVersionSP = string
    }

    private val newVersionString: String
        get() = mNewVersionSP
}
