/*
 * Gives PlayerEventListener a name of its own in this package without adding members.
 */
package com.tencent.dreamreader.player.voice

import com.tencent.tnplayer.play.callback.PlayerEventListener

public interface AudioEventListener : PlayerEventListener
