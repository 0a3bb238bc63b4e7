package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.RemoteConfig.entity.AsrCommand
import com.tencent.dreamreader.components.VoiceRecog.VoiceRecogReportHelper
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.news.push.utils.Md5Util

class VoiceCommandController() {

    inner class CommandRunnable: Runnable {
        override fun run() {
            // Commands are tried in this order and the first match wins. The key names the matched
            // command, or is empty when none matched.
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
                    var command = ""
                    val timedCmd = AsrCommand.matchCmd("timed", recognizedText)
                    if (timedCmd != null && !Md5Util.isEmpty(timedCmd)) {
                        command = "timed"
                        // removePrefix leaves the text unchanged if it does not start with the
                        // matched command.
                        val time = recognizedText.removePrefix(timedCmd)
                        // A recognised duration is handled right away and not reported
                        when {
                            time == timeKeywords()[1] -> { runOnWorker { handleTimed(1) }; return }
                            time == timeKeywords()[2] -> { runOnWorker { handleTimed(2) }; return }
                            (time == timeKeywords()[3] || time == "半小时") -> { runOnWorker { handleTimed(3) }; return }
                            (time == timeKeywords()[4] || time == "一小时") -> { runOnWorker { handleTimed(4) }; return }
                            else -> Unit
                        }
                    }
                    // Search is still tried when a timed command had an unrecognised duration. If
                    // search then matches, the key becomes search instead of timed.
                    val searchCmd = AsrCommand.matchCmd("search", recognizedText)
                    if (searchCmd != null && !Md5Util.isEmpty(searchCmd)) {
                        command = "search"
                        // The matched command string is passed, not the rest of the recognised
                        // text.
                        runOnWorker { handleSearch(searchCmd) }
                    }
                    command
                }
            }
            with(VoiceRecogReportHelper.lazyHelper){
                // Unmatched text goes to the unknown-command handler and is reported as plain
                // input. Matches are reported as orders with their key.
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
