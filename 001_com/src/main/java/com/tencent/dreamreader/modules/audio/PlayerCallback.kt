package com.tencent.dreamreader.modules.audio

/**
 * Receives the player's events for the audio a list item started.
 */
interface PlayerCallback
