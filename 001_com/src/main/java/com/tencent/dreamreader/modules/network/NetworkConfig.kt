package com.tencent.dreamreader.modules.network

import com.tencent.dreamreader.SharePreference.CommonPrefs

/**
 * 网络配置SP文件
 */
object NetworkConfig {
    /**
     * 是否模拟网络延时图片请求
     */
    @JvmStatic
    fun isAnalogDelayPic(): Boolean = CommonPrefs.getBoolean("sp_enable_analog_delay_pic", false)

    /**
     * 是否模拟网络延时数据请求
     */
    @JvmStatic
    fun isAnalogDelayData(): Boolean = CommonPrefs.getBoolean("sp_enable_analog_delay_data", false)

    /**
     * 获取模拟网络延时时长
     */
    @JvmStatic
    fun getAnalogDelayTime(): Int = CommonPrefs.getInt("sp_enable_analog_delay_time", 2)

    /**
     * 是否模拟3g网速
     */
    @JvmStatic
    fun isSimulate3g(): Boolean = CommonPrefs.getBoolean("simulate_3g", false)

    /**
     * 是否开启IPV6优先
     */
    @JvmStatic
    fun isIpv6First(): Boolean = CommonPrefs.getInt("ipv6_first", 0) == 1

    /**
     * 是否开启视频播放IPV6优先
     */
    @JvmStatic
    fun isVideoIpv6(): Boolean = CommonPrefs.getInt("video_ipv6", 0) == 1

    /**
     * 是否上报sharpp足迹
     */
    @JvmStatic
    fun isSharppFootPrint(): Boolean = CommonPrefs.getBoolean("sp_sharpp_foot_print", false)

    /**
     * 是否强制启用sharpp
     */
    @JvmStatic
    fun isForceEnableSharpp(): Boolean = CommonPrefs.getBoolean("sp_force_enable_sharpp", false)
}
