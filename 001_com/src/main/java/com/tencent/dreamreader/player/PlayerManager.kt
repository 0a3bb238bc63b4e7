package com.tencent.dreamreader.player

/**
 * The name under which some pages reach the global play manager.
 */
typealias PlayerManager = GlobalPlayManager
