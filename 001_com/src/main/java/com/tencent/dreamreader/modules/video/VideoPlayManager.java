/*
 * Drives one player-SDK media player for a single video view and keeps its state in playState,
 * which the other methods check before they act. load() stores the VideoParams and openVideo fills
 * a fresh TVK_PlayerVideoInfo, leaving state 1. playFrom() goes through startPlayback, which
 * registers this object for every SDK callback and opens the player in state 2. The callbacks,
 * deferred through Application.post and ignored when they come from a player other than the
 * current one, move the state to 3 or 5 on prepare, and play(), pause(), stop(), completion and
 * error take it on from there. The muted flag, definitionSwitching, seeking and outputMuted carry
 * requests between the public calls and the callbacks, while the controller (playerUi) gets UI
 * changes and the PlayerEventListener gets results.
 */
package com.tencent.dreamreader.modules.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tencent.common.util.TipsToast;
import com.tencent.b.a.permission.PermissionHelper;
import com.tencent.b.a.permission.PermissionPrompt;
import com.tencent.b.a.permission.PermissionRequest;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.SharePreference.MobileNetworkPrefs;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.login.module.base.UserProfile;
import com.tencent.dreamreader.components.login.module.wx.WxConstants;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.video.capture.PlayerState;
import com.tencent.dreamreader.modules.video.capture.ScreenCapture;
import com.tencent.dreamreader.modules.video.player.PlayerEventListener;
import com.tencent.dreamreader.modules.video.progress.ProgressNotifier;
import com.tencent.dreamreader.modules.video.utils.VideoReportUtils;
import com.tencent.dreamreader.modules.video.videolog.VideoPlayerLogListener;
import com.tencent.dreamreader.modules.video.view.NetworkTipsHelper;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.pojo.CpInfo;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.dreamreader.pojo.VideoReportInfo;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.Job;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.news.utils.view.DialogUtils;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.bullet.controller.Comment;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.renews.network.info.NetworkChangeListener;
import com.tencent.renews.network.info.NetworkInfo2;
import com.tencent.renews.network.info.NetworkManager;
import com.tencent.renews.network.util.NetworkUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoPlayManager implements PlayerState, ScreenCapture.CaptureListener, TVK_IMediaPlayer.OnAdClickedListener, TVK_IMediaPlayer.OnCompletionListener, TVK_IMediaPlayer.OnControllerClickListener, TVK_IMediaPlayer.OnDanmuStateCallBack, TVK_IMediaPlayer.OnErrorListener, TVK_IMediaPlayer.OnInfoListener, TVK_IMediaPlayer.OnNetVideoInfoListener, TVK_IMediaPlayer.OnPermissionTimeoutListener, TVK_IMediaPlayer.OnPostrollAdListener, TVK_IMediaPlayer.OnPreAdListener, TVK_IMediaPlayer.OnSeekCompleteListener, TVK_IMediaPlayer.OnVideoPreparedListener, TVK_IMediaPlayer.OnVideoPreparingListener {
    /**
     * Stored by openVideo; read here only in the error log line written by onError.
     */
    private String cid;

    private CpInfo cpInfo;
    /**
     * SDK key of the definition now playing, taken from onNetVideoInfo; switchDefinition ignores a
     * request for it, handleFhdFailure compares against it and reportEvent sends it ("" while
     * null).
     */
    private String currentDefn;
    /**
     * Reused between plays so that stopPlayback can cancel it with removeCallbacks on the same
     * instance.
     */
    DelayedPlayTask delayedPlayTask;
    /**
     * Stays null if initPowerLock failed; acquired through the permission callback in play() and
     * released in pause() and resetState().
     */
    protected PowerManager.WakeLock wakeLock;
    protected PowerManager powerManager;
    private String title;
    /**
     * Created on first use by ensureStatsHolder and handed out by getReporter.
     */
    private ProgressNotifier statsHolder;
    private VideoParams videoParams;
    private String vid;
    private String pvCount;
    private String pid;
    /**
     * Config whose showControls flag decides hasAdView(); that result changes the definition
     * choice, the error handling and the report calls.
     */
    private VideoViewConfig adView;
    /**
     * Marks a pending play request: play() sets it and pause() and resetState() clear it. While it
     * is set, onVideoPrepared and onPreAdPrepared start playback at once, the post-roll callbacks
     * act, and isVideoPlaying() returns true.
     */
    private boolean muted = false;
    /**
     * Maps a display label to its SDK definition key. It is rebuilt on each onNetVideoInfo that
     * has a definition list and stays null until the first such call.
     */
    private HashMap<String, String> definitionUrls;
    /**
     * This class sets 0 at construction, 1 in openVideo, 2 while opening, preparing or switching
     * definition, 3 when the video or pre-roll ad is prepared but not started, 4 after start(), 5
     * after pause() or when prepared with no pending play, and 6 after stop, completion, error or
     * resetState. It compares against -1 and 7 but never assigns them. getPlayState() returns
     * this value.
     */
    int playState = 0;
    private PlayerEventListener playerCallback;
    private TVK_IMediaPlayer mediaPlayer;
    /**
     * Rank used by definitionComparator to sort definitions from lowest to highest; "mp4" and "hd"
     * share rank 2, so they compare equal.
     */
    private final HashMap<String, Integer> definitionRank = new HashMap();
    /**
     * Only the keys matter; the values are empty. Putting "N1T" a second time still leaves a
     * single entry.
     */
    private final HashMap<String, String> blockedModels = new HashMap();
    private TVK_PlayerVideoInfo playerVideoInfo;
    private TVK_UserInfo userInfo;
    private boolean isLive = false;
    /**
     * Definition key passed to openMediaPlayer and switchDefinition; resolveDefinition and both
     * switch methods overwrite it.
     */
    private String definition = "";
    /**
     * Last definition asked for by a switch. handleFhdFailure checks it once net info arrives and
     * then clears it, so its tip is shown at most once per request.
     */
    private String requestedDefinition = "";
    /**
     * Ids for reporting and ad requests; openPlayer treats "-" as no value and leaves such an id
     * out of the ad parameters.
     */
    private VideoReportInfo reportInfo = new VideoReportInfo();
    /**
     * Pairs reportStart with reportEnd, so the end report is sent at most once after each start.
     */
    private boolean reportStarted = false;
    /**
     * When it is non-zero, whichever of prepared, pre-roll prepared, error or stop runs first
     * reports the elapsed time and zeroes it, so the time is sent once.
     */
    private long preparedStartTime = 0;
    /**
     * Frame-capture helper started in onVideoPrepared and stopped in stopPlayback; its results
     * come back through onCaptureSucceed and onCaptureFailed.
     */
    private ScreenCapture reporter;
    /**
     * Makes onCoverLoaded fire only once: both capture callbacks check it and clear it after
     * notifying.
     */
    private boolean coverPending = false;
    /**
     * True from seekTo until onSeekComplete, onVideoPrepared or stopPlayback; while it is true,
     * the buffering-start event in onInfo shows no buffering UI.
     */
    private boolean seeking = false;
    /**
     * Audio mute requested by setMuted or play(); applyMute may still force the output to mute.
     */
    private boolean outputMuted = false;
    /**
     * Ad window size, applied in play(), onPreAdPrepared and setAdWindowSize, and sent to
     * openPlayer as its mini-window flag.
     */
    private boolean adMaxWin = true;
    /**
     * Start offset in milliseconds handed to openMediaPlayer; startPlayback sets it to 0 for live
     * streams or negative input, and resetState clears it.
     */
    private long seekPosition = 0;
    public boolean hasDanmu = false;
    public String targetId = "";
    public boolean allowDanmu = true;
    public boolean allowRecommend = true;
    /**
     * Set to false by stopDanmu and back to true by resetState; play() and the tip visibility
     * check it.
     */
    private boolean danmuPlaying = true;
    /**
     * Set when completion shows the recommend panel; play() clears it.
     */
    private boolean recommendShown = false;
    /**
     * Controller for all UI calls; the constructor sets it even when context is null.
     */
    private VideoPlayController playerUi = null;
    /**
     * Acquires the wake lock from onGranted, which the helper calls at once when the permission is
     * held, or once the user grants it.
     */
    PermissionRequest.PermissionListener networkListener = new PermissionRequest.PermissionListener() {
        @Override
        public void onGranted(int result) {
            VideoPlayManager.this.acquireWakeLock();
        }
    };
    public Context context;
    /**
     * Bound to the main looper, so the delayed play task runs on the main thread.
     */
    Handler handler;
    /**
     * Sent 200 ms after each start; it tells the controller that playback is ready, passing
     * whether the player was paused before start().
     */
    static class DelayedPlayTask implements Runnable {
        boolean wasPausing;
        VideoPlayController manager;

        /**
         * The Boolean is unboxed in update, so a null argument throws NullPointerException.
         */
        public DelayedPlayTask(Boolean wasPausing, VideoPlayController controller) {
            update(wasPausing, controller);
        }

        public void update(boolean wasPausing, VideoPlayController controller) {
            this.wasPausing = wasPausing;
            manager = controller;
        }

        @Override
        public void run() {
            manager.onPlayerReady(true, wasPausing, false);
        }
    }
    /**
     * True during switchDefinition, switchToDefinition or an ad skip. It makes onVideoPreparing
     * show buffering instead of loading, is passed to the controller, and is cleared by play()
     * once it starts, by openVideo and by resetState.
     */
    private boolean definitionSwitching = false;
    private boolean autoPlay = true;
    /**
     * Limits startPlayback to one reload-and-retry before it reports error 201; a successful open
     * sets it back to 0.
     */
    int retryCount = 0;
    boolean enabled = true;
    /**
     * Sorts definitions from lowest to highest rank. Empty or unranked keys compare equal to
     * everything, so Collections.sort, being stable, leaves them in their SDK order relative to
     * their neighbours.
     */
    Comparator<TVK_NetVideoInfo.DefnInfo> definitionComparator = new Comparator<TVK_NetVideoInfo.DefnInfo>() {
        public int compareDefinitions(TVK_NetVideoInfo.DefnInfo info, TVK_NetVideoInfo.DefnInfo info2) {
            if (TextUtils.isEmpty(info.getmDefn()) || TextUtils.isEmpty(info2.getmDefn())) {
                return 0;
            }
            // Example: "msd" (0) against "shd" (3) gives 0 - 3 = -3, so "msd" sorts first; "hd"
            // against "mp4" gives 2 - 2 = 0.
            return definitionRank.get((Object)info.getmDefn()) == null || definitionRank.get((Object)info2.getmDefn()) == null ? 0 : definitionRank.get((Object)info.getmDefn()) - definitionRank.get((Object)info2.getmDefn());
        }

        @Override
        public int compare(TVK_NetVideoInfo.DefnInfo obj, TVK_NetVideoInfo.DefnInfo obj2) {
            return compareDefinitions(obj, obj2);
        }
    };
    /**
     * Holds the listener strongly here while NetworkManager holds it after registration; the
     * listener reaches this manager only through a WeakReference.
     */
    private NetworkChangeListener networkChangeListener;

    boolean paused = false;
    /**
     * Set to -1 in the constructor and read only in play(), where only the value 0 forces the
     * output mute on.
     */
    int playStatus;
    /**
     * Static, with a WeakReference, so that the registration with NetworkManager does not keep the
     * manager reachable through this listener; every callback first checks that the manager still
     * exists.
     */
    private static class NetworkListener implements NetworkChangeListener {
        private WeakReference<VideoPlayManager> ref;
        public NetworkListener(VideoPlayManager service) {
            ref = new WeakReference(service);
        }

        @Override
        public void onNetworkChanged(NetworkInfo2 networkInfo, NetworkInfo2 networkInfo2) {
            if (ref == null) {
                return;
            }
            final VideoPlayManager manager = ref.get();
            if (manager == null) {
                return;
            }
            // Pauses only when a video is playing, the new network is mobile and the user has not
            // yet accepted mobile playback (the dialog's positive button sets isReportEnabled).
            if (manager.mediaPlayer.isPlaying() && networkInfo2.isMobile() && !VideoReportUtils.isReportEnabled) {
                manager.pause();
                // In controller view state 3003 it asks through a dialog; otherwise it shows the
                // tips overlay with its own callback.
                if (manager.playerUi.getViewState() == 3003) {
                    manager.showNetworkErrorDialog();
                } else {
                    NetworkTipsHelper.showNetworkTips(manager.getContext(), new NetworkTipsHelper.TipsCallback() {
                        @Override
                        public void onStateChanged(boolean wifiMode) {
                            // Back on Wi-Fi it switches to the definition resolveDefinition picks
                            // for Wi-Fi; otherwise it just resumes.
                            if (NetworkUtils2.isWifi()) {
                                manager.switchToDefinition(manager.resolveDefinition());
                            } else {
                                manager.play();
                            }
                        }

                        @Override
                        public void onPlayClick() {
                            String tip = Application.getInstance().getString(R.string.c3);
                            TipsToast.getInstance().showTips(tip, 0);
                        }

                    }, manager.playerUi, manager.getVid(), true);
                }
            }
            // play() acts only in states 2 to 5, so in other states this has no effect.
            if (networkInfo2.isWifi() && manager.playerUi.canDismiss(null)) {
                manager.play();
            }
            // Both toasts depend on the controller's canDismiss(null), so an overlay that cannot
            // be dismissed blocks them.
            if (!NetworkUtils2.isNetworkConnected() && manager.playerUi.canDismiss(null)) {
                TipsToast.getInstance().showTipsIfEnabled("无法连接到网络");
            }
        }
    }

    /**
     * Any failure leaves wakeLock null, and acquireWakeLock and pause check for that before using
     * it.
     */
    private void initPowerLock(Context context) {
        try {
            this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held;
            // ON_AFTER_RELEASE resets the user-activity timer on release, so the screen stays on a
            // little longer afterwards.
            this.wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "com.tencent.videoWakeLock");
        } catch (Exception e) {

        }
    }

    /**
     * Private; instances come from create(), which sets an SDK flag first. With a null context
     * only the handler, the listener object, playStatus and the controller are set: there is no
     * media player, no capture helper and no rank table, and the listener is not registered.
     */
    private VideoPlayManager(Context context, IVideoViewBase videoView, VideoPlayController controller) {
        this.handler = new Handler(Looper.getMainLooper());
        this.networkChangeListener = new NetworkListener(this);
        this.playStatus = -1;
        this.playerUi = controller;
        if (context == null) {
            return;
        }
        this.mediaPlayer = TVK_SDKMgr.getProxyFactory().createMediaPlayer(context, videoView);
        this.context = context;
        this.initPowerLock(this.context);
        this.initNetworkMonitor();
        this.playState = 0;
        this.reporter = new ScreenCapture(false, this);
        // Entries read by definitionComparator; a key missing here sorts as equal to every other
        // key.
        this.definitionRank.put("msd", Integer.valueOf(0));
        this.definitionRank.put("sd", Integer.valueOf(1));
        this.definitionRank.put("mp4", Integer.valueOf(2));
        this.definitionRank.put("hd", Integer.valueOf(2));
        this.definitionRank.put("shd", Integer.valueOf(3));
        this.definitionRank.put("fhd", Integer.valueOf(4));
        this.blockedModels.put("N1T", "");
        this.blockedModels.put("N1W", "");
        this.blockedModels.put("X909T", "");
        this.blockedModels.put("X909", "");
        this.blockedModels.put("N1T", "");
        this.blockedModels.put("GT-I950", "");
        // These SDK settings are global, so each construction sets them again for every player.
        TVK_SDKMgr.setTokenAppID_WX(WxConstants.Companion.getAppId());
        TVK_SDKMgr.sIsInBlackListForHardwareDec = VideoReportUtils.isLiveStream();
    }

    /**
     * Sets the SDK's global flag and logs its value before the instance is built.
     */
    public static VideoPlayManager create(Context context, IVideoViewBase videoView, VideoPlayController controller) {
        TVK_SDKMgr.setIs_use_airui(VideoReportUtils.isPlayerEnabled());
        VideoReportUtils.savePreference("VIDEO_IRUI", "irui is open: " + VideoReportUtils.isPlayerEnabled());
        return new VideoPlayManager(context, videoView, controller);
    }

    /**
     * Called by startPlayback before every open, so every callback of the new playback reaches
     * this object; the log listener is set globally.
     */
    private void bindPlayerListeners() {
        this.mediaPlayer.setOnVideoPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnPreAdListener(this);
        this.mediaPlayer.setOnAdClickedListener(this);
        this.mediaPlayer.setOnVideoPreparingListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnPostrollAdListener(this);
        this.mediaPlayer.setOnControllerClickListener(this);
        this.mediaPlayer.setOnNetVideoInfoListener(this);
        this.mediaPlayer.setOnDanmuStateCallBack(this);
        this.mediaPlayer.setOnPermissionTimeoutListener(this);
        TVK_SDKMgr.setOnLogListener(VideoPlayerLogListener.getInstance());
    }

    /**
     * Only states 2 to 5 are accepted. State 3, or state 5 when the controller auto-plays, starts
     * the player. Example: in state 2 it only tells the controller it is not ready and leaves
     * muted set, so the later onVideoPrepared sees the request, moves to state 3 and calls play()
     * again, which then starts.
     */
    public void play() {
        if (!(this.playState == 3 || this.playState == 5 || this.playState == 2 || this.playState == 4)) {
            return;
        }
        this.updateUserInfo();
        // Set before the branch so that a request made while preparing is remembered by the
        // prepared callbacks.
        this.muted = true;
        // The same early return covers state 4 with the player already running, so repeated calls
        // do not restart it.
        if (this.playState != 3 && (this.playState != 5 || !this.playerUi.isAutoPlay())) {
            if (this.playState == 4 && this.mediaPlayer.isPlaying()) {
                return;
            }
            this.playerUi.onPlayerReady(false, false, this.definitionSwitching);
            return;
        }
        // State changes to 4 before start() so that callbacks fired during start see the playing
        // state.
        this.playState = 4;
        // Read before start(), which ends the paused condition; the delayed task passes the value
        // on to the controller.
        boolean wasPausing = this.mediaPlayer.isPauseing();
        this.mediaPlayer.updatePlayerVideoView(this.playerUi.getVideoViewBase());
        this.mediaPlayer.start();
        boolean shouldMute = true;
        if (this.danmuPlaying && this.hasDanmu && this.allowDanmu) {
            this.resumeDanmuIfNeeded();
        }
        boolean wasMuted = this.outputMuted;
        // With playStatus at -1 from the constructor the OR keeps the earlier outputMuted; only
        // playStatus 0 forces it on. Example: earlier false and playStatus -1 gives false.
        this.outputMuted = (this.playStatus != 0 ? false : shouldMute) | wasMuted;
        applyMute(this.outputMuted);

        // The existing task is updated instead of replaced, because stopPlayback cancels that
        // instance by identity.
        if (this.delayedPlayTask == null) {
            this.delayedPlayTask = new DelayedPlayTask(Boolean.valueOf(wasPausing), this.playerUi);
        } else {
            this.delayedPlayTask.update(wasPausing, this.playerUi);
        }

        // Delayed by 200 ms; stopPlayback removes it, so a stop within that time stops the
        // controller's ready call as well.
        this.handler.postDelayed(this.delayedPlayTask, 200);
        this.definitionSwitching = false;
        // The ad window is set again after each start to match the last setAdWindowSize.
        if (this.adMaxWin) {
            this.mediaPlayer.setAdMaxWin();
        } else {
            this.mediaPlayer.setAdMinWin();
        }
        this.recommendShown = false;
        this.coverPending = false;
        // onPrepared is posted, so the listener gets it after play() returns.
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayManager.this.playerCallback != null) {
                    VideoPlayManager.this.playerCallback.onPrepared();
                }
            }
        });
        // networkListener's onGranted takes the wake lock: at once when the permission is held,
        // otherwise once the user grants it.
        if (this.context != null) {
            PermissionHelper.requestPermission(this.context, PermissionPrompt.WAKE_LOCK, this.networkListener);
        }
    }

    @Override
    public void onPermissionTimeout(TVK_IMediaPlayer mediaPlayer) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public boolean isLive() {
        return this.isLive;
    }

    /**
     * State 6 is also set by stop, error and resetState, so this returns true after those too, not
     * only after a natural end.
     */
    public boolean isCompleted() {
        return this.playState == 6;
    }

    /**
     * Counts paused (5) as active as well as playing (4).
     */
    public boolean isActive() {
        return this.playState == 5 || this.playState == 4;
    }

    /**
     * Acts in states 2 to 5. The controller's back-press handling runs in all of them, but only
     * state 4 really pauses the player, releases the wake lock, moves to 5 and posts
     * onSeekComplete to the listener.
     */
    public void pause() {
        if (!(this.playState == 2 || this.playState == 4 || this.playState == 5 || this.playState == 3)) {
            return;
        }
        this.updateUserInfo();
        // Cancels any pending play request, so a prepared callback that arrives later leaves the
        // video in state 5 without starting it.
        this.muted = false;
        this.playerUi.handleBackPress(this.definitionSwitching);
        if (this.playState == 4) {
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
            this.mediaPlayer.pause();
            this.playState = 5;
            if (this.playerCallback != null) {
                Application.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayManager.this.playerCallback.onSeekComplete();
                    }
                });
            }
        }
    }

    public void stop() {
        stopPlayback(true);
    }

    /**
     * Cancels the delayed ready call first so the controller hears nothing after the stop. States
     * 0, -1 and 7 do nothing.
     */
    public void stopPlayback(boolean now) {
        this.handler.removeCallbacks(this.delayedPlayTask);
        if (!(this.playState == -1 || this.playState == 7 || this.playState == 0)) {
            // reportEnd runs before resetState because it needs playerVideoInfo, which resetState
            // clears to null.
            this.reportEnd();
            this.mediaPlayer.stop();
            this.playState = 6;
            this.reporter.stopCapture();
            this.playerUi.hideBuffering();
            this.seeking = false;
            // A prepare time still pending is reported here, so a stop before prepare still sends
            // it.
            if (this.preparedStartTime != 0) {
                long interval = System.currentTimeMillis() - this.preparedStartTime;
                this.preparedStartTime = 0;
                HashMap<String, String> params = new HashMap();
                params.put("boss_video_prepared_time", "" + interval);
                this.reportEvent("boss_video_prepared", params);
            }
            // With now false (used by openVideo) the fresh playerVideoInfo is kept; with now true
            // everything is reset and the listener gets onError(0, 0, "").
            if (now) {
                this.resetState(false, false);
                if (this.playerCallback != null) {
                    this.playerCallback.onError(0, 0, "");
                }
            }
        }
    }

    @Override
    public long getDuration() {
        // Live streams and a missing player report 0 duration.
        if (this.mediaPlayer == null || this.isLive) {
            return 0;
        }
        return this.mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPostion();
        }
        return 0;
    }

    /**
     * Negative positions are clamped to 0; seeking stays true until onSeekComplete or
     * onVideoPrepared clears it.
     */
    public void seekTo(int msec) {
        if (this.mediaPlayer != null) {
            if (msec < 0) {
                msec = 0;
            }
            this.seeking = true;
            this.mediaPlayer.seekTo(msec);
        }
    }

    public boolean isSeeking() {
        return this.seeking;
    }

    public int getBufferPercent() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getBufferPercent();
        }
        return 0;
    }

    /**
     * A null argument is ignored. The danmu and recommend flags are set first, so OnGetDanmuState
     * and onCompletion later read the new values.
     */
    public void load(VideoParams params) {
        this.videoParams = params;
        if (this.videoParams != null) {
            setDanmuAndRecommend(this.videoParams.getAllowDanmu(), this.videoParams.getAllowRecommend());
            openVideo(this.videoParams.getVid(), params.getCid(), params.getPid(), params.getIsLive(), params.getTitle(), true, params.getCpInfo(), params.getPvCount());
        }
    }

    /**
     * Ignored for an empty vid or in state 7. It builds a new player info object, stops any
     * playback that is still running (without a reset), chooses a definition and ends in state 1,
     * which canOpen accepts.
     */
    private void openVideo(String vid, String cid, String pid, boolean isLive, String title, boolean showTitle, CpInfo cpInfo, String pvCount) {
        if (!TextUtils.isEmpty(vid) && 7 != this.playState) {
            this.cid = cid;
            this.title = title;
            this.pid = pid;
            this.vid = vid;
            this.playerVideoInfo = new TVK_PlayerVideoInfo();
            this.isLive = isLive;
            // Live streams use play type 1 and everything else uses 2.
            if (this.isLive) {
                this.playerVideoInfo.setPlayType(1);
            } else {
                this.playerVideoInfo.setPlayType(2);
            }
            this.playerUi.setTitle(vid, showTitle);
            // States 0, 1 and 6 have nothing playing, so only other states need the stop and the
            // loading view.
            if (!(this.playState == 0 || this.playState == 1 || this.playState == 6)) {
                stopPlayback(false);
                this.playerUi.showLoading();
            }
            buildUserInfo();
            this.definitionSwitching = false;
            this.playerVideoInfo.setVid(vid);
            this.playerVideoInfo.setPid(pid);
            this.cpInfo = cpInfo;
            this.pvCount = pvCount;
            // Example: cid null or the literal text "null" makes the SDK get the vid as cid as
            // well.
            if (cid == null || "null".equals(cid)) {
                this.playerVideoInfo.setCid(vid);
            } else {
                this.playerVideoInfo.setCid(cid);
            }
            if (videoParams != null) {
                LogUploader.logInfo2("VideoParams", "supportVR:" + videoParams.getSupportVR());
            }
            // When the params turn ads off or support VR, the SDK's ad play mode for 2 is used;
            // without params, and when ads are on, the mode is empty.
            if (this.mediaPlayer != null && videoParams != null && (!videoParams.getIsAdOn() || videoParams.getSupportVR())) {
                VideoReportUtils.savePreference("VideoPlayManager", "ad remote config videoAdSwitch is off");
                this.playerVideoInfo.setPlayMode(this.mediaPlayer.getAdPlayMode(2));
            } else {
                this.playerVideoInfo.setPlayMode("");
            }
            // resolveDefinition also writes the field, so the assignment only repeats its result.
            this.definition = this.resolveDefinition();
            // State 1 lets canOpen pass, so startPlayback can open the player.
            this.playState = 1;
        }
    }

    public String getVid() {
        if (this.playerVideoInfo != null) {
            return this.playerVideoInfo.getVid();
        }
        return "";
    }

    /**
     * Does nothing until openVideo has built playerVideoInfo, and reads videoParams without a null
     * check, so load() must come first. It fills in report and ad parameters, attaches the danmu
     * and controller views as allowed, then opens with the chosen definition and offset.
     */
    public void openPlayer() {
        if (this.playerVideoInfo != null) {
            this.playerUi.setAudioOnly(this.definitionSwitching);
            this.mediaPlayer.updatePlayerVideoView(this.playerUi.getVideoViewBase());
            this.playerVideoInfo.setReportExtraInfo(getReportExtra());
            this.playerVideoInfo.setReportInfoMap(getReportParams());
            this.playerVideoInfo.setMiniWindow(!this.adMaxWin);
            // The "-" placeholder means no id, so only real ids are sent as ad request parameters.
            if (this.reportInfo != null) {
                if (!"-".equals(this.reportInfo.channelId)) {
                    this.playerVideoInfo.addAdRequestParamMap("channelId", this.reportInfo.channelId);
                }
                if (!"-".equals(this.reportInfo.specialID)) {
                    this.playerVideoInfo.addAdRequestParamMap("specialId", this.reportInfo.specialID);
                }
                if (!"-".equals(this.reportInfo.newsId)) {
                    this.playerVideoInfo.addAdRequestParamMap("articleId", this.reportInfo.newsId);
                }
            }

            // If the SDK refuses the attach, the exception is printed and opening goes on without
            // that view.
            if (this.videoParams.getAllowDanmu()) {
                try {
                    this.mediaPlayer.attachDanmuView();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            if (this.videoParams.getAllowRecommend()) {
                try {
                    this.mediaPlayer.attachControllerView();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                }
            }

            // With no context nothing is opened and the state set by startPlayback (2) stays.
            if (this.context != null) {
                MediaPlayerConfig.AdPlayerConfig.globalConfig.statusBarHeight = VideoReportUtils.getImmersiveStatusBarHeight(this.context);
                this.mediaPlayer.openMediaPlayer(this.context, this.userInfo, this.playerVideoInfo, this.definition, this.seekPosition, 0);
            }
        }
    }

    public void playFrom(long position) {
        startPlayback(position, false);
    }

    /**
     * Ads are turned off in the test environment and on everywhere else; this setting is global to
     * the SDK.
     */
    private void applyAdSwitch() {
        if (VideoReportUtils.isTestEnv()) {
            TVK_SDKMgr.setAdOn(false);
        } else {
            TVK_SDKMgr.setAdOn(true);
        }
    }

    private void reportPreload() {
        if (this.playerVideoInfo != null) {
            this.playerVideoInfo.getVid();
            Application.getInstance().runOnBackground(new Job("video_preload_report") {
                @Override
                public void run() {
                }
            });
        }
    }

    // When autoPlay is set, ads are switched off for this playback.
    private void startPlayback(long seekPosition, boolean autoPlay) {
        reportPreload();
        if (autoPlay) {
            TVK_SDKMgr.setAdOn(false);
        } else {
            applyAdSwitch();
        }
        // The order matters: reportStart marks the start, bindPlayerListeners must run before
        // openPlayer so no early callback is lost, and state 2 is set before the open so the
        // callbacks see a preparing player.
        if (canOpen()) {
            // Live streams always start from 0; negative offsets are treated as 0.
            if (seekPosition < 0 || this.isLive) {
                seekPosition = 0;
            }
            this.reportStart();
            this.bindPlayerListeners();
            this.seekPosition = seekPosition;
            this.playState = 2;
            this.openPlayer();
            this.retryCount = 0;
            this.reportEvent("boss_video_open", null);
        } else {
            this.stop();
            LogUploader.logError("VideoPlayManager", "onError: InInitedState: false, state error.");
            // Example: first failure, retryCount 0, so the video is reloaded and played once more;
            // if that inner call fails too, the count is 1 and error 201 is posted. The recursion
            // therefore goes at most one level deep.
            if (this.retryCount >= 1) {
                // With no listener but params present it returns silently; otherwise the posted
                // runnable checks for the listener again before reporting.
                if (this.playerCallback == null && this.videoParams != null) {
                    return;
                }
                Application.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (VideoPlayManager.this.playerCallback != null) {
                            VideoPlayManager.this.playerCallback.onError(201, 201, "视频播放错误，请重试");
                        }
                    }
                });
            } else if (this.videoParams != null) {
                // load resets the state to 1 through openVideo, the count goes up before playFrom
                // (which puts it back to 0 if the open succeeds), and play() then records the play
                // request.
                this.load(this.videoParams);
                ++this.retryCount;
                this.playFrom(0);
                this.play();
            }
        }
    }

    /**
     * && binds tighter than ||, so this means state 1, or state 6 with player info. Example: state
     * 6 after resetState has a null info object and fails until openVideo runs again.
     */
    public boolean canOpen() {
        return this.playState == 1 || this.playState == 6 && this.playerVideoInfo != null;
    }

    public void setPlayerCallback(PlayerEventListener callback) {
        this.playerCallback = callback;
    }

    /**
     * The controller gets -1 for both extra values.
     */
    public void setMuted(boolean mute) {
        this.outputMuted = mute;
        this.applyMute(this.outputMuted);
        this.playerUi.setMuteState(mute, -1, -1);
    }

    /**
     * Reads the player's real output, which can be muted even when outputMuted is false, because
     * applyMute forces mute while the mobile-data hint is on.
     */
    public boolean isMuted() {
        return this.mediaPlayer != null && this.mediaPlayer.getOutputMute();
    }

    /**
     * Only a completion from the current player counts. The recommend panel is shown first when
     * the SDK has one and it is allowed; then reportEnd must run before resetState clears
     * playerVideoInfo. The listener finally learns whether recommendations were shown.
     */
    @Override
    public void onCompletion(final TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer) {
                    boolean showRecommend = mp.getRecommandState();
                    VideoReportUtils.savePreference("VideoPlayManager", "video complete hasRecommend:" + showRecommend + " allow?" + VideoPlayManager.this.allowRecommend);
                    if (showRecommend && VideoPlayManager.this.allowRecommend) {
                        VideoPlayManager.this.mediaPlayer.informShowRecommend();
                        VideoPlayManager.this.recommendShown = true;
                        if (VideoPlayManager.this.playerUi != null) {
                            VideoPlayManager.this.playerUi.hideLoading();
                            VideoPlayManager.this.playerUi.showCover();
                            VideoPlayManager.this.playerUi.showDanmu();
                        }
                    }
                    VideoPlayManager.this.reportEnd();
                    VideoPlayManager.this.resetState(showRecommend, false);
                    VideoPlayManager.this.playState = 6;
                    if (VideoPlayManager.this.playerCallback != null) {
                        VideoPlayManager.this.playerCallback.onStateChanged(showRecommend);
                    }
                }
            }
        });
    }

    /**
     * With a pending play request (muted) the state becomes 3 and play() starts at once; otherwise
     * the state becomes 5 and waits for play(). Frame capture starts in both cases.
     */
    @Override
    public void onVideoPrepared(final TVK_IMediaPlayer mp, final TVK_PlayerVideoInfo videoInfo) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer) {
                    if (!VideoPlayManager.this.muted) {
                        VideoPlayManager.this.playState = 5;
                    } else {
                        VideoPlayManager.this.playState = 3;
                    }
                    VideoPlayManager.this.playerUi.setLockState(!VideoPlayManager.this.definitionSwitching, !VideoPlayManager.this.muted);
                    VideoPlayManager.this.reporter.startCapture(mp, VideoPlayManager.this.userInfo, VideoPlayManager.this.playerVideoInfo, VideoPlayManager.this.definition, VideoPlayManager.this.hasAdView());
                    if (VideoPlayManager.this.muted) {
                        VideoPlayManager.this.play();
                    }

                    if (VideoPlayManager.this.preparedStartTime != 0) {
                        long interval = System.currentTimeMillis() - VideoPlayManager.this.preparedStartTime;
                        VideoPlayManager.this.preparedStartTime = 0;
                        HashMap<String, String> params = new HashMap();
                        params.put("boss_video_prepared_time", "" + interval);
                        VideoPlayManager.this.reportEvent("boss_video_prepared", params);
                    }
                }
            }
        });
        // Cleared at once rather than in the posted runnable, so isSeeking() returns false as soon
        // as this callback returns.
        this.seeking = false;
    }

    /**
     * Clears all state of the current playback and ends in state 6. Because playerVideoInfo
     * becomes null, canOpen stays false until openVideo builds a new one; the wake lock is
     * released if held.
     */
    private void resetState(boolean displayComplete, boolean danmuOpen) {
        this.playerUi.setRecommendEnabled(displayComplete);
        this.hasDanmu = danmuOpen;
        this.danmuPlaying = true;
        this.muted = false;
        this.definitionSwitching = false;
        this.seekPosition = 0;
        this.playerVideoInfo = null;
        this.outputMuted = false;
        this.playState = 6;
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
    }

    /**
     * The cover bitmap always reaches the controller, but the listener gets it only once for each
     * pending cover request.
     */
    @Override
    public void onCaptureSucceed(final TVK_IMediaPlayer mp, final Bitmap bitmap) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer) {
                    VideoPlayManager.this.playerUi.setCoverBitmap(bitmap);
                    if (VideoPlayManager.this.playerCallback != null && VideoPlayManager.this.coverPending) {
                        VideoPlayManager.this.coverPending = false;
                        VideoPlayManager.this.playerCallback.onCoverLoaded(bitmap);
                    }
                }
            }
        });
    }

    /**
     * A null player also counts, so a capture failure that names no player is still handled. The
     * listener gets a null cover, and a playing video gets the cover view back.
     */
    @Override
    public void onCaptureFailed(final TVK_IMediaPlayer mp) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer || mp == null) {
                    if (VideoPlayManager.this.playerCallback != null && VideoPlayManager.this.coverPending) {
                        VideoPlayManager.this.playerUi.resetPlayState();
                        VideoPlayManager.this.playerCallback.onCoverLoaded((Bitmap) null);
                        if (VideoPlayManager.this.playState == 4) {
                            VideoPlayManager.this.playerUi.showCover();
                        }
                        VideoPlayManager.this.coverPending = false;
                    }
                }
            }
        });
    }

    /**
     * Returns true at once whatever the code is; the real handling runs later in the posted
     * runnable and ignores other codes.
     */
    @Override
    public boolean onInfo(final TVK_IMediaPlayer mp, final int what, Object extra, TVK_PlayerVideoInfo videoInfo) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer) {
                    switch (what) {
                        // buffering started
                        case 21:
                            // Buffering shown during a seek is left to the seek itself, so it is
                            // only shown while playing normally.
                            if (VideoPlayManager.this.mediaPlayer.isPlaying() && !VideoPlayManager.this.seeking) {
                                VideoPlayManager.this.playerUi.showBuffering();
                                return;
                            }
                            return;
                        // buffering ended
                        case 22:
                            if (VideoPlayManager.this.isActive()) {
                                VideoPlayManager.this.playerUi.hideLoading();
                                return;
                            } else {
                                VideoPlayManager.this.playerUi.hideRetryView();
                                return;
                            }
                        default:
                            return;
                    }
                }
            }
        });
        return true;
    }

    /**
     * Takes a display label, not a key. Example: with currentDefn "hd", the label that
     * getDefinitionName gives "shd" maps to "shd", which is saved as the user's choice and
     * switched to. A null or unknown label, or the current definition, is ignored.
     */
    public void switchDefinition(String definition) {
        if (definition != null && this.definitionUrls.containsKey(definition) && !this.definitionUrls.get(definition).equals(this.currentDefn)) {
            this.definition = this.definitionUrls.get(definition);
            this.requestedDefinition = this.definition;
            this.definitionSwitching = true;
            LastUserDefStore.saveUserDef(this.definition, this.hasAdView());
            // State 2 makes the following play() call only notify the controller and record the
            // request; onVideoPrepared then starts playback.
            this.playState = 2;
            // An IllegalStateException from the SDK is swallowed, and play() is still called.
            try {
                this.mediaPlayer.switchDefinition(this.definition);
            } catch (IllegalStateException e) {
            }
            this.play();
        }
    }

    /**
     * Takes an SDK key directly, skips the current-definition check and does not save it as the
     * user's choice; the network tips callback uses it after a return to Wi-Fi.
     */
    public void switchToDefinition(String definition) {
        if (definition != null) {
            this.definition = definition;
            this.requestedDefinition = this.definition;
            this.definitionSwitching = true;
            this.playState = 2;
            try {
                this.mediaPlayer.switchDefinition(this.definition);
            } catch (IllegalStateException e) {
            }
            this.play();
        }
    }

    public void setDanmuAndRecommend(boolean allowDanmu, boolean allowRecommend) {
        VideoReportUtils.savePreference("VideoPlayManager", "allowDanmu: " + allowDanmu + "  allowRecommend:" + allowRecommend + "");
        this.allowDanmu = allowDanmu;
        this.allowRecommend = allowRecommend;
    }

    @Override
    public int getViewState() {
        return 0;
    }

    @Override
    public int getPlayState() {
        return this.playState;
    }

    @Override
    public void setViewState(int viewState) {

    }

    /**
     * Only a recommendation carrying both vid and cid replaces the player info; otherwise the old
     * one is kept. State 2 then makes play() notify the controller and wait for prepare.
     */
    @Override
    public void onReopenClick(TVK_NetVideoInfo.RecommadInfo info, TVK_PlayerVideoInfo playerVideoInfo) {
        if (!(info == null || info.getmVid() == null || info.getmCid() == null)) {
            this.playerVideoInfo = new TVK_PlayerVideoInfo();
            this.playerVideoInfo.setCid(info.getmCid());
            this.playerVideoInfo.setVid(info.getmVid());
        }
        this.playState = 2;
        this.play();
    }

    @Override
    public void onBackClick(TVK_PlayerVideoInfo playerVideoInfo) {
    }

    @Override
    public void onCacheClick(TVK_PlayerVideoInfo playerVideoInfo) {
    }

    @Override
    public void onAttationClick(TVK_PlayerVideoInfo playerVideoInfo) {
    }

    @Override
    public void onFeedbackClick(TVK_PlayerVideoInfo playerVideoInfo) {
    }

    @Override
    public void onFullScreenClick(TVK_PlayerVideoInfo playerVideoInfo) {
    }

    @Override
    public void onBackOnFullScreenClick(TVK_PlayerVideoInfo playerVideoInfo) {
    }

    @Override
    public void onAdReturnClick(TVK_IMediaPlayer mediaPlayer, TVK_PlayerVideoInfo playerVideoInfo) {
        this.stop();
    }

    @Override
    public void onAdFullScreenClick(TVK_IMediaPlayer mediaPlayer, TVK_PlayerVideoInfo playerVideoInfo) {
        playerUi.setViewState(3002);
    }

    /**
     * The listener can cancel the change by returning true from onInterceptEvent.
     */
    @Override
    public void onAdExitFullScreenClick(TVK_IMediaPlayer mediaPlayer, TVK_PlayerVideoInfo playerVideoInfo) {
        if (playerCallback == null || !playerCallback.onInterceptEvent(this)) {
            playerUi.setViewState(3001);
        }
    }

    /**
     * Reports the skip as accepted whatever the SDK passed in z, and marks a switch so play()
     * tells the controller and the prepare view shows buffering.
     */
    @Override
    public void onAdSkipClick(TVK_IMediaPlayer mediaPlayer, boolean z, TVK_PlayerVideoInfo playerVideoInfo) {
        this.mediaPlayer.onSkipAdResult(true);
        this.definitionSwitching = true;
        this.play();
    }

    public void onAdSizeChanged(int size) {
    }

    @Override
    public void onLandingViewClosed(TVK_IMediaPlayer mediaPlayer, TVK_PlayerVideoInfo playerVideoInfo) {
    }

    @Override
    public void onAdWarnerTipClick(TVK_IMediaPlayer mediaPlayer, TVK_PlayerVideoInfo playerVideoInfo) {

    }

    /**
     * Handled at once rather than posted, unlike the other callbacks.
     */
    @Override
    public void onSeekComplete(TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo) {
        if (mp == this.mediaPlayer) {
            this.seeking = false;
        }
    }

    /**
     * Moves to state 2; a definition switch shows buffering over the current frame, while any
     * other prepare shows the loading view.
     */
    @Override
    public void onVideoPreparing(final TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer) {
                    VideoPlayManager.this.playState = 2;
                }
                if (mp == VideoPlayManager.this.mediaPlayer) {
                    if (!VideoPlayManager.this.definitionSwitching) {
                        VideoPlayManager.this.playerUi.showLoading();
                    } else {
                        VideoPlayManager.this.playerUi.showBuffering();
                    }
                }
            }
        });
    }

    /**
     * False when no config is set.
     */
    public boolean hasAdView() {
        return this.adView != null && this.adView.showControls;
    }

    /**
     * The value is stored so that later calls to play(), onPreAdPrepared and openPlayer use it,
     * and it is applied at once if a player exists.
     */
    public void setAdWindowSize(boolean maxWin) {
        this.adMaxWin = maxWin;
        if (this.mediaPlayer != null) {
            if (maxWin) {
                this.mediaPlayer.setAdMaxWin();
            } else {
                this.mediaPlayer.setAdMinWin();
            }
        }
    }

    /**
     * Returns false at once; the handling runs in the posted runnable and only for the current
     * player.
     */
    @Override
    public boolean onError(final TVK_IMediaPlayer mp, final int what, final int extra, final int extra2, final String message, final Object extraObject, TVK_PlayerVideoInfo videoInfo) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer) {
                    // Reporting comes before resetState because reportEvent and reportEnd need
                    // playerVideoInfo.
                    reportError();
                    String matchId = VideoPlayManager.this.getMatchId();
                    VideoReportUtils.savePreference("VideoPlayManager", "onError: what:" + what + " errCode:" + extra + " errPosition:" + extra2 + "  msg:" + message + " def " + VideoPlayManager.this.definition + " vid:" + VideoPlayManager.this.vid + " title:" + VideoPlayManager.this.title + " cid:" + VideoPlayManager.this.cid + " pid:" + VideoPlayManager.this.pid + " matchId:" + matchId);
                    // The danmu flag survives the reset; everything else of the playback is
                    // cleared.
                    VideoPlayManager.this.resetState(false, VideoPlayManager.this.hasDanmu);
                    String errMessage = VideoPlayManager.this.getErrorMessage(what, extra, extraObject);
                    boolean showErrorMsg = true;
                    // With an ad view, an empty message or either generic message only makes the
                    // controller update its size and is not sent to the listener; a specific
                    // message sets the size and is sent on.
                    if (VideoPlayManager.this.hasAdView()) {
                        if (TextUtils.isEmpty(errMessage) || "视频播放错误，请稍后再试".equals(errMessage) || "直播错误，请稍后再试".equals(errMessage)) {
                            VideoPlayManager.this.playerUi.updateSize(what, extra);
                            showErrorMsg = false;
                        } else {
                            VideoPlayManager.this.playerUi.setSize(what, extra);
                        }
                    }
                    if (!(VideoPlayManager.this.playerCallback == null || !showErrorMsg)) {
                        VideoPlayManager.this.playerCallback.onError(what, extra, errMessage);
                    }
                }
            }
            private void reportError() {
                HashMap<String, String> params = new HashMap();
                params.put("boss_video_code", "" + what);
                params.put("boss_video_error_code", "" + extra);
                params.put("boss_video_error_code_position", "" + extra2);
                if (VideoPlayManager.this.preparedStartTime != 0) {
                    long interval = System.currentTimeMillis() - VideoPlayManager.this.preparedStartTime;
                    VideoPlayManager.this.preparedStartTime = 0;
                    params.put("boss_video_prepared_time", "" + interval);
                }
                VideoPlayManager.this.reportEvent("boss_video_error", params);
                VideoPlayManager.this.reportEnd();
            }
        });
        // Callers take false as not handled; all real work is already deferred.
        return false;
    }

    /**
     * errMsg starts empty, so the switch always runs and every branch sets a message; the final
     * check returns the generic message if it is still empty.
     */
    public String getErrorMessage(int what, int extra, Object extraObject) {
        String errMsg = "";
        int exem = 0;
        // exem is only read from a TVK_NetVideoInfo; any other extra object leaves it at 0.
        if (!(extraObject == null || !(extraObject instanceof TVK_NetVideoInfo))) {
            exem = ((TVK_NetVideoInfo) extraObject).getmExem();
        }
        if ("".equals(errMsg)) {
            switch (what) {
                case 101:
                    // Example: what 101, extra 80 and exem 10 give the third message in this case;
                    // exem 1 gives the second; any other exem gives the fourth; any extra other
                    // than 80 gives the generic message.
                    if (extra != 80) {
                        errMsg = "视频播放错误，请稍后再试";
                        break;
                    } else if (1 == exem) {
                        errMsg = "对不起，由于版权限制，你所在的地区不能播放该视频";
                        break;
                    } else if (10 == exem) {
                        errMsg = "视频找不到了，看看其它视频吧";
                        break;
                    } else {
                        errMsg = "对不起，由于版权限制，该视频不能播放";
                        break;
                    }
                case 102:
                    errMsg = "视频播放错误，请稍后再试";
                    break;
                case 104:
                    // Sub-codes are matched on extra; unlisted ones get the second generic text,
                    // which onError also treats as generic.
                    switch (extra) {
                        case 2:
                        case 5:
                            errMsg = "对不起，由于版权限制，你所在的地区不能播放该视频";
                            break;
                        case 12:
                            errMsg = "对不起，由于版权限制，该视频不能播放";
                            break;
                        case 7:
                            errMsg = "直播未开始";
                            break;
                        case 8:
                            errMsg = "直播已结束";
                            break;
                        case 25:
                        case 30:
                        case 45:
                        case 455:
                            errMsg = "此直播为腾讯体育会员专享，当前无法观看";
                            break;
                        case 31:
                            errMsg = "此直播需要登录,请登录后重试";
                            break;
                        case 51:
                            errMsg = "当前没有正在直播的节目";
                            break;
                        case 104:
                            errMsg = "你的账号同时在线数多个设备,请稍后再试";
                            break;
                        default:
                            errMsg = "直播错误，请稍后再试";
                            break;
                    }
                    break;
                case 122:
                    errMsg = "视频播放错误，请稍后再试";
                    break;
                case 123:
                    errMsg = "视频播放错误，请稍后再试";
                    break;
                case 230:
                    errMsg = "视频播放错误，请稍后再试";
                    break;
                default:
                    errMsg = "视频播放错误，请稍后再试";
                    break;
            }
        }
        // Every branch above sets a value, so this fallback applies only if a branch is ever left
        // empty.
        return "".equals(errMsg) ? "视频播放错误，请稍后再试" : errMsg;
    }

    /**
     * For the current player and non-null info it shows the file size and updates the danmu tip,
     * then rebuilds the label-to-key map and tells the controller the labels and the selected
     * index. A null definition list ends the update early.
     */
    @Override
    public void onNetVideoInfo(final TVK_IMediaPlayer mp, final TVK_NetVideoInfo info) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer && info != null) {
                    VideoPlayManager.this.playerUi.showFileSize(info.getFileSize());
                    info.getmTitle();
                    if (!(adView == null || adView.showControls)) {
                        playerUi.setTipVisible(hasDanmu, hasDanmu && danmuPlaying);
                    }
                    LogUploader.logInfo2("VideoPlayManager", "prePlayTime = " + info.getPrePlayTime() + " ; matchId = " + getMatchId());
                    ArrayList<TVK_NetVideoInfo.DefnInfo> definitions = info.getDefinitionList();
                    if (definitions == null) {
                        return;
                    }
                    // Sorts the SDK's own list in place, from lowest to highest rank.
                    Collections.sort(definitions, VideoPlayManager.this.definitionComparator);
                    VideoPlayManager.this.definitionUrls = new HashMap();
                    ArrayList<String> labelList = new ArrayList<>();
                    int currentIndex = 0;
                    // Example: keys [shd, sd, hd] sort to [sd, hd, shd]; if the current key is
                    // "hd", the labels are added in that order and currentIndex is 1.
                    for (int size = 0; size < definitions.size(); size++) {
                        TVK_NetVideoInfo.DefnInfo def = definitions.get(size);
                        if (isValidDefinition(def)) {
                            String name = getDefinitionName(def);
                            if (!TextUtils.isEmpty(name)) {
                                labelList.add(name);
                            }
                            // currentIndex is read after the label is added, so it points at this
                            // entry when its label is non-empty.
                            if (info.getCurDefinition().getmDefn().equals(def.getmDefn())) {
                                currentDefn = def.getmDefn();
                                currentIndex = labelList.size() - 1;
                            }
                            definitionUrls.put(name, def.getmDefn());
                        }
                    }
                    // Runs after currentDefn is updated, so it compares with the definition the
                    // SDK really chose.
                    handleFhdFailure();
                    playerUi.onSelectedTrack(currentIndex, labelList.toArray(new String[labelList.size()]));
                }
            }

            private boolean isValidDefinition(TVK_NetVideoInfo.DefnInfo defn) {
                return true;
            }
        });
    }

    /**
     * Shows its tip when "fhd" was asked for, a different definition came back and the video has a
     * match id; clearing requestedDefinition stops the tip from showing again on the next net
     * info.
     */
    private void handleFhdFailure() {
        if (requestedDefinition.equals("fhd") && !currentDefn.equals(requestedDefinition) && !TextUtils.isEmpty(getMatchId())) {
            TipsToast.getInstance().showTips("蓝光为腾讯体育会员专享");
            this.requestedDefinition = "";
            LogUploader.logVerbose("VideoPlayManager", "Change to FHD failure. match id : " + getMatchId());
        }
    }

    /**
     * "" when no params are loaded, which makes the fhd check skip its tip.
     */
    public String getMatchId() {
        return this.videoParams == null ? "" : this.videoParams.getMatchId();
    }

    @Override
    public void onPreAdPreparing(final TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer) {
                    VideoPlayManager.this.playerUi.showLoading();
                }
            }
        });
    }

    /**
     * Moves to state 3. With a pending play request the ad starts at once; otherwise the loading
     * view is hidden and the big ad window is applied while the ad waits for play().
     */
    @Override
    public void onPreAdPrepared(final TVK_IMediaPlayer mp, final long duration, TVK_PlayerVideoInfo videoInfo) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer) {
                    VideoPlayManager.this.playState = 3;
                    if (VideoPlayManager.this.muted) {
                        VideoPlayManager.this.play();
                    } else {
                        VideoPlayManager.this.playerUi.hideLoading();
                        if (VideoPlayManager.this.adMaxWin) {
                            VideoPlayManager.this.mediaPlayer.setAdMaxWin();
                        }
                    }
                    // The retry view is shown whether or not the ad started.
                    VideoPlayManager.this.playerUi.showRetryView();
                    if (VideoPlayManager.this.preparedStartTime != 0) {
                        long interval = System.currentTimeMillis() - VideoPlayManager.this.preparedStartTime;
                        VideoPlayManager.this.preparedStartTime = 0;
                        HashMap<String, String> params = new HashMap();
                        params.put("boss_video_prepared_time", "" + interval);
                        VideoPlayManager.this.reportEvent("boss_video_prepared", params);
                    }
                }
            }
        });
    }

    /**
     * Acts only while a play request is pending (muted), so a paused or reset manager ignores
     * post-roll ads.
     */
    @Override
    public void onPostrollAdPreparing(final TVK_IMediaPlayer mp, TVK_PlayerVideoInfo videoInfo) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer && VideoPlayManager.this.muted) {
                    // The video view base is cast to FrameLayout, so the controller must supply
                    // one.
                    if (VideoPlayManager.this.playerUi.getVideoViewBase() != null) {
                        ((FrameLayout) VideoPlayManager.this.playerUi.getVideoViewBase()).bringToFront();
                    }
                    VideoPlayManager.this.playerUi.setRecommendEnabled(false);
                    VideoPlayManager.this.playerUi.showLoading();
                }
            }
        });
    }

    /**
     * Like the preparing callback, it acts only while a play request is pending.
     */
    @Override
    public void onPostrollAdPrepared(final TVK_IMediaPlayer mp, final long duration, TVK_PlayerVideoInfo videoInfo) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp == VideoPlayManager.this.mediaPlayer && VideoPlayManager.this.muted) {
                    if (VideoPlayManager.this.playerUi.getVideoViewBase() != null) {
                        ((FrameLayout) VideoPlayManager.this.playerUi.getVideoViewBase()).bringToFront();
                    }
                    VideoPlayManager.this.playerUi.setRecommendEnabled(false);
                    VideoPlayManager.this.playerUi.hideLoading();
                    // State 3 lets play() start the post-roll ad.
                    VideoPlayManager.this.playState = 3;
                    VideoPlayManager.this.play();
                }
            }
        });
    }

    /**
     * Keeps danmu only when both the SDK and the params allow it, stores a non-null target id, and
     * subscribes again. Danmu resumes only if the player is running; the tip shows only with an ad
     * config whose controls are hidden.
     */
    @Override
    public void OnGetDanmuState(final Boolean hasDanmu, final String targetId) {
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                VideoReportUtils.savePreference("VideoPlayManager", "hasDanmu:" + String.valueOf(hasDanmu) + "  targetId:" + targetId);
                VideoPlayManager videoPlayManager = VideoPlayManager.this;
                // The Boolean is unboxed here, so a null value throws inside the posted runnable.
                boolean danmuEnabled = hasDanmu && VideoPlayManager.this.allowDanmu;
                videoPlayManager.hasDanmu = danmuEnabled;
                VideoPlayManager videoPlayManager2 = VideoPlayManager.this;
                videoPlayManager2.targetId = targetId == null ? "" : targetId;
                // Each call adds another subscriber.
                VideoPlayManager.this.subscribeDanmu();
                if (VideoPlayManager.this.mediaPlayer.isPlaying()) {
                    VideoPlayManager.this.resumeDanmuIfNeeded();
                }
                if (VideoPlayManager.this.adView != null && !VideoPlayManager.this.adView.showControls) {
                    VideoPlayManager.this.playerUi.setTipVisible(VideoPlayManager.this.hasDanmu, VideoPlayManager.this.hasDanmu && VideoPlayManager.this.danmuPlaying);
                }
            }
        });
    }

    private void subscribeDanmu() {
        this.mediaPlayer.addDanmuDataSubscriber(new TVK_IMediaPlayer.DanmuDataSubscriber() {
            @Override
            public void onDanmuDataLoad(ArrayList<Comment> danmus) {
            }
        });
    }

    /**
     * When the params carry a fixed definition, the field is not changed and its current value is
     * returned. Otherwise Wi-Fi without an ad view uses the cached user choice, and any other case
     * uses the last saved user choice; the result is also stored in the field.
     */
    public String resolveDefinition() {
        if (videoParams == null || TextUtils.isEmpty(videoParams.getFixedDefinition())) {
            if (NetworkUtils2.isWifi() && !hasAdView()) {
                definition = LastUserDefStore.getCachedUserDef();
            } else {
                definition = LastUserDefStore.getLastUserDef();
            }
        }
        return definition;
    }

    public Context getContext() {
        return this.context;
    }

    private void registerNetworkListener() {
        NetworkManager.getInstance().registerListener(this.networkChangeListener);
    }

    private void initNetworkMonitor() {
        registerNetworkListener();
    }

    /**
     * Negative button: sets controller view state 3001 and stops. Positive button: records the
     * consent so NetworkListener no longer pauses on mobile, resets the tips flag, stores the
     * mobile play time and resumes.
     */
    protected void showNetworkErrorDialog() {
        try {
            DialogUtils.createDialogBuilder(this.context).setTitle(this.context.getResources().getString(R.string.dx)).setMessage(this.context.getResources().getString(R.string.dw)).setCancelable(false).setNegativeButton(this.context.getResources().getString(R.string.dy), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VideoPlayManager.this.playerUi.setViewState(3001);
                    VideoPlayManager.this.stop();
                }
            }).setPositiveButton(this.context.getResources().getString(R.string.dv), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VideoReportUtils.isReportEnabled = true;
                    NetworkTipsHelper.skipTips = false;
                    MobileNetworkPrefs.recordMobileNetworkPlayTime();
                    VideoPlayManager.this.play();
                }
            }).create().show();
        } catch (Throwable th) {
            // If the dialog cannot be built or shown, the same consent is recorded and playback
            // resumes without asking.
            VideoReportUtils.isReportEnabled = true;
            play();
        }
    }

    private String getReportExtra() {
        return VideoReportUtils.buildReportInfoJson(this.reportInfo);
    }

    private Map<String, String> getReportParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("omgid", VideoReportUtils.getOmgid());
        return params;
    }

    public boolean removeMidPageAd() {
        if (this.mediaPlayer == null || !this.mediaPlayer.isAdMidPagePresent()) {
            return false;
        }
        this.mediaPlayer.removeAdMidPagePresent();
        return true;
    }

    /**
     * Adds "pid" to the caller's map, so that map is changed. The event goes out only while
     * playerVideoInfo and reportInfo exist, which is why callers report before resetState.
     */
    public void reportEvent(String eventKey, HashMap<String, String> params) {
        PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
        if (params != null) {
            params.put("pid", this.videoParams == null ? "" : this.videoParams.getPid());
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            if (it != null) {
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    properties.setProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        String def = this.currentDefn != null ? this.currentDefn : "";
        if (this.playerVideoInfo != null && this.reportInfo != null) {
            VideoReportUtils.reportVideoPlay(eventKey, params, this.reportInfo.channelId, this.playerVideoInfo.getCid(), this.reportInfo.specialID, this.reportInfo.newsId, this.playerVideoInfo.getVid(), hasAdView(), def);
        }
    }

    /**
     * Also true while a play request is pending, for example in state 2 before prepare ends.
     */
    public boolean isVideoPlaying() {
        return this.playState == 4 || this.muted;
    }

    public boolean isAdPlaying() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.isPlayingAD();
        }
        return false;
    }

    public boolean isRecommendShown() {
        return this.recommendShown;
    }

    /**
     * reportStarted is set even without player info, but reportEnd still needs that info to send
     * anything.
     */
    private void reportStart() {
        if (this.playerVideoInfo != null) {
            VideoReportUtils.reportPlayTime(this.reportInfo.channelId, this.playerVideoInfo.getCid(), this.reportInfo.specialID, this.reportInfo.newsId, this.playerVideoInfo.getVid(), hasAdView());
        }
        this.reportStarted = true;
    }

    /**
     * The model is upper-cased before the lookup. Example: "gt-i950" becomes "GT-I950" and
     * matches; names that only start with a listed model do not.
     */
    public boolean isBlockedModel() {
        String model = Build.MODEL;
        return model != null && this.blockedModels != null && this.blockedModels.containsKey(model.toUpperCase());
    }

    /**
     * Sends the end report at most once for each start and only while player info exists.
     */
    private void reportEnd() {
        if (!this.reportStarted || this.playerVideoInfo == null) {
            return;
        }
        if (this.reportInfo != null) {
            VideoReportUtils.reportPlayTimeAlt(this.reportInfo.channelId, this.playerVideoInfo.getCid(), this.reportInfo.specialID, this.reportInfo.newsId, this.playerVideoInfo.getVid(), hasAdView());
        }
        this.reportStarted = false;
    }

    /**
     * In strict mode it throws unless playState is 7.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (VideoReportUtils.isStrictMode() && this.playState != 7) {
            throw new IllegalStateException("videoPlayManager finalize with out release");
        }
    }

    /**
     * Maps the six known keys to resource labels and returns "" for any other key; the key must
     * not be null.
     */
    public String getDefinitionName(TVK_NetVideoInfo.DefnInfo info) {
        String defName = "";
        Resources res = Application.getInstance().getResources();
        String def = info.getmDefn();
        if (def.equals("shd")) {
            defName = res.getString(R.string.dc);
        } else if (def.equals("fhd")) {
            defName = res.getString(R.string.bd);
        } else if (def.equals("hd")) {
            defName = res.getString(R.string.bg);
        } else if (def.equals("mp4")) {
            defName = res.getString(R.string.c5);
        } else if (def.equals("msd")) {
            defName = res.getString(R.string.c6);
        } else if (def.equals("sd")) {
            defName = res.getString(R.string.d6);
        }
        return defName;
    }

    public void resumeDanmuIfNeeded() {
        if (this.mediaPlayer != null && !this.mediaPlayer.isPlayingAD() && this.allowDanmu) {
        }
    }

    /**
     * Only in states 4 and 5; clearing danmuPlaying also stops play() and the tip logic from
     * resuming danmu.
     */
    public void stopDanmu() {
        if (!(this.mediaPlayer == null || (this.playState != 5 && this.playState != 4))) {
            this.danmuPlaying = false;
            this.mediaPlayer.stopPlayDanmu();
            VideoReportUtils.savePreference("VideoPlayManager", "stop play danmu");
        }
    }

    /**
     * Gives the same value as getPlayState().
     */
    public int getState() {
        return this.playState;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyPlayerReady() {
        if (this.playerCallback != null) {
            this.playerCallback.onFinish();
        }
    }

    /**
     * Builds fresh user info on every call and pushes it to the player. The log says only whether
     * the cookie is empty, not its value.
     */
    public void updateUserInfo() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.updateUserInfo(buildUserInfo());
            VideoReportUtils.savePreference("VideoPlayManager", "update userinfo cookies:" + (TextUtils.isEmpty(this.userInfo.getLoginCookie()) ? "empty" : "set") + " uin:" + this.userInfo.getUin() + " available:" + VideoReportUtils.isLoggedIn());
        }
    }

    /**
     * Builds a new user info object each time and stores it in userInfo. The cookie is used only
     * when logged in. Account type 0 fills the uin, type 1 fills the openid field, and any other
     * type or a logged-out user gets empty ids with login type OTHERS.
     */
    private TVK_UserInfo buildUserInfo() {
        String loginCookie;
        boolean available = VideoReportUtils.isLoggedIn();
        this.userInfo = new TVK_UserInfo();
        if (available) {
            loginCookie = VideoReportUtils.getCookie();
        } else {
            loginCookie = "";
        }
        this.userInfo.setLoginCookie(loginCookie);
        if (LoginManager.LoginBinder.isLogin()) {
            UserProfile userProfile = (UserProfile) LoginManager.LoginBinder.getUserInfo();
            if (LoginManager.LoginBinder.getAccountType() == 0) {
                this.userInfo.setUin(userProfile.getUserId());
                this.userInfo.setWx_openID("");
                this.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.LOGIN_QQ);
            } else if (LoginManager.LoginBinder.getAccountType() == 1) {
                this.userInfo.setUin("");
                this.userInfo.setWx_openID(userProfile.getUserId());
                this.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.LOGIN_WX);
            } else {
                this.userInfo.setUin("");
                this.userInfo.setWx_openID("");
                this.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.OTHERS);
            }
        } else {
            this.userInfo.setUin("");
            this.userInfo.setWx_openID("");
            this.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.OTHERS);
        }
        String openId = "";
        // Example: "a=1; openid=XYZ; b=2" is cut to "openid=XYZ; b=2"; skipping the 7 characters
        // of "openid=" up to the first ';' leaves "XYZ".
        if (loginCookie.indexOf("openid=") > -1) {
            String fromOpenId = loginCookie.substring(loginCookie.indexOf("openid="));
            openId = fromOpenId.substring(7, fromOpenId.indexOf(";"));
        }
        this.userInfo.setOpenApi(openId, "", "", "");
        return this.userInfo;
    }

    public boolean checkRecommendShown() {
        return hasRecommendShown();
    }

    boolean hasRecommendShown() {
        return this.recommendShown;
    }

    public ProgressNotifier getReporter() {
        return ensureStatsHolder();
    }

    public void setAdView(VideoViewConfig viewConfig) {
        this.adView = viewConfig;
    }

    /**
     * Does nothing without a lock or when it is already held; a failure to acquire is logged and
     * playback goes on.
     */
    private void acquireWakeLock() {
        if (this.wakeLock != null && !this.wakeLock.isHeld()) {
            try {
                this.wakeLock.acquire();
            } catch (Exception e) {
                LogUploader.logError("VideoPlayManager", "acquireLock error");
            }
        }
    }

    private ProgressNotifier ensureStatsHolder() {
        if (this.statsHolder == null) {
            this.statsHolder = new ProgressNotifier();
        }
        return this.statsHolder;
    }

    /**
     * While the controller's mobile-data hint is on, the output is muted whatever mute is.
     */
    private void applyMute(boolean mute) {
        if (this.mediaPlayer == null) {
            return;
        }
        if (VideoPlayController.sMobileDataHint) {
            this.mediaPlayer.setOutputMute(true);
        } else {
            this.mediaPlayer.setOutputMute(mute);
        }
    }
}
