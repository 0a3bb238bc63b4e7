/*
 * Gives the video controller interface a do-nothing implementation on a FrameLayout: every method
 * is empty or returns false, 0 or null, so a subclass overrides only what it uses.
 * BaseNormalVideoControllerView builds on it and inflates its own layout into this frame.
 */
package com.tencent.dreamreader.modules.video.view.controllerview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.dreamreader.modules.video.VideoPlayController;
import com.tencent.dreamreader.modules.video.player.PlayerListenerMarker;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.modules.video.view.progress.IconProgressView;
import com.tencent.dreamreader.modules.video.view.progress.SeekProgressView;
import com.tencent.dreamreader.pojo.BroadCast;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.pojo.VideoParams;

import java.util.List;

/**
 * Not abstract, so it can be created directly as a controller that shows nothing and ignores every
 * call.
 */
public class BaseVideoUIController extends FrameLayout implements VideoControllerView {
    /**
     * The type argument is ignored; only the context reaches FrameLayout.
     */
    public BaseVideoUIController(Context context, int type) {
        super(context);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void onPlayerStateChanged(int state, boolean isShow, boolean needRemeasure) {

    }

    @Override
    public void setPlayer(VideoPlayController videoPlayer) {

    }

    @Override
    public void setControllerVisible(boolean visible) {

    }

    @Override
    public void setPlaying(boolean playing) {

    }

    @Override
    public void setTimeAndDefinition(String time, String def) {

    }

    @Override
    public void setupVolumeBar(int current, int max) {

    }

    @Override
    public void setVolumeVisible(boolean visible) {

    }

    @Override
    public void setFullScreen(boolean fullScreen) {

    }

    /**
     * Empty here. BaseNormalVideoControllerView replaces it with its hide path,
     * updateControls(false).
     */
    @Override
    public void shouldShowMuteIcon() {

    }

    @Override
    public void setGlobalMuteIcon(ImageView imageView) {

    }

    @Override
    public void setGlobalMuteTip(TextView textView) {

    }

    /**
     * The permission is discarded here. BaseNormalVideoControllerView stores it for a one-time
     * showing of the mute tip.
     */
    public void setCanShowGlobalMuteTip(boolean canShowTip) {

    }

    public void hideTip() {

    }

    @Override
    public void setListener(
      View.OnClickListener playListener,
      View.OnClickListener viewClickListener,
      View.OnClickListener retryListener,
      View.OnClickListener shareListener,
      SeekBar.OnSeekBarChangeListener seekbarListener,
      SeekBar.OnSeekBarChangeListener miniSeekbarListener,
      View.OnClickListener screenModeClickListener,
      View.OnTouchListener touchListener,
      View.OnClickListener danmuClickListener,
      View.OnClickListener danmuSwitchClickListener,
      View.OnClickListener speedClickListener,
      PlayerListenerMarker networkTipListener,
      View.OnClickListener muteClickListener,
      View.OnClickListener qqShareClickListener,
      View.OnClickListener qzoneShareClickListener) {

    }

    @Override
    public void setViewConfig(VideoViewConfig videoViewConfig) {

    }

    /**
     * Reports unmuted. BaseNormalVideoControllerView instead derives mute from the player lock and
     * the music stream volume.
     */
    public boolean isMuted() {
        return false;
    }

    /**
     * Returns null, so a caller that uses the volume toast has to handle its absence.
     */
    @Override
    public IconProgressView getVolumeToast() {
        return null;
    }

    /**
     * Likewise returns null for the seek-time toast.
     */
    @Override
    public SeekProgressView getTimerToast() {
        return null;
    }

    /**
     * Returns 0 rather than any system touch slop value.
     */
    @Override
    public int getTouchSlop() {
        return 0;
    }

    @Override
    public boolean getInnerGestureEnable() {
        return false;
    }

    @Override
    public void setSharePanelViewVisibility(int visibility) {

    }

    /**
     * Empty here. The subclass posts its mute icon show and hide timers in this method.
     */
    @Override
    public void onScreenModeChanged(boolean isFullscreen) {

    }

    @Override
    public boolean isVrSupported() {
        return false;
    }

    @Override
    public boolean isVrPlaying() {
        return false;
    }

    @Override
    public void refreshVrState() {

    }

    @Override
    public void setLockScreenBtnState(boolean locked) {

    }

    @Override
    public void setPlayState(int state) {

    }

    @Override
    public void refreshVid() {

    }

    @Override
    public void showControls() {

    }

    @Override
    public void hideControls() {

    }

    /**
     * Nothing to clear here. The subclass cancels its pending icon-hiding task.
     */
    @Override
    public void reset() {

    }

    public void setZanCount(String zanCount, String sign) {

    }

    public void setPvCount(String pvCount) {

    }

    /**
     * Returns 0 even after setVideoList, because that method stores nothing.
     */
    @Override
    public int getVideoListSize() {
        return 0;
    }

    @Override
    public void setOnShareClick(View.OnClickListener onClickListener) {

    }

    @Override
    public void showShareIcon() {

    }

    @Override
    public void setHasDanmu(boolean hasDanmu) {

    }

    public void setLivingStateChanged(int state, Item item) {

    }

    @Override
    public void setShareListener(View.OnClickListener shareClickListener) {

    }

    @Override
    public void setOnCpClickListener(View.OnClickListener cpClickListener) {

    }

    @Override
    public void setDefList(int videoDefinition, String[] defList) {

    }

    @Override
    public void setRemoteConfig(boolean disableDanmu, boolean disablePlaylist) {

    }

    /**
     * The title is ignored, since this class draws no text.
     */
    public void setTitle(String title) {

    }

    @Override
    public void setSeekBarProgress(long duration, long playTime) {

    }

    @Override
    public void setCurrentVid(String vid, boolean needReportCordova) {

    }

    @Override
    public void showNextPage() {

    }

    @Override
    public void showPreviousPage() {

    }

    @Override
    public void clearCover() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public boolean isFullscreenOnly() {
        return false;
    }

    public void setVideoList(List<BroadCast> videoList) {

    }

    @Override
    public void onConfigChanged() {

    }

    /**
     * No volume change here. The subclass adjusts the music stream and saves the level to restore
     * later.
     */
    @Override
    public void setMuteState(boolean mute, int mode, int soundLevel) {

    }

    public void setMuteClickCallBack(View.OnClickListener onClickListener) {

    }

    @Override
    public void setPlayButton(int number) {

    }

    public void setMatchInfo(String matchInfo) {

    }

    @Override
    public void setShowing(boolean showing) {

    }

    /**
     * The params are dropped here. The subclass keeps them in its videoParams field.
     */
    @Override
    public void setVideoParams(VideoParams params) {

    }
}
