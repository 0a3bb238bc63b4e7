/*
 * Builds on the empty controller defaults by adding fading of the controls and mute handling. The
 * constructor builds the icon-hiding task. A subclass must then call initViews, which inflates the
 * layout from getResourceId, wires the fade animators and gives one shared mute toggle to the mute
 * button and the title bar. Mute is derived rather than stored: isMuted is true when the player is
 * locked or the music stream volume is zero. onMuteClick and setMuteState (once an AudioManager
 * exists) end by redrawing every mute icon through refreshMuteState. An optional global mute icon
 * and tip, handed in from outside, are shown and hidden on posted timers.
 */
package com.tencent.dreamreader.modules.video.view.controllerview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.video.VideoPlayController;
import com.tencent.dreamreader.modules.video.player.PlayerListenerMarker;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.modules.video.view.titlebarview.VideoTitleBar;
import com.tencent.dreamreader.pojo.BroadCast;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.dreamreader.system.Application;

import java.util.List;

/**
 * Abstract only for getResourceId; every other method has a body here, many of them empty.
 */
public abstract class BaseNormalVideoControllerView extends BaseVideoUIController implements VideoControllerView {
    protected Context context;
    protected boolean enabled = true;
    /**
     * Selects the hook that updateControls calls: 3001 calls onNormalMode, 3002 calls onMiniMode
     * and 3003 calls onFullMode, while other values call none. It is also compared in
     * refreshMuteState, onScreenModeChanged and applyIconVisibility.
     */
    protected int displayMode = 3001;
    protected int muteMode = 1;
    protected boolean controlsShowing = false;
    /**
     * Volume to restore on unmute. A value of -1 means nothing was saved, and setMuteState treats
     * 0 the same way.
     */
    protected int savedVolume = -1;
    protected RelativeLayout controlLayout;
    protected TextView muteTip;
    protected View controlPanel;

    protected ImageView muteIcon;
    AudioManager audioManager;
    protected ImageButton muteButton;
    protected VideoPlayController player;
    protected VideoTitleBar titleBar;
    protected Runnable hideIconTask;
    /**
     * Set true by hideIconTask when it hides the global icon, and cleared by reset.
     */
    protected boolean tipHidden = false;
    /**
     * The fade-out (500 ms, alpha 1 to 0) and the fade-in (300 ms, 0 to 1) share one update
     * listener and one lifecycle listener, which are attached only in initViews.
     */
    ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0F, 0.0F).setDuration(500);
    ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300);
    /**
     * A value of 0 keeps the global mute icon hidden in refreshMuteState and onScreenModeChanged.
     */
    protected int orientation = 1;
    protected VideoParams videoParams;
    /**
     * External callback set by setMuteClickCallBack. onMuteClick calls it only on the unmute path.
     */
    private View.OnClickListener muteClickListener;
    /**
     * One toggle shared by the mute button, the title bar mute control, the global icon and the
     * global tip, so every one of them goes through onMuteClick.
     */
    protected View.OnClickListener muteToggleListener;
    /**
     * One-shot permission. showMuteTipIfNeeded clears it, so the tip shows at most once per
     * setCanShowGlobalMuteTip(true).
     */
    private boolean canShowTip = false;
    /**
     * The current tip fade, kept so that a new fade can cancel the one still running.
     */
    ValueAnimator tipAnimator = null;
    /**
     * Fades the tip out over 500 ms. showMuteTipIfNeeded posts it 4 s after showing the tip.
     */
    Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            animateMuteTip(true);
        }
    };
    /**
     * Ten seconds: the delay after which the hideIconTask posted by onScreenModeChanged hides the
     * global icon.
     */
    final int hideDelay = 10*1000;
    /**
     * Null after construction, and setViewConfig in this class does not assign it. isNormalMode
     * null-checks it.
     */
    VideoViewConfig viewConfig = null;

    /**
     * Layout inflated into this view by initViews. It must contain the mute button and control
     * panel ids that initViews looks up.
     */
    protected abstract int getResourceId();

    /**
     * Inflates nothing. initViews must run before any method that touches muteButton, and titleBar
     * must be non-null because initViews, updateControls and refreshMuteState call it.
     */
    public BaseNormalVideoControllerView(Context context, VideoTitleBar titleBar, int type) {
        super(context, type);
        // Hides the global icon (if one is set) and marks tipHidden, then hides the tip at once.
        // refreshMuteState also runs it directly.
        this.hideIconTask = new Runnable() {
            @Override
            public void run() {
                if (BaseNormalVideoControllerView.this.muteIcon != null) {
                    BaseNormalVideoControllerView.this.muteIcon.setVisibility(View.GONE);
                    BaseNormalVideoControllerView.this.tipHidden = true;
                }
                BaseNormalVideoControllerView.this.hideTip();
            }
        };
        this.viewConfig = null;
        this.titleBar = titleBar;
    }

    /**
     * Must run once, after construction. Each call adds another pair of listeners to the shared
     * animators and inflates the layout again.
     */
    protected void initViews(Context context) {
        this.context = context;
        ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The same animated value drives both the control layout and the title bar, so the
                // two fade together.
                float alpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                BaseNormalVideoControllerView.this.controlLayout.setAlpha(alpha);
                BaseNormalVideoControllerView.this.titleBar.setMainPartAlpha(alpha, BaseNormalVideoControllerView.this.controlsShowing, false);
            }
        };
        this.fadeOutAnimator.addUpdateListener(alphaUpdateListener);
        this.fadeInAnimator.addUpdateListener(alphaUpdateListener);
        Animator.AnimatorListener fadeListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The controls are made visible when the fade-in starts, so the fade can be seen.
                // Hiding waits until the fade-out ends.
                if (animator.equals(BaseNormalVideoControllerView.this.fadeInAnimator)) {
                    BaseNormalVideoControllerView.this.updateControls(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animator.equals(BaseNormalVideoControllerView.this.fadeOutAnimator)) {
                    // Once the fade-out ends, the controls are hidden and the layout alpha is put
                    // back to 1, so the layout is not left transparent for a later show.
                    BaseNormalVideoControllerView.this.titleBar.setMainPartHidden(false);
                    BaseNormalVideoControllerView.this.updateControls(false);
                    BaseNormalVideoControllerView.this.controlLayout.setAlpha(1.0f);
                }
            }
        };
        this.fadeOutAnimator.addListener(fadeListener);
        this.fadeInAnimator.addListener(fadeListener);
        // Inflation has to come before the findViewById calls below, which look up views in the
        // inflated layout.
        LayoutInflater.from(context).inflate(getResourceId(), this, true);
        // Obtained through the application context, so the AudioManager does not hold this view's
        // context.
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.muteButton = (ImageButton) findViewById(R.id.ul);
        this.muteToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseNormalVideoControllerView.this.onMuteClick(view);
            }
        };
        this.muteButton.setOnClickListener(this.muteToggleListener);
        this.titleBar.setMuteListener(this.muteToggleListener);
        this.controlPanel = findViewById(R.id.ue);
    }

    /**
     * When muted, this unmutes: it runs the external callback, raises the volume if the music
     * stream is silent (mode 2 restores savedVolume or 30 % of the maximum), and unlocks the
     * player if it is locked, setting the static sMobileDataHint to false. When not muted, it
     * mutes by locking the player and setting sMobileDataHint to true, without touching the
     * volume. In both cases it then redraws the icons.
     */
    private final void onMuteClick(View view) {
        if (isMuted()) {
            if (this.muteClickListener != null) {
                this.muteClickListener.onClick(view);
            }
            if (isStreamSilent()) {
                setMuteState(false, 2, 0);
            }
            if (this.player.isLocked()) {
                VideoPlayController.sMobileDataHint = false;
                this.player.setLocked(false);
            }
        } else {
            VideoPlayController.sMobileDataHint = true;
            this.player.setLocked(true);
        }
        refreshMuteState();
    }

    /**
     * With no AudioManager the stream counts as not silent. If the volume query throws,
     * streamVolume stays 0, so the stream counts as silent.
     */
    private boolean isStreamSilent() {
        if (this.audioManager == null) {
            return false;
        }
        int streamVolume = 0;
        try {
            streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            // no-op
        }
        return streamVolume <= 0;
    }

    /**
     * Does nothing until controlLayout is set, or while the view is disabled. A show request needs
     * a player and is skipped while the player is paused. Each direction cancels the other
     * animator first, so the two never write alpha at the same time.
     */
    protected void animateControls(boolean show) {
        if (this.controlLayout != null && this.enabled) {
            if (show) {
                if (!this.player.isPaused()) {
                    this.fadeOutAnimator.cancel();
                    this.fadeInAnimator.start();
                    return;
                }
                return;
            }
            this.fadeInAnimator.cancel();
            this.fadeOutAnimator.start();
        }
    }

    @Override
    public void shouldShowMuteIcon() {
        updateControls(false);
    }

    @Override
    public void showControls() {
        updateControls(true);
    }

    /**
     * Runs the mode hook first. Only on show are the button and title bar icons then set from
     * isMuted (ha when muted, hb otherwise); hiding leaves the icons as they are.
     */
    public void updateControls(boolean isShow) {
        switch (this.displayMode) {
            case 3001:
                onNormalMode(isShow);
                break;
            case 3002:
                onMiniMode(isShow);
                break;
            case 3003:
                onFullMode(isShow);
                break;
        }
        if (isShow) {
            boolean isMuted = isMuted();
            this.muteButton.setImageResource(isMuted ? R.drawable.ha : R.drawable.hb);
            if (this.titleBar.getMuteIcon() != null) {
                this.titleBar.getMuteIcon().setImageResource(isMuted ? R.drawable.ha : R.drawable.hb);
            }
        }
    }

    @Override
    public void setPlayer(VideoPlayController vPlayer) {
        this.player = vPlayer;
    }

    /**
     * Only modes 2 and 3 change the system volume. When muting, soundLevel is saved as the volume
     * to restore. This is skipped when soundLevel is 0 and the stream is already silent, so an
     * earlier saved value is kept.
     */
    @Override
    public void setMuteState(boolean mute, int mode, int soundLevel) {
        if (this.audioManager == null) {
            return;
        }
        if (mode == 2 || mode == 3) {
            if (mute) {
                // Flags 0 set the volume without the FLAG_SHOW_UI system volume panel.
                if (soundLevel != 0 || this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                    this.savedVolume = soundLevel;
                    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
            } else if (!mute) {
                // restore the saved volume, or 30% of the maximum when none was saved
                if (this.savedVolume == -1 || this.savedVolume == 0) {
                    // Only mode 2 falls back to a default volume. Mode 3 with nothing saved leaves
                    // the volume unchanged.
                    if (mode == 2) {
                        // Example: a maximum of 15 gives round(15 × 0.3) = round(4.5) = 5.
                        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(((float) this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 0.3f), 0);
                    }
                } else {
                    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                }
            }
        }
        // Mode 1 never changes the system volume. A soundLevel of 0 still sets savedVolume to 0,
        // so the next mode-2 unmute uses the 30 % fallback.
        if (mode == 1 && soundLevel == 0) {
            this.savedVolume = 0;
        }
        // The icons are redrawn from a posted task after getSwitchIconDelay milliseconds, rather
        // than inline, so an override of the delay takes effect.
        Application.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseNormalVideoControllerView.this.refreshMuteState();
            }
        }, getSwitchIconDelay());
    }

    /**
     * Delay for the icon refresh that setMuteState posts. A value of 0 runs the refresh on a later
     * pass of the message loop.
     */
    protected long getSwitchIconDelay() {
        return 0;
    }

    @Override
    public void setGlobalMuteIcon(ImageView imageView) {
        // A null icon is ignored, and any earlier icon stays in use.
        if (imageView != null) {
            this.muteIcon = imageView;
            this.muteIcon.setOnClickListener(this.muteToggleListener);
            this.muteIcon.setImageResource(isMuted() ? R.drawable.ha : R.drawable.hb);
        }
    }

    @Override
    public void setGlobalMuteTip(TextView textView) {
        if (textView != null) {
            this.muteTip = textView;
            // A tap on the tip toggles mute through the shared listener and then hides the tip at
            // once.
            this.muteTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BaseNormalVideoControllerView.this.muteToggleListener != null) {
                        BaseNormalVideoControllerView.this.muteToggleListener.onClick(view);
                    }
                    BaseNormalVideoControllerView.this.hideTip();
                }
            });
        }
    }

    @Override
    public void setCanShowGlobalMuteTip(boolean canShowTip) {
        this.canShowTip = canShowTip;
    }

    @Override
    public void hideTip() {
        animateMuteTip(false);
    }

    /**
     * With true, fades the tip from alpha 1 to 0 over 500 ms and then sets it GONE. With false,
     * sets it GONE at once. Does nothing when no tip has been set.
     */
    public void animateMuteTip(boolean show) {
        if (this.muteTip != null) {
            if (show) {
                // Cancelling the running fade leaves only the new animator driving the tip's
                // alpha.
                if (this.tipAnimator != null) {
                    this.tipAnimator.cancel();
                }
                this.tipAnimator = ValueAnimator.ofFloat(1.0f,0.0f).setDuration(500);
                this.tipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.tipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float alpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        BaseNormalVideoControllerView.this.muteTip.setAlpha(alpha);
                    }
                });
                this.tipAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        BaseNormalVideoControllerView.this.muteTip.setVisibility(View.GONE);
                    }
                });
                this.tipAnimator.start();
                return;
            }
            this.muteTip.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tip only when both the global icon and the tip are set, the sound is muted and
     * permission has been granted.
     */
    protected void showMuteTipIfNeeded() {
        if (this.muteIcon == null || this.muteTip == null || !isMuted() || !this.canShowTip) {
            return;
        }
        this.canShowTip = false;
        // A previous fade leaves the alpha at 0, so it is reset before the tip is shown.
        this.muteTip.setAlpha(1.0f);
        this.muteTip.clearAnimation();
        this.muteTip.setVisibility(View.VISIBLE);
        // Removing the task first means repeated calls restart the 4 s timer instead of stacking
        // several hides.
        Application.getInstance().removeCallbacks(this.hideTipTask);
        Application.getInstance().postDelayed(this.hideTipTask, 4000);
    }

    /**
     * Redraws the mute button and the title bar icon, then updates the global icon, whose
     * visibility depends on whether the player is paused.
     */
    protected void refreshMuteState() {
        boolean isMuted = isMuted();
        this.muteButton.setImageResource(isMuted ? R.drawable.ha : R.drawable.hb);
        if (this.titleBar.getMuteIcon() != null) {
            this.titleBar.getMuteIcon().setImageResource(isMuted ? R.drawable.ha : R.drawable.hb);
        }
        if (this.muteIcon != null) {
            this.muteIcon.setClickable(true);
            // With no player, or while playing, the icon only changes image. It is then hidden at
            // once when the sound is on, or when isNormalMode holds in mode 3002.
            if (this.player == null || !this.player.isPaused()) {
                this.muteIcon.setImageResource(isMuted ? R.drawable.ha : R.drawable.hb);
                if (!isMuted || isNormalMode() && this.displayMode == 3002) {
                    this.hideIconTask.run();
                    return;
                }
                return;
            }
            // While paused, the icon is made visible except in mode 3003 or at orientation 0.
            if (!(this.displayMode == 3003 || this.orientation == 0)) {
                this.muteIcon.setVisibility(View.VISIBLE);
            }
            this.muteIcon.setImageResource(isMuted ? R.drawable.ha : R.drawable.hb);
        }
    }

    @Override
    public boolean isMuted() {
        // With no player this reports unmuted. A locked player reports muted whatever the volume;
        // otherwise a silent music stream counts as muted.
        if (this.player == null) {
            return false;
        }
        if (this.player.isLocked()) {
            return true;
        }
        return isStreamSilent();
    }

    @Override
    public void reset() {
        this.tipHidden = false;
        // Cancels only the hideIconTask posted on this view. The tip timer posted on the
        // application is left running.
        removeCallbacks(this.hideIconTask);
    }

    /**
     * Acts only when isFullscreen is true and both the global icon and the player exist. In mode
     * 3003 or orientation 0, the icon is hidden at once with no timer.
     */
    @Override
    public void onScreenModeChanged(boolean isFullscreen) {
        if (this.muteIcon != null && this.player != null && isFullscreen) {
            // Cancelling the earlier hide makes the 10 s timer start from this call.
            removeCallbacks(this.hideIconTask);
            if (this.orientation == 0 || this.displayMode == 3003) {
                this.muteIcon.setVisibility(View.GONE);
                return;
            }
            // After 200 ms the state is read again, so changes to mute, orientation or mode during
            // the wait are seen. The icon and tip appear only if the sound is still muted and
            // viewConfig.enableAnimation is true.
            Application.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean showIcon = false;
                    if (BaseNormalVideoControllerView.this.isMuted() && BaseNormalVideoControllerView.this.orientation != 0 && BaseNormalVideoControllerView.this
                            .displayMode != 3003) {
                        showIcon = true;
                    }
                    if (showIcon && BaseNormalVideoControllerView.this.viewConfig.enableAnimation) {
                        BaseNormalVideoControllerView.this.muteIcon.setVisibility(View.VISIBLE);
                        BaseNormalVideoControllerView.this.showMuteTipIfNeeded();
                    }
                }
            }, 200);
            // Posted on this view, so reset can cancel it.
            postDelayed(this.hideIconTask, hideDelay);
        }
    }

    @Override
    public void setMuteClickCallBack(View.OnClickListener onClickListener) {
        this.muteClickListener = onClickListener;
    }

    /**
     * True only when a config is set and its muted flag is on.
     */
    protected boolean isNormalMode() {
        return this.viewConfig != null && this.viewConfig.muted;
    }

    @Override
    public void refreshVid() {
        applyIconVisibility();
    }

    protected void applyIconVisibility() {
        // Example: mode 3002 with no config hides the button. Any other mode, or a config with
        // muted set, shows it.
        if (isNormalMode() || this.displayMode != 3002) {
            this.muteButton.setVisibility(View.VISIBLE);
        } else {
            this.muteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setVideoParams(VideoParams videoParams) {
        this.videoParams = videoParams;
    }

    @Override
    public boolean getInnerGestureEnable() {
        return false;
    }

    /**
     * Below, the interface methods this controller does not use have empty bodies or fixed
     * returns. The three mode hooks are also empty, for subclasses to fill.
     */
    @Override
    public void setCurrentVid(String vid, boolean needReportCordova) {
    }

    @Override
    public void setDefList(int videoDefinition, String[] defList) {
    }

    @Override
    public void setHasDanmu(boolean hasDanmu) {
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
    public void setLivingStateChanged(int state, Item item) {
    }

    @Override
    public void setLockScreenBtnState(boolean locked) {
    }

    @Override
    public void setOnShareClick(View.OnClickListener onClickListener) {
    }

    @Override
    public void setPlayButton(int number) {
    }

    @Override
    public void setRemoteConfig(boolean disableDanmu, boolean disablePlaylist) {
    }

    @Override
    public void setSeekBarProgress(long duration, long playTime) {
    }

    @Override
    public void setSharePanelViewVisibility(int visibility) {
    }

    @Override
    public void setShowing(boolean showing) {
    }

    @Override
    public void setVideoList(List<BroadCast> videoList) {
    }

    /**
     * Does not store the config, so this call leaves viewConfig as it was.
     */
    @Override
    public void setViewConfig(VideoViewConfig videoViewConfig) {
    }

    @Override
    public void setupVolumeBar(int current, int max) {
    }

    @Override
    public void onPlayerStateChanged(int state, boolean isShow, boolean needRemeasure) {
    }

    @Override
    public void setTimeAndDefinition(String time, String def) {
    }

    /**
     * Hook that updateControls runs in mode 3003.
     */
    protected void onFullMode(boolean isShow) {
    }

    @Override
    public boolean isVrSupported() {
        return false;
    }

    /**
     * Hook that updateControls runs in mode 3002.
     */
    protected void onMiniMode(boolean isShow) {
    }

    /**
     * Hook that updateControls runs in mode 3001.
     */
    protected void onNormalMode(boolean isShow) {
    }

    @Override
    public void setControllerVisible(boolean visible) {
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public boolean isVrPlaying() {
        return false;
    }

    /**
     * On any broadcast, asks the owner's title bar to lay out again. owner must be set before a
     * broadcast arrives, because onReceive dereferences it, and the cast requires the title bar to
     * be a View.
     */
    protected class TextResizeReceiver extends BroadcastReceiver {
        BaseNormalVideoControllerView owner;

        @Override
        public void onReceive(Context context, Intent intent) {
            ((View) owner.titleBar).requestLayout();
        }
    }
}
