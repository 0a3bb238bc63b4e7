/*
 * Connects a speech-recognition plugin to the reader. Plugin events arrive through accept as
 * action names with key-value payloads. The control methods pass operation names to
 * SpeechRecognizerHelper.loadSpeechRecogPlugin. A successful recognition stores its text in
 * lastResult, shows the text through the listener and posts the shared CommandRunnable to the main
 * handler. A new recognition beginning, or stopRecognition, removes any pending post. On the main
 * thread the runnable matches lastResult against AsrCommand keywords, runs the chosen handler on a
 * worker thread and then reports the outcome.
 */
package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.d.ReaderListener
import com.tencent.dreamreader.components.RemoteConfig.entity.AsrCommand
import com.tencent.dreamreader.components.VoiceRecog.SpeechRecognizerHelper
import com.tencent.dreamreader.components.VoiceRecog.VoiceRecogReportHelper
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.dlplugin.plugin_interface.IRuntimeService
import com.tencent.news.dlplugin.plugin_interface.internal.IPluginExportViewService
import com.tencent.news.push.utils.Md5Util
import com.tencent.news.task.handler.MainHandler

/**
 * The private constructor, together with the lazy companion property, keeps a single controller
 * that the plugin calls back into through ICommunicator.
 */
class VoiceCommandController private constructor() : IPluginExportViewService.ICommunicator {

    private val tag = "VoiceRecogMgr"

    /**
     * Every use goes through ?., so events that arrive while no listener is set are dropped
     * without error.
     */
    internal var listener: ReaderListener? = null

    /**
     * CommandRunnable reads this when it runs, not when it is posted, so a run sees whatever text
     * is current at that moment.
     */
    internal var lastResult: String = ""

    /**
     * Index 0 is never compared in CommandRunnable.run. Indices 1 to 4 are matched against the
     * spoken duration that follows the timed prefix, and the match picks handleTimed(1..4).
     */
    val taskLabels = arrayListOf("不开启" , "十分钟" , "二十分钟" , "三十分钟" , "六十分钟")

    // Posted after a successful recognition, removed again when a new recognition begins.
    private val commandRunnable = CommandRunnable(this)

    override fun stringOnly(): Boolean {
        return false
    }

    /**
     * A null action, or any action not listed here, falls through the when and is ignored; a null
     * kv makes every lookup yield null.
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
                cancelCommand()
            }
            "onRecognizing" -> {
                // toString on a missing value gives the text "null", so a payload without
                // partResult reaches the listener as that literal string.
                var partResult = kv?.get("partResult").toString()
                listener?.onRecognizedText(partResult)
            }
            "onRecognitionSuccess" -> {
                // As with partResult, a missing result becomes the string "null", and that string
                // is then matched as a command.
                lastResult = kv?.get("result").toString()
                listener?.onRecognizedText(lastResult)
                // Matching waits on the main handler, so cancelCommand can still drop it if
                // another recognition begins first.
                postCommand(lastResult)
            }
            "onRecognitionExit" -> listener?.onRecognitionExit()
        }
    }

    override fun invoke(name: String?, params: HashMap<String, String>?, callBack: IRuntimeService.IRuntimeResponse?): String {
        return ""
    }

    /**
     * Each lifecycle method here only hands its own operation name to the plugin loader; the work
     * for that name happens inside SpeechRecognizerHelper.
     */
    fun initVoiceService() {
        SpeechRecognizerHelper.loadSpeechRecogPlugin("initVoiceService")
    }

    fun startWakeUp() {
        SpeechRecognizerHelper.loadSpeechRecogPlugin("startWakeUp")
    }

    fun reset() {
        SpeechRecognizerHelper.loadSpeechRecogPlugin("reset")
    }

    fun destroy() {
        SpeechRecognizerHelper.loadSpeechRecogPlugin("destroy")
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

    /**
     * The reports run before the try block, so they are sent even when loading the plugin throws.
     * onRecognitionStart fires only when loading returns normally.
     */
    fun startRecognition() {
        with(VoiceRecogReportHelper.getInstance()) { reportIconExposure(); reportIconOrWake(iconClick = false) }
        try {
            SpeechRecognizerHelper.loadSpeechRecogPlugin("startRecognition")
            listener?.onRecognitionStart()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancelling first keeps a command from the previous recognition from running after the user
     * stops.
     */
    fun stopRecognition() {
        cancelCommand()
        SpeechRecognizerHelper.loadSpeechRecogPlugin("stopRecognition")
    }

    /**
     * Posting the same instance each time lets one removeCallbacks call clear every pending post.
     */
    private fun postCommand(command: String) {
        MainHandler.getInstance().post(commandRunnable)

    }

    private fun cancelCommand() {
        MainHandler.getInstance().removeCallbacks(commandRunnable)
    }

    companion object {
        /**
         * Renaming the delegated property's getter avoids a JVM signature clash with
         * getInstance().
         */
        @get:JvmName("lazyInstance")
        private val instance: VoiceCommandController by lazy { VoiceCommandController() }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Matches the last recognised text to a command and runs it through the listener.
     */
    class CommandRunnable(val controller: VoiceCommandController) : Runnable {
        /**
         * This is a computed property, so every access reads controller.lastResult afresh.
         */
        private val recognizedText get() = controller.lastResult

        private fun timeKeywords() = controller.taskLabels

        private fun handlePlay() = BackCallback(this)()
        private fun handlePause() = StopRecognitionNotifyCallback(this)()
        private fun handlePrevious() = RecognitionEndCallback(this)()
        private fun handleNext() = RecognitionReadyCallback(this)()
        private fun handleLouder() = RecognitionBeginCallback(this)()
        private fun handleLower() = RecognitionErrorCallback(this)()
        private fun handleSummary() = RecognitionExitCallback(this)()
        private fun handleTts() = RecognizingCallback(this)()
        private fun handleFaster() = WakeUpStopCallback(this)()
        private fun handleSlower() = StartRecognitionCallback(this)()
        private fun handleSpeedReset() = StopRecognitionCallback(this)()
        private fun handleStopTimed() = SetTimeoutCallback(this)()
        private fun handleSearch(searchCmd: String) = SearchCommandCallback(this, searchCmd)()
        private fun handleUnknownCommand() = ResetCallback(this)()

        /**
         * Any index other than 1, 2 or 3 goes to TaskTypeFourCallback.
         */
        private fun handleTimed(index: Int) = when (index) {
            1 -> TaskTypeOneCallback(this)()
            2 -> TaskTypeTwoCallback(this)()
            3 -> TaskTypeThreeCallback(this)()
            else -> TaskTypeFourCallback(this)()
        }

        /**
         * Keywords are checked in a fixed order and the first match wins. Each branch schedules
         * its handler on a worker thread and yields its key string through apply, so reporting can
         * follow.
         */
        override fun run() {
            val key = when {
                AsrCommand.match("play", recognizedText) -> {
                    "play".apply {
                        runOnWorker { handlePlay() }
                    }
                }
                AsrCommand.match("pause", recognizedText) -> {
                    "pause".apply {
                        runOnWorker { handlePause() }
                    }
                }
                AsrCommand.match("pre", recognizedText) -> {
                    "pre".apply {
                        runOnWorker { handlePrevious() }
                    }

                }
                AsrCommand.match("next", recognizedText) -> {
                    "next".apply {
                        runOnWorker { handleNext() }
                    }
                }
                AsrCommand.match("louder", recognizedText) -> {
                    "louder".apply {
                        runOnWorker { handleLouder() }
                    }
                }
                AsrCommand.match("lower", recognizedText) -> {
                    "lower".apply {
                        runOnWorker { handleLower() }
                    }
                }
                AsrCommand.match("summary", recognizedText) -> {
                    "summary".apply {
                        runOnWorker { handleSummary() }
                    }
                }
                AsrCommand.match("tts", recognizedText) -> {
                    "tts".apply {
                        runOnWorker { handleTts() }
                    }
                }
                AsrCommand.match("faster", recognizedText) -> {
                    "faster".apply {
                        runOnWorker { handleFaster() }
                    }
                }
                AsrCommand.match("slower", recognizedText) -> {
                    "slower".apply {
                        runOnWorker { handleSlower() }
                    }
                }
                AsrCommand.match("speedReset", recognizedText) -> {
                    "speedReset".apply {
                        runOnWorker { handleSpeedReset() }
                    }
                }
                AsrCommand.match("stopTimed", recognizedText) -> {
                    "stopTimed".apply {
                        runOnWorker { handleStopTimed() }
                    }
                }
                else -> {
                    // The empty string means no command matched; this decides the unknown-command
                    // path below.
                    var command = ""
                    val timedCmd = AsrCommand.matchCmd("timed", recognizedText)
                    if (timedCmd != null && !Md5Util.isEmpty(timedCmd)) {
                        command = "timed"
                        // removePrefix leaves the text unchanged when it does not start with
                        // timedCmd. For example, timedCmd followed by "半小时" leaves "半小时", which
                        // selects handleTimed(3).
                        val time = recognizedText.removePrefix(timedCmd)
                        // A recognised duration is handled right away and not reported
                        when {
                            // Returning here skips the reporting block entirely, so a recognised
                            // duration is never reported.
                            time == timeKeywords()[1] -> { runOnWorker { handleTimed(1) }; return }
                            time == timeKeywords()[2] -> { runOnWorker { handleTimed(2) }; return }
                            (time == timeKeywords()[3] || time == "半小时") -> { runOnWorker { handleTimed(3) }; return }
                            (time == timeKeywords()[4] || time == "一小时") -> { runOnWorker { handleTimed(4) }; return }
                            else -> Unit
                        }
                    }
                    // Search is still tried after a timed prefix whose duration was not
                    // recognised. A search match overwrites command with "search"; otherwise the
                    // key stays "timed" and is reported as an order.
                    val searchCmd = AsrCommand.matchCmd("search", recognizedText)
                    if (searchCmd != null && !Md5Util.isEmpty(searchCmd)) {
                        command = "search"
                        runOnWorker { handleSearch(searchCmd) }
                    }
                    command
                }
            }
            with(VoiceRecogReportHelper.getInstance()){
                // An empty key runs the unknown-command handler and reports the raw text as voice
                // input. Any other key is reported as a voice order together with the text.
                if(key.isEmpty()){
                    runOnWorker { handleUnknownCommand() }
                    reportVoiceInput(recognizedText)
                } else {
                    reportVoiceOrder(key, recognizedText)
                }
            }
        }
    }
}
