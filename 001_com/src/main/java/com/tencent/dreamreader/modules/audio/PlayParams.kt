package com.tencent.dreamreader.modules.audio

/**
 * What a play was started with; handed to AudioPlayerListener with each state change.
 */
class PlayParams
