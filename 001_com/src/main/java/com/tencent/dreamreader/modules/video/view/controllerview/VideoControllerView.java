/*
 * Declares the contract for a video controller overlay. Callers push state into it: play button,
 * seek progress, time and definition, mute, view mode, VR and video params. Listeners are wired
 * through a single setListener call. It also exposes the timer and volume toasts, the touch slop
 * and several flags for reading.
 */
package com.tencent.dreamreader.modules.video.view.controllerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.dreamreader.modules.video.VideoPlayController;
import com.tencent.dreamreader.modules.video.player.PlayerListenerMarker;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.modules.video.view.progress.IconProgressView;
import com.tencent.dreamreader.modules.video.view.progress.SeekProgressView;
import com.tencent.dreamreader.pojo.VideoParams;

public interface VideoControllerView {

    /**
     * Progress values share the 0–1000 scale that NormalVideoUIController sets as its seek bars'
     * maximum.
     */
    void setSeekBarProgress(long progress, long secondProgress);

    void setPlayButton(int types);

    void showNextPage();

    void showPreviousPage();

    /**
     * Takes fifteen listeners by position, so callers must pass them in exactly this order. The
     * parameter names in NormalVideoUIController's override differ from these.
     */
    void setListener(View.OnClickListener playListener, View.OnClickListener viewClickListener, View.OnClickListener retryListener, View.OnClickListener shareListener, SeekBar.OnSeekBarChangeListener seekbarListener, SeekBar.OnSeekBarChangeListener miniSeekbarListener, View.OnClickListener screenModeClickListener, View.OnTouchListener touchListener, View.OnClickListener danmuClickListener, View.OnClickListener danmuSwitchClickListener, View.OnClickListener speedClickListener, PlayerListenerMarker networkTipListener, View.OnClickListener muteClickListener,View.OnClickListener qqShareClickListener,View.OnClickListener qzoneShareClickListener);

    void setPlayer(VideoPlayController videoPlayController);

    void setPlayState(int state);

    void setFullScreen(boolean isFullScreen);

    /**
     * In NormalVideoUIController, state is compared with the previous mode and isShow with the
     * previous showing flag to choose between animating and a full update.
     */
    void onPlayerStateChanged(int state, boolean isShow, boolean needRemeasure);

    void setDefList(int currentSelectIndex, String[] definitionList);

    void setCurrentVid(String vid, boolean playNext);
    void setControllerVisible(boolean visible);

    void setHasDanmu(boolean hasDanmu);

    /**
     * In NormalVideoUIController, only modes 2 and 3 change the stream volume, and mode 1 with a
     * zero soundLevel sets the saved level to 0.
     */
    void setMuteState(boolean mute, int mode, int soundLevel);

    void setupVolumeBar(int currentVolume, int maxVolume);

    void setVolumeVisible(boolean visiable);

    void setPlaying(boolean playing);

    void setTimeAndDefinition(String time, String definition);

    void setGlobalMuteIcon(ImageView muteIcon);

    void setGlobalMuteTip(TextView muteTip);

    boolean isVrPlaying();

    SeekProgressView getTimerToast();

    IconProgressView getVolumeToast();

    int getTouchSlop();

    boolean getInnerGestureEnable();

    void setShowing(boolean showing);

    void showLoadingView();

    void clearCover();

    void setRemoteConfig(boolean allowShare, boolean showShare);

    void setVideoParams(VideoParams videoParams);

    void setViewConfig(VideoViewConfig viewConfig);
    void shouldShowMuteIcon();

    void setShareListener(View.OnClickListener shareUrlListener);
    void setOnCpClickListener(View.OnClickListener cpClickListener);

    void setLockScreenBtnState(boolean locked);

    void setOnShareClick(View.OnClickListener clickListener);
    void setSharePanelViewVisibility(int visible);

    void showShareIcon();

    boolean isFullscreenOnly();

    void reset();

    void showControls();

    void hideControls();

    void refreshVrState();

    boolean isVrSupported();

    void refreshVid();

    void onConfigChanged();

    void hideLoading();
    int getVideoListSize();

    void onScreenModeChanged(boolean isFullscreen);

}
