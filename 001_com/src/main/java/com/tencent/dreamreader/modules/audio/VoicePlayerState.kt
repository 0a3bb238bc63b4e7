/*
 * Player states with string values; value is a var, so changing it affects every user.
 */
package com.tencent.dreamreader.modules.audio

enum class VoicePlayerState(var value: String) {
    STATE_EMPTY(""),
    STATE_PREPARED("prepared"),
    STATE_START("start"),
    STATE_PLAYING("playing"),
    STATE_PAUSE("pause"),
    STATE_STOP("stop"),
    STATE_ERROR("error"),
    STATE_COMPLETE("completion")
}
