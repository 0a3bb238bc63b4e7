/*
 * Holds remotely supplied app settings as mutable fields, each with a default used until it is
 * overwritten; most on/off flags are stored as "0"/"1" strings rather than booleans. The class is
 * Serializable with a fixed version UID, and it fulfils ImageHostConfig by handing out its three
 * host sets as read-only Set views.
 */
package com.tencent.dreamreader.components.RemoteConfig.entity

import com.tencent.dreamreader.components.VersionUpdate.entity.NewVersion
import com.tencent.dreamreader.components.search.data.SearchTable
import com.tencent.dreamreader.modules.image2.ImageHostConfig
import com.tencent.tndownload.ResConfigList

import java.io.Serializable

class RemoteConfig : ImageHostConfig, Serializable {
    companion object {
        /**
         * A fixed UID keeps serialized instances readable after compatible field changes.
         */
        const val serialVersionUID = -5765038261979657922L
    }
    var enableTTS: Boolean = false
    var version = "0.0"
    // 为空时按"0"处理
    var isX5Enable = "0"
        get() = if (field.isNullOrEmpty()) "0" else field
    var x5CoreLeastVersion = 43230
    var showBox = "1"
    /**
     * Numeric intervals are kept as strings, so this default is "86400".
     */
    var showBoxInterval = 86400L.toString()
    var baiduTTSVersion = "1"
    /**
     * 30 * 60 gives a default of "1800".
     */
    var top10Interval = (30 * 60).toLong().toString()
    var channelsVer = "1"
    //开屏页url
    var splashUrl = ""
    //开屏页签名
    var splashSign = ""
    //是否开启预加载
    var enablePreload = "1"
    var enableUploadProxyLog = "1"
    var enableBgmAndSpecial = "1"
    //是否缓存sug
    var enableSugCache = "1"
    //是否启用视频so
    var enableVideoSo = true
    //是否允许申请权限
    var enableRequestPermissions = true
    var allowFollowInSlider = "0"
    //是否启用特效so
    var enableEffectSo = true
    var enableUserInHistory = "0"
    //使用SharpP格式图片的host
    var sharpPHost: HashSet<String> = hashSetOf()
    //使用Webp格式图片的host
    var webpHost: HashSet<String> = hashSetOf()
    //需要图片埋点的host
    var imageTrackingHost: HashSet<String> = hashSetOf()
    var referHosts: HashSet<String> = hashSetOf()
    //资源更新
    var resConfigResult: ResConfigList? = null
    //是否弹出提示框
    var enableShowAdviceDialog: Boolean = true
    var enableShowPushDialog: Boolean = true
    //搜索tab配置
    var searchTabList: ArrayList<SearchTable>? = null
    var newVersion: NewVersion? = null
    var asrCommandMap: Map<String, List<String>>? = null
    var enableJumpDetailFromDiscoverTitle = false
    var enableShareTip = false
    var disEnableHuaWeiSpeed = false
    var defaultChannel = "dr_24hours"
    var whiteList: ArrayList<String>? = null
    var channelBackColors: HashMap<String, String>? = hashMapOf()
    var channelResetTime: HashMap<String, String>? = null
    var tabBackColors: ArrayList<String>? = arrayListOf("#4090ff", "#ff6b59", "#408fff", "#a7cc1f", "#94b324")
    var tabBackColorOffset = 0

    /**
     * Each override returns the field's own set, so later changes to the set show through it.
     */
    override fun getSharpPHosts(): Set<String> = sharpPHost

    override fun getWebpHosts(): Set<String> = webpHost

    override fun getImageTrackingHosts(): Set<String> = imageTrackingHost
}
