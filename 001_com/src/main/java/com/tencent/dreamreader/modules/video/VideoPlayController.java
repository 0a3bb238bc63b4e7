/*
 * Coordinates one video player by building, at construction, an audio manager, a view layer chosen
 * by play type and a VideoPlayManager core bound to that layer's video view. Most public methods
 * then forward either to the core (playback, seeking, state, mute) or to the layer (controls,
 * covers, tips, window mode). Playback is gated on the network in requestPlay: with no connection
 * it stops, on mobile data it shows network tips, and on Wi-Fi it resumes from the saved watch
 * record. This object also serves as the tips' interceptor and callback, so a later answer from
 * the tips re-enters through onStateChanged and resumes playback. Player events reach the client
 * through listenerProxy, which setPlayerListener registers on both the core and the video view.
 */
package com.tencent.dreamreader.modules.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.video.capture.PlayerState;
import com.tencent.dreamreader.modules.video.layer.VideoLayer;
import com.tencent.dreamreader.modules.video.layer.VideoLayerFactory;
import com.tencent.dreamreader.modules.video.progress.ProgressNotifier;
import com.tencent.dreamreader.modules.video.player.PlayerEventListener;
import com.tencent.dreamreader.modules.video.player.ViewClickListener;
import com.tencent.dreamreader.modules.video.player.VisibilityListener;
import com.tencent.dreamreader.modules.video.utils.VideoReportUtils;
import com.tencent.dreamreader.modules.video.utils.WatchRecordHelper;
import com.tencent.dreamreader.modules.video.view.NetworkTipsHelper;
import com.tencent.dreamreader.modules.video.view.NetworkTipsView;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.dreamreader.system.Application;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Locale;

/**
 * 描述：视频操作的相关接口实现类
 */

public class VideoPlayController implements PlayerState, NetworkTipsHelper.TipsInterceptor, NetworkTipsHelper.TipsCallback {

    public static boolean sMobileDataHint = false;
    /**
     * Shared by every instance; isAutoPlay treats it as an override of the Wi-Fi check.
     */
    private static boolean sPlayOnMobile = false;    //允许在移动网络下播放
    /**
     * Filled from the screen config's videoSettings in setScreenParams; onViewAttached forwards
     * only when it is non-null.
     */
    ViewClickListener mediaEventListener;
    private VideoAudioManager audioManager;
    private VideoLayer viewController;
    private Context context;
    private VideoViewConfig screenParams;
    private NewPlayerVideoView videoView;
    private VideoPlayManager playerCore;
    private VideoParams videoParams;
    private String vid;
    private long seekPosition;
    private String cid;
    private PlayerEventListener playerListener;
    /**
     * Written by both setViewState and setPlayerState; setPlayerState treats 3001 and 3002 alike,
     * and isAdOrLoading compares this cached field against 3002 instead of asking the core.
     */
    private int playState = 3001;
    private int videoState = 3021;
    private String flowHint = null;
    private boolean isScreenLocked = false;
    private int playedCount = 0;
    private boolean isPendingAd;

    private int lastIndex = -1;
    /**
     * Holds the fullscreen choice passed to requestPlay while the network tips are on screen.
     */
    private boolean pendingFullscreen;

    private String pid;
    /**
     * A single fixed forwarder is handed to the core and the view, and it reads playerListener on
     * each callback, so swapping or clearing the listener takes effect without re-registering, and
     * events are dropped while it is null.
     */
    private PlayerEventListener listenerProxy = new PlayerEventListener() {


        @Override
        public void onPrepared() {
            if (playerListener != null) {
                playerListener.onPrepared();
            }
        }

        @Override
        public void onSeekComplete() {
            if (playerListener != null) {
                playerListener.onSeekComplete();
            }
        }

        @Override
        public void onError(int errCode, int position, String message) {
            if (playerListener != null) {
                playerListener.onError(errCode, position, message);
            }
        }

        @Override
        public void onStateChanged(boolean isPlaying) {
            if (playerListener != null) {
                playerListener.onStateChanged(isPlaying);
            }
        }

        @Override
        public void onCoverLoaded(Bitmap bitmap) {
            if (playerListener != null) {
                playerListener.onCoverLoaded(bitmap);
            }
        }

        @Override
        public void onBuffering(int buffering) {
            if (playerListener != null) {
                playerListener.onBuffering(buffering);
            }
        }

        // With no listener the event is reported as not intercepted.
        @Override
        public boolean onInterceptEvent(PlayerState playerState) {
            if (playerListener != null) {
                return playerListener.onInterceptEvent(playerState);
            }
            return false;
        }

        @Override
        public void onFinish() {
            if (playerListener != null) {
                playerListener.onFinish();
            }
        }
    };

    /**
     * Every component is built here, so the play type picks which view layer the factory creates.
     */
    public VideoPlayController(Context context, int playType) {
        initialize(context, playType);
    }

    private void initialize(Context context, int playType) {
        this.context = context;
        setPlayType(playType);
    }

    public static void setPlayOnMobile(boolean playOnMobile) {
        sPlayOnMobile = playOnMobile;
    }

    /**
     * Three-way network gate: no connection records a trace string and stops, mobile data defers
     * to the tips without starting, and Wi-Fi resumes straight away.
     */
    public void requestPlay(boolean isFullScreen) {
        if (!VideoReportUtils.isNetworkConnected()) {
            String trace = context.getResources().getString(R.string.di);
            VideoReportUtils.setTraceId(trace);
            stopPlayback();
        } else if (!VideoReportUtils.isWifiConnected()) {
            // Nothing plays yet; playback starts only when the tips call back into onStateChanged.
            showNetworkTips(isFullScreen);
        } else {
            resumePlayback();
        }
    }

    private void showNetworkTips(boolean isFullScreen) {
        pendingFullscreen = isFullScreen;
        // This instance is passed twice, as interceptor (canShow/canDismiss) and as callback
        // (onStateChanged), together with the current vid.
        NetworkTipsHelper.showNetworkTips(context, this, this, vid, false);
    }

    /**
     * Callback from the network tips: a true argument also clears the lock, which setLocked
     * applies as unmuting the core, and playback resumes in both cases.
     */
    @Override
    public void onStateChanged(boolean networkConnected) {
        if(networkConnected) {
            setLocked(false);
        }
        resumePlayback();
    }

    /**
     * The tips appear only if the layer accepts them; the layer's boolean decides.
     */
    @Override
    public boolean canShow(NetworkTipsView tipsView) {
        return viewController.attachNetworkTips(tipsView);
    }

    @Override
    public boolean canDismiss(NetworkTipsView tipsView) {
        return viewController.detachNetworkTips(tipsView);
    }

    /**
     * Picks the start point from the saved watch record: a saved 15000 plays from 15000, while 0
     * or a negative value plays from 0. Controls are then hidden, and play() is called only when
     * the core does not already report playing. Without a core nothing happens.
     */
    public void resumePlayback() {
        if (null != playerCore) {
            long startTime = WatchRecordHelper.getWatchRecordStartTime(playerCore, vid);
            if (startTime > 0) {
                playerCore.playFrom(startTime);
            } else {
                playerCore.playFrom(0L);
            }
            hideControls();
            if (!isPlaying()) {
                playerCore.play();
            }
        }
    }

    public void setPlayType(int type) {
        initComponents(type);
    }

    /**
     * Order matters: the layer must exist before the core, because the core is created with the
     * layer's video view through getVideoViewBase, and the audio manager must exist before
     * initAudio registers its receiver. Calling setPlayType again rebuilds all four components and
     * registers another volume receiver.
     */
    private void initComponents(int type) {
        audioManager = VideoAudioManager.create(this);
        viewController = VideoLayerFactory.createVideoLayer(context, this, type);
        playerCore = VideoPlayManager.create(context, getVideoViewBase(), this);
        initAudio();
        videoView = viewController.getPlayerView();
    }

    public void stopPlayback() {
        // The position is saved before stopping, so a later resumePlayback or togglePlayback
        // starts from it.
        WatchRecordHelper.saveWatchRecord(false, playerCore, vid);
        stopInternal(true);
    }

    /**
     * The layer's paused UI is always applied first; the core is stopped only when not in
     * fullscreen (core state 6), so in fullscreen the core is left as it was.
     */
    private void stopInternal(boolean isPaused) {
        viewController.onPlayPause();

        if (null != playerCore) {
            if (isFullScreen()) {
                return;
            }
            playerCore.stopPlayback(isPaused);
        }
    }

    /**
     * Acts only while the core is not playing: it corrects the window mode for orientation, starts
     * play and hides controls. While playing it does nothing.
     */
    public void pausePlayback() {
        if (null != playerCore) {
            if (!isPlaying()) {
                adjustOrientation();
                playerCore.play();
                hideControls();
            }
        }
    }

    /**
     * Only acts in view state 3002, reading screenParams.muted as a force-horizontal flag. When
     * that flag matches the current orientation (flag true and landscape, or flag false and
     * portrait) state 3002 is reapplied; on a mismatch nothing changes.
     */
    private void adjustOrientation() {
        boolean isForceHorizontal = (null != screenParams && screenParams.muted);
        if (getViewState() == 3002) {
            int currentOrientation = context.getResources().getConfiguration().orientation;
            boolean isHorizontal = (currentOrientation == Configuration.ORIENTATION_LANDSCAPE);
            if (isForceHorizontal && isHorizontal) {
                setViewState(3002);
            }
            if (!isForceHorizontal && !isHorizontal) {
                setViewState(3002);
            }
        }
    }

    public void onPause() {
        // The record is saved only while playing, so pausing an idle player keeps the last saved
        // position.
        if (isPlaying()) {
            WatchRecordHelper.saveWatchRecord(false, playerCore, vid);
        }
        if (playerCore != null) {
            playerCore.pause();
        }
    }

    public void setVideoParams(VideoParams params) {
        // A null argument leaves the previous video, ids and reporting flag untouched.
        if (null == params) return;

        // Turns reporting off for every player, since the flag is static on VideoReportUtils.
        VideoReportUtils.isReportEnabled = false;
        videoParams = params;
        this.vid = params.getVid();
        this.cid = params.getCid();
        this.pid = params.getPid();
        // The ids are stored before loading, so getVid and the watch-record calls see the new
        // video even without a core.
        if (playerCore != null) {
            playerCore.load(params);
        }
        viewController.setVideoParams(params);
    }

    public String getVid() {
        // Gives an empty string before any params are set.
        return vid != null ? vid : "";
    }

    public void setPlayerListener(PlayerEventListener listener) {
        this.playerListener = listener;
        if (playerCore != null) {
            // The proxy, not the client listener itself, is registered, so later listener changes
            // need no new registration.
            playerCore.setPlayerCallback(listenerProxy);
        }

        if (videoView != null) {
            videoView.setEventListener(listenerProxy);
        }
    }

    public void seekTo(long pos) {
        // The position is remembered even when there is no core to seek.
        seekPosition = pos;
        if (null != playerCore) {
            playerCore.playFrom(pos);
        }
    }

    public boolean isPlaying() {
        if (null != playerCore) {
            return playerCore.isVideoPlaying();
        } else {
            return false;
        }
    }

    /**
     * Reports the core's isAdPlaying result; false without a core.
     */
    public boolean isPaused() {
        if (null != playerCore) {
            return playerCore.isAdPlaying();
        } else {
            return false;
        }
    }

    public View getVideoView() {
        return videoView;
    }

    @Override
    public void setViewState(int state) {
        // Logs the previous and the new value of playState before overwriting it.
        LogUploader.logVerbose(VideoPlayController.class.getSimpleName(), "preState: " + playState + "  changing state:" + state);
        playState = state;
        viewController.setWindowMode(state);
    }

    /**
     * Needs both a core and a video view. The view is hidden only when not playing and the layout
     * is 3003; any other layout, or playing, keeps it visible. The core is then told the layout.
     */
    public void setVideoState(int layout) {
        videoState = layout;
        boolean hasCover = (playerCore != null && videoView != null);
        if (hasCover) {
            boolean coverAdded = !isPlaying() && layout == 3003;
            videoView.setVisibility(coverAdded ? View.GONE : View.VISIBLE);
            playerCore.onAdSizeChanged(layout);
        }
    }

    public void setControlsVisible(boolean visibility) {
        viewController.setControllerVisible(visibility);
    }

    public void setHeaderText(String matchName, String foot) {
        viewController.updateInfo(matchName, foot);
    }

    public boolean isBuffering() {
        return playerCore.isRecommendShown() || viewController.isCoverShowing();
    }

    /**
     * Checks in order and returns at the first true: the pending flag, the core's removeMidPageAd
     * result, then the layer's isNetworkAvailable; once one is true the later calls are skipped.
     */
    public boolean isAnyLoading() {
        if (isPendingAd) return true;

        boolean isAdMidPagePlaying = playerCore.removeMidPageAd();
        if (isAdMidPagePlaying) return true;

        boolean isFlowViewVisible = viewController.isNetworkAvailable();
        if (isFlowViewVisible) return true;

        return false;
    }

    @Override
    public int getViewState() {
        return viewController.getViewState();
    }

    public void refreshView() {
        viewController.onDestroy();
    }

    public int getPlayedCount() {
        return playedCount;
    }

    public void addPlayerCallback(VisibilityListener panelCallback) {
        if (null != viewController) {
            viewController.setPanelListener(panelCallback);
        }
    }

    /**
     * The lock is carried by the core's mute state, so locking mutes and unlocking unmutes.
     */
    public void setLocked(boolean locked) {
        isScreenLocked = locked;
        if (playerCore != null) {
            playerCore.setMuted(locked);
        }
    }

    public boolean isLocked() {
        if (playerCore != null) {
            // The cached flag is refreshed from the core, so the stored value only matters when
            // there is no core.
            isScreenLocked = playerCore.isMuted();
        }
        return isScreenLocked;
    }

    public void switchDefinition(String type) {
        if (playerCore != null) {
            playerCore.switchDefinition(type);
        }
    }

    /**
     * Reused by every checkTouchInside call, so no Rect is allocated per touch.
     */
    final Rect hitRect = new Rect();
    boolean isTouchInside = false;
    int touchSlop = 0;

    /**
     * Shifts the event by the offsets before testing: an event at (10,20) with offsets (100,200)
     * tests (110,220). Without a video view the rect keeps its previous contents. The result is
     * also cached in isTouchInside.
     */
    public boolean checkTouchInside(MotionEvent ev, int touchX, int touchY) {
        getHitRect(hitRect);
        final float x = ev.getX();
        final float y = ev.getY();
        isTouchInside = hitRect.contains((int) (x + touchX), (int) (y + touchY));
        return isTouchInside;
    }

    public boolean dispatchTouchEvent(MotionEvent event, boolean fullScreen, int newTouchX, int newTouchY) {
        if (null != videoView) {
            return videoView.shouldInterceptTouch(event, fullScreen, newTouchX, newTouchY);
        } else {
            return false;
        }
    }

    public boolean isFullScreen() {
        // Without a core the state is 0, so this is false.
        return getPlayState() == 6;
    }

    @Override
    public int getPlayState() {
        if (playerCore != null) {
            return playerCore.getState();
        }

        return 0;
    }

    public boolean isLive() {
        if (playerCore != null) {
            return playerCore.isLive();
        }

        return false;
    }

    void setMuteState(boolean mute, int mode, int soundLevel) {
        viewController.setMuteState(mute, mode, soundLevel);
    }


    public void setFullscreenEnabled(boolean enabled) {
        viewController.setLandscape(enabled);
    }

    /**
     * True if any of three holds: the core reports the recommend view, the cached playState is
     * 3002, or the layer reports playing.
     */
    public boolean isAdOrLoading() {
        boolean isRecommendShown = playerCore != null && playerCore.checkRecommendShown();
        boolean isPlayingAd = (playState == 3002);
        boolean isPlayingVideo = viewController != null && viewController.isPlaying();
        return isRecommendShown || isPlayingAd || isPlayingVideo;
    }

    public void setScreenParams(VideoViewConfig screenParams) {
        this.screenParams = screenParams;
        // A null config is replaced with a default one, so later reads of screenParams after this
        // call see an object.
        if (this.screenParams == null) {
            this.screenParams = new VideoViewConfig();
        }
        playerCore.setAdView(this.screenParams);
        viewController.setViewConfig(this.screenParams);
        mediaEventListener = this.screenParams.videoSettings;
    }

    public ProgressNotifier getCurrentSource() {
        return playerCore != null ? playerCore.getReporter() : null;
    }

    public void showRecommend() {
        // Only asks the layer to update when the core has not shown the recommend view yet.
        if (!playerCore.hasRecommendShown()) {
            viewController.onConfigChanged();
        }
    }

    public void resetView() {
        if (viewController != null) {
            viewController.onResume();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (null != playerCore) {
            return playerCore.getCurrentPosition();
        }
        return 0L;
    }

    void setSize(int w, int h) {
        viewController.setVideoSize(w, h);
    }

    void updateSize(int total, int progress) {
        viewController.onProgressChanged(total, progress);
    }

    private void initAudio() {
        audioManager.registerVolumeReceiver();
    }

    public void getHitRect(Rect hitRect) {
        if (null != videoView) {
            videoView.getHitRect(hitRect);
        }
    }

    public void hideControls() {
        viewController.onReset();
    }

    public void setTipVisible(boolean visible, boolean hasNavBar) {
        // The layer's second flag is true only with a navigation bar and danmu allowed, and
        // missing params count as allowed; for example, a navigation bar with params disallowing
        // danmu gives false.
        boolean allowDanmu = (videoParams == null || videoParams.getAllowDanmu());
        viewController.setSeekEnabled(visible, hasNavBar && allowDanmu);
    }

    boolean isReady() {
        return playerCore.isBlockedModel();
    }

    boolean isPrepared() {
        return playerCore.isActive();
    }

    public boolean isCompleted() {
        return playerCore.isCompleted();
    }

    void setPlayingFlag(boolean pause) {
        playerCore.setAdWindowSize(pause);
    }

    @Override
    public long getDuration() {
        return playerCore.getDuration();
    }

    public void setProgress(int progressDiff) {
        playerCore.seekTo(progressDiff);
    }

    void onViewAttached(View view) {
        if (null != mediaEventListener) {
            mediaEventListener.onViewClicked(view);
        }
    }

    boolean isSeeking() {
        return playerCore.isSeeking();
    }

    void setVolumeMuted(boolean isMuted) {
        audioManager.adjustVolume(isMuted);
    }

    float getVolume() {
        return audioManager.getVolumeRatio();
    }

    int getSpeed() {
        return playerCore.getBufferPercent();
    }

    void resetPlayer() {
        playerCore.updateUserInfo();
    }

    int getBufferedPercent() {
        return playerCore.getState();
    }

    void startPreload() {
        playerCore.resumeDanmuIfNeeded();
    }

    void finishLoading() {
        playerCore.stopDanmu();
    }

    Context getContext() {
        return context;
    }

    boolean isSupportCaption() {
        return playerCore.isSeeking();
    }

    boolean isCoverShown() {
        return viewController.isPrepared();
    }

    public void setVolume(int percent) {
        audioManager.setVolume(percent);
    }

    void notifyPlayerReady() {
        playerCore.notifyPlayerReady();
    }

    public int getMaxVolume() {
        return audioManager.getVolume();
    }

    int getCurrentVolume() {
        return audioManager.getMaxVolume();
    }

    /**
     * In fullscreen the layer change is posted 200 ms later through the Application instance, so
     * callers see no immediate change. Otherwise shouldHide picks hide or show, and needShow is
     * ignored.
     */
    void onPlayerReady(final boolean fullScreen, final boolean needShow, final boolean shouldHide) {
        if (fullScreen) {
            Application.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewController.setFullScreen(needShow);
                }
            }, 200L);
        } else if (!shouldHide) {
            viewController.show();
        } else {
            viewController.hide();
        }
    }

    IVideoViewBase getVideoViewBase() {
        return viewController.getVideoView();
    }

    void hideLoading() {
        viewController.show();
    }

    void showLoading() {
        viewController.hide();
    }

    void hideBuffering() {
        viewController.onAttach();
    }

    void handleBackPress(boolean hide) {
        // In live mode, any state other than 2 ends up here, and only state 4 detaches; the others
        // do nothing. Outside that case, hide picks hide or show.
        if (playerCore.playState != 2 && isLiveMode()) {
            if (playerCore.playState == 4) {
                viewController.onDetach();
            }
        } else if (hide) {
            viewController.hide();
        } else {
            viewController.show();
        }
    }

    void setAudioOnly(boolean muted) {
        viewController.setMuted(muted);
    }

    void resetPlayState() {
        viewController.resetToOriginal();
    }

    void showCover() {
        viewController.onStop();
    }

    boolean isControlsShown() {
        return viewController.isSeeking();
    }

    void showEmptyView() {
        viewController.onBufferStart();
    }

    void showDanmu() {
        viewController.onBufferEnd();
    }

    void setRecommendEnabled(boolean enabled) {
        // Missing params count as not allowed here, so without params the layer always takes the
        // onPlayStart branch.
        boolean isAllowed = (videoParams != null) && videoParams.getAllowRecommend();
        boolean showRecommend = enabled && isAllowed;

        if (showRecommend) {
            viewController.onRelease();
        } else {
            viewController.onPlayStart();
        }
    }

    void setCoverBitmap(Bitmap bitmap) {
        viewController.setCoverBitmap(bitmap);
    }

    void setLockState(boolean locked, boolean in) {
        viewController.setLockState(locked, in);
    }

    void showRetryView() {
        viewController.hideCover();
    }

    void hideRetryView() {
        viewController.onPlayComplete();
    }

    void onSelectedTrack(int index, String[] titles) {
        // A negative index or missing titles leave the layer unchanged.
        if (index < 0 || titles == null) {
            return;
        }

        viewController.showOptions(index, titles);
    }

    void showFileSize(long fileSize) {
        NetworkTipsView.logDebug("file size = %d", fileSize);
    }

    /**
     * Shares the playState field with setViewState. 3001 and 3002 set the core flag true and any
     * other value false; the state then goes to the layer's onError.
     */
    void setPlayerState(int state) {
        playState = state;
        if (playState == 3001 || playState == 3002) {
            setPlayingFlag(true);
        } else {
            setPlayingFlag(false);
        }
        viewController.onError(state);
    }

    boolean isLiveMode() {
        return viewController.isLive();
    }

    void updateLoading(boolean isBuffering, float progress) {
        viewController.updateLoading(isBuffering, progress);
    }

    boolean isAutoPlay() {
        // True when mobile playback was allowed through setPlayOnMobile or Wi-Fi is connected.
        return sPlayOnMobile || VideoReportUtils.isWifiConnected();
    }

    void setTitle(String title, boolean showTitle) {
        // Only the showTitle flag is kept, and only when a config is set.
        if (screenParams != null) {
            screenParams.showTitle = showTitle;
        }
    }

    void showBuffering() {
        viewController.onBufferStart();
    }

    /**
     * The scale mode of a scrolling video view: 0 keeps the video's own aspect.
     */
    int getXYaxis() {
        return 0;
    }

    void switchDefinition() {
        pausePlayback();
    }

    /**
     * Playing leads to stopPlayback, which saves the position; otherwise resumePlayback starts
     * from the saved record.
     */
    void togglePlayback() {
        if (isPlaying()) {
            stopPlayback();
        } else {
            resumePlayback();
        }
    }

    void setSpeed(float rate) {
        viewController.setSpeed(rate);
    }

    public void showTip(String tips, boolean isDismissed) {
        viewController.showTip(tips, isDismissed);
    }

    public void setDetachedView(View view) {
        viewController.addCustomView(view);
    }

    public void updateCenter(float centerX, float centerY, float aspectRatio) {
        if (viewController != null) {
            viewController.setTransform(centerX, centerY, aspectRatio);
        }
    }

    /**
     * VR on uses pattern 2 with setEnableAntDis true, off uses pattern 1 with it false; without a
     * video view nothing changes.
     */
    public void setVrMode(boolean vrMode) {
        if(videoView != null) {
            if(vrMode) {
                videoView.setVrViewPattern(2);
                videoView.setEnableAntDis(true);
            } else {
                videoView.setVrViewPattern(1);
                videoView.setEnableAntDis(false);
            }
        }
    }

    public VideoViewConfig getScreenParams() {
        return screenParams;
    }

    @Override
    public void onPlayClick() {
        VideoParams params = videoParams;
        // The seek passed on is always 0, so the message built is always the plain one without a
        // size.
        int seek = 0;
        String message = buildFlowMessage(seek);
        // The toast helper gets the message with 0 as its second argument.
        TipsToast.getInstance().showTipsIfEnabled(message, 0);
    }

    /**
     * Reads the value as bytes and converts to MB; a non-positive value gives the plain message.
     * For example, 52428 bytes is about 0.05 MB, below 0.1, so it shows "51.2KB", while 10485760
     * bytes gives "10.0MB". Locale.CHINA fixes the decimal separator as a dot.
     */
    private String buildFlowMessage(long seekToPos) {
        if (seekToPos <= 0) {
            return "正在使用流量播放";
        } else {
            float size = seekToPos * 1.0f / 1024 / 1024;
            if (size < 0.1) {
                return "正在使用流量播放，该视频约" + String.format(Locale.CHINA, "%.1fKB", size * 1024);
            } else {
                return "正在使用流量播放，该视频约" + String.format(Locale.CHINA, "%.1fMB", size);
            }
        }
    }

}
