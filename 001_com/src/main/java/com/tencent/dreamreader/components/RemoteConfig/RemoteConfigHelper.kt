/*
 * Keeps one process-wide RemoteConfig for the app and refreshes it from the server. loadConfig
 * primes the cache and then posts a request. A successful result is Base64-serialized into the
 * "remote_config" preference, and the shared cache is then rebuilt from that preference. A null
 * result or a request error is logged and reported instead. getConfig returns the cache, falling
 * back first to the stored string and then to SystemConfig. The accessors each read one field from
 * it and turn a missing config into false, null or a default.
 */
package com.tencent.dreamreader.components.RemoteConfig

import com.tencent.dreamreader.SharePreference.CommonPreferences as BooleanPreference
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.RemoteConfig.entity.RemoteConfig
import com.tencent.dreamreader.components.RemoteConfig.parser.RemoteConfigParser
import com.tencent.dreamreader.components.search.data.SearchTable
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.system.Application
import com.tencent.dreamreader.system.SystemConfig
import com.tencent.news.push.utils.Base64Serializer
import com.tencent.renews.network.base.command.HttpCode
import com.tencent.renews.network.base.command.ResponseParser

class RemoteConfigHelper private constructor() {
    /**
     * Monitor shared by getConfig and reloadConfig, so the static cachedConfig is only read and
     * replaced under this lock.
     */
    private val lock: Any = ""
    private val configSp = BooleanPreference("remote_config", "")
    /**
     * Base64 string of the last successful response, read back by deserializeConfig.
     */
    private var mConfigInSp by configSp

    val tag: String = "RemoteConfigHelper"

    private var remoteConfig: RemoteConfig? = null

    /**
     * Passes the response body to RemoteConfigParser, so the success callback receives a
     * RemoteConfig or null.
     */
    private object ConfigJsonConverter : ResponseParser<RemoteConfig> {
        override fun parse(response: String): RemoteConfig? {
            return parseConfig(response)
        }

        fun parseConfig(json: String): RemoteConfig? {
            return RemoteConfigParser.parse(json)
        }
    }

    /**
     * The object is initialized on first access, so the single instance is created lazily and only
     * once.
     */
    private object RemoteConfigHelperHolder {
        val helper = RemoteConfigHelper()
    }

    companion object {
        /**
         * Cache returned to every accessor, filled on first use and replaced after each successful
         * fetch.
         */
        private var cachedConfig: RemoteConfig? = null

        @JvmStatic
        fun getInstance(): RemoteConfigHelper = RemoteConfigHelperHolder.helper

        @JvmStatic
        fun getAccessor(): RemoteConfigHelper = getInstance()
    }

    /**
     * The cache is primed from storage before the network call, so accessors have a value while
     * the request is pending.
     */
    fun loadConfig() {
        remoteConfig = getConfig()
        requestRemoteConfig()
    }

    private fun requestRemoteConfig() {
        RequestFactory
                .post("v1/common/config")
                .setParser(ConfigJsonConverter)
                .setCallback {
                    setOnSuccess {
                        if (it != null) {
                            // Converted only for the log line below.
                            val version = it.version.toFloat()
                            remoteConfig = it
                            val configStr = Base64Serializer.serialize(remoteConfig)
                            // reloadConfig reads this stored string, so the cache sees the new
                            // config only after this write.
                            mConfigInSp = configStr

                            LogUploader.logVerbose(tag, "receive remoteConfig version:$version")
                            // Rebuilds cachedConfig by deserializing the preference rather than
                            // assigning the parsed object directly.
                            reloadConfig()
                        } else {
                            // A null parse result is reported under the network-access error code.
                            reportUpdateError(HttpCode.ERROR_NET_ACCESS.nativeInt.toString(), "result is not right")
                        }
                    }

                    setOnError { code, msg -> reportUpdateError(code.toString(), msg) }
                }
                .execute()
    }

    private fun reportUpdateError(code: String, message: String?) {
        LogUploader.logError(tag, "update remoteConfig error: code:" + code + " , msg:" + message)
        BossReporter.getInstance().reportDataError(PageEnum.PAGE_UNKNOWN, code, "common/config")
    }

    fun getConfig(): RemoteConfig? {
        synchronized(lock) {
            // If both fallbacks yield null, the cache stays null and each later call tries both
            // steps again.
            if (cachedConfig == null) {
                cachedConfig = deserializeConfig()
            }

            if (cachedConfig == null) {
                cachedConfig = SystemConfig.getInstance().loadConfig(Application.getInstance())
            }
            return cachedConfig
        }
    }

    private fun reloadConfig() {
        synchronized(lock) {
            // No SystemConfig fallback here: a failed read leaves null, and the next getConfig
            // refills the cache.
            cachedConfig = deserializeConfig()
        }
    }

    private fun deserializeConfig(): RemoteConfig? {
        try {
            // Any Throwable, including a ClassCastException from the cast, results in null.
            return Base64Serializer.deserialize(mConfigInSp) as RemoteConfig?
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun isPreloadEnabled(): Boolean {
        // String flags count as enabled only when exactly "1"; a missing config or field gives
        // false.
        return getConfig()?.enablePreload == "1"
    }

    fun isBgmAndSpecialEnabled(): Boolean {
        return getConfig()?.enableBgmAndSpecial == "1"
    }

    fun getWhiteList(): ArrayList<String> {
        // A missing config or list falls back to a one-entry list.
        return getConfig()?.whiteList ?: arrayListOf("weixin")
    }

    fun isSugCacheEnabled(): Boolean {
        return getConfig()?.enableSugCache == "1"
    }

    fun isVideoSoEnabled(): Boolean {
        // Boolean flags are compared with true, so null reads as false.
        return getConfig()?.enableVideoSo == true
    }

    fun getSearchTabList(): ArrayList<SearchTable>? {
        return getConfig()?.searchTabList
    }

    fun getChannelBackColors(): HashMap<String, String>? {
        return getConfig()?.channelBackColors
    }

    fun getTabBackColors(): ArrayList<String>? {
        return getConfig()?.tabBackColors
    }

    fun getTabBackColorOffset(): Int? {
        return getConfig()?.tabBackColorOffset
    }

    fun isRequestPermissionsEnabled(): Boolean {
        return getConfig()?.enableRequestPermissions == true
    }

    fun isFollowInSliderAllowed(): Boolean {
        return getConfig()?.allowFollowInSlider == "1"
    }

    fun isEffectSoEnabled(): Boolean {
        return getConfig()?.enableEffectSo == true
    }

    fun isUserInHistoryEnabled(): Boolean {
        return getConfig()?.enableUserInHistory == "1"
    }

    fun isTTSEnabled(): Boolean {
        return getConfig()?.enableTTS == true
    }

    fun getReferHosts(): HashSet<String>? {
        return getConfig()?.referHosts
    }

    /**
     * Unlike the other flags, this returns null when the config or field is missing.
     */
    fun isJumpDetailFromDiscoverTitleEnabled(): Boolean? {
        return getConfig()?.enableJumpDetailFromDiscoverTitle
    }

    fun getDefaultChannel(): String {
        // A missing config or channel gives this fixed default.
        return getConfig()?.defaultChannel ?: "dr_24hours"
    }
}
