/*
 * Reports playback, preload and network metrics: each public call queues a Runnable that fills a
 * PropertiesSafeWrapper, resolves the audio host's IP and sends the event to the shared log sink,
 * then mirrors a readable line to AudioLogger. Only startTimeMillis is shared across calls; it is
 * set by play event 2 and consumed by event 6 on the caller's thread, so event 2 must come before
 * 6 for a start delay to be reported.
 */
package com.tencent.tnplayer.report

import com.tencent.news.push.utils.PropertiesSafeWrapper
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.proxy2.AudioLogger
import java.net.InetAddress
import java.net.URL
import java.util.Properties
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AudioReporter {

    /**
     * A cached pool adds threads on demand, so the blocking DNS lookups inside tasks never hold up
     * the caller.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Zero means no start is pending; the field is read and written without synchronization.
     */
    private var startTimeMillis: Long = 0

    /** CGI 链接上报数据 */
    fun reportNetworkPerformance(cgiName: String, totalTime: Long, networkSpeed: Long, url: String) {
        executor.execute(NetworkReportTask(cgiName, totalTime, networkSpeed, url))
    }

    private class NetworkReportTask(
        private val cgiName: String,
        private val totalTime: Long,
        private val networkSpeed: Long,
        private val url: String
    ) : Runnable {

        override fun run() {
            val p = PropertiesSafeWrapper()
            p.put("cgi_name", cgiName)
            p.put("totalTime", totalTime)
            p.put("networkSpeed", networkSpeed)
            p.put("audioUrl", url)
            p.put("ip", resolveIp(url))
            sendToReporter("dop_network_performance", p)
        }
    }

    /**
     * Does nothing if either argument is null; it is only called from the report tasks, so its DNS
     * lookup runs on a pool thread.
     */
    private fun fillAudioInfo(p: Properties?, audioInfo: IAudioInfo?) {
        audioInfo ?: return
        p ?: return
        p["audioId"] = audioInfo.audioId
        p["audioUrl"] = audioInfo.audioPlayUrl
        p["ip"] = resolveIp(audioInfo.audioPlayUrl)
    }

    /** 播放链路事件 */
    fun reportPlayEvent(playEvent: Int, audioInfo: IAudioInfo?, data: HashMap<String, Any?>? = null) {
        executor.execute(PlayReportTask(playEvent, audioInfo, data))

        // Example: event 2 at t=1000 ms and event 6 at t=1350 ms report a 350 ms start delay (code
        // 22). Resetting to 0 stops a repeated 6 from reporting again, and a 6 with no earlier 2
        // is ignored.
        when (playEvent) {
            2 -> startTimeMillis = System.currentTimeMillis()
            6 -> if (startTimeMillis > 0) {
                val delay = System.currentTimeMillis() - startTimeMillis
                if (delay > 0) {
                    reportStartDelay(delay, audioInfo)
                }
                startTimeMillis = 0
            }
        }
    }

    private class PlayReportTask(
        private val playEvent: Int,
        private val audioInfo: IAudioInfo?,
        private val data: HashMap<String, Any?>?
    ) : Runnable {

        override fun run() {
            val p = PropertiesSafeWrapper()
            p.put("code", playEvent)
            // The "null" text only appears in the log message; without audio info the properties
            // carry no audioId.
            var audioId = "null"
            if (audioInfo != null) {
                audioId = audioInfo.audioId
                p.put("audioId", audioId)
                p.put("audioUrl", audioInfo.audioPlayUrl)
            }
            // Caller data goes in after code, audioId and audioUrl, so it can overwrite them,
            // while the ip set below always wins.
            data?.let { p.putAll(it) }
            val ip = resolveIp(audioInfo?.audioPlayUrl)
            p.put("ip", ip)
            sendToReporter("boss_audio_play", p)

            val message = when (playEvent) {
                // Events 2 and 12 to 15 add the full audio info printout and go to the verbose
                // log; all other events log a shorter line at normal level.
                2, 12, 13, 14, 15 -> {
                    "[" + PlayerMessages.getStateDescription(playEvent) + "，" + audioId + "]，ip：" + ip + "，" + audioInfo?.print()
                }
                else -> {
                    "[" + PlayerMessages.getStateDescription(playEvent) + "，" + audioId + "]，ip：" + ip
                }
            }

            when (playEvent) {
                2, 12, 13, 14, 15 -> AudioLogger.logVerbose("boss_audio_play", message)
                else -> AudioLogger.log("boss_audio_play", message)
            }
        }
    }

    fun reportStartDelay(startDelay: Long, audioInfo: IAudioInfo?) {
        executor.execute(StartDelayReportTask(audioInfo, startDelay))
    }

    private class StartDelayReportTask(
        private val audioInfo: IAudioInfo?,
        private val startDelay: Long
    ) : Runnable {
        override fun run() {
            val p = PropertiesSafeWrapper()
            fillAudioInfo(p, audioInfo)
            p["delayTimeInterval"] = startDelay.toString()
            // Code 22 marks a start delay; seek delay uses 23 and errors use 24, all sent under
            // boss_audio_preload.
            reportPreload(22, p)
        }
    }

    fun reportSeekDelay(seekDelay: Long, audioInfo: IAudioInfo?) {
        executor.execute(SeekDelayReportTask(audioInfo, seekDelay))
    }

    private class SeekDelayReportTask(
        private val audioInfo: IAudioInfo?,
        private val seekDelay: Long
    ) : Runnable {
        override fun run() {
            val p = PropertiesSafeWrapper()
            fillAudioInfo(p, audioInfo)
            p["delayTimeInterval"] = seekDelay.toString()
            reportPreload(23, p)
        }
    }

    fun reportError(errorType: String, audioInfo: IAudioInfo?) {
        executor.execute(ErrorReportTask(audioInfo, errorType))
    }

    private class ErrorReportTask(private val audioInfo: IAudioInfo?, private val errorType: String) : Runnable {
        override fun run() {
            val p = PropertiesSafeWrapper()
            fillAudioInfo(p, audioInfo)
            p["errorType"] = errorType
            reportPreload(24, p)
        }
    }

    /**
     * Copies the given properties into a new wrapper, so adding the code does not change the
     * caller's object.
     */
    private fun reportPreload(eventCode: Int, properties: Properties) {
        val p = PropertiesSafeWrapper()
        p.putAll(properties)
        p["code"] = eventCode
        sendToReporter("boss_audio_preload", p)
        // Missing keys read back as null and show as "null" in the message, as with errorType for
        // a delay report.
        val delayTime = p["delayTimeInterval"]
        val errorType = p["errorType"]

        // Start delays are logged at normal level without an error type; seek delays and errors
        // are logged verbose with the whole property set appended.
        if (eventCode != 22) {
            val message = "[" + PlayerMessages.getErrorDescription(eventCode) + "，" + errorType + "] 耗时：" + delayTime + " ms：" + p
            AudioLogger.logVerbose("boss_audio_preload", message)
        } else {
            val message = "[" + PlayerMessages.getErrorDescription(eventCode) + "] 耗时：" + delayTime + " ms"
            AudioLogger.log("boss_audio_preload", message)
        }
    }

    private fun sendToReporter(eventKey: String, p: Properties) {
        // When no sink is set, the event is dropped with no error.
        SdkGlobals.sharedLogSink?.logEvent(eventKey, p)
    }

    /**
     * Returns the resolved host address, "" for a null url, or "exception" when the URL is
     * malformed or the lookup fails. The lookup blocks, so it is called only inside pool tasks.
     */
    private fun resolveIp(url: String?): String {
        return try {
            if (url != null) {
                val urlObj = URL(url)
                val inetAddress = InetAddress.getByName(urlObj.host)
                inetAddress.hostAddress
            } else {
                ""
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            return "exception"
        }
    }
}
