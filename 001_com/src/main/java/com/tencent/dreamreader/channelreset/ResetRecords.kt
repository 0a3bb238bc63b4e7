/*
 * Tracks, per channel, when it was last operated on or reset, and decides whether its refresh
 * interval has passed since then. Callers record activity through recordOperate or its aliases,
 * and ask resetIfExpired or its aliases whether to reset. A true answer also restarts that
 * channel's window. All state lives in companion maps keyed by channel name and shared across the
 * process.
 */
package com.tencent.dreamreader.channelreset

import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.format.Md5Utils

class ResetRecords {
    companion object {
        private var overrideMinutes = 0//方便调试
        /**
         * Last operate type per channel, used only in the reset log line.
         */
        private var channelOperateTypes = HashMap<String,String>()
        /**
         * Epoch milliseconds of each channel's latest recorded operation; a channel missing here
         * is never reported as expired.
         */
        private var lastResetTimes = HashMap<String,Long>()

        fun recordOperate(channel:String,operateType:String){
            channelOperateTypes[channel] = operateType
            lastResetTimes[channel] = System.currentTimeMillis()
        }

        fun resetIfExpired(channel:String):Boolean{
            val getResetIntervalMillis = getResetIntervalMillis(channel)
            // With no record the time defaults to now, so the difference is 0 and false is
            // returned without recording anything.
            val lastResetTime = lastResetTimes[channel] ?: System.currentTimeMillis()
            val nowTime = System.currentTimeMillis()
            // The comparison is strictly greater: with a 30-minute interval, a gap of exactly
            // 1,800,000 ms does not reset.
            if (nowTime - lastResetTime > getResetIntervalMillis) {
                LogUploader.logDebug( "MainChannelResetManager", "reset $channel 数据 ResetTime:$getResetIntervalMillis lastResetTime:${Md5Utils.formatDateTime(lastResetTime)} lastOperateType:${channelOperateTypes[channel]}")
                recordOperate(channel, "reset")
                return true
            }
            return false
        }

        /**
         * 获取频道刷新的时间间隔
         * @return 毫秒
         */
        private fun getResetIntervalMillis(channel: String): Long {
            val remoteConfig = RemoteConfigHelper.getInstance().getConfig()
            val resetTime = remoteConfig?.channelResetTime?.get(channel)
            // A configured "45" gives 45 × 60 × 1000 = 2,700,000 ms; zero or negative values fall
            // back to 30 minutes below.
            val minutes = Md5Utils.parseInt(resetTime, 30)
            val intervalMillis = if (minutes > 0) {
                (minutes * 60 * 1000).toLong()
            } else {
                30 * 60 * 1000L
            }
            // In debug builds a non-zero overrideMinutes replaces the configured interval.
            if (DebugUtils.isDebug()){
                if (overrideMinutes != 0) {
                    return (overrideMinutes * 60 * 1000).toLong()
                }
            }
            return intervalMillis
        }

        // Other names the callers use for the members above
        fun reset(channel: String, operateType: String) = recordOperate(channel, operateType)
        fun markChannel(channel: String, operateType: String) = recordOperate(channel, operateType)
        fun shouldReset(channel: String): Boolean = resetIfExpired(channel)
        fun isResetChannel(channel: String): Boolean = resetIfExpired(channel)
    }
}
