/*
 * Marker interface with no methods, used only to tag implementing types.
 */
package com.tencent.dreamreader.modules.video.player;

public interface PlayerListenerMarker {
}
