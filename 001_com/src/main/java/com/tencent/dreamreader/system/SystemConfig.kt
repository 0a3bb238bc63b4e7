package com.tencent.dreamreader.system

import android.content.Context
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils
import com.tencent.dreamreader.components.RemoteConfig.entity.RemoteConfig
import com.tencent.dreamreader.components.RemoteConfig.parser.RemoteConfigParser

/**
 * The config that ships with the app, read when no remote config has been stored yet.
 */
class SystemConfig private constructor() {

    private object SystemConfigHolder {
        val config = SystemConfig()
    }

    companion object {
        private const val CONFIG_ASSET = "remote_config.json"

        @JvmStatic
        fun getInstance(): SystemConfig = SystemConfigHolder.config
    }

    /**
     * Parses the config asset; null when the asset is missing or does not parse.
     */
    fun loadConfig(context: Context): RemoteConfig? {
        val json = try {
            context.assets.open(CONFIG_ASSET).use { it.reader(Charsets.UTF_8).readText() }
        } catch (e: Exception) {
            return null
        }
        return RemoteConfigParser.parse(json)
    }

    fun getDeviceInfo(): String = DeviceInfoUtils.getDeviceInfo()
}
