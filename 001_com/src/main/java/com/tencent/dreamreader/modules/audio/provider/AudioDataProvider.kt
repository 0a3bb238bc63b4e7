package com.tencent.dreamreader.modules.audio.provider

/**
 * Source of the audio of a detail page.
 */
interface AudioDataProvider
