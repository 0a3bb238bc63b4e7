package com.tencent.dreamreader.modules.video.capture;

/**
 * Exposes playback position, duration and video size, and takes a rotation.
 */
public interface PlayerState {

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setRotation(int rotation);
}
