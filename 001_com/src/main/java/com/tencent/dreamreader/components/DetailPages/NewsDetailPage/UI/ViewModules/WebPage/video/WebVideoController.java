/*
 * Connects a sliding float video container on a detail page to its video player. attachContainer
 * takes the container's player manager and registers this object as its event listener, along with
 * a tap handler, a mode-change reporter and a rule that shows controls only while playing.
 * startVideo configures and loads one video, and updatePositionAndSize and updateOffset keep the
 * positioner and the container's mode sizes matched to the coordinates they are given. Player and
 * network-tip callbacks restore the page cover and hide the container when playback errors out or
 * the tip goes away. attachContainer must run first, because most methods use slideContainer,
 * playerManager, positioner or reportListener without a null check.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.common.Utils.JalmeRexUtils;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailParams;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailView;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.video.VideoPlayController;
import com.tencent.dreamreader.modules.video.capture.PlayerState;
import com.tencent.dreamreader.modules.video.player.PlayerEventListener;
import com.tencent.dreamreader.modules.video.view.NetworkTipsView;
import com.tencent.dreamreader.modules.video.view.NetworkTipsHelper;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.pojo.BroadCast;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.pojo.VideoInfo;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.news.utils.platform.ScreenUtils;
import com.tencent.renews.network.state.NetworkInfo;
import com.tencent.renews.network.util.NetworkUtils2;

import java.util.List;

public class WebVideoController implements NetworkTipsHelper.TipsInterceptor, PlayerEventListener {
    DetailParams dataModel;
    DetailView detailView;
    VideoPlayerListener pageCallback;
    private VideoPlayController playerManager;
    private ReportListener reportListener;
    private FloatVideoContainer.VideoControllerListener controllerListener;
    private View playerView = null;
    /**
     * Written by savePlayingState and read by restorePlayingState.
     */
    private boolean wasPlaying = false;
    private SlideFloatVideoContainer slideContainer = null;
    private VideoPositioner positioner = null;
    private boolean isVerticalVideo = false;
    /**
     * Set by startVideo, and restoreCover does nothing while it is empty.
     */
    String videoId;

    /**
     * Sends report events named by the static keys, each with the channel, vid, article id and
     * network state; vid stays null until startVideo calls setVid.
     */
    private static class ReportListener implements FloatVideoContainer.OnViewModeChangedListener {
        private Item item;
        private String vid;
        private String channel = null;
        private Context context;
        private static String visibleEventKey = "thumbnal_visible";
        private static String clickEventKey = "thumbnal_click";
        private static String closeEventKey = "thumbnal_close";

        public ReportListener(Item item, Context context, String channelId) {
            this.item = item;
            this.context = context;
            this.channel = channelId;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        @Override
        public void onModeChanged(int newMode) {
            // Only float mode counts as a visible event; other mode changes are not reported.
            if (newMode == FloatVideoContainer.ViewMode.UI_FLOAT) {
                PropertiesSafeWrapper p = new PropertiesSafeWrapper();
                p.put("channel", this.channel);
                p.put("vid", this.vid);
                p.put("articleid", this.item.getArticle_id());
                p.put("netstate", NetworkInfo.getNetworkState());
                new BossReportBuilder(visibleEventKey).withProperties(p).send();
            }
        }

        /**
         * Unlike onModeChanged, a dismissal is reported whatever the mode was.
         */
        @Override
        public void onModeDismissed() {
            PropertiesSafeWrapper p = new PropertiesSafeWrapper();
            p.put("channel", this.channel);
            p.put("vid", this.vid);
            p.put("articleid", this.item.getArticle_id());
            p.put("netstate", NetworkInfo.getNetworkState());
            new BossReportBuilder(closeEventKey).withProperties(p).send();
        }

        /**
         * Called by TouchListener when a tap ends in float mode.
         */
        public void reportClick() {
            PropertiesSafeWrapper p = new PropertiesSafeWrapper();
            p.put("channel", this.channel);
            p.put("vid", this.vid);
            p.put("articleid", this.item.getArticle_id());
            p.put("netstate", NetworkInfo.getNetworkState());
            new BossReportBuilder(clickEventKey).withProperties(p).send();
        }
    }

    /**
     * Tells a tap from a drag. isTap stays true while the finger has stayed within touch slop.
     */
    private class TouchListener implements View.OnTouchListener {
        private int downX = 0;
        private int downY = 0;
        private boolean isTap = false;
        /**
         * The slop is read once per listener from the application context.
         */
        private int touchSlop = ViewConfiguration.get(DebugUtils.getAppContext()).getScaledTouchSlop();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = (int) event.getX();
                    this.downY = (int) event.getY();
                    this.isTap = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.isTap) {
                        // A tap restores the container's previous mode, reports the click and asks
                        // the page to scroll to the positioner's origin, passing Y before X.
                        WebVideoController.this.slideContainer.restorePreviousMode();
                        WebVideoController.this.reportListener.reportClick();
                        WebVideoController.this.pageCallback.scrollVideoContent(WebVideoController.this.positioner.getOriginY(), WebVideoController.this.positioner.getOriginX(), WebVideoController.this.positioner.getHeightOffset());
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving beyond the slop on either axis turns the gesture into a drag.
                    // Example: slop 8, down at (100,100), move to (105,110): dy is 10, which
                    // exceeds 8, so the release is not a tap.
                    if (Math.abs(this.downX - event.getX()) > this.touchSlop || Math.abs(this.downY - event.getY()) > this.touchSlop) {
                        this.isTap = false;
                        break;
                    }
                    break;
            }
            // Returning true consumes every event, including ACTION_DOWN, so this listener also
            // receives the later MOVE and UP events.
            return true;
        }
    }

    private void bindDependencies(VideoPlayerListener pageCallback, DetailView detailView, DetailParams dataModel) {
        this.pageCallback = pageCallback;
        this.detailView = detailView;
        this.dataModel = dataModel;
    }

    /**
     * A null container returns before anything is bound, which leaves every field null and makes
     * most later calls fail.
     */
    public void attachContainer(SlideFloatVideoContainer container, int width, int height, VideoPlayerListener pageCallback, DetailView detailView, DetailParams dataModel) {
        if (container == null) {
            return;
        }
        bindDependencies(pageCallback, detailView, dataModel);
        this.slideContainer = container;
        if (this.slideContainer != null) {
            this.playerView = container.getPlayerView();
        }
        // The positioner forwards drag offsets to this same container.
        this.positioner = new VideoPositioner(this.slideContainer);
        this.slideContainer.setContentSize(width, height);
        this.playerManager = this.slideContainer.getPlayerManager();
        // Registers this object so that onPrepared, onError, onBuffering and the others reach this
        // class.
        this.playerManager.setPlayerListener(this);
        this.slideContainer.setModeShowController(FloatVideoContainer.ViewMode.UI_FLOAT, true);
        this.slideContainer.setModeTouchListener(FloatVideoContainer.ViewMode.UI_FLOAT, new TouchListener());
        // Needs a non-null dataModel and detailView here, because the item, channel id and context
        // are read from them directly.
        this.reportListener = new ReportListener(this.dataModel.getItem(), detailView.getContext(), this.dataModel.getChannelId());
        this.slideContainer.setOnViewModeChangedListener(this.reportListener);
        // Controls may show only while the player is playing, and never while there is no player
        // manager.
        this.controllerListener = new FloatVideoContainer.VideoControllerListener() {
            @Override
            public boolean canShowController() {
                if (WebVideoController.this.playerManager != null) {
                    return WebVideoController.this.playerManager.isPlaying();
                }
                return false;
            }
        };
        this.slideContainer.setVideoControllerListener(this.controllerListener);
    }

    public void startVideo(VideoInfo videoInfo, String id, String vid, String pid, int coverType, String vurl, List<BroadCast> danmuData, String danmuIFrame, boolean needDanmu, boolean needRec) {
        if (videoInfo == null) {
            return;
        }
        VideoViewConfig config = new VideoViewConfig();
        boolean isLive;
        // Cover type 6002 is treated as live and turns controls on; for other types showControls
        // keeps the config's default.
        if (coverType == 6002) {
            config.showControls = true;
            isLive = true;
        } else {
            isLive = false;
        }
        config.showSeekBar = false;
        config.locked = false;
        config.shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // screenType 1 mutes the video, and the same flag marks it vertical for the container and
        // for isVerticalVideo().
        config.muted = videoInfo.screenType == 1;
        this.playerManager.setScreenParams(config);
        this.videoId = id;
        // Ads are always off; danmu and recommendations are turned off when the matching need flag
        // is false.
        VideoParams params = new VideoParams.Builder().withBasics(id, vid, isLive, vurl).withPid(pid).withAdOn(false).disableDanmu(!needDanmu).disableRecommend(!needRec).build();
        this.playerManager.setVideoParams(params);
        // Reports use the video's vid.
        this.reportListener.setVid(vid);
        this.playerManager.setHeaderText(danmuIFrame, null);
        this.slideContainer.setIsVerticalVideo(config.muted);
        this.isVerticalVideo = config.muted;
    }

    public boolean isVerticalVideo() {
        return this.isVerticalVideo;
    }

    public PlayerState getPlayerManager() {
        return this.playerManager;
    }

    /**
     * Compares with the shorter screen side. Example: on a 1080x1920 screen a width of 1100 counts
     * as larger and 1000 does not.
     */
    private boolean isLargerThanScreen(float w) {
        return w > ((float) Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
    }

    public void updatePositionAndSize(final float x, final float y, float w, float h, int deltaX, int deltaY, final boolean isDirtyDataFromJs) {
        // Widths wider than the screen are logged and dropped unless they carry the
        // isDirtyDataFromJs flag.
        if (isLargerThanScreen(w) && !isDirtyDataFromJs) {
            LogUploader.logInfo("updateVideoPositionAndSize", "isDirtyDataFromJs w:" + w);
            return;
        }
        // The origin moves one pixel up and left and the size grows by 1 in width and 2 in height.
        // Example: x 10, y 200, w 360, h 202 gives origin (9,199) and size 361x204.
        this.positioner.setOrigin((int) x - 1, (int) y - 1);
        this.positioner.setSize(((int) w) + 1, ((int) h) + 2);
        // Deltas go after setOrigin so they are measured from the new origin.
        this.positioner.setDeltaY(deltaY);
        this.positioner.setDeltaX(deltaX);
        // For flagged data the mode depends on getViewState(): 3001 sets mode 0 and hides
        // controls, 3002 sets mode 2, anything else changes only the positioner.
        if (isDirtyDataFromJs) {
            if (this.playerManager.getViewState() == 3001) {
                this.slideContainer.setModeSize(FloatVideoContainer.ViewMode.UI_INNER, ((int) w) + 1, ((int) h) + 2);
                this.slideContainer.setControlViewsVisible(false);
                return;
            } else if (this.playerManager.getViewState() == 3002) {
                this.slideContainer.setModeSize(FloatVideoContainer.ViewMode.UI_FULL, ((int) w) + 1, ((int) h) + 2);
                return;
            } else {
                return;
            }
        }
        // Unflagged data always resizes the inner mode.
        this.slideContainer.setModeSize(FloatVideoContainer.ViewMode.UI_INNER, ((int) w) + 1, ((int) h) + 2);
    }

    /**
     * Rebuilds the absolute positions as delta plus old origin, moves the origin, then sets them
     * again so they are measured from the new origin. Example: originY 99 with deltaY 51 gives
     * 150; updateOffset(x, 300) sets originY 299 and deltaY -149.
     */
    public void updateOffset(int originX, int originY) {
        int deltaY = this.positioner.deltaY + this.positioner.originY;
        int deltaX = this.positioner.deltaX + this.positioner.originX;
        this.positioner.setOrigin(originX - 1, originY - 1);
        this.positioner.setDeltaY(deltaY);
        this.positioner.setDeltaX(deltaX);
    }

    /**
     * When the network is unavailable and JalmeRexUtils also reports unavailable, a network tip is
     * shown and the seek runs from its callback; otherwise it seeks to position and calls
     * pausePlayback at once.
     */
    public void startPlayback(long position) {
        // The container shows even while the network tip is up.
        this.slideContainer.setVisibility(View.VISIBLE);
        if (!NetworkUtils2.isNetworkAvailable() && !JalmeRexUtils.getInstance().isJalmeRexAvailable()) {
            NetworkTipsHelper.show(this.detailView.getContext(), new NetworkTipsHelper.TipsCallback() {
                @Override
                public void onStateChanged(boolean isShowing) {
                    // Runs whatever isShowing is: unlocks the player, then seeks and calls
                    // pausePlayback.
                    WebVideoController.this.playerManager.setLocked(false);
                    WebVideoController.this.playerManager.seekTo(position);
                    WebVideoController.this.playerManager.pausePlayback();
                }

                @Override
                public void onPlayClick() {
                    WebVideoController.this.playerManager.onPlayClick();
                }
            }, this, this.videoId);
        } else {
            this.playerManager.seekTo(position);
            this.playerManager.pausePlayback();
        }
    }

    /**
     * Does nothing before attachContainer; x and y are absolute, and the positioner subtracts its
     * origin from them.
     */
    public void setViewOffset(int x, int y) {
        if (this.positioner == null) {
            return;
        }
        this.positioner.setDeltaY(y);
        this.positioner.setDeltaX(x);
    }

    public void hideController() {
        this.slideContainer.setControlViewsVisible(false);
    }

    public void showController() {
        this.slideContainer.setControlViewsVisible(true);
    }

    /**
     * Play states 0 and 1 record wasPlaying as false; any other state records isPlaying(). onPause
     * is called whenever a player manager exists.
     */
    public void savePlayingState() {
        if (this.playerManager != null) {
            int playType = this.playerManager.getPlayState();
            if (playType != 1 && playType != 0) {
                this.wasPlaying = this.playerManager.isPlaying();
            } else {
                this.wasPlaying = false;
            }
            this.playerManager.onPause();
        }
    }

    /**
     * Calls pausePlayback when wasPlaying was recorded true, and onPause otherwise.
     */
    public void restorePlayingState() {
        if (this.playerManager != null) {
            if (this.wasPlaying) {
                this.playerManager.pausePlayback();
            } else {
                this.playerManager.onPause();
            }
        }
    }

    /**
     * Skipped when Md5Utils.isEmpty reports the video id empty, for example before startVideo has
     * run.
     */
    public void restoreCover() {
        if (Md5Utils.isEmpty(this.videoId)) {
            return;
        }
        this.pageCallback.restoreVideoCover(this.videoId);
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onPrepared() {
        this.pageCallback.onVideoStart();
    }

    /**
     * A non-zero errorType shows msg as a toast; in every case the cover comes back, the container
     * is hidden and the view state is set to 3001.
     */
    @Override
    public void onError(int playType, int errorType, String msg) {
        if (errorType != 0) {
            TipsToast.getInstance().showTipsCompat(msg);
        }
        restoreCover();
        this.slideContainer.setVisibility(View.GONE);
        this.playerManager.setViewState(3001);
    }

    /**
     * When the tip is no longer showing, the cover is restored and the container hidden; the view
     * state ends at 3001 either way.
     */
    @Override
    public void onStateChanged(boolean isShowing) {
        if (!isShowing) {
            restoreCover();
            this.slideContainer.setVisibility(View.GONE);
        }
        // A vertical video with getViewState() 3002 keeps its layout; every other case is
        // restored.
        if (!isVerticalVideo() || this.playerManager.getViewState() != 3002) {
            this.slideContainer.restorePreviousMode();
        }
        this.playerManager.setViewState(3001);
    }

    /**
     * Level 3002 tells the page it went full screen and 3001 that it went inner screen; other
     * levels, or a null pageCallback, do nothing.
     */
    @Override
    public void onBuffering(int level) {
        if (this.pageCallback == null) {
            return;
        }
        if (level == 3002) {
            if (this.pageCallback != null) {
                this.pageCallback.onFullScreen();
            }
        } else if (level == 3001 && this.pageCallback != null) {
            this.pageCallback.onInnerScreen();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCoverLoaded(Bitmap bitmap) {
    }

    /**
     * Never intercepts a player event.
     */
    @Override
    public boolean onInterceptEvent(PlayerState playerState) {
        return false;
    }

    /**
     * Returns false until attachContainer has set a player manager; after that the player manager
     * decides.
     */
    @Override
    public boolean canShow(NetworkTipsView view) {
        return this.playerManager != null && this.playerManager.canShow(view);
    }

    @Override
    public boolean canDismiss(NetworkTipsView view) {
        return this.playerManager != null && this.playerManager.canDismiss(view);
    }

    /**
     * Does nothing before attachContainer.
     */
    public void stopPlayer() {
        if (this.playerManager != null) {
            this.playerManager.stopPlayback();
        }
    }

    /**
     * Returns false before attachContainer.
     */
    public boolean isPlaying() {
        if (this.playerManager != null) {
            return this.playerManager.isPlaying();
        }
        return false;
    }

    public boolean isPlaybackCompleted() {
        // Returns false when there is no player manager.
        if (this.playerManager == null) {
            return false;
        }
        // The player's getPlayState() value 5 is treated as playback complete.
        return this.playerManager.getPlayState() == 5;
    }
}
