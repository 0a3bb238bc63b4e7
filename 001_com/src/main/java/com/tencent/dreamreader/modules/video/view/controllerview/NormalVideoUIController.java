/*
 * Implements the normal video controller overlay: it finds the control views in its layout, wires
 * the caller's click, seek and touch listeners to them, and switches their visibility as the
 * player reports view modes such as 3001 and 3002 along with a showing flag. onPlayerStateChanged
 * compares the new mode and flag with the stored displayMode and controlsShowing, then either
 * animates the controls or calls updateControls. The onFullMode, onMiniMode and onNormalMode
 * overrides set the visibility for each mode. VR state lives in vrGlassOn and reaches the player
 * through toggleVrGlass and updateVrGlass. The definition label and the time label share a width
 * that is locked once per definition. setViewConfig should run before setListener, because the
 * replay button's listener is chosen from fullscreenOnly when the listeners are wired.
 */
package com.tencent.dreamreader.modules.video.view.controllerview;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.video.player.PlayerListenerMarker;
import com.tencent.dreamreader.modules.video.view.DefinitionView;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.modules.video.view.progress.IconProgressView;
import com.tencent.dreamreader.modules.video.view.progress.SeekProgressView;
import com.tencent.dreamreader.modules.video.view.titlebarview.VideoTitleBar;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.platform.DeviceUtils;
import com.tencent.news.utils.platform.ScreenUtils;
import com.tencent.news.utils.view.DimenUtils;

public class NormalVideoUIController extends BaseNormalVideoControllerView implements DefinitionView.DefinitionChangedListener {

    /**
     * Last definition label shown. It starts at the sentinel "-1", so the first real definition
     * passed to setTimeAndDefinition counts as a change.
     */
    String currentDefinition = "-1";
    /**
     * True once definitionText and timeText have been sized to the current definition's width. A
     * definition change clears it, and so does reset.
     */
    boolean widthLocked = false;
    @Override
    public void setTimeAndDefinition(String time, String definition) {
        // Only a new, non-null definition updates the label and unlocks the width, so repeated
        // calls with the same value keep the locked size.
        if (definition != null && !definition.equals(currentDefinition)) {
            currentDefinition = definition;
            //清晰度改变后，需要重新锁定宽度
            widthLocked = false;
            definitionText.setText(definition);
        }
        // When the time and definition strings have the same length, timeText is widened to the
        // pixel width of the time if it is currently narrower. It is never narrowed here.
        if (time != null && definition != null && definition.length() == time.length()) {
            textPaint = timeText.getPaint();
            int minWidth = (int) Math.ceil(textPaint.measureText(time));
            if (timeText.getMeasuredWidth() < minWidth) {
                ViewGroup.LayoutParams params = timeText.getLayoutParams();
                params.width = minWidth;
                timeText.setLayoutParams(params);
            }
        }
        timeText.setText(time);

        // 锁定清晰度和时间信息的宽度
        if (!widthLocked && definition != null) {
            // Runs once per lock. Both labels get the ceiling of the definition's text width: a
            // measured 37.2px becomes 38px for each. They stay at that width until the definition
            // changes or reset runs.
            textPaint = definitionText.getPaint();
            int minWidth = (int) Math.ceil(textPaint.measureText(definition));
            ViewGroup.LayoutParams params = definitionText.getLayoutParams();
            params.width = minWidth;
            definitionText.setLayoutParams(params);
            params = timeText.getLayoutParams();
            params.width = minWidth;
            timeText.setLayoutParams(params);
            widthLocked = true;
        }

    }

    @Override
    public void setPlayButton(int status) {
        // Status codes 7001, 7002 and 7003 each select one play-button drawable. Any other value
        // leaves the current image unchanged.
        switch (status) {
            case 7001:
                playButton.setImageResource(R.drawable.he);
                break;
            case 7002:
                playButton.setImageResource(R.drawable.hd);
                break;
            case 7003:
                playButton.setImageResource(R.drawable.hf);

        }
    }

    @Override
    public void setSeekBarProgress(long progress, long secondProgress) {
        // Both bars get the same values on the 0–1000 scale set by setMax in initViews. SeekBar
        // clamps values outside that range. With gestures disabled, the bars are hidden instead
        // and the values are dropped.
        if (viewConfig.enableGesture) {
            seekBar.setProgress((int)progress);
            miniSeekBar.setProgress((int)progress);
            seekBar.setSecondaryProgress((int) secondProgress);
            miniSeekBar.setSecondaryProgress((int) secondProgress);
        } else {
            if (seekBar.getVisibility() == VISIBLE) {
                seekBar.setVisibility(GONE);
            }
            if (miniSeekBar.getVisibility() == VISIBLE) {
                miniSeekBar.setVisibility(GONE);
            }
        }
    }

    ImageView coverImage;
    ImageButton replayButton;
    ImageButton playButton;
    private SeekBar seekBar;
    private SeekBar miniSeekBar = null;
    private ImageButton vrButton;
    private ImageView vrGlassIcon;
    private TextView definitionText;
    private TextView timeText;
    private OnClickListener definitionClickListener;
    private SeekProgressView timerToast;
    private IconProgressView volumeToast;
    /**
     * Scaled touch slop, read once in initViews and returned by getTouchSlop.
     */
    private int touchSlop;
    private TextPaint textPaint;
    /**
     * Created lazily by showDefinitionView and attached to this view's grandparent.
     */
    protected DefinitionView definitionView;
    /**
     * Definition labels and selected index accepted by setDefList. They are stored only when the
     * index lies inside a list of two or more entries.
     */
    protected String[] mDefinitionList;
    protected int mDefinitionIndex;
    ViewGroup controlContainer;
    /**
     * Copied from viewConfig.hideAfterPlay in setViewConfig. It decides how the replay button and
     * the title-bar left button route their clicks.
     */
    private boolean fullscreenOnly = false;
    /**
     * Never assigned elsewhere in this class, so getInnerGestureEnable reports true.
     */
    private boolean innerGestureEnabled = true;
    /**
     * VR glasses toggle. toggleVrGlass flips it, and it is forced false when VR is unsupported or
     * the mode is anything other than 3002.
     */
    private boolean vrGlassOn = false;

    public NormalVideoUIController(Context context, VideoTitleBar videoTitleBar, int type) {
        super(context, videoTitleBar, type);
        initViews(context);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        setFocusable(true);
        this.context = context;
        controlLayout = (RelativeLayout) findViewById(R.id.uh);
        coverImage = (ImageView) findViewById(R.id.uf);
        playButton = (ImageButton) findViewById(R.id.uj);
        controlContainer = (ViewGroup) findViewById(R.id.ui);
        seekBar = (SeekBar) findViewById(R.id.un);
        // The main and mini seek bars both use a 0–1000 range, which setSeekBarProgress relies on.
        seekBar.setMax(1000);
        replayButton = (ImageButton) findViewById(R.id.uq);
        vrButton = (ImageButton) findViewById(R.id.up);
        vrGlassIcon = (ImageView) findViewById(R.id.ug);
        definitionText = (TextView) findViewById(R.id.uo);
        timeText = (TextView) findViewById(R.id.um);
        miniSeekBar = (SeekBar) findViewById(R.id.ur);
        miniSeekBar.setMax(1000);

        // The seek and volume toasts are built once here and handed out by getTimerToast and
        // getVolumeToast.
        timerToast = new SeekProgressView(this.context, this);
        volumeToast = new IconProgressView(this.context, this);

        // Read from the application context, so the slop does not depend on the Context this view
        // was created with.
        touchSlop = ViewConfiguration.get(Application.getInstance()).getScaledTouchSlop();
    }

    @Override
    public void reset() {
        super.reset();
        setVisibility(View.INVISIBLE);
        controlLayout.setVisibility(View.INVISIBLE);
        miniSeekBar.setProgress(0);
        miniSeekBar.setSecondaryProgress(0);
        miniSeekBar.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.GONE);
        // Clearing the lock lets the next setTimeAndDefinition measure both labels again.
        widthLocked = false;
        resetTextWidth();
    }


    /**
     * Sets the layout params of both labels back to WRAP_CONTENT in width and height. reset calls
     * it after clearing widthLocked.
     */
    public void resetTextWidth() {
        ViewGroup.LayoutParams timeParams = timeText.getLayoutParams();
        ViewGroup.LayoutParams definitionParams = definitionText.getLayoutParams();
        timeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        timeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        definitionParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        definitionParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void setListener(OnClickListener clickListener, OnClickListener interactiveClickListener, OnClickListener replayListener, final OnClickListener fullScreenButtonListener, SeekBar.OnSeekBarChangeListener seekBarChangeListener, SeekBar.OnSeekBarChangeListener miniseekBarChangeListener, final OnClickListener screenModeListener, OnTouchListener videoPlayViewListener, OnClickListener changeVideoSizeListener, OnClickListener interactiveDanmuListener, OnClickListener speedListener, PlayerListenerMarker playerListenerMarker, final OnClickListener soundListener, OnClickListener qqClickListener, OnClickListener qZoneClickListener) {
        // Both seek bars report to the same seekBarChangeListener.
        miniSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        playButton.setOnClickListener(clickListener);
        // Left title-bar button. In mode 3002 with the mute icon configured, it acts as the sound
        // toggle. Otherwise it toggles sound only in landscape, outside multi-window and when not
        // fullscreen-only. In every other case it falls back to the screen-mode listener.
        OnClickListener onTitleLeftClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewConfig != null && viewConfig.shouldShowMuteIcon() && displayMode == 3002) {
                    soundListener.onClick(v);
                    return;
                }


                boolean orientLandscape = NormalVideoUIController.this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;

                if (!fullscreenOnly && orientLandscape && !ScreenUtils.isInMultiWindowMode(NormalVideoUIController.this.context)) {
                    soundListener.onClick(v);
                } else {
                    screenModeListener.onClick(v);
                }
            }
        };
        titleBar.setFullscreenShareClickListener(fullscreenShareClickListener);
        titleBar.setLeftClickListener(onTitleLeftClickListener);
        titleBar.setVrGlassClickListener(vrGlassClickListener);
        vrButton.setOnClickListener(vrGlassClickListener);
        // fullscreenOnly is read when the listeners are wired. setViewConfig must run before this
        // call for the replay button to route to screenModeListener.
        if (fullscreenOnly) {
            replayButton.setOnClickListener(screenModeListener);
        } else {
            replayButton.setOnClickListener(replayListener);
        }
        // Touches on the whole controller go to videoPlayViewListener.
        setOnTouchListener(videoPlayViewListener);
    }

    /**
     * Creates the picker once. It attaches the picker to this view's grandparent, and registers
     * this class for definition changes, only when the picker is unattached and a grandparent
     * exists. The list and index are refreshed on every call.
     */
    private void showDefinitionView() {
        if (definitionView == null) {
            definitionView = new DefinitionView(getContext());
        }
        if (definitionView.getParent() == null && getParent() != null && getParent().getParent() != null) {
            ((ViewGroup)getParent().getParent()).addView(definitionView);
            definitionView.setDefinitionChangedListener(this);
        }
        definitionView.setDefList(mDefinitionIndex, mDefinitionList);
    }

    @Override
    protected int getResourceId() {
        return R.layout.ez;
    }

    @Override
    public void setDefList(int index, String[] list) {
        // A null list, fewer than two entries, an out-of-range index or a device without
        // definition switching hides the title-bar definition entry. For example, index 2 with a
        // two-item list is rejected.
        if (list == null || list.length <= 1 || index < 0 || index >= list.length || !DeviceUtils.isDefinitionSwitchSupported()) {
            titleBar.setDefinitionVisibility(GONE);
            return;
        }
        mDefinitionIndex = index;
        mDefinitionList = list;
        // The click listener is built once and reused on later calls.
        if (null == definitionClickListener) {
            definitionClickListener = new OnClickListener () {
                @Override
                public void onClick(View v) {
                    int currentPlayerState = player.getPlayState();
                    // The picker opens only when getPlayState() returns 4 or 5. Before that, the
                    // state is switched to getViewState() with the showing flag false.
                    if (currentPlayerState == 5 || currentPlayerState == 4) {
                        onPlayerStateChanged(player.getViewState(), false, false);
                        showDefinitionView();
                        definitionView.setVisibility(VISIBLE);
                    }
                }
            };
        }
        titleBar.setDefinitionClick(definitionClickListener);
        titleBar.setDefinition(list[index]);
    }

    /**
     * Flips vrGlassOn, but stopVr forces it false: on with stopVr true gives off. Turning off also
     * hides the glass icon. The player and the title bar receive the final value.
     */
    private void toggleVrGlass(boolean stopVr) {
        vrGlassOn = !vrGlassOn;
        if (stopVr) {
            vrGlassOn = false;
        }
        if (vrGlassOn) {
            player.setVrMode(true);
        } else {
            vrGlassIcon.setVisibility(GONE);
            player.setVrMode(false);
        }
        titleBar.setVrGlassButtonState(vrGlassOn);
    }

    @Override
    protected void onFullMode(boolean isShow) {
        // Full mode hides the control layout, icons and tip, and leaves only the mini seek bar
        // visible, whatever isShow is.
        if (controlLayout != null) {
            controlLayout.setVisibility(INVISIBLE);
        }
        hideIconTask.run();
        if (coverImage != null) {
            coverImage.setVisibility(GONE);
        }
        hideCoverView();
        miniSeekBar.setVisibility(VISIBLE);
        hideTip();
    }

    @Override
    protected void onMiniMode(boolean isShow) {
        applyIconVisibility();
        updateVrSupport();
        updateTimeMargin();
        if (miniSeekBar != null) {
            miniSeekBar.setVisibility(VISIBLE);
        }
        // The left title button is shown unless getPlayState() returns 0 or 1.
        if (player.getPlayState() != 1 && player.getPlayState() != 0) {
            titleBar.showLeftButton();
        }
        if (replayButton != null) {
            replayButton.setVisibility(GONE);
        }
        // When shown, the control layout appears and the mini seek bar is hidden. When not shown,
        // only the control layout is hidden.
        if (isShow) {
            hideCoverView();
            if (controlLayout != null) {
                controlLayout.setVisibility(VISIBLE);
            }
            updateVrButton();
            if (coverImage != null) {
                coverImage.setVisibility(GONE);
            }
            if (miniSeekBar != null) {
                miniSeekBar.setVisibility(INVISIBLE);
            }
        } else {
            controlLayout.setVisibility(INVISIBLE);
            if (coverImage != null) {
                coverImage.setVisibility(GONE);
            }
        }
        // While the player is not paused, the icon-hiding task runs at once even though the
        // controls are shown.
        if (!player.isPaused() && isShow) {
            hideIconTask.run();
        }
        // The title bar and VR button are updated last, after the visibility changes above.
        updateTitleBar(isShow);
        updateVrButtonVisibility(isShow);
        hideTip();
    }

    /**
     * Gives the definition label a 12dp right margin in mode 3002 and none in mode 3001, and
     * leaves other modes untouched. The params are reapplied only when the margin actually
     * changes.
     */
    private void updateTimeMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) definitionText.getLayoutParams();
        // A missing params object is replaced by new WRAP_CONTENT LinearLayout params.
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (displayMode == 3002) {
            if (params.rightMargin != DimenUtils.dpToPixelSize(12)) {
                params.rightMargin = DimenUtils.dpToPixelSize(12);
                definitionText.setLayoutParams(params);
            }
        } else if (displayMode == 3001){
            if (params.rightMargin != 0) {
                params.rightMargin = 0;
                definitionText.setLayoutParams(params);
            }
        }

    }

    private void updateVrSupport() {
        if (videoParams != null) {
            videoParams.getSupportVR();
        }
    }

    @Override
    protected void onNormalMode(boolean isShow) {

        applyIconVisibility();

        updateTimeMargin();
        // Normal mode always closes the definition picker and starts with the replay button
        // hidden.
        if (definitionView != null) {
            definitionView.setVisibility(View.GONE);
        }
        if (replayButton != null) {
            replayButton.setVisibility(View.GONE);
        }
        // When shown, the replay button reappears with the hc drawable and the control layout
        // shows in place of the mini seek bar. When not shown, the mini seek bar shows and the
        // controls are hidden.
        if (isShow) {
            hideCoverView();
            if (replayButton != null) {
                replayButton.setVisibility(VISIBLE);
                replayButton.setImageResource(R.drawable.hc);
            }
            if (controlLayout != null) {
                controlLayout.setVisibility(VISIBLE);
            }

            if (miniSeekBar != null) {
                miniSeekBar.setVisibility(INVISIBLE);
            }
            if (coverImage != null) {
                coverImage.setVisibility(GONE);
            }

        } else {
            miniSeekBar.setVisibility(VISIBLE);
            controlLayout.setVisibility(INVISIBLE);
            if (coverImage != null) {
                coverImage.setVisibility(GONE);
            }
        }

        updateVrButton();
        updateTitleBar(isShow);
        updateVrButtonVisibility(isShow);
        hideTip();
    }

    /**
     * Shows muteIcon while the player is paused. It never hides the icon.
     */
    private void updateVrButton() {
        boolean isPaused = player != null && player.isPaused();
        if (muteIcon != null && isPaused) {
            muteIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(int state, boolean isShow, boolean controllerShowing) {
        // muteMode is nonzero exactly when the mode changes: 3001 ^ 3002 is nonzero, while 3002 ^
        // 3002 is 0. enabled is true exactly when the showing flag flips.
        muteMode = displayMode ^ state;
        displayMode = state;
        enabled = (controlsShowing ^ isShow);
        controlsShowing = isShow;
        // A flip of the showing flag animates the controls toward the new flag.
        if (enabled) {
            animateControls(isShow);
        }
        // updateControls runs when the mode changed or when the showing flag stayed the same. A
        // pure show or hide flip with an unchanged mode is left to the animation.
        if (muteMode != 0 || !enabled) {
            updateControls(isShow);
        }

    }

    @Override
    public void setMuteState(boolean mute, int screenMode, int soundLevel) {
        // Without an AudioManager nothing changes, including the delayed mute-icon refresh below.
        if (audioManager == null) {
            return;
        }

        // Only screen modes 2 and 3 touch the music stream volume.
        if (screenMode == 2 || screenMode == 3) {
            if (mute) {
                // 关闭声音
                savedVolume = soundLevel;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else if (!mute) {
                // 打开声音
                if (savedVolume != -1 && savedVolume != 0) {
                    // A saved level other than -1 or 0 is restored as it is.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                } else if (screenMode == 2) {
                    // Without a usable saved level, mode 2 falls back to 30% of the maximum,
                    // rounded: a maximum of 15 gives round(4.5) = 5. Mode 3 leaves the volume
                    // unchanged.
                    int def = Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.3f);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, def, 0);
                }

            }

        }

        // In mode 1 a zero sound level sets savedVolume to 0, so a later unmute takes the default
        // path above.
        if (screenMode == 1 && soundLevel == 0) {
            savedVolume = 0;
        }
        //延迟刷新静音图标
        Application.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMuteState();
            }
        }, 100L);

    }

    @Override
    public void setGlobalMuteIcon(ImageView muteIcon) {
        super.setGlobalMuteIcon(muteIcon);
    }

    @Override
    public void onDefinitionChanged(boolean bySystem, int position, String itemName) {
        // Only system-triggered changes are forwarded to the player. Other changes are not acted
        // on here.
        if (bySystem) {
            player.switchDefinition(itemName);
        }

    }

    @Override
    public void setOnShareClick(OnClickListener listener) {
        shareListener = listener;
    }

    @Override
    public boolean isFullscreenOnly() {
        return fullscreenOnly;
    }

    @Override
    public boolean getInnerGestureEnable() {
        return innerGestureEnabled;
    }

    @Override
    public void setTitle(String title) {
        // An empty or null title hides the title view instead of showing blank text.
        TextView titleTv = titleBar.getTitleTextView();
        if (titleTv != null) {
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSharePanelViewVisibility(int visibility) {
        // do nothing
    }

    @Override
    public void onScreenModeChanged(boolean isFullscreen) {
        super.onScreenModeChanged(isFullscreen);
        // After the base handling, VR mode is reapplied to the player for the new screen mode.
        updateVrGlass();
    }

    /**
     * Pushes vrGlassOn to the player when VR is supported. Otherwise it clears the flag and hides
     * the glass icon without calling the player.
     */
    private void updateVrGlass() {
        if (videoParams != null && videoParams.getSupportVR()) {
            player.setVrMode(vrGlassOn);
        } else {
            vrGlassOn = false;
            vrGlassIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void shouldShowMuteIcon() {
        super.shouldShowMuteIcon();
    }

    @Override
    public void setMuteClickCallBack(OnClickListener callback) {
        super.setMuteClickCallBack(callback);
    }

    @Override
    public boolean isMuted() {
        return super.isMuted();
    }

    @Override
    public void setViewConfig(VideoViewConfig config) {
        super.setViewConfig(config);
        viewConfig = config;
        // A null config is replaced with a default VideoViewConfig before its fields are read
        // below.
        if (viewConfig == null) {
            viewConfig = new VideoViewConfig();
        }
        // showProgress drives the lock-screen button state, a muted config hides the VR button,
        // and hideAfterPlay becomes fullscreenOnly.
        setLockScreenBtnState(viewConfig.showProgress);
        if (viewConfig.muted) {
            vrButton.setVisibility(View.GONE);
        }
        fullscreenOnly = viewConfig.hideAfterPlay;
    }

    @Override
    public void setShareListener(OnClickListener shareUrlListener) {
        if (titleBar != null) {
            titleBar.setShareClickListener(shareUrlListener);
        }
    }

    /**
     * Mode 3001 shows the bar only when showSeekBar is set: it hides the bar's controls while
     * showing and shows the left button otherwise. Mode 3002 always shows the bar: it shows the
     * left button when hidden, or sets fullscreen from isNormalMode when shown. Any other mode
     * hides the bar.
     */
    private void updateTitleBar(boolean isShow) {
        if (viewConfig == null || titleBar == null) return;

        if (displayMode == 3001) {
            if (viewConfig.showSeekBar == true) {
                ((View)titleBar).setVisibility(View.VISIBLE);
                if (isShow) {
                    titleBar.hideControls();
                } else {
                    titleBar.showLeftButton();
                }
            } else {
                ((View)titleBar).setVisibility(View.GONE);
            }
        } else if (displayMode == 3002){
            ((View)titleBar).setVisibility(View.VISIBLE);
            if (!isShow) {
                titleBar.showLeftButton();
            } else {
                titleBar.setFullscreen(isNormalMode());
            }
        } else {
            ((View)titleBar).setVisibility(View.GONE);
        }
    }

    private void updateVrButtonVisibility(boolean isShow) {
        // Outside mode 3002, VR is forced off first. The button can show only with VR support, an
        // unmuted config and isShow. Mode 3002 always hides it at the end.
        if (displayMode != 3002) {
            vrButton.setVisibility(View.GONE);
            toggleVrGlass(true);
        }
        if (videoParams != null && viewConfig != null && !viewConfig.muted) {
            vrButton.setVisibility((videoParams != null && videoParams.getSupportVR() && isShow) ? VISIBLE : GONE);
            titleBar.setVrGlassButtonState(vrGlassOn);
        }
        if (displayMode == 3002) {
            vrButton.setVisibility(GONE);
        }
    }

    @Override
    public void setShowing(boolean showing) {
        super.setShowing(showing);
        // Keeps controlsShowing in step so the next onPlayerStateChanged XOR compares against this
        // value.
        controlsShowing = showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * An exception from the base dispatch is swallowed and the event is reported as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    //全屏时点击分享
    private OnClickListener fullscreenShareClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onFullscreenShare();
        }
    };
    private void onFullscreenShare() {
    }

    /**
     * Stored by setOnShareClick, apart from the title bar's share listener set in
     * setShareListener.
     */
    OnClickListener shareListener = null;

    @Override
    public void setVideoParams(VideoParams videoParams) {
        // controlsShowing, the current showing flag, decides whether the VR button may appear.
        super.setVideoParams(videoParams);
        //看要不要展示vr
        updateVrButtonVisibility(controlsShowing);
    }

    @Override
    public void refreshVid() {
        super.refreshVid();
        refreshVrVid();
    }

    /**
     * Records the vid when VR is supported and the vid differs from lastVid. Because lastVid
     * starts empty, the first VR vid is stored. Otherwise the cover view is hidden.
     */
    private void refreshVrVid() {
        if (videoParams != null && videoParams.getSupportVR() && !lastVid.equals(videoParams.getVid())) {
            lastVid = videoParams.getVid();
        } else {
            hideCoverView();
        }
    }

    /**
     * Last VR vid recorded by refreshVrVid.
     */
    String lastVid = "";
    @Override
    public boolean isVrPlaying() {
        // VR counts as playing only in mode 3002 with VR support, whatever vrGlassOn is.
        return videoParams != null && videoParams.getSupportVR() && displayMode == 3002;
    }

    private void hideCoverView() {

    }

    /**
     * The VR button and the title-bar VR glass button share this listener. It toggles vrGlassOn
     * first, then moves the player to view state 3002 if it is not already there.
     */
    OnClickListener vrGlassClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleVrGlass(false);
            if (displayMode != 3002) {
                player.setViewState(3002);
            }
        }
    };

    @Override
    public SeekProgressView getTimerToast() {
        return timerToast;
    }

    @Override
    public IconProgressView getVolumeToast() {
        return volumeToast;
    }

    @Override
    public int getTouchSlop() {
        return touchSlop;
    }

    @Override
    public void setPvCount(String pvText) {
    }

}
