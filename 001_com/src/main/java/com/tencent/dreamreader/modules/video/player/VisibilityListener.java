package com.tencent.dreamreader.modules.video.player;

/**
 * Callback receiving the new visibility as a single boolean flag.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
