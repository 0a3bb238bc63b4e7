package com.tencent.dreamreader.modules.audio.audioplayer

/**
 * Receives the callbacks of the NoBlockPlayer it creates.
 */
interface AudioPlayManager
