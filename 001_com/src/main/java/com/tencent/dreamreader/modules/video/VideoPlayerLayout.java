/*
 * Builds and drives the video area of a player screen: a cover view, a title bar, a control panel
 * and the player view, with each callback from the base layer forwarded to those parts. The
 * constructor calls initView, which creates the title bar and the VideoController and attaches
 * both to videoView, so later methods use them without null checks. viewState holds the mode last
 * given to setWindowMode or onError and is passed to the cover and title bar so they lay out for
 * it. coverUrl and videoParams are cached so a reset or replaced cover can be refilled.
 * updateLoading and setSpeed slide the video, cover and neighbouring preview images sideways for
 * swipe paging.
 */
package com.tencent.dreamreader.modules.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.image.AsyncImageView;
import com.tencent.dreamreader.modules.video.layer.BaseVideoLayer;
import com.tencent.dreamreader.modules.video.layer.TitleBarFactory;
import com.tencent.dreamreader.modules.video.player.VisibilityListener;
import com.tencent.dreamreader.modules.video.utils.VideoReportUtils;
import com.tencent.dreamreader.modules.video.view.NetworkTipsView;
import com.tencent.dreamreader.modules.video.view.VideoSlideController;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.modules.video.view.coverview.CoverView;
import com.tencent.dreamreader.modules.video.view.titlebarview.VideoTitleBar;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.Job;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * 视频内容区域View布局（包括封面、ActionBar、播放器、控制栏、截图等）
 */
public class VideoPlayerLayout extends BaseVideoLayer {
    /**
     * Created once in initView and never replaced here; nearly every method calls it without a
     * null check.
     */
    private VideoController controlPanel;
    private VideoTitleBar titleBarView = null;
    /**
     * Last URL given to updateInfo, reused by resetToOriginal to restore the same image.
     */
    String coverUrl = "";
    VideoViewConfig viewConfig = null;
    VideoParams videoParams = null;
    private int lastState = 0;
    /**
     * Set by setWindowMode and onError, then handed to the cover and title bar; isNetworkAvailable
     * compares it with 3002.
     */
    int viewState = 0; //View的状态 
    /**
     * One listener shared by every cover installed through setCoverView, so tapping the cover asks
     * the player to play.
     */
    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            player.requestPlay(true);
        }
    };
    /**
     * updateLoading animates these only when both are non-null, placing one a screen width left
     * and the other a screen width right of the video.
     */
    private AsyncImageView posterImage, previewImage;//视频前一条、后一条的截屏
    private View bottomBar;
    /**
     * Optional; setSpeed forwards its offset here only when it is set.
     */
    VideoSlideController gestureOverlay;

    public VideoPlayerLayout(Context context, VideoPlayController player, int playerType) {
        super(context, player, playerType);
        // Runs after the base constructor, so titleBarView and controlPanel exist before any other
        // method is called.
        initView();
    }

    @Override
    protected void initView() {
        // Base setup runs first because the steps below use videoView.
        super.initView();

        // The variant depends on playerType; the same instance is attached to videoView and given
        // to the VideoController, so both act on one title bar.
        titleBarView = TitleBarFactory.createTitleBar(context, playerType);
        videoView.attachTitleBar(titleBarView);
        controlPanel = new VideoController(context, titleBarView, playerType);
        controlPanel.setVideoPlayer(player);
        // Seeds the volume bar with the player's current and maximum volume.
        controlPanel.setupVolumeBar(player.getCurrentVolume(), player.getMaxVolume());
        // The holder is how the controller's view is placed inside videoView.
        PlayerViewHolder holder = new PlayerViewHolder();
        holder.controllerView = controlPanel.controllerView;
        videoView.attachPlayerHolder(holder);
    }

    /**
     * 恢复播放器到原始状态（未播放）
     */
    @Override
    public void resetToOriginal() {
        // Reloads the cached URL first, since the cover may be showing a bitmap from
        // setCoverBitmap.
        coverView.setCoverImage(this.coverUrl);
        coverView.resetCover();
    }

    @Override
    public void onReset() {
        coverView.setVisibility(View.VISIBLE);
        coverView.setProgressBarState(false);
        coverView.startAutoFade();
    }

    /**
     * 设置封面URL和视频时长文案
     */
    @Override
    public void updateInfo(String coverUrl, String timeStr) {
        // Cached so resetToOriginal can restore this image later.
        this.coverUrl = coverUrl;
        coverView.setCoverImage(coverUrl);
        coverView.setDuration(timeStr);
    }

    @Override
    public IVideoViewBase getVideoView() {
        return videoView.getCurrentVideoView();
    }

    @Override
    public NewPlayerVideoView getPlayerView() {
        return videoView;
    }

    @Override
    public boolean isPrepared() {
        // Reports videoView's lock-screen flag, the one setControllerVisible writes; the player
        // itself is not queried.
        return videoView.getLockScreen();
    }

    @Override
    public void setControllerVisible(boolean visible) {
        // Writes the flag to both the view and the control panel so the two stay in step.
        videoView.setLockScreen(visible);
        controlPanel.setLockScreenState(visible);
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        // Hides the cover for the current viewState first, just as onBufferStart does; a paused
        // player then hides the title bar's main part, otherwise the title bar takes the
        // fullscreen flag.
        onBufferStart();
        if (player.isPaused()) {
            titleBarView.hideMainPart();
        } else {
            titleBarView.setPlayingState(fullscreen);
        }
        // Passes code 7003 when the player is ready and 7002 otherwise; the controller interprets
        // these.
        if (player.isReady()) {
            controlPanel.setPlayButton(7003);
        } else {
            controlPanel.setPlayButton(7002);
        }
        controlPanel.startProgressUpdate(fullscreen);
        controlPanel.bringControllerToFront();
        // Forced display only while playing, so a paused player keeps the controller's own
        // visibility.
        if (!player.isPaused()) {
            controlPanel.setForceShow();
        }
        videoView.refreshMuteState();
    }

    @Override
    public void setWindowMode(int mode) {
        // The field is updated before videoView so later cover calls use the new mode.
        viewState = mode;
        videoView.setViewState(mode);
    }

    @Override
    public boolean onBackPressed() {
        return controlPanel.onBackPressed();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Fires only when viewState is 3002, a view config is set and it asks for a mute icon. The
        // switch to 3003 or 3001, matching the controller's play mode, is posted as a Job, so true
        // is returned before the mode has changed; in every other case false.
        if (!(viewState != 3002 || viewConfig == null || !viewConfig.shouldShowMuteIcon())) {
            if (controlPanel.getPlayMode() == 3003) {
                Application.getInstance().post(new Job("SetViewState") {
                    @Override
                    public void run() {
                        VideoPlayerLayout.this.setWindowMode(3003);
                    }
                });
            } else {
                Application.getInstance().post(new Job("SetViewState") {
                    @Override
                    public void run() {
                        VideoPlayerLayout.this.setWindowMode(3001);
                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public int getViewState() {
        // Reads videoView rather than the viewState field; the two can differ after onError, which
        // updates only the field.
        return videoView.getViewState();
    }

    @Override
    public void onDestroy() {
        // Toggles: a showing controller is hidden (argument false), a hidden one is shown briefly.
        if (controlPanel.isControllerShowing()) {
            controlPanel.hideController(false);
        } else {
            controlPanel.showControllerBriefly();
        }
    }

    @Override
    public void show() {
        // The cover's loading display uses the current viewState.
        coverView.setLoading(viewState);
    }

    @Override
    public void hide() {
        // The controller is raised before the cover, so the cover ends up above it.
        coverView.setVisibility(View.VISIBLE);
        coverView.setProgressBarState(true);
        controlPanel.bringControllerToFront();
        coverView.bringToFront();
    }

    @Override
    public void showTip(String vid, boolean owns) {
        controlPanel.setCurrentVid(vid, owns);
    }

    @Override
    public void setCoverView(CoverView view) {
        // A null cover is ignored. coverIsPlaying is true only when an old cover exists and shows
        // its progress bar; show() then carries that loading state to the new cover, which also
        // gets the cached videoParams and the shared play listener. The title bar is raised on
        // every call, even when the cover is unchanged.
        if (view != null) {
            boolean coverIsPlaying = false;
            if (!(this.coverView == null || !this.coverView.isProgressBarShowing())) {
                coverIsPlaying = true;
            }
            if (view != this.coverView) {
                if (this.coverView != null) {
                    videoView.removeView(this.coverView);
                }
                this.coverView = view;
                this.coverView.setVideoParams(videoParams);
                this.coverView.setOnPlayClickListener(this.playClickListener);
                videoView.attachCover(this.coverView);
                if (coverIsPlaying) {
                    show();
                }
            }
            if (!(videoView == null || titleBarView == null)) {
                videoView.bringChildToFront((View) titleBarView);
            }
        }
    }

    @Override
    public void onAttach() {
        // Releases the control panel and stops orientation tracking.
        controlPanel.release();
        videoView.disableOrientationListener();
    }

    @Override
    public void onDetach() {
        videoView.releaseResources();
        // After releasing the view's resources the play button is reset to code 7001.
        controlPanel.setPlayButton(7001);
    }

    @Override
    public void setVideoParams(VideoParams vParam) {
        // Null params return at once and keep the previous ones; icon stays null when no cp info
        // exists, and the cover is updated only if one is set.
        if (vParam != null) {
            videoParams = vParam;
            String icon = null;
            if (vParam.getCpInfo() != null) {
                icon = vParam.getCpInfo().icon;
            }
            titleBarView.setVideoParams(vParam);
            titleBarView.setTitleInfo(vParam.getTitle(), vParam.getPvCount(), vParam.getZanCount(), icon);
            controlPanel.applyVideoParams(vParam);
            controlPanel.applyRemoteConfig(vParam.getAllowDanmu(), vParam.getAllowRecommend());
        } else {
            return;
        }
        if (coverView != null) {
            coverView.setVideoParams(vParam);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // The VR variant is created only when params exist and support VR; the cover is raised
        // afterwards so the new video view does not hide it.
        if (videoParams == null || !videoParams.getSupportVR()) {
            videoView.createVideoView(muted);
        } else {
            videoView.createVideoView(muted, true);
        }
        coverView.bringToFront();
    }

    @Override
    public void onConfigChanged() {
        coverView.setVisibility(View.VISIBLE);
        // Shows the cover with its image on, laid out for viewState and placed on top.
        coverView.setCoverImageState(true);
        coverView.setCoverState(viewState);
        coverView.bringToFront();
    }

    @Override
    public void onStop() {
        coverView.setCoverImageState(false);
    }

    @Override
    public boolean isSeeking() {
        // True while the cover image is showing.
        return coverView.isCoverImageShowing();
    }

    @Override
    public void onBufferStart() {
        // Hides the cover according to viewState.
        coverView.hideCoverView(this.viewState);
    }

    @Override
    public void onBufferEnd() {
        // When buffering ends only the mute icon is switched.
        videoView.switchMuteIcon();
    }

    @Override
    public void onPlayStart() {
        // Shows the cover with its play button on and resets it, then hides the controller and
        // marks it not showing, and refreshes the title bar's orientation layout.
        coverView.setVisibility(View.VISIBLE);
        coverView.setPlayButtonState(true, this.viewState);
        coverView.setCoverState(this.viewState);
        coverView.bringToFront();
        coverView.resetCover();
        controlPanel.hideAndReset();
        controlPanel.setControllerShowing(false);
        titleBarView.onOrientationChanged();
    }

    @Override
    public void onRelease() {
        // Hides and resets the controller and clears its showing flag, leaving the cover as it is.
        controlPanel.hideAndReset();
        controlPanel.setControllerShowing(false);
    }

    @Override
    public void setCoverBitmap(Bitmap bmp) {
        coverView.setCoverImage(bmp);
    }

    @Override
    public void setLockState(boolean lockState, boolean showController) {
        // The showing flag is cleared before onPlayerReady and only then set to lockState. With
        // showController the controller and the cover image are shown and the cover is raised;
        // otherwise the controller view is hidden. In both cases the controller ends visible and
        // in front.
        videoView.setControlsVisible(lockState);
        coverView.setNormalState(viewState);
        controlPanel.setControllerShowing(false);
        controlPanel.onPlayerReady(lockState);
        controlPanel.setControllerShowing(lockState);
        if (showController) {
            controlPanel.showView();
            coverView.setCoverImageState(true);
            coverView.bringToFront();
        } else {
            controlPanel.hideView();
        }
        controlPanel.setControllerVisibility(View.VISIBLE);
        controlPanel.bringControllerToFront();
    }

    @Override
    public void onPlayComplete() {
        // Only the progress bar is turned off; the cover's other state is kept.
        coverView.setProgressBarState(false);
    }

    @Override
    public void setPanelListener(VisibilityListener visibilityListener) {
        controlPanel.setVideoStateListener(visibilityListener);
    }

    @Override
    public void showOptions(int currentIndex, String[] descriptions) {
        // Passes the selected index and labels to the controller's definition list.
        controlPanel.setDefinitionList(currentIndex, descriptions);
    }

    @Override
    public void setSeekEnabled(boolean seekEnabled, boolean danmuEnable) {
        // Both flags go to setDanmuState, then the controller view is reset.
        controlPanel.setDanmuState(seekEnabled, danmuEnable);
        controlPanel.resetControllerView();
    }

    @Override
    public void setViewConfig(VideoViewConfig vConfig) {
        viewConfig = vConfig;
        // A null config becomes a default VideoViewConfig, so viewConfig is non-null after any
        // call; isNetworkAvailable's null check matters only before the first one.
        if (viewConfig == null) {
            viewConfig = new VideoViewConfig();
        }
        if (titleBarView != null) {
            titleBarView.setViewConfig(viewConfig);
            // The title bar is hidden (GONE) when the config turns the seek bar off.
            if (!viewConfig.showSeekBar) {
                ((View) titleBarView).setVisibility(View.GONE);
            }
        }
        controlPanel.applyViewConfig(viewConfig);
        videoView.setViewConfig(viewConfig);
        if (titleBarView != null) {
            // Set after the controller and videoView have the config.
            titleBarView.setOmHeaderCpClickListener(viewConfig.fullscreenClickListener);
        }
    }

    @Override
    public void setLandscape(boolean locked) {
        controlPanel.setConsumeTouch(locked);
    }

    @Override
    public boolean hasCover() {
        // Answers through isPlaying, which asks the control panel.
        return isPlaying();
    }

    @Override
    public boolean isPlaying() {
        return controlPanel.isPlaying();
    }

    /**
     * Saved by onResume and restored by onStart, so onResume must run before onStart for these to
     * mean anything.
     */
    private boolean panelHidden = false;
    private boolean playButtonWasOn = false;

    @Override
    public void onStart() {
        // Re-shows the controller view only if onResume recorded it as visible, then clears the
        // record.
        if (this.controlPanel.controllerView != null && this.panelHidden) {
            ((View) this.controlPanel.controllerView).setVisibility(View.VISIBLE);
            this.panelHidden = false;
        }
        if (this.playButtonWasOn) {
            this.coverView.setPlayButtonState(true, this.viewState);
        }
    }

    @Override
    public void onResume() {
        // The !panelHidden guard keeps a second onResume before onStart from overwriting the
        // record. Example: a visible panel sets panelHidden true and goes INVISIBLE, and onStart
        // makes it VISIBLE again; an already hidden panel sets false and onStart leaves it alone.
        if (this.controlPanel.controllerView != null && !this.panelHidden) {
            View panel = (View) this.controlPanel.controllerView;
            this.panelHidden = panel.getVisibility() == View.VISIBLE;
            panel.setVisibility(View.INVISIBLE);
        }
        // The play button state is saved before being turned off so onStart can restore it.
        this.playButtonWasOn = this.coverView.getPlayButtonState();
        this.coverView.setPlayButtonState(false, this.viewState);
    }

    @Override
    public void setMuteState(boolean mute, int mode, int soundLevel) {
        controlPanel.setMuteState(mute, mode, soundLevel);
    }

    @Override
    public void onError(int state) {
        // The new state is stored first, then passed to the controller, cover and title bar;
        // videoView is not updated, so getViewState may still report the old mode.
        viewState = state;
        controlPanel.setSharePanelVisibility(View.GONE);
        controlPanel.refreshPlayState(viewState, false);
        controlPanel.updatePlayButton();
        coverView.setCoverState(viewState);
        titleBarView.setViewState(viewState);
        controlPanel.setDisplayMode(state);
    }

    @Override
    public boolean isLive() {
        // True only when a current video view exists and its surface is ready.
        return getVideoView() != null && getVideoView().isSurfaceReady();
    }

    /** 按剩余滑动距离计算动画时长，满屏宽度对应400ms */
    private int calcLeftOffset(float offsetX) {
        // Duration for the distance still to travel. Example: width 1080, offset 270 gives (1080 −
        // 270) × 400 / 1080 = 300 ms; an offset of zero gives 400.
        float sWid = VideoReportUtils.getScreenWidth();
        return (int) ((sWid - Math.abs(offsetX)) * 400 / sWid);
    }

    /** 按已滑动距离计算动画时长，满屏宽度对应400ms */
    private int calcRightOffset(float offsetX) {
        // Duration for the distance already travelled. Example: width 1080, offset 270 gives 400 ×
        // 270 / 1080 = 100 ms.
        int sWidth = VideoReportUtils.getScreenWidth();
        return (int) (400 * Math.abs(offsetX) / sWidth);
    }

    @Override
    public void updateLoading(final boolean isLeftSlide, final float offsetX) {
        float endOffset = 0f;
        // Nothing happens for a zero offset or when either neighbour image is null. A left slide
        // with positive offset runs on to a full width, one with negative offset snaps back to 0;
        // a right slide snaps back to 0 for positive and runs to minus the width for negative.
        // Example: left slide, offset 270, width 1080 ends at 1080 after 300 ms.
        if (offsetX != 0f && posterImage != null && previewImage != null) {
            int duration = 0; //视频滑动时间
            if (isLeftSlide) { //左滑
                if (offsetX > 0) {
                    endOffset = VideoReportUtils.getScreenWidth();
                    duration = calcLeftOffset(offsetX);
                } else {
                    endOffset = 0;
                    duration = calcRightOffset(offsetX);
                }
            } else { //右滑
                if (offsetX > 0) {
                    endOffset = 0;
                    duration = calcRightOffset(offsetX);
                } else {
                    endOffset = -VideoReportUtils.getScreenWidth();
                    duration = calcLeftOffset(offsetX);
                }
            }

            //1. 封面动画
            AnimatorSet set = new AnimatorSet();
            // The poster sits one width to the left, so its path is shifted by minus the width: in
            // the example from −810 to 0.
            ObjectAnimator coverAnimator = ObjectAnimator.ofFloat(posterImage, "translationX",
                    new float[]{-VideoReportUtils.getScreenWidth() + offsetX, -VideoReportUtils.getScreenWidth() + endOffset});
            coverAnimator.setInterpolator(new DecelerateInterpolator());
            coverAnimator.setDuration(duration);
            //2. 视频动画
            ObjectAnimator videoAnimator = ObjectAnimator.ofFloat((View) player.getVideoViewBase(),
                    "translationX", new float[]{offsetX, endOffset});
            videoAnimator.setInterpolator(new DecelerateInterpolator());
            videoAnimator.setDuration(duration);
            //3. 控制条动画
            ObjectAnimator controllerAnimator = ObjectAnimator.ofFloat(bottomBar, "translationX", new float[]{offsetX, endOffset});
            controllerAnimator.setInterpolator(new DecelerateInterpolator());
            controllerAnimator.setDuration(duration);
            //4. 预览封面
            ObjectAnimator previewAnimator = ObjectAnimator.ofFloat(previewImage, "translationX",
                    new float[]{VideoReportUtils.getScreenWidth() + offsetX, VideoReportUtils.getScreenWidth() + endOffset});
            previewAnimator.setInterpolator(new DecelerateInterpolator());
            previewAnimator.setDuration(duration);
            //5. 视频截屏动画
            if (coverView != null) {
                ObjectAnimator coverImageAnimator = ObjectAnimator.ofFloat(coverView, "translationX", new float[]{offsetX, endOffset});
                coverImageAnimator.setInterpolator(new DecelerateInterpolator());
                coverImageAnimator.setDuration(duration);
                //所有动画同时播放
                set.play(coverAnimator).with(videoAnimator).with(controllerAnimator).with(previewAnimator).with(coverImageAnimator);
            } else {
                set.play(coverAnimator).with(videoAnimator).with(controllerAnimator).with(previewAnimator);
            }
            // Copied into a final local for the listener.
            final float offset = endOffset;
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A positive end shows the next page and a negative one the previous page;
                    // zero is a snap-back with no page change.
                    if (offset != 0 && controlPanel != null) {
                        if (offset > 0) {
                            controlPanel.controllerView.showNextPage();
                        } else {
                            controlPanel.controllerView.showPreviousPage();
                        }
                    }
                    // Clears the translation of the video, cover and gesture overlay after the set
                    // ends.
                    setSpeed(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled slide resets the same views as a finished one.
                    setSpeed(0);
                }
            });
            set.start();
        }
    }

    @Override
    public void setSpeed(float offsetX) {
        // Applies one offset to the overlay, the video view if present and the cover, moving them
        // together during a drag.
        if (gestureOverlay != null) {
            gestureOverlay.updateOffset(offsetX);
        }
        if (player.getVideoViewBase() != null) {
            ((View) player.getVideoViewBase()).setTranslationX(offsetX);
        }
        coverView.setTranslationX(offsetX);
    }

    @Override
    public void setVideoSize(int pageIndex, int count) {
        if (coverView != null) {
            // Passes the page index and count to the cover when one exists.
            coverView.showPageCount(pageIndex, count);
        }
    }

    @Override
    public void onProgressChanged(int currPos, int scale) {
        if (coverView != null) {
            // Passes currPos and scale to the cover's showErrorView, then has the title bar save
            // its visibility.
            coverView.showErrorView(currPos, scale);
        }
        titleBarView.saveVisibility();
    }

    @Override
    public void showMuteIconView() {
        videoView.showMuteIcon();
    }

    @Override
    public void addCustomView(View view) {
        // The tips view is raised only when its index is below childCount − 2, that is not already
        // among the top two children. Example: with 5 children, index 2 is raised and index 3 is
        // left.
        NetworkTipsView tipsView = (NetworkTipsView) videoView.findViewById(R.id.a6);
        if (tipsView != null && videoView.indexOfChild(tipsView) < videoView.getChildCount() - 2) {
            tipsView.bringToFront();
        }
        // The title bar is raised unless the given view is the title bar itself.
        if (view != titleBarView) {
            ((View) titleBarView).bringToFront();
        }
    }

    @Override
    public boolean attachNetworkTips(NetworkTipsView tipsView) {
        // Returns false without calling the player view when either the tips view or the player
        // view is null.
        if (tipsView == null || getPlayerView() == null) {
            return false;
        }
        return getPlayerView().attachTipsView(tipsView);
    }

    @Override
    public boolean detachNetworkTips(NetworkTipsView tipsView) {
        if (getPlayerView() != null) {
            return getPlayerView().detachTipsView(tipsView);
        }
        return false;
    }

    @Override
    public void setTransform(float width, float height, float rotation) {
        // Passes width, height and rotation to the current video view; nothing happens when there
        // is none.
        if (getVideoView() != null) {
            getVideoView().doRotate(width, height, rotation);
        }
    }
}
