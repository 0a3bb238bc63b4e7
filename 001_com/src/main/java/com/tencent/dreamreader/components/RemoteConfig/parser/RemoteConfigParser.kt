/*
 * Turns the JSON text of a remote configuration response into a RemoteConfig and, along the way,
 * pushes many settings straight into other components. `parse` reads the "data" object and checks
 * each key with `has` before reading it. Some values are copied onto the returned RemoteConfig.
 * Others are written to CommonPrefs or handed to managers such as PushConfig, BucketMgr,
 * BeaconManager, the .so managers, ShareTipHelper and ShortcutHelper. Those side effects run in
 * document order while parsing, so any that ran before an exception stay in effect even though no
 * RemoteConfig is returned.
 */
package com.tencent.dreamreader.components.RemoteConfig.parser

import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.dlSoLoad.DynamicSoConfig
import com.tencent.dreamreader.common.dlSoLoad.SpecialEffectManager
import com.tencent.dreamreader.components.Record.RecordSoManager
import com.tencent.dreamreader.components.RemoteConfig.entity.AsrCommand
import com.tencent.dreamreader.components.RemoteConfig.entity.RemoteConfig
import com.tencent.dreamreader.components.Share.ShareTipHelper
import com.tencent.dreamreader.components.VersionUpdate.entity.NewVersion
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.search.data.SearchTable
import com.tencent.dreamreader.components.shortcuts.ShortcutHelper
import com.tencent.dreamreader.debug.BucketMgr
import com.tencent.dreamreader.modules.ffmpeg.FFmpegSoManager
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.dreamreader.modules.video.so.VideoSoManager
import com.tencent.dreamreader.report.beacon.BeaconManager
import com.tencent.news.push.config.PushConfig
import com.tencent.tndownload.ResConfigList
import org.json.JSONObject

/**
 * app远程配置
 */
object RemoteConfigParser {

    /**
     * Returns null only when the top-level object has no "data" key. Otherwise it returns a
     * RemoteConfig even if "data" is empty; fields whose keys are absent keep whatever
     * RemoteConfig() gives them. Exceptions from JSONObject, getString, getInt, getJSONArray or
     * the unguarded Gson calls are not caught here and reach the caller.
     */
    fun parse(result: String): RemoteConfig? {
        // Malformed text makes this constructor throw a JSONException before anything is parsed or
        // stored.
        val json = JSONObject(result)
        if (!json.has("data")) {
            return null
        }
        val dataJsonObject = json.getJSONObject("data")
        val remoteConfig = RemoteConfig()
        // PushConfig receives the whole "data" object and runs before every other key, whatever
        // the rest of the payload contains.
        PushConfig.parseRemoteConfig(dataJsonObject)
        if (dataJsonObject.has("version")) {
            remoteConfig.version = dataJsonObject.getString("version")
        }
        if (dataJsonObject.has("isX5Enable")) {
            remoteConfig.isX5Enable = dataJsonObject.getString("isX5Enable")
        }
        // getInt accepts a number or a numeric string such as "43000". A value like "abc" throws
        // and aborts the whole parse, after PushConfig and the earlier fields have already been
        // handled.
        if (dataJsonObject.has("x5CoreLeastVersion")) {
            remoteConfig.x5CoreLeastVersion = dataJsonObject.getInt("x5CoreLeastVersion")
        }
        // newVersion is stored as a JSON string and decoded with Gson. Any failure is caught and
        // printed, so a bad value leaves newVersion unset but lets the parse continue.
        if (dataJsonObject.has("newVersion")) {
            try {
                remoteConfig.newVersion = GsonProvider.gson.fromJson<NewVersion>(dataJsonObject.getString("newVersion"), NewVersion::class.java)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        if (dataJsonObject.has("showBox")) {
            remoteConfig.showBox = dataJsonObject.getString("showBox")
        }
        if (dataJsonObject.has("showBoxInterval")) {
            remoteConfig.showBoxInterval = dataJsonObject.getString("showBoxInterval")
        }
        if (dataJsonObject.has("top10Interval")) {
            remoteConfig.top10Interval = dataJsonObject.getString("top10Interval")
        }
        if (dataJsonObject.has("channelsVer")) {
            remoteConfig.channelsVer = dataJsonObject.getString("channelsVer")
        }
        if (dataJsonObject.has("baiduTTSVersion")) {
            remoteConfig.baiduTTSVersion = dataJsonObject.getString("baiduTTSVersion")
        }
        if (dataJsonObject.has("splashUrl")) {
            remoteConfig.splashUrl = dataJsonObject.getString("splashUrl")
        }
        if (dataJsonObject.has("splashSign")) {
            remoteConfig.splashSign = dataJsonObject.getString("splashSign")
        }
        // From here to timelineShowTime, each value is written to CommonPrefs rather than to
        // RemoteConfig. The pref key names differ from the JSON keys, so search by pref key when
        // tracing a reader.
        if (dataJsonObject.has("userUploadProtocolUrl")) {
            CommonPrefs.putString("user_upload_protocol_url", dataJsonObject.getString("userUploadProtocolUrl"))
        }
        if (dataJsonObject.has("privacyUrl")) {
            CommonPrefs.putString("platform_protocol_url", dataJsonObject.getString("privacyUrl"))
        }
        if (dataJsonObject.has("softwareProtocolUrl")) {
            CommonPrefs.putString("software_protocol_url", dataJsonObject.getString("softwareProtocolUrl"))
        }
        if (dataJsonObject.has("jalmeRexUrl")) {
            CommonPrefs.putString("king_card_url", dataJsonObject.getString("jalmeRexUrl"))
        }
        if (dataJsonObject.has("splashShowTimes")) {
            CommonPrefs.putString("splash_video_show_times", dataJsonObject.getString("splashShowTimes"))
        }
        if (dataJsonObject.has("appShareTitle")) {
            CommonPrefs.putString("app_share_title", dataJsonObject.getString("appShareTitle"))
        }
        if (dataJsonObject.has("appShareDesc")) {
            CommonPrefs.putString("app_share_desc", dataJsonObject.getString("appShareDesc"))
        }
        if (dataJsonObject.has("appShareImgUrl")) {
            CommonPrefs.putString("app_share_img_url", dataJsonObject.getString("appShareImgUrl"))
        }
        if (dataJsonObject.has("appShareUrl")) {
            CommonPrefs.putString("app_share_url", dataJsonObject.getString("appShareUrl"))
        }
        if (dataJsonObject.has("feedBackUrl")) {
            CommonPrefs.putString("app_feed_back_url", dataJsonObject.getString("feedBackUrl"))
        }
        if (dataJsonObject.has("jingxuanChid")) {
            CommonPrefs.putString("jingxuanChid", dataJsonObject.getString("jingxuanChid"))
        }
        if (dataJsonObject.has("casualListenChid")) {
            CommonPrefs.putString("casualListenChid", dataJsonObject.getString("casualListenChid"))
        }
        if (dataJsonObject.has("delLogin")) {
            CommonPrefs.putString("del_login", dataJsonObject.getString("delLogin"))
        }
        // The value of "enablePullDown" is written unchanged under the "disable_pull_down" pref
        // key.
        if (dataJsonObject.has("enablePullDown")) {
            CommonPrefs.putString("disable_pull_down", dataJsonObject.getString("enablePullDown"))
        }
        if (dataJsonObject.has("timelineShowTime")) {
            CommonPrefs.putString("timeline_show_time", dataJsonObject.getString("timelineShowTime"))
        }
        // Because of the has() guard, optString finds the key present and returns its value as a
        // string.
        if (dataJsonObject.has("enablePreload")) {
            remoteConfig.enablePreload = dataJsonObject.optString("enablePreload", "1")
        }
        if (dataJsonObject.has("enableUploadProxyLog")) {
            remoteConfig.enableUploadProxyLog = dataJsonObject.optString("enableUploadProxyLog", "1")
        }

        if (dataJsonObject.has("enableSugCache")) {
            remoteConfig.enableSugCache = dataJsonObject.optString("enableSugCache", "1")
        }
        if (dataJsonObject.has("enableBgmAndSpecial")) {
            remoteConfig.enableBgmAndSpecial = dataJsonObject.optString("enableBgmAndSpecial", "1")
        }
        // optBoolean accepts a JSON boolean or the strings "true"/"false" in any case. Any other
        // value, for example "1", falls back to true.
        if (dataJsonObject.has("isOpenPushMta")) {
            CommonPrefs.setOpenPushMta(dataJsonObject.optBoolean("isOpenPushMta", true))
        }

        // This is a plain substring test on the whole string. With a key of "12" and a list of
        // "a,112,b", it matches. A match only ever sets the flag to true; this code never clears
        // it.
        if (dataJsonObject.has("netWorkLogWhiteList")) {
            if (dataJsonObject.optString("netWorkLogWhiteList").contains(LoginManager.getWhiteListKey())) {
                CommonPrefs.setNeedSaveNetWorkLog(true)
            }
        }
        // Every key of the nested object is copied as a string into a fresh map, replacing any
        // earlier map on this RemoteConfig instance.
        if (dataJsonObject.has("channelResetTime")) {
            val resetTimes = dataJsonObject.optJSONObject("channelResetTime")
            remoteConfig.channelResetTime = HashMap<String, String>()
            val keys = resetTimes.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                remoteConfig.channelResetTime?.put(key, resetTimes.optString(key, "30"))
            }
        }
        // The list is rebuilt on every parse and always starts with "weixin", even when
        // "whiteList" is absent.
        remoteConfig.whiteList = ArrayList<String>()
        remoteConfig.whiteList?.add("weixin")
        if (dataJsonObject.has("whiteList")) {
            val whiteList = dataJsonObject.optJSONArray("whiteList")
            // For an empty array, 0..-1 is an empty range, so the loop body never runs. Empty
            // strings are skipped, but duplicates are kept: ["weixin", "", "a"] yields [weixin,
            // weixin, a].
            for (i in 0..(whiteList.length() - 1)) {
                val white = whiteList.optString(i)
                if (white?.isNotEmpty() ?: false) {
                    remoteConfig.whiteList?.add(white)
                }
            }
        }
        // The raw string is handed to BucketMgr as-is; this code does not split or check it.
        if (dataJsonObject.has("bucket_ids")) {
            BucketMgr.instance.setBuckets(dataJsonObject.optString("bucket_ids"))
        }
        if (dataJsonObject.has("enableRequestPermissions")) {
            remoteConfig.enableRequestPermissions = dataJsonObject.optBoolean("enableRequestPermissions", true)
        }
        // optInt reads numbers or numeric strings. A non-numeric value falls back to 1.
        if (dataJsonObject.has("enableBeacon")) {
            BeaconManager.setBeaconEnabled(dataJsonObject.optInt("enableBeacon", 1))
        }
        //  支持通过remoteconfig的方式来增加搜索tab
        if (dataJsonObject.has("searchTabList")) {
            // Each array element is read as a string and decoded into a SearchTable with Gson,
            // keeping the array order. A Gson error here is not caught, so it ends the parse.
            val tabArray = dataJsonObject.optJSONArray("searchTabList")
            remoteConfig.searchTabList = ArrayList()
            for (i in 0..(tabArray.length() - 1)) {
                val json = tabArray.optString(i)
                json?.apply {
                    val searchTable = GsonProvider.gson.fromJson(json, SearchTable::class.java)
                    remoteConfig.searchTabList?.add(searchTable)
                }
            }
        }
        if (dataJsonObject.has("tabBackColorOffset")) {
            remoteConfig.tabBackColorOffset = dataJsonObject.optInt("tabBackColorOffset")
        }
        // Colors are kept as the raw strings from the array, in order, without being parsed into
        // color values.
        if (dataJsonObject.has("tabBackColors")) {
            val tabBackColors = dataJsonObject.optJSONArray("tabBackColors")
            remoteConfig.tabBackColors = ArrayList()
            for (i in 0..(tabBackColors.length() - 1)) {
                tabBackColors.optString(i)?.apply { remoteConfig.tabBackColors?.add(this) }
            }
        }

        // The map is keyed by whatever names the server sends. Values are copied as strings, so
        // their format is up to the consumers of channelBackColors.
        if (dataJsonObject.has("channelBackColors")) {
            val channelColorJson = dataJsonObject.optJSONObject("channelBackColors")
            remoteConfig.channelBackColors = HashMap()
            val keys = channelColorJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                remoteConfig.channelBackColors?.put(key, channelColorJson.optString(key))
            }

        }
        // An empty string skips the block. Otherwise the decoded config both sets enableVideoSo
        // and is passed to the video .so manager; Gson errors here are not caught.
        if (dataJsonObject.has("video_so")) {
            val videoSoJson = dataJsonObject.optString("video_so")
            if (videoSoJson.isNotEmpty()) {
                val conf = GsonProvider.gson.fromJson(videoSoJson, DynamicSoConfig::class.java)
                remoteConfig.enableVideoSo = conf.isOpen
                VideoSoManager.loadLocalConfig().onConfigFetched(conf)
            }
        }
        // Unlike video_so, the ffmpeg and record configs are only passed on to their managers and
        // leave no trace on the returned RemoteConfig.
        if (dataJsonObject.has("ffmpeg_so")) {
            val videoSoJson = dataJsonObject.optString("ffmpeg_so")
            if (videoSoJson.isNotEmpty()) {
                val conf = GsonProvider.gson.fromJson(videoSoJson, DynamicSoConfig::class.java)
                FFmpegSoManager.getInstance().onConfigFetched(conf)
            }
        }
        if (dataJsonObject.has("record_so")) {
            val videoSoJson = dataJsonObject.optString("record_so")
            if (videoSoJson.isNotEmpty()) {
                val conf = GsonProvider.gson.fromJson(videoSoJson, DynamicSoConfig::class.java)
                RecordSoManager.getInstance().onConfigFetched(conf)
            }
        }
        // The special-effect config is saved as the raw string; SpecialEffectManager does any
        // decoding.
        if (dataJsonObject.has("record_special")) {
            val special = dataJsonObject.optString("record_special")
            if (special.isNotEmpty()) {
                SpecialEffectManager.instance.saveConfig(special)
            }
        }
        if (dataJsonObject.has("allowFollowInSlider")) {
            remoteConfig.allowFollowInSlider = dataJsonObject.getString("allowFollowInSlider")
        }
        if (dataJsonObject.has("enableEffectSo")) {
            remoteConfig.enableEffectSo = dataJsonObject.optBoolean("enableEffectSo", true)
        }
        if (dataJsonObject.has("enableUserInHistory")) {
            remoteConfig.enableUserInHistory = dataJsonObject.getString("enableUserInHistory")
        }
        if (dataJsonObject.has("enableTTS")) {
            remoteConfig.enableTTS = dataJsonObject.optBoolean("enableTTS", false)
        }
        // ShareTipHelper receives the nested object directly, which is separate from the
        // enableShareTip flag read just below.
        if (dataJsonObject.has("shareTip")) {
            ShareTipHelper.instance.parseTips(dataJsonObject.optJSONObject("shareTip"))
        }
        if (dataJsonObject.has("enableShareTip")) {
            remoteConfig.enableShareTip = dataJsonObject.optBoolean("enableShareTip", false)
        }
        // 解析网络相关配置项
        if (dataJsonObject.has("netConfig")) {
            // Each of the four host lists is optional inside netConfig. A present list must be a
            // JSON array, because getJSONArray throws otherwise.
            val netConfigJson = dataJsonObject.optJSONObject("netConfig")
            if (netConfigJson.has("sharpp")) {
                val hosts = netConfigJson.getJSONArray("sharpp")
                val mSharpPHost = HashSet<String>()
                val count = hosts.length()
                // A HashSet drops repeated hosts, so ["a.com", "a.com"] becomes one entry.
                // getString turns non-string elements into their string form.
                for (i in 0..(count - 1)) {
                    mSharpPHost.add(hosts.getString(i))
                }
                remoteConfig.sharpPHost = mSharpPHost
            }
            if (netConfigJson.has("webp")) {
                val hosts = netConfigJson.getJSONArray("webp")
                val mWebPHost = HashSet<String>()
                val count = hosts.length()
                for (i in 0..(count - 1)) {
                    mWebPHost.add(hosts.getString(i))
                }
                remoteConfig.webpHost = mWebPHost
            }

            if (netConfigJson.has("refer")) {
                val hosts = netConfigJson.getJSONArray("refer")
                val referHosts = HashSet<String>()
                val count = hosts.length()
                for (i in 0..(count - 1)) {
                    referHosts.add(hosts.getString(i))
                }
                remoteConfig.referHosts = referHosts
            }
            if (netConfigJson.has("imageTrackingHost")) {
                val hosts = netConfigJson.getJSONArray("imageTrackingHost")
                val imageHosts = HashSet<String>()
                val count = hosts.length()
                for (i in 0..(count - 1)) {
                    imageHosts.add(hosts.getString(i))
                }
                remoteConfig.imageTrackingHost = imageHosts
            }
        }
        // resConfigResult is decoded from its string form. Exceptions are caught and printed,
        // leaving the field unset.
        if (dataJsonObject.has("resConfigResult")) {
            try {
                val res = dataJsonObject.optString("resConfigResult")
                remoteConfig.resConfigResult = GsonProvider.gson.fromJson(res, ResConfigList::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (dataJsonObject.has("enableShowAdviceDialog")) {
            remoteConfig.enableShowAdviceDialog = dataJsonObject.optBoolean("enableShowAdviceDialog", true)
        }
        if (dataJsonObject.has("enableShowPushDialog")) {
            remoteConfig.enableShowPushDialog = dataJsonObject.optBoolean("enableShowPushDialog", true)
        }
        if (dataJsonObject.has("newActiveTitle")) {
            CommonPrefs.putString("newActiveTitle", dataJsonObject.optString("newActiveTitle", ""))
        }
        // The raw shortcut string, or "" when the key is absent, goes straight to ShortcutHelper,
        // which updates the shortcuts during parsing.
        if (dataJsonObject.has("shortCutList")) {
            ShortcutHelper.getInstance().updateShortcuts(dataJsonObject.optString("shortCutList", ""))
        }
        if (dataJsonObject.has("disEnableHuaWeiSpeed")) {
            remoteConfig.disEnableHuaWeiSpeed = dataJsonObject.optBoolean("disEnableHuaWeiSpeed", false)
        }
        if (dataJsonObject.has("defaultChannel")) {
            remoteConfig.defaultChannel = dataJsonObject.optString("defaultChannel", "dr_24hours")
        }
        // asrCommandMap is decoded like newVersion. A Throwable is caught so that a bad command
        // map cannot stop the config from being returned.
        if (dataJsonObject.has("asrCommandMap")) {
            try {
                remoteConfig.asrCommandMap = GsonProvider.gson.fromJson(dataJsonObject.getString("asrCommandMap"), AsrCommand::class.java)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // Everything not caught above has either succeeded or already thrown by this point, so a
        // returned object means every step before it completed.
        return remoteConfig
    }
}
