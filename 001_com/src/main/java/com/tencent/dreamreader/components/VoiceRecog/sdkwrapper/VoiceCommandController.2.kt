package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.VoiceRecog.SpeechRecognizerHelper
import com.tencent.dreamreader.components.VoiceRecog.VoiceRecogReportHelper
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.dlplugin.plugin_interface.IRuntimeService
import com.tencent.news.dlplugin.plugin_interface.internal.IPluginExportViewService
import com.tencent.news.task.handler.MainHandler
import com.tencent.d.ReaderListener

/**
 * Single shared instance via companion lazy; the plugin reports recognition and wake-up events
 * through accept.
 */
class VoiceCommandController private constructor() : IPluginExportViewService.ICommunicator {

    private val tag = "VoiceRecogMgr"

    internal var listener: ReaderListener? = null

    /**
     * Empty until the first successful recognition, then overwritten by each one. Callbacks read
     * it when they run.
     */
    internal var lastResult: String = ""

    val taskLabels = arrayListOf("不开启" , "十分钟" , "二十分钟" , "三十分钟" , "六十分钟")

    // Posted after a successful recognition, removed again when a new recognition begins.
    private val commandRunnable = CommandRunnable(this)

    override fun stringOnly(): Boolean {
        return false
    }

    /**
     * A null or unlisted action is ignored. Also, kv may be null.
     */
    override fun accept(any: Any?, action: String?, kv: HashMap<String, Any?>?) {
        when (action) {
            "onWakeUpError" -> {
                LogUploader.logDebug(tag, "onWeakUp Error errorCode:" + kv?.get("errorCode") + " , errorMessage:" + kv?.get("errorMessage"))
            }
            "onWakeUpSuccess" -> startRecognition()
            "onRecognitionError" -> {
                LogUploader.logDebug(tag, "onRecognition Error , result:" + kv?.get("result")?.toString())
            }
            "onRecognitionBegin" -> {
                // Drops any command still queued from an earlier result, so an older result does
                // not run after a new recognition has started.
                cancelCommand()
            }
            "onRecognizing" -> {
                // A missing key or null kv gives the literal string "null", not an empty string.
                var partResult = kv?.get("partResult").toString()
                listener?.onTitleChanged(partResult)
            }
            "onRecognitionSuccess" -> {
                // Assigned before posting, because callbacks read lastResult from the controller
                // when they run, not when they are posted.
                lastResult = kv?.get("result").toString()
                listener?.onTitleChanged(lastResult)
                postCommand(lastResult)
            }
            "onRecognitionExit" -> listener?.onReset()
        }
    }

    override fun invoke(name: String?, params: HashMap<String, String>?, callBack: IRuntimeService.IRuntimeResponse?): String {
        return ""
    }

    fun initVoiceService() {
        SpeechRecognizerHelper.loadSpeechRecogPlugin("initVoiceService")
    }

    fun startWakeUp() {
        SpeechRecognizerHelper.loadSpeechRecogPlugin("startWakeUp")
    }



    fun setListener(listener: ReaderListener) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    fun stopWakeUp() {
        SpeechRecognizerHelper.loadSpeechRecogPlugin("stopWakeUp")
    }

    fun startRecognition() {
        // Reported before the try, so exposure is counted even when loading the plugin throws.
        VoiceRecogReportHelper.reportIconExposure().reportIconOrWake(isWakeup = false)
        try {
            SpeechRecognizerHelper.loadSpeechRecogPlugin("startRecognition")
            // Skipped when loading throws. The exception is only printed, not rethrown.
            listener?.onRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopRecognition() {
        // Cancelled first so a queued command cannot fire after recognition stops.
        cancelCommand()
        SpeechRecognizerHelper.loadSpeechRecogPlugin("stopRecognition")
    }

    private fun postCommand(command: String) {
        // Always posts the same instance, which lets cancelCommand remove it by identity.
        MainHandler.getInstance().post(commandRunnable)

    }

    private fun cancelCommand() {
        MainHandler.getInstance().removeCallbacks(commandRunnable)
    }

    companion object {
        /**
         * Kotlin lazy is synchronized by default, so concurrent first calls still get one
         * instance.
         */
        val instance: VoiceCommandController by lazy { VoiceCommandController() }
    }
}
