/*
 * Receives player engine events: buffering percent, loaded cover bitmap, errors, finish, prepared,
 * seek completion and play/pause changes. `onInterceptEvent` returns a boolean decision for a
 * given `PlayerState`.
 */
package com.tencent.dreamreader.modules.video.player;

import android.graphics.Bitmap;

import com.tencent.dreamreader.modules.video.capture.PlayerState;

public interface PlayerEventListener {
    void onBuffering(int percent);

    void onCoverLoaded(Bitmap bitmap);

    void onError(int errorType, int errorCode, String message);

    void onFinish();

    boolean onInterceptEvent(PlayerState playerState);

    void onPrepared();

    void onSeekComplete();

    void onStateChanged(boolean playing);
}
