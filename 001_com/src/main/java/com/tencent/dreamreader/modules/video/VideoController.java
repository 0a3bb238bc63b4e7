/*
 * Runs a video controller overlay. It builds the controller view through a factory, gives it one
 * set of click, seek-bar and touch listeners, and passes user input on to a VideoPlayController. A
 * Handler tied to the constructing thread's looper uses two messages. Message 0 hides the
 * controller after a delay while the video plays. Message 1 refreshes the seek bar and time text
 * on whole-second boundaries. Touch input is sorted into volume, seek or swipe drags, and a seek
 * target builds up while the finger moves and is applied on release. setVideoPlayer must run
 * before any touch reaches the listener, because it supplies the player, the toast views and the
 * slop that the gestures read. onPlayerReady then supplies the duration.
 */
package com.tencent.dreamreader.modules.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.modules.video.player.PlayerListenerMarker;
import com.tencent.dreamreader.modules.video.player.VisibilityListener;
import com.tencent.dreamreader.modules.video.utils.VideoReportUtils;
import com.tencent.dreamreader.modules.video.view.NetworkTipsHelper;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.modules.video.view.controllerview.BaseNormalVideoControllerView;
import com.tencent.dreamreader.modules.video.view.controllerview.VideoControllerView;
import com.tencent.dreamreader.modules.video.view.progress.IconProgressView;
import com.tencent.dreamreader.modules.video.view.progress.SeekProgressView;
import com.tencent.dreamreader.modules.video.view.titlebarview.VideoTitleBar;
import com.tencent.dreamreader.modules.video.layer.ControllerFactory;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;
import com.tencent.renews.network.util.NetworkUtils2;

import java.lang.ref.WeakReference;
import java.util.Formatter;

/**
 * Holds the gesture state, the visibility state and the progress-refresh scheduling for one
 * controller view and the player attached to it.
 */
public class VideoController {
    /**
     * Scale factor for VR panning. A 40 px finger step becomes a 5 unit shift of the view centre,
     * with the sign inverted so the content follows the finger.
     */
    private static final float XY_MOVE_DIFF_EACH_TIME = 0.125F;
    /**
     * System touch slop in pixels, read once from the application context. It separates taps from
     * drags on release and sets the threshold for choosing a gesture mode.
     */
    private static final float scaledTouchSlop = ViewConfiguration.get(Application.getInstance()).getScaledTouchSlop();
    /**
     * Pointer position at the last ACTION_DOWN. On release it is compared with lastX and lastY
     * against scaledTouchSlop to decide whether the touch was a tap.
     */
    private float initialX;
    /**
     * Slop taken from the controller view in setVideoPlayer. Moves that stay within it of the down
     * point are ignored before any gesture work.
     */
    private int controlTouchSlop;
    /**
     * Written only by setDisplayMode. The value 3002 is what isFullScreenMode treats as full
     * screen.
     */
    private int displayMode;
    private int savedPlayState;
    protected VideoPlayController player;
    /**
     * Also the down position. It is the origin for the slop check, the horizontal distance used to
     * pick a gesture, and the swipe distance on release.
     */
    private float downX;
    private float initialY;
    /**
     * Latest pointer position from ACTION_MOVE. lastY is sometimes rolled back so that small
     * vertical steps add up instead of being lost.
     */
    private float lastX;
    private float downY;
    private VisibilityListener videoStateListener;
    /**
     * Formatted duration built in onPlayerReady and shown next to the current time. It is reset to
     * null by release.
     */
    private String totalTimeText;
    private float lastY;
    private VelocityTracker velocityTracker;
    /**
     * Gesture toasts taken from the controller view in setVideoPlayer. They are updated during
     * seek and volume drags and shown again on ACTION_UP.
     */
    private SeekProgressView timerToast;
    private IconProgressView volumeToast;
    /**
     * Whether the overlay counts as visible. Time-text updates depend on it, and hideController,
     * showControllerDelayed and the auto-hide message read it.
     */
    protected boolean controllerShowing = false;
    /**
     * True while the seek bar or a seek gesture is being dragged. It makes updateProgress return
     * early, and it stops message 1 from rescheduling, so the preview is not overwritten by the
     * playing position.
     */
    private boolean seeking = false;
    /**
     * Reused buffer for formatTime. It is cleared on each call, and the caller gets a fresh String
     * from toString.
     */
    private StringBuilder timeBuilder = new StringBuilder();
    private Formatter timeFormatter = new Formatter(this.timeBuilder);
    private long downPosition = 0L;
    public VideoControllerView controllerView = null;
    public boolean touchEnabled = true;
    private boolean hasMoved = false;
    // 0: none, 1: vertical volume drag, 2: horizontal seek, 3: horizontal swipe while a video list is shown
    private int gestureMode = 0;
    /**
     * Target position in ms during a horizontal seek drag. It starts at the position read on
     * ACTION_DOWN, is clamped to [0, duration] and is passed to setProgress on ACTION_UP.
     */
    private long seekTarget = Long.MIN_VALUE;
    /**
     * Stays at -1 until onPlayerReady and returns to -1 after release. Every progress calculation
     * checks that it is greater than 0 before dividing by it.
     */
    private long duration = -1L;
    /**
     * Flipped by toggleListener, set by setDanmuState and cleared by hideAndReset. Each change is
     * passed to controllerView.setFullScreen.
     */
    private boolean danmakuEnabled = false;
    /**
     * Flipped by toggleListener and passed to controllerView.setPlaying. lockScreenAndShow sets it
     * to false first so that the toggle leaves it true.
     */
    private boolean fullScreenFlag = true;
    /**
     * Flipped by lockToggleListener. It decides whether taps and auto-hide still act in
     * full-screen mode when the screen params' showControls flag is set.
     */
    private boolean screenLocked = false;
    /**
     * Starts at 3001. The only change is to 3003, made when the screen-mode button moves the
     * player out of view state 3003.
     */
    private int playMode = 3001;
    /**
     * Once set by setForceShow, applyPendingShow shows the controller each time setDisplayMode
     * enters mode 3002.
     */
    private boolean forceShowPending = false;
    /**
     * Seek-bar progress is read as thousandths of the duration. With a 200000 ms video, progress
     * 250 maps to 200000 * 250 / 1000 = 50000 ms.
     */
    protected SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // -1 means the user has not moved the thumb since tracking began. A press and release
        // without movement therefore causes no seek.
        private int progress = -1;

        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the controller from hiding itself while the thumb is held
            // down.
            VideoController.this.showControllerDelayed(false, 3600000L);
            this.progress = -1;
            VideoController.this.seeking = true;
            // Stops the once-a-second refresh so the thumb does not jump back to the playing
            // position during the drag.
            VideoController.this.uiHandler.removeMessages(1);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Calls from setSeekBarProgress in updateProgress are not user changes and must not
            // move the preview time.
            if(!fromuser) {
                return;
            }

            if(VideoController.this.player == null) {
                return;
            }

            this.progress = progress;
            if(VideoController.this.controllerView != null && VideoController.this.controllerShowing) {
                // Only the time label is previewed here. The player is not moved until
                // onStopTrackingTouch.
                long newposition = VideoController.this.player.getDuration() * this.progress / 1000L;
                String time = VideoController.this.formatTime(newposition);
                VideoController.this.controllerView.setTimeAndDefinition(time, VideoController.this.totalTimeText);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            VideoController.this.seeking = false;
            if(this.progress >= 0) {
                // Applies the last user value once. The time text is set straight away, before the
                // player reports its new position.
                long newposition = VideoController.this.player.getDuration() * this.progress / 1000L;
                VideoController.this.player.setProgress((int)newposition);
                if(VideoController.this.controllerView != null) {
                    VideoController.this.controllerView.setTimeAndDefinition(VideoController.this.formatTime((int)newposition), VideoController.this.totalTimeText);
                }
            }

            // Restores the normal state after the drag: the seek bar is refreshed, auto-hide
            // returns at 2400 ms, and the periodic tick restarts.
            VideoController.this.updateProgress();
            VideoController.this.updatePlayButton();
            VideoController.this.showControllerDelayed(false, 2400L);
            VideoController.this.uiHandler.sendEmptyMessage(1);
        }
    };
    /**
     * Passes every volume change straight to the player and holds off auto-hide while the volume
     * thumb is being dragged.
     */
    protected OnSeekBarChangeListener volumeSeekListener = new OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if(VideoController.this.player != null) {
                VideoController.this.player.setVolume(progress);
            }

        }

        public void onStartTrackingTouch(SeekBar bar) {
            VideoController.this.uiHandler.removeMessages(0);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // arg1 0 tells the handler to hide without animation. Any earlier hide is removed so
            // that only this 2400 ms timer is pending.
            Message msg = VideoController.this.uiHandler.obtainMessage(0);
            msg.arg1 = 0;
            VideoController.this.uiHandler.removeMessages(0);
            VideoController.this.uiHandler.sendMessageDelayed(msg, 2400L);
        }
    };
    protected OnClickListener playClickListener = new OnClickListener() {
        public void onClick(View v) {
            VideoController.this.onPlayClicked();
            // Logged after onPlayClicked, so isPlaying already reflects the result of the click.
            // "0" is sent when the player is playing afterwards.
            VideoReportUtils.logVideoEvent(VideoController.this.player.getVid(), VideoController.this.player.isPlaying()?"0":"1");
        }
    };
    protected OnClickListener screenModeClickListener = new OnClickListener() {
        public void onClick(View v) {
            // From view state 3003 the player goes to 3002, and 3003 is remembered in playMode.
            // From 3001 it goes to 3003. In 3002 the click does nothing.
            if(VideoController.this.player.getViewState() == 3003) {
                VideoController.this.playMode = 3003;
                VideoController.this.player.setViewState(3002);
                VideoReportUtils.logVideoEvent(VideoController.this.player.getVid(), "2");
            } else if(VideoController.this.player.getViewState() == 3001) {
                VideoController.this.player.setViewState(3003);
            }

        }
    };
    protected OnClickListener modeToggleClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Switches only between 3002 and 3001. Any other view state ignores the click.
            if(VideoController.this.player.getViewState() == 3002) {
                VideoController.this.player.setViewState(3001);
            } else if(VideoController.this.player.getViewState() == 3001) {
                VideoController.this.player.setViewState(3002);
            }

        }
    };
    protected OnClickListener backClickListener = new OnClickListener() {
        public void onClick(View view) {
            Context context = VideoController.this.player.getContext();
            // BaseActivity is checked before plain Activity so that its quitActivity path takes
            // priority over finish(). Any other context leaves the screen open.
            if(context instanceof BaseActivity){
                ((BaseActivity)context).quitActivity();
            } else if(context instanceof Activity) {
                ((Activity)context).finish();
            }

        }
    };
    protected OnClickListener lockClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Inverts whether the player's controls show the cover, and mirrors the new state on
            // the lock button.
            boolean coverShown = VideoController.this.player.isCoverShown();
            VideoController.this.player.setControlsVisible(!coverShown);
            if(VideoController.this.controllerView != null) {
                VideoController.this.controllerView.setLockScreenBtnState(!coverShown);
            }

        }
    };

    /**
     * When false, message 1 still refreshes once but does not reschedule itself.
     */
    private boolean progressUpdating = false;
    /**
     * onStateChanged ignores its argument and always pauses the player, setting the button to
     * 7002. onPlayClicked uses it both for the no-network case and for a failed tip.
     */
    private NetworkTipsHelper.TipsCallback playCallback = new NetworkTipsHelper.TipsCallback() {
        @Override
        public void onStateChanged(boolean status) {
            VideoController.this.player.pausePlayback();
            VideoController.this.controllerView.setPlayButton(7002);
            return;
        }

        @Override
        public void onPlayClick() {
            VideoController.this.player.onPlayClick();
        }
    };
    /**
     * Drives all touch gestures on the controller view. The player gets the first chance at each
     * event, then the event is sorted into a tap, a VR pan, a volume drag, a seek drag or a list
     * swipe.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Down coordinates are recorded before the enabled check. The tap test on a later
            // ACTION_UP then never uses coordinates from an earlier gesture, even when this down
            // is refused or consumed by the player.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                VideoController.this.initialX = event.getX();
                VideoController.this.initialY = event.getY();
                VideoController.this.downX = event.getX();
                VideoController.this.downY = event.getY();
                VideoController.this.lastX = event.getX();
                VideoController.this.lastY = event.getY();
                VideoController.this.downPosition = VideoController.this.player.getCurrentPosition();
                VideoController.this.hasMoved = false;
            }

            // With touch disabled, events are refused except in view state 3002.
            if(!VideoController.this.touchEnabled && VideoController.this.player.getViewState() != 3002) {
                return false;
            } else {
                if(VideoController.this.player != null) {
                    // If the player consumes the event, no gesture runs. In that case the velocity
                    // tracker is never fed, and computeXVelocity returns 0.
                    boolean handled = VideoController.this.player.dispatchTouchEvent(event, false, 0, 0);
                    if(handled) {
                        return handled;
                    }
                }

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        VideoController.this.initialX = event.getX();
                        VideoController.this.initialY = event.getY();
                        VideoController.this.downX = event.getX();
                        VideoController.this.downY = event.getY();
                        VideoController.this.lastX = event.getX();
                        VideoController.this.lastY = event.getY();
                        VideoController.this.downPosition = VideoController.this.player.getCurrentPosition();
                        // A seek drag starts from the position at touch-down, not from wherever
                        // the last drag ended.
                        VideoController.this.seekTarget = VideoController.this.downPosition;
                        VideoController.this.hasMoved = false;
                        VideoController.this.trackVelocity(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Volume and seek toasts are shown again on release. The MOVE handling
                        // updated them and hid the opposite toast.
                        if(VideoController.this.gestureMode == 1) {
                            VideoController.this.volumeToast.show();
                        }

                        if(VideoController.this.gestureMode == 2) {
                            VideoController.this.timerToast.show();
                        }

                        // Swipe release logic. Drags under 80 px call adjustByGesture with the
                        // direction reversed: right gives false. Flings faster than 800 px/s call
                        // it with the fling direction. Otherwise a drag longer than a third of the
                        // screen width keeps its direction, or a fifth in view state 3002, and a
                        // shorter drag reverses it. With a 1080 px screen in state 3001 at 300
                        // px/s, a 400 px right drag gives true and a 200 px right drag gives
                        // false.
                        if(VideoController.this.gestureMode == 3) {
                            int velocity = VideoController.this.computeXVelocity();
                            if(Math.abs(VideoController.this.lastX - VideoController.this.downX) < 80.0F) {
                                if(VideoController.this.lastX - VideoController.this.downX > 0.0F) {
                                    VideoController.this.adjustByGesture(false, VideoController.this.lastX - VideoController.this.downX);
                                } else {
                                    VideoController.this.adjustByGesture(true, VideoController.this.lastX - VideoController.this.downX);
                                }
                            } else if(velocity > 800) {
                                VideoController.this.adjustByGesture(true, VideoController.this.lastX - VideoController.this.downX);
                            } else if(velocity < -800) {
                                VideoController.this.adjustByGesture(false, VideoController.this.lastX - VideoController.this.downX);
                            } else {
                                float factor = (float)VideoReportUtils.getScreenWidth() / 3.0F;
                                if(VideoController.this.player.getViewState() == 3002) {
                                    factor = (float)VideoReportUtils.getScreenWidth() / 5.0F;
                                }

                                if(Math.abs(VideoController.this.lastX - VideoController.this.downX) > factor) {
                                    if(VideoController.this.lastX - VideoController.this.downX > 0.0F) {
                                        VideoController.this.adjustByGesture(true, VideoController.this.lastX - VideoController.this.downX);
                                    } else {
                                        VideoController.this.adjustByGesture(false, VideoController.this.lastX - VideoController.this.downX);
                                    }
                                } else if(VideoController.this.lastX - VideoController.this.downX > 0.0F) {
                                    VideoController.this.adjustByGesture(false, VideoController.this.lastX - VideoController.this.downX);
                                } else {
                                    VideoController.this.adjustByGesture(true, VideoController.this.lastX - VideoController.this.downX);
                                }
                            }
                        }

                        // The tracker and gesture mode are reset on every release, so the next
                        // ACTION_DOWN starts classification from scratch.
                        VideoController.this.releaseVelocityTracker();
                        VideoController.this.gestureMode = 0;
                        // Applies the accumulated seekTarget to the player and restarts the
                        // progress tick that the drag had stopped.
                        if(VideoController.this.seeking) {
                            VideoController.this.seeking = false;
                            VideoController.this.player.setProgress((int)VideoController.this.seekTarget);
                            VideoController.this.uiHandler.removeMessages(1);
                            VideoController.this.uiHandler.sendEmptyMessage(1);
                        }

                        // Any movement beyond slop, or any volume change during the gesture, makes
                        // this a drag, so the visibility toggle is skipped.
                        if(Math.abs(VideoController.this.lastY - VideoController.this.initialY) > VideoController.scaledTouchSlop || Math.abs(VideoController.this.lastX - VideoController.this.initialX) > VideoController.scaledTouchSlop || VideoController.this.hasMoved) {
                            break;
                        }

                        DebugUtils.isDebugEnabled();
                        // Outside full screen every tap toggles the controller. In full screen the
                        // showControls flag of the screen params limits toggling to when
                        // screenLocked is set.
                        if(!VideoController.this.isFullScreenMode()) {
                            VideoController.this.toggleControllerVisibility();
                            break;
                        }

                        if(VideoController.this.isLiveStream()) {
                            if(VideoController.this.screenLocked) {
                                VideoController.this.toggleControllerVisibility();
                            } else if(VideoController.this.isCastMode()) {
                                VideoController.this.controllerView.showLoadingView();
                            }
                        } else {
                            VideoController.this.toggleControllerVisibility();
                        }
                        break;
                    // Unlike ACTION_UP, a cancel drops the accumulated seekTarget without seeking.
                    // It only restarts the progress tick.
                    case MotionEvent.ACTION_CANCEL:
                        VideoController.this.releaseVelocityTracker();
                        VideoController.this.gestureMode = 0;
                        if(VideoController.this.seeking) {
                            VideoController.this.seeking = false;
                            VideoController.this.uiHandler.removeMessages(1);
                            VideoController.this.uiHandler.sendEmptyMessage(1);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // previousY and previousX keep lastY and lastX before they are
                        // overwritten by this event.
                        float previousY = VideoController.this.lastY;
                        float previousX = VideoController.this.lastX;
                        VideoController.this.lastX = event.getX();
                        VideoController.this.lastY = event.getY();
                        // Moves within the controller view's own slop of the down point are
                        // consumed with no effect.
                        if(Math.abs(VideoController.this.lastX - VideoController.this.downX) < (float)VideoController.this.controlTouchSlop && Math.abs(VideoController.this.lastY - VideoController.this.downY) < (float)VideoController.this.controlTouchSlop) {
                            break;
                        }

                        VideoController.this.trackVelocity(event);
                        // VR playback pans the view by the per-event step instead of running
                        // gestures. The event is then reported as not consumed.
                        if(VideoController.this.controllerView.isVrPlaying()) {
                            float deltaX = 0.0F - (VideoController.this.lastX - previousX) * XY_MOVE_DIFF_EACH_TIME;
                            float deltaY = 0.0F - (VideoController.this.lastY - previousY) * XY_MOVE_DIFF_EACH_TIME;
                            VideoController.this.player.updateCenter(deltaX, deltaY, 0.0F);
                        } else if(VideoController.this.player.getViewState() != 3002 && (VideoController.this.player.getViewState() != 3001 || !VideoController.this.controllerView.getInnerGestureEnable()) && !VideoController.this.controllerView.isFullscreenOnly()) {
                            return false;
                        } else {
                            // Horizontal distance is measured from the down point, but vertical
                            // distance only from the previous event. The two tests therefore use
                            // different baselines.
                            float distanceX = Math.abs(VideoController.this.lastX - VideoController.this.downX);
                            float distanceY = Math.abs(VideoController.this.lastY - previousY);
                            // The mode is chosen once per gesture and stays fixed until ACTION_UP
                            // or ACTION_CANCEL reset it.
                            if(VideoController.this.gestureMode == 0) {
                                if(distanceX <= VideoController.scaledTouchSlop && distanceY <= VideoController.scaledTouchSlop) {
                                    // Resetting lastY to the down point makes the next vertical
                                    // step measure from the start of the gesture, so slow drags
                                    // still cross the slop.
                                    VideoController.this.lastY = VideoController.this.downY;
                                    return true;
                                }

                                // Horizontal dominance gives seek mode when the player is not
                                // seeking. It gives swipe mode when the player is seeking, the
                                // list has more than one item and VR is not supported. Other
                                // horizontal cases keep mode 0, and the event goes unconsumed.
                                if(distanceX > distanceY && !VideoController.this.player.isSeeking()) {
                                    VideoController.this.gestureMode = 2;
                                } else if(distanceX > distanceY && VideoController.this.player.isSeeking() && VideoController.this.controllerView.getVideoListSize() > 1 && !VideoController.this.controllerView.isVrSupported()) {
                                    VideoController.this.gestureMode = 3;
                                } else if(distanceY >= distanceX) {
                                    VideoController.this.gestureMode = 1;
                                }
                            }

                            if(VideoController.this.gestureMode == 1) {
                                if(VideoController.this.player.getVideoView() == null) {
                                    return true;
                                }

                                // Each step must exceed 1% of the video view height to count. For
                                // a 600 px view that means more than 6 px. Moving up mutes and
                                // moving down unmutes.
                                if(Math.abs(VideoController.this.lastY - previousY) / VideoController.this.player.getVideoView().getHeight() > 0.01D) {
                                    if(VideoController.this.lastY < previousY) {
                                        VideoController.this.player.setVolumeMuted(true);
                                        VideoController.this.hasMoved = true;
                                    } else if(VideoController.this.lastY > previousY) {
                                        VideoController.this.player.setVolumeMuted(false);
                                        VideoController.this.hasMoved = true;
                                    } else if(VideoController.this.lastY == previousY) {
                                        VideoController.this.hasMoved = true;
                                    }

                                    // A volume drag on a locked player clears
                                    // VideoPlayController.sMobileDataHint and unlocks the player.
                                    // It also calls setPlayOnMobile(true) when landscapeOnly is
                                    // set.
                                    if(VideoController.this.player.isLocked()) {
                                        VideoPlayController.sMobileDataHint = false;
                                        VideoController.this.player.setLocked(false);
                                        if(VideoController.this.landscapeOnly) {
                                            VideoPlayController.setPlayOnMobile(true);
                                        }
                                    }

                                    // Volume is scaled from a 0..1 float to a whole percentage for
                                    // the toast. For example, 0.42 shows as 42.
                                    VideoController.this.volumeToast.updateProgress((int)(VideoController.this.player.getVolume() * 100.0F));
                                    VideoController.this.timerToast.hide();
                                } else {
                                    // Steps below the threshold roll lastY back, so small moves
                                    // add up until one comparison passes 1%.
                                    VideoController.this.lastY = previousY;
                                }

                                return true;
                            }

                            if(VideoController.this.gestureMode == 2) {
                                // A seek needs a known duration. Before onPlayerReady the drag
                                // falls through unconsumed.
                                if(distanceX > 0.0F && VideoController.this.duration > 0L) {
                                    VideoController.this.uiHandler.removeMessages(1);
                                    VideoController.this.seeking = true;
                                    // Worked example with a 1080 px screen and a 600000 ms video.
                                    // A 5 px step moves about 5/1080 * 600000 * 0.3 = 833 ms. A 20
                                    // px step passes 0.01 of the width and is tripled: 20/1080 *
                                    // 600000 * 0.3 * 3 = 10000 ms.
                                    float seekRange = Math.abs(VideoController.this.lastX - previousX) / (float)VideoReportUtils.getScreenWidth();
                                    float seekPosition = seekRange * (float)VideoController.this.duration * 0.3F;
                                    if((double)seekRange > 0.01D) {
                                        seekPosition *= 3.0F;
                                    }

                                    if(previousX > VideoController.this.lastX) {
                                        seekPosition = -seekPosition;
                                    }

                                    // The target accumulates across steps and is clamped at both
                                    // ends. Dragging past the end holds it at duration instead of
                                    // overflowing.
                                    VideoController.this.seekTarget = (long)((float)VideoController.this.seekTarget + seekPosition);
                                    if(VideoController.this.seekTarget < 0L) {
                                        VideoController.this.seekTarget = 0L;
                                    } else if(VideoController.this.seekTarget > VideoController.this.duration) {
                                        VideoController.this.seekTarget = VideoController.this.duration;
                                    }

                                    // Converted to thousandths, as used by the seek bar. For
                                    // example, 150000 of 600000 ms gives 250.
                                    long progress = VideoController.this.duration > 0L?VideoController.this.seekTarget * 1000L / VideoController.this.duration:0L;
                                    int speed = VideoController.this.player.getSpeed();
                                    String timeStr = VideoController.this.formatTime(VideoController.this.seekTarget);
                                    if(VideoController.this.controllerView != null) {
                                        VideoController.this.controllerView.setSeekBarProgress(progress, speed * 10);
                                        if(VideoController.this.controllerShowing) {
                                            VideoController.this.controllerView.setTimeAndDefinition(timeStr, VideoController.this.totalTimeText);
                                        }
                                    }

                                    if(VideoController.this.player != null) {
                                        VideoController.this.player.getCurrentSource().notifyProgress(VideoController.this.seekTarget, VideoController.this.duration, speed);
                                    }

                                    VideoController.this.timerToast.updateProgress(VideoController.this.seekTarget, VideoController.this.duration);
                                    VideoController.this.volumeToast.hide();
                                    return true;
                                }
                            } else if(VideoController.this.gestureMode == 3) {
                                // Swipe mode passes the full signed offset from the down point on
                                // every move, not the per-step delta.
                                VideoController.this.player.setSpeed(VideoController.this.lastX - VideoController.this.downX);
                                return true;
                            }
                        }
                        return false;
                }

                // Everything but ACTION_DOWN is consumed; ACTION_DOWN only when consumeTouch is set.
                return event.getAction() != MotionEvent.ACTION_DOWN || VideoController.this.consumeTouch;
            }
        }
    };
    /**
     * Resets the player and flips fullScreenFlag. Only when getBufferedPercent returns 4 or 5 does
     * it also flip danmakuEnabled, calling finishLoading when turning it off and startPreload when
     * turning it on. Both flags are then pushed to the view.
     */
    private OnClickListener toggleListener = new OnClickListener() {
        public void onClick(View v) {
            if(VideoController.this.player != null) {
                VideoController.this.player.resetPlayer();
            }

            VideoController.this.fullScreenFlag = !VideoController.this.fullScreenFlag;
            int percent = VideoController.this.player.getBufferedPercent();
            if(percent == 4 || percent == 5) {
                if(VideoController.this.danmakuEnabled) {
                    VideoController.this.player.finishLoading();
                    VideoController.this.danmakuEnabled = false;
                } else {
                    VideoController.this.player.startPreload();
                    VideoController.this.danmakuEnabled = true;
                }

                VideoController.this.onDanmakuChanged(VideoController.this.danmakuEnabled);
            }

            if(VideoController.this.controllerView != null) {
                VideoController.this.controllerView.setPlaying(VideoController.this.fullScreenFlag);
                VideoController.this.controllerView.setFullScreen(VideoController.this.danmakuEnabled);
            }
        }
    };
    private OnClickListener lockToggleListener = new OnClickListener() {
        public void onClick(View v) {
            // The flag is flipped before toggleListener runs. showControllerDelayed(true, ...)
            // then schedules an animated hide, because the animate path skips the refresh of the
            // view state.
            VideoController.this.screenLocked = !VideoController.this.screenLocked;
            VideoController.this.toggleListener.onClick(v);
            if(VideoController.this.controllerView != null) {
                VideoController.this.controllerView.setVolumeVisible(VideoController.this.screenLocked);
            }

            VideoController.this.showControllerDelayed(true, 2400L);
        }
    };
    private OnClickListener emptyClickListener = new OnClickListener() {
        public void onClick(View v) {
        }
    };
    private OnClickListener pauseClickListener = new OnClickListener() {
        public void onClick(View v) {
            if(VideoController.this.player != null) {
                VideoController.this.player.switchDefinition();
                // Reads the buffered percent after switchDefinition. The controller is shown 100
                // ms later through a task that holds the view only weakly.
                VideoController.this.savedPlayState = VideoController.this.player.getBufferedPercent();
                int msg = VideoController.this.savedPlayState;
            }

            VideoController.ShowControllerTask task = new VideoController.ShowControllerTask(VideoController.this.controllerView);
            VideoController.this.uiHandler.postDelayed(task, 100L);
        }
    };
    private OnClickListener danmakuHideListener = new OnClickListener() {
        public void onClick(View v) {
            if(VideoController.this.controllerView != null) {
                VideoController.this.controllerView.setControllerVisible(false);
            }

        }
    };
    private PlayerListenerMarker emptyCallback = new PlayerListenerMarker() {
    };
    /**
     * Stops playback and then hands the clicked view to onViewAttached.
     */
    private OnClickListener shareClickListener = new OnClickListener() {
        public void onClick(View v) {
            if(VideoController.this.player != null) {
                VideoController.this.player.stopPlayback();
            }

            if(VideoController.this.player != null) {
                VideoController.this.player.onViewAttached(v);
            }

        }
    };
    /**
     * Decides whether ACTION_DOWN is reported as consumed once the player and gestures have passed
     * on it.
     */
    boolean consumeTouch = true;
    /**
     * A value of 0 stops bringControllerToFront from reordering the view.
     */
    int overlayMode = 1;
    /**
     * Read only during a volume drag on a locked player, where it also enables playing on mobile
     * data.
     */
    boolean landscapeOnly = false;
    /**
     * The handler holds this controller weakly, so queued messages alone do not keep it alive.
     */
    private Handler uiHandler = new VideoController.ControllerHandler(this);

    /**
     * player is still null here, so bindControllerListeners gives the view a null player until
     * setVideoPlayer runs.
     */
    public VideoController(Context context, VideoTitleBar backbar, int type) {
        this.controllerView = ControllerFactory.createControllerView(context, backbar, type);
        this.bindControllerListeners();
    }

    public void setVideoStateListener(VisibilityListener playListener) {
        this.videoStateListener = playListener;
    }

    /**
     * Refreshes the seek bar from the player and returns the position in ms. It returns 0 when
     * there is no player, when the player supports captions or while seeking. The handler uses the
     * return value to line the next tick up with a whole second.
     */
    public long updateProgress() {
        if(this.player != null && !this.player.isSupportCaption() && !this.seeking) {
            long position = this.player.getCurrentPosition();
            if(position > this.duration) {
                position = this.duration;
            }

            // Seek-bar units are thousandths. A position of 45000 ms in a 90000 ms video gives
            // 500.
            long percent = this.duration > 0L?1000L * position / this.duration:0L;
            int speed = this.player.getSpeed();
            if(this.controllerView != null) {
                this.controllerView.setSeekBarProgress(percent, speed * 10);
                if(this.controllerShowing && this.player.isPlaying()) {
                    String timeStr = this.formatTime(position);
                    this.controllerView.setTimeAndDefinition(timeStr, this.totalTimeText);
                }
            }

            if(this.player.getCurrentSource() != null) {
                this.player.getCurrentSource().notifyProgress(position, this.duration, speed);
            }

            return position;
        } else {
            return 0L;
        }
    }

    /**
     * Turns milliseconds into clock text through the shared formatter. 3725000 ms gives "1:02:05",
     * and 65000 ms gives "01:05". The hours field is left out below one hour.
     */
    private String formatTime(long position) {
        this.timeBuilder.setLength(0);
        position /= 1000L;
        long sn = position % 60L;
        long mn = position / 60L % 60L;
        long hn = position / 3600L;
        if(hn > 0L) {
            this.timeFormatter.format("%d:%02d:%02d", new Object[]{Long.valueOf(hn), Long.valueOf(mn), Long.valueOf(sn)});
        } else {
            this.timeFormatter.format("%02d:%02d", new Object[]{Long.valueOf(mn), Long.valueOf(sn)});
        }

        return this.timeBuilder.toString();
    }

    public boolean isControllerShowing() {
        return this.controllerShowing;
    }

    /**
     * Sets the flag and mirrors it to the view. The visibility listener is not notified here.
     */
    public void setControllerShowing(boolean shouldShow) {
        this.controllerShowing = shouldShow;
        if(this.controllerView != null) {
            this.controllerView.setShowing(shouldShow);
        }

    }

    /**
     * Pushes the view state and current visibility to the view, then reports controllerShowing to
     * the listener.
     */
    public void refreshPlayState(int state, boolean animate) {
        if(this.controllerView != null) {
            this.controllerView.onPlayerStateChanged(state, this.controllerShowing, animate);
        }

        if(this.videoStateListener != null) {
            this.videoStateListener.onVisibilityChanged(this.controllerShowing);
        }

    }

    public void hideController(boolean animate) {
        // Hiding goes ahead unless three things are all true: full-screen mode, the showControls
        // flag set, and either the muted flag set or the screen unlocked. The same rule decides
        // auto-hide scheduling in showControllerDelayed.
        if(!this.isFullScreenMode() || !this.isLiveStream() || !this.isVertical() && this.screenLocked) {
            if(this.player != null) {
                if(this.controllerShowing) {
                    this.controllerShowing = false;
                    this.seeking = false;
                }

                // refreshPlayState already reports the visibility, so the listener hears about the
                // hide twice.
                this.refreshPlayState(this.player.getViewState(), animate);
                if(this.videoStateListener != null) {
                    this.videoStateListener.onVisibilityChanged(false);
                }

                // A hide that has just happened makes any pending auto-hide message unnecessary.
                this.uiHandler.removeMessages(0);
            }

        }
    }

    /**
     * Button states: 7003 when playing and ready, 7002 when playing but not ready, 7001 when not
     * playing.
     */
    public final void updatePlayButton() {
        if(this.player == null || this.controllerView == null) {
            return;
        }

        if(this.player.isPlaying()) {
            if(this.player.isReady()) {
                this.controllerView.setPlayButton(7003);
            } else {
                this.controllerView.setPlayButton(7002);
            }
        } else {
            this.controllerView.setPlayButton(7001);
        }

    }

    public final void showControllerBriefly() {
        this.showControllerDelayed(false, 2400L);
    }

    public void hideView() {
        if(this.controllerView != null) {
            // Asks the view to check its mute icon before marking the controller hidden.
            this.controllerView.shouldShowMuteIcon();
            this.setControllerShowing(false);
        }
    }

    public void showView() {
        if(this.controllerView != null) {
            this.controllerView.showControls();
            this.setControllerShowing(true);
        }

    }

    /**
     * Shows the controller and restarts the progress tick. When animate is false, it also marks
     * the controller shown and refreshes the view state, which needs a non-null player. A timeout
     * of 0 skips scheduling the hide.
     */
    protected void showControllerDelayed(boolean animate, long timeout) {
        this.updateProgress();
        if(!animate) {
            if(!this.controllerShowing) {
                this.controllerShowing = true;
            }

            this.refreshPlayState(this.player.getViewState(), false);
        }

        if(this.uiHandler != null) {
            this.uiHandler.removeMessages(1);
            this.uiHandler.sendEmptyMessage(1);
        }

        // Auto-hide follows the same rule as hideController and is queued only while playing. When
        // paused, the earlier hide is removed and none is queued, so the controller stays up.
        if((!this.isFullScreenMode() || !this.isLiveStream() || !this.isVertical() && this.screenLocked) && timeout != 0L && this.uiHandler != null) {
            Message msg = this.uiHandler.obtainMessage(0);
            if(animate) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }

            this.uiHandler.removeMessages(0);
            if(this.player.isPlaying()) {
                this.uiHandler.sendMessageDelayed(msg, timeout);
            }
        }

        if(this.videoStateListener != null) {
            this.videoStateListener.onVisibilityChanged(true);
        }

    }

    /**
     * Called from the constructor while player is null. setVideoPlayer later gives the view the
     * real player through setPlayer.
     */
    public void bindControllerListeners() {
        if(this.controllerView != null) {
            this.controllerView.setPlayer(this.player);
            this.controllerView.setListener(this.playClickListener, this.screenModeClickListener, this.modeToggleClickListener, this.lockClickListener, this.seekBarListener, this.volumeSeekListener, this.backClickListener, this.touchListener, this.toggleListener, this.pauseClickListener, this.danmakuHideListener, this.emptyCallback, this.shareClickListener, this.emptyClickListener, this.lockToggleListener);
        }
    }

    public void cancelProgressUpdate() {
        // Clearing the flag stops message 1 from rescheduling even if a tick is already being
        // handled.
        this.progressUpdating = false;
        this.uiHandler.removeMessages(1);
    }

    /**
     * Starts the tick at once and refreshes the vid. If the controller is showing, a hide is
     * queued straight away when onTop is true, or after 1000 ms otherwise. That hide has arg1 0
     * and runs only while playing.
     */
    public void startProgressUpdate(boolean onTop) {
        this.progressUpdating = true;
        this.uiHandler.removeMessages(1);
        this.uiHandler.sendEmptyMessage(1);
        if(this.controllerView != null) {
            this.controllerView.refreshVid();
        }

        if(this.controllerShowing) {
            if(this.videoStateListener != null) {
                this.videoStateListener.onVisibilityChanged(true);
            }

            if(onTop) {
                this.uiHandler.removeMessages(0);
                this.uiHandler.sendEmptyMessage(0);
            } else {
                this.uiHandler.removeMessages(0);
                this.uiHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        }

    }

    protected void onPlayClicked() {
        if(this.controllerView == null) {
            return;
        }

        if(this.player == null) {
            return;
        }

        // When playing and ready, the click calls togglePlayback and sets 7003. When playing but
        // not ready, it pauses and sets 7001.
        if(this.player.isPlaying()) {
            if(this.player.isReady()) {
                this.player.togglePlayback();
                this.controllerView.setPlayButton(7003);
            } else {
                this.player.onPause();
                this.controllerView.setPlayButton(7001);
            }
        } else {
            // With a network connection, starting goes through NetworkTipsHelper using
            // playCallback. Without a context, a string tip is shown and the player is paused.
            if(!this.player.isPlaying() && NetworkUtils2.isNetworkConnected()) {
                Context context = this.player.getContext();
                if(context == null) {
                    try {
                        String tips = Application.getInstance().getResources().getString(R.string.c3);
                        TipsToast.getInstance().showTipsIfEnabled(tips, 0);
                    } catch (Exception e) {
                        // A failure while loading the string or showing the tip is only printed.
                        // The pause below still runs.
                        e.printStackTrace();
                    }

                    this.playCallback.onStateChanged(false);
                } else {
                    NetworkTipsHelper.show(context, this.playCallback, this.player, this.player.getVid());
                }
            } else {
                this.playCallback.onStateChanged(false);
            }

        }
    }

    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    /**
     * Back leaves full screen first; true when it did.
     */
    public boolean onBackPressed() {
        if (this.isFullScreenMode()) {
            // Returns the player to view state 3001. displayMode itself changes only when
            // setDisplayMode is called again.
            this.player.setViewState(3001);
            return true;
        }
        return false;
    }

    public boolean isUiBusy() {
        // Reads the player without a null check, so it must only be called once a player is
        // attached.
        return this.seeking || this.controllerShowing || this.player.getViewState() == 3002 || this.player.isPaused();
    }

    public boolean isSeeking() {
        return this.seeking;
    }

    private void toggleControllerVisibility() {
        if(!this.controllerShowing) {
            // A tap while hidden shows the controller with the normal 2400 ms auto-hide.
            this.showControllerBriefly();
        } else {
            this.hideController(false);
        }

    }

    private void adjustByGesture(boolean isAdd, float distance) {
        this.player.updateLoading(isAdd, distance);
    }

    private void trackVelocity(MotionEvent event) {
        // The tracker is taken from the pool on first use and returned in releaseVelocityTracker
        // on every up or cancel.
        if(this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if(this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }

    private int computeXVelocity() {
        int velocity = 0;
        if(this.velocityTracker != null) {
            // The units argument of 1000 gives pixels per second. That matches the ±800 fling
            // thresholds in ACTION_UP.
            this.velocityTracker.computeCurrentVelocity(1000);
            velocity = (int)this.velocityTracker.getXVelocity();
        }

        return velocity;
    }

    public void bringControllerToFront() {
        // Cast to View because the controller view type is used here as a View. overlayMode 0
        // turns this off.
        if(this.controllerView != null && this.overlayMode != 0) {
            ((View)this.controllerView).bringToFront();
        }

    }

    public void hideAndReset() {
        // Hides the view, resets it and clears danmakuEnabled. Stopping the tick comes last and
        // runs even when there is no view.
        if(this.controllerView != null) {
            ((View)this.controllerView).setVisibility(View.GONE);
            this.controllerView.reset();
            this.danmakuEnabled = false;
            this.controllerView.setFullScreen(this.danmakuEnabled);
        }

        this.cancelProgressUpdate();
    }

    public void release() {
        if(this.controllerView != null) {
            this.controllerView.reset();
        }

        this.cancelProgressUpdate();
        // duration goes back to -1, so progress calculations give 0 and seek gestures do nothing
        // until the next onPlayerReady.
        this.duration = -1L;
        this.totalTimeText = null;
        this.seeking = false;
    }

    public void setPlayButton(int type) {
        if(this.controllerView != null) {
            this.controllerView.setPlayButton(type);
        }

    }

    public void setLockScreenState(boolean state) {
        if(this.controllerView != null) {
            this.controllerView.setLockScreenBtnState(state);
        }

    }

    public void setCurrentVid(String vid, boolean playNext) {
        if(this.controllerView != null) {
            this.controllerView.setCurrentVid(vid, playNext);
        }

    }

    public void setControllerVisibility(int visibility) {
        if(this.controllerView != null && this.controllerView instanceof View) {
            ((View)this.controllerView).setVisibility(visibility);
        }

    }

    public void setDefinitionList(int typeNow, String[] list) {
        if(this.controllerView != null) {
            this.controllerView.setDefList(typeNow, list);
        }

    }

    public void setupVolumeBar(int curVolume, int maxVolume) {
        if(this.controllerView != null) {
            this.controllerView.setupVolumeBar(curVolume, maxVolume);
        }

    }

    /**
     * The player is stored even without a view. The toasts and the controller slop are loaded only
     * when a view exists, and the touch gestures depend on both.
     */
    public void setVideoPlayer(VideoPlayController video) {
        this.player = video;
        if(this.controllerView == null) {
            return;
        }

        this.controllerView.setPlayer(this.player);
        this.bindToastViews();
        this.loadTouchSlop();
    }

    public void onPlayerReady(boolean isFullscreen) {
        // Duration and total-time text are cached here for every later progress and seek
        // calculation.
        this.duration = this.player.getDuration();
        this.totalTimeText = this.formatTime(this.duration);
        if(this.controllerView != null) {
            this.controllerView.onScreenModeChanged(isFullscreen);
        }

    }

    public void applyRemoteConfig(boolean showOverBar, boolean canChangeScreen) {
        if(this.controllerView != null) {
            this.controllerView.setRemoteConfig(showOverBar, canChangeScreen);
        }

    }

    public void applyVideoParams(VideoParams param) {
        if(this.controllerView != null) {
            this.controllerView.setVideoParams(param);
        }

    }

    /**
     * Both the offer flag and the on state reach the view. danmakuEnabled is updated only when a
     * view exists.
     */
    public void setDanmuState(boolean offerDanmu, boolean danmuOn) {
        if(this.controllerView != null) {
            this.controllerView.setHasDanmu(offerDanmu);
            this.danmakuEnabled = danmuOn;
            this.controllerView.setFullScreen(danmuOn);
        }

    }

    public int getPlayMode() {
        return this.playMode;
    }

    public void setMuteState(boolean mute, int mode, int soundLevel) {
        if(this.controllerView != null) {
            this.controllerView.setMuteState(mute, mode, soundLevel);
        }

    }

    public void setCpClickListener(View.OnClickListener listener) {
        this.controllerView.setOnCpClickListener(listener);
    }

    /**
     * Wraps the given listener. A click with a null view hides the controller instead of being
     * forwarded.
     */
    public void setShareClickListener(final View.OnClickListener listener) {
        if(this.controllerView != null) {
            this.controllerView.setOnShareClick(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view == null) {
                        VideoController.this.hideController(false);
                        return;
                    }

                    if(listener != null) {
                        listener.onClick(view);
                    }
                }
            });
        }

    }

    private void bindToastViews() {
        this.timerToast = this.controllerView.getTimerToast();
        this.volumeToast = this.controllerView.getVolumeToast();
    }

    private void loadTouchSlop() {
        this.controlTouchSlop = this.controllerView.getTouchSlop();
    }

    public void setConsumeTouch(boolean consumeTouch) {
        this.consumeTouch = consumeTouch;
    }

    public void setSharePanelVisibility(int visibility) {
        if(this.controllerView != null) {
            this.controllerView.setSharePanelViewVisibility(visibility);
        }

    }

    public void resetControllerView() {
        if(this.controllerView != null) {
            this.controllerView.showShareIcon();
        }

    }

    public void setShareListener(OnClickListener listener) {
        if(this.controllerView != null) {
            this.controllerView.setShareListener(listener);
        }

    }

    public void applyViewConfig(VideoViewConfig viewConfig) {
        // The three listeners are set before the config reaches the view.
        this.setCpClickListener(viewConfig.controlClickListener);
        this.setShareClickListener(viewConfig.shareClickListener);
        this.setShareListener(viewConfig.muteTipClickListener);
        if(this.controllerView != null) {
            this.controllerView.setViewConfig(viewConfig);
        }

    }

    public void setDisplayMode(int screenMode) {
        if(DebugUtils.isDebugEnabled()){
            String debugMessage = "";
            VideoViewConfig viewConfig = this.player.getScreenParams();
            if(viewConfig != null) {
                debugMessage = debugMessage + "viewConfig.isLive:" + viewConfig.showControls + "/";
                debugMessage = debugMessage + "cfg.isVertical:" + viewConfig.muted + "/";
            } else {
                debugMessage = debugMessage + "viewConfig:null/";
            }
        }

        // The mode is stored before applyPendingShow, so a pending forced show sees the new mode.
        this.displayMode = screenMode;
        this.applyPendingShow();
        // Entering full screen hides BaseNormalVideoControllerView views and locks the screen with
        // a shown controller for other views. Leaving full screen hides loading and the
        // controller.
        if(this.isFullScreenMode()) {
            if(this.controllerView instanceof BaseNormalVideoControllerView) {
                this.hideView();
            } else {
                this.lockScreenAndShow();
            }
        } else {
            this.controllerView.hideLoading();
            this.hideController(false);
        }

        this.controllerView.onConfigChanged();
        this.controllerView.setPlayState(screenMode);
    }

    /**
     * Traced through the listeners: screenLocked goes from true to false and fullScreenFlag from
     * false to true. The player is reset and volume visibility is set to false. Then an animated
     * auto-hide is queued for 2400 ms.
     */
    private void lockScreenAndShow() {
        this.screenLocked = true;
        this.fullScreenFlag = false;
        this.lockToggleListener.onClick(null);
    }

    /**
     * Reads the showControls flag of the screen params. It returns false when the params are null.
     */
    private boolean isLiveStream() {
        return this.player.getScreenParams() != null?this.player.getScreenParams().showControls:false;
    }

    private boolean isFullScreenMode() {
        return this.displayMode == 3002;
    }

    public void setForceShow() {
        this.forceShowPending = true;
        this.applyPendingShow();
    }

    private void applyPendingShow() {
        // Acts only in full screen. It removes any pending hide and shows the controller briefly.
        // It also clears the cover when the showControls flag is set.
        if(this.isFullScreenMode() && this.forceShowPending) {
            if(this.uiHandler != null) {
                this.uiHandler.removeMessages(0);
            }

            this.showControllerBriefly();
            if(this.isLiveStream()) {
                this.controllerView.clearCover();
            }

        }
    }

    /**
     * Reads the muted flag of the screen params. It returns false when the params are null.
     */
    private boolean isVertical() {
        return this.player.getScreenParams() != null?this.player.getScreenParams().muted:false;
    }

    private void onDanmakuChanged(boolean danmuOn) {
    }

    private boolean isCastMode() {
        return false;
    }

    /**
     * Delayed task that makes the controller visible. It holds the view weakly so a queued post
     * does not keep it alive. A null view makes it do nothing.
     */
    private static class ShowControllerTask implements Runnable {
        private WeakReference<VideoControllerView> controllerRef;

        public ShowControllerTask(VideoControllerView controller) {
            if(controller != null) {
                this.controllerRef = new WeakReference(controller);
            }

        }

        public void run() {
            if(this.controllerRef != null) {
                VideoControllerView instance = this.controllerRef.get();
                if(instance != null) {
                    instance.setControllerVisible(true);
                }
            }

        }
    }

    private static class ControllerHandler extends Handler {
        private WeakReference<VideoController> controllerRef;

        public ControllerHandler(VideoController controller) {
            this.controllerRef = new WeakReference(controller);
        }

        /**
         * Message 0 hides only while the player is playing, with animation when arg1 is 1. Message
         * 1 refreshes progress and reschedules itself.
         */
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    if(this.controllerRef != null) {
                        VideoController instance = this.controllerRef.get();
                        if(instance != null && instance.player != null && instance.player.isPlaying()) {
                            boolean animate = msg.arg1 == 1;
                            if(animate) {
                                instance.hideController(true);
                            } else {
                                instance.hideController(false);
                            }
                        }
                    }
                    break;
                case 1:
                    if(this.controllerRef != null) {
                        VideoController instance = this.controllerRef.get();
                        if(instance != null) {
                            long position = instance.updateProgress();
                            if(!instance.seeking && instance.progressUpdating) {
                                msg = this.obtainMessage(1);
                                // The next tick lands on the next whole second of playback. At
                                // 12300 ms the delay is 700 ms, and at 0 it is a full 1000 ms.
                                // Rescheduling stops while seeking or when progress updates have
                                // been cancelled.
                                this.sendMessageDelayed(msg, 1000L - position % 1000L);
                            }
                        }
                    }
            }

        }
    }
}
