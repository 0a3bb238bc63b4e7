package com.tencent.dreamreader.modules.video.capture;

/**
 * Exposes playback position, duration, view state and play state, and takes a view state.
 */
public interface PlayerState {

    long getCurrentPosition();

    long getDuration();

    int getViewState();

    int getPlayState();

    void setViewState(int viewState);
}
