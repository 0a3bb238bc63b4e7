/*
 * Defines the contract between the player controller and the on-screen video layer. It covers
 * three groups: lifecycle and playback events pushed into the layer (attach, start, buffer,
 * progress, error, release), commands that change its look (cover, tips, full screen, lock, mute,
 * speed, transform) and queries about its current state. `BaseVideoLayer` gives empty defaults for
 * all but three methods.
 */
package com.tencent.dreamreader.modules.video.layer;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.dreamreader.modules.video.NewPlayerVideoView;
import com.tencent.dreamreader.modules.video.player.VisibilityListener;
import com.tencent.dreamreader.modules.video.view.NetworkTipsView;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public interface VideoLayer {
    void addCustomView(View view);

    /**
     * Returns a boolean result, which `BaseVideoLayer` leaves to subclasses to define.
     */
    boolean onBackPressed();

    void resetToOriginal();

    void showMuteIconView();

    /**
     * Attach and detach return a boolean success flag that the base layer always sets to false.
     */
    boolean attachNetworkTips(NetworkTipsView networkTipsView);

    boolean detachNetworkTips(NetworkTipsView networkTipsView);

    int getViewState();

    NewPlayerVideoView getPlayerView();

    IVideoViewBase getVideoView();

    void hide();

    void hideCover();

    boolean isCoverShowing();

    boolean isLive();

    boolean isNetworkAvailable();

    boolean isPlaying();

    boolean isPrepared();

    boolean isSeeking();

    void onAttach();

    void onBufferEnd();

    void onBufferStart();

    void onConfigChanged();

    void onDestroy();

    void onDetach();

    void onError(int error);

    void onPlayComplete();

    void onPlayPause();

    void onPlayStart();

    /**
     * Receives the current playback position together with the total length.
     */
    void onProgressChanged(int current, int total);

    void onRelease();

    void onReset();

    void onResume();

    void onStart();

    void onStop();

    void setControllerVisible(boolean visible);

    void setCoverBitmap(Bitmap bitmap);

    void setFullScreen(boolean fullScreen);

    void setLandscape(boolean landscape);

    void setLockState(boolean locked, boolean animated);

    void setMuted(boolean muted);

    void setPanelListener(VisibilityListener visibilityListener);

    void setSeekEnabled(boolean seekEnabled, boolean dragEnabled);

    void setSpeed(float speed);

    void setTransform(float x, float y, float scale);

    void setVideoParams(VideoParams videoParams);

    void setVideoSize(int width, int height);

    void setViewConfig(VideoViewConfig videoViewConfig);

    void setWindowMode(int mode);

    void show();

    void showOptions(int index, String[] options);

    void showTip(String tip, boolean autoHide);

    void updateInfo(String title, String subtitle);

    void updateLoading(boolean loading, float progress);

    /**
     * Mute state comes with a mode and a sound level, unlike `setMuted`, which takes only the
     * flag.
     */
    void setMuteState(boolean mute, int mode, int soundLevel);
}
