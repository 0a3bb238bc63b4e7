/*
 * Applies and reports the selected server environment. applyServer copies the base URL from the
 * "sp_server" preferences into ApiConfig and forwards a stored server type to DebugImpl.
 * isTestServer and getEnvSuffix instead read a separate "current_select_server" value from
 * CommonPrefs.
 */
package com.tencent.dreamreader.debug

import android.content.Context
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.modules.network.ApiConfig
import com.tencent.dreamreader.system.Application

object ServerSelector {

    fun applyServer() {
        val sharedPreferences = Application.getInstance().getSharedPreferences( "sp_server", Context.MODE_PRIVATE)
        // Without a stored URL the built-in default is used.
        val baseUrl = sharedPreferences.getString("READ_BASE_URL", "https://api.app.example/")
        ApiConfig.baseUrl = baseUrl
        val serverType = sharedPreferences.getInt("ServerType", DebugImpl.instance.serverType)
        DebugImpl.instance.setServerType(serverType)
    }

    @JvmStatic
    fun isTestServer(): Boolean {
        val currentSelectServer = CommonPrefs.getInt("current_select_server", 1)
        // Only the value 2 counts as the test server; a missing preference defaults to 1.
        if (currentSelectServer == 2) {
            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun getEnvSuffix(): String {
        val currentSelectServer = CommonPrefs.getInt("current_select_server", 1)
        // Unknown values map to "_normal", as a missing preference does.
        return when (currentSelectServer) {
            1 -> "_normal"
            2 -> "_test"
            3 -> "_gray"
            else -> "_normal"
        }
    }
}
