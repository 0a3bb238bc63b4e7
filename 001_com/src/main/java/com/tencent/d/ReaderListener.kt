/*
 * Declares one callback per reader command or recognition event, and three of them carry data: a
 * timer length in minutes, a search query and recognized text.
 */
package com.tencent.d

interface ReaderListener {
    fun onPlayCommand()
    fun onPauseCommand()
    fun onPreviousCommand()
    fun onLouderCommand()
    fun onNextCommand()
    fun onQuieterCommand()
    fun onSummaryCommand()
    fun onFullTextCommand()
    fun onRecognitionStart()
    fun onSlowerCommand()
    fun onSpeedResetCommand()
    fun onUnknownCommand()
    fun onRecognitionExit()
    fun onTimerCommand(minutes: Int)
    fun onSearchCommand(query: String)
    fun onRecognizedText(text: String)
    fun onFasterCommand()
}
