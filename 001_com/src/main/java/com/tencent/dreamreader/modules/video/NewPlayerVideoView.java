/*
 * A FrameLayout that hosts a player surface made by TVK_SDKMgr's proxy factory, together with a
 * title bar, cover, controller view, network tips view, mute icon and mute tip. It moves between
 * view states 3001, 3002 and 3003 by requesting Activity orientations. The VideoPlayController
 * passed to setVideoController sees each touch first and hears of each state and mute change. The
 * nested OrientationListener turns sensor angles into setViewState calls. The controller must be
 * set before setViewState, bringChildToFront, updateMuteState or any sensor event runs, since
 * these call it directly. A VideoViewConfig with orientationLocked suppresses most orientation
 * requests and keeps the sensor listener off.
 */
package com.tencent.dreamreader.modules.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.slidingout.SlidingVideoHandler;
import com.tencent.dreamreader.modules.video.player.PlayerEventListener;
import com.tencent.dreamreader.modules.video.view.NetworkTipsView;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.modules.video.view.coverview.CoverView;
import com.tencent.dreamreader.modules.video.view.titlebarview.VideoTitleBar;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.platform.ScreenUtils;
import com.tencent.news.utils.view.DimenUtils;
import com.tencent.news.utils.view.ViewHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.lang.ref.WeakReference;

/**
 * restore and suspend are the SlidingVideoCallback hooks: the first hides the surface, the second
 * shows it again.
 */
public class NewPlayerVideoView extends FrameLayout implements SlidingVideoHandler.SlidingVideoCallback {
    protected Context context;
    private VideoPlayController videoController;
    private OrientationListener orientationListener;
    private PlayerEventListener eventListener;
    private ImageView muteIcon;
    private TextView muteTip;
    private IVideoViewBase videoView;
    private VideoTitleBar titleBar;
    private String tag = "NewPlayerVideoView";
    /**
     * Changes only inside setViewState, and only among 3001, 3002 and 3003. In 3003 the sensor
     * listener is ignored and touches are never intercepted.
     */
    private int viewState = 3001;
    /**
     * True when the screen is not locked. Only setLockScreen sets it, so the sensor listener stays
     * off until an unlock or a config with locked false arrives.
     */
    private boolean orientationEnabled = false;
    final Rect tempRect = new Rect();
    boolean touchTracking = false;
    boolean touchIntercepted = false;
    VideoViewConfig viewConfig = null;
    /**
     * Set by restore from isControlsShown and read by suspend to decide whether the cover comes
     * back.
     */
    boolean wasPlaying = false;

    public NewPlayerVideoView(Context context) {
        super(context);
        init(context);
    }

    public NewPlayerVideoView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public NewPlayerVideoView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init(context);
    }

    /**
     * The mute views are created here, before any holder or surface is added, so they are the
     * first children and draw under views added later. The orientation listener starts disabled;
     * createVideoView, setLockScreen or setViewState enable it.
     */
    private void init(Context context) {
        setMeasureAllChildren(true);
        this.context = context;
        ensureMuteViews();
        this.context = context;
        orientationListener = new OrientationListener(this);
        setBackgroundColor(this.context.getResources().getColor(R.color.p));
        setId(R.id.a7);
    }

    void attachTitleBar(VideoTitleBar bar) {
        titleBar = bar;
        // The title bar spans the full width at a fixed 59dp height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPixelSize(59));
        // Added on top of the existing children. attachTipsView later brings it above the tips
        // view again.
        addView((View) titleBar, params);
    }

    public VideoTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Each mute view is created only while its field is null, so repeated calls add no duplicates.
     */
    private void ensureMuteViews() {
        if (muteIcon == null) {
            createMuteIcon();
        }
        if (muteTip == null) {
            createMuteTip();
        }
    }

    private void createMuteIcon() {
        muteIcon = new ImageView(context);
        muteIcon.setImageResource(R.drawable.hb);
        muteIcon.setScaleType(ImageView.ScaleType.CENTER);
        // The size starts as WRAP_CONTENT before the height is fixed from a dimension.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        params.height = context.getResources().getDimensionPixelSize(R.dimen.g6);
        params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.ef), 0, 0, 0);
        addView(muteIcon, params);
        // Hidden until showMuteIcon. The controller view gets a reference to it through
        // attachPlayerHolder.
        muteIcon.setVisibility(View.GONE);
    }

    private void createMuteTip() {
        muteTip = new TextView(context);
        muteTip.setText(context.getString(R.string.c7));
        muteTip.setTextColor(ContextCompat.getColor(context, R.color.dg));
        muteTip.setPadding(DimenUtils.dpToPixelSize(30), 0, DimenUtils.dpToPixelSize(8), 0);
        // Size 12 sp; the text is centred inside the padded background.
        muteTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        muteTip.setBackgroundResource(R.drawable.aq);
        muteTip.setGravity(Gravity.CENTER);
        // Example: with a 40 px icon height and a 24 px tip, the bottom margin is (40 - 24) / 2 =
        // 8 px, so both centre lines sit 20 px above the bottom. An odd difference is floored by
        // integer division.
        int barHeight = context.getResources().getDimensionPixelSize(R.dimen.g6);
        int tipHeight = context.getResources().getDimensionPixelSize(R.dimen.f6);
        int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.c1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        params.height = tipHeight;
        // vertically centred against the mute icon's height
        params.setMargins(leftMargin, 0, 0, (barHeight - tipHeight) / 2);
        addView(muteTip, params);
        muteTip.setVisibility(View.GONE);
    }

    public IVideoViewBase getCurrentVideoView() {
        return videoView;
    }

    public void setVideoController(VideoPlayController controller) {
        videoController = controller;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (videoController != null) {
            boolean handled = videoController.dispatchTouchEvent(event, true, 0, 0);
            if (handled) {
                return handled;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    void attachCover(CoverView view) {
        NetworkTipsView.logDebug("#attachCover");
        addView(view);
    }

    /**
     * Same null checks as ensureMuteViews. A null holder or null controllerView adds nothing else.
     */
    void attachPlayerHolder(PlayerViewHolder holder) {
        if (muteIcon == null) {
            createMuteIcon();
        }
        if (muteTip == null) {
            createMuteTip();
        }
        if (holder != null && holder.controllerView != null) {
            View view = (View) holder.controllerView;
            // Added full size but INVISIBLE. The mute views, added earlier, lie below it, and
            // updateMuteState later raises them.
            addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.setVisibility(View.INVISIBLE);
            holder.controllerView.setGlobalMuteIcon(muteIcon);
            holder.controllerView.setGlobalMuteTip(muteTip);
        }
    }

    /**
     * Only a view without a parent is attached. A previous child with id a6 is removed first.
     * Whatever happens, the method returns false.
     */
    public boolean attachTipsView(NetworkTipsView view) {
        NetworkTipsView.logDebug("#attachTipsView in NewPlayerVideoView");
        if (view != null && view.getParent() == null) {
            NetworkTipsView oldView = (NetworkTipsView) findViewById(R.id.a6);
            if (oldView != null) {
                removeView(oldView);
            }
            view.setId(R.id.a6);
            addView(view);
            // Raising the title bar keeps it above the tips view. saveVisibility is paired with
            // restoreVisibility in detachTipsView.
            if (titleBar != null) {
                ((View) titleBar).bringToFront();
                titleBar.saveVisibility();
            }
        }
        return false;
    }

    /**
     * A null argument means the tips view is looked up by id. The result is true only when the
     * view was a direct child before removal, because indexOfChild gives -1 otherwise.
     */
    public boolean detachTipsView(NetworkTipsView view) {
        NetworkTipsView.logDebug("#detachTipsView in NewPlayerVideoView");
        if (view == null) {
            view = (NetworkTipsView) findViewById(R.id.a6);
        }
        if (view != null) {
            int index = indexOfChild(view);
            removeView(view);
            if (titleBar != null) {
                titleBar.restoreVisibility();
            }
            return index >= 0;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void createVideoView(boolean keepCurrent) {
        createVideoView(keepCurrent, false);
    }

    /**
     * When keepCurrent is true, the surface is left alone and only the listener check at the end
     * runs. Otherwise the old surface is removed and a new one is made. The VR 360 variant has
     * setGypSensor turned on; the plain variant takes its axis values from the controller when one
     * is set.
     */
    public void createVideoView(boolean keepCurrent, boolean isVr360) {
        if (!keepCurrent) {
            if (videoView != null) {
                removeView((View) videoView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            if (context != null) {
                if (isVr360) {
                    videoView = TVK_SDKMgr.getProxyFactory().createVideoView_Scroll_Vr_360(context);
                    if (videoView != null) {
                        videoView.setGypSensor(true);
                    }
                } else {
                    videoView = TVK_SDKMgr.getProxyFactory().createVideoView_Scroll(context);
                    if (videoView != null && videoController != null) {
                        videoView.setXYaxis(videoController.getXYaxis());
                    }
                }
            }
            // With no context, or when the factory returns null, the field ends null, and
            // setEnableAntDis and setVrViewPattern then fail.
            if (videoView != null && context != null) {
                ((View) videoView).setBackgroundColor(context.getResources().getColor(R.color.p));
                ((View) videoView).setId(R.id.r);
                addView((View) videoView, params);
            }
        }
        // Runs even when keepCurrent is true. The listener is re-enabled unless the screen is
        // locked or the view is in 3003.
        if (orientationEnabled && viewState != 3003 && orientationListener != null) {
            orientationListener.enable();
        }
    }

    @Override
    public void bringChildToFront(View view) {
        super.bringChildToFront(view);
        // Tells the controller which view was raised, so a controller must already be set.
        videoController.setDetachedView(view);
    }

    @Override
    public void addView(View view) {
        super.addView(view);
    }

    public void refreshMuteState() {
        updateMuteState();
    }

    private void updateMuteState() {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // A volume of zero or less counts as muted.
        boolean muted = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
        // The music stream volume is read a second time, and that value goes to the controller
        // together with the muted flag.
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        videoController.setMuteState(muted, 4, streamVolume);
        // The tip is raised before the icon, so the icon ends on top of everything, including the
        // controller view.
        if (muteTip != null) {
            muteTip.bringToFront();
        }
        if (muteIcon != null) {
            muteIcon.bringToFront();
        }
    }

    public void switchMuteIcon() {
        if (muteIcon != null) {
            muteIcon.setImageResource(R.drawable.i7);
        }
    }

    /**
     * Does nothing unless the context is an Activity. A request for state S changes viewState only
     * when the current state is one of the other two. The change may request an orientation, sends
     * S to onBuffering and to the controller, then returns. A request for the current state, or
     * for an unknown value, falls through to the tail after the switch.
     */
    public void setViewState(int state) {
        if (context instanceof Activity) {
            boolean orientationFixed = isOrientationFixed();
            Activity activity = (Activity) context;
            switch (state) {
                case 3001:
                    // Reached when already in 3001. Nothing changes, and control falls through to
                    // the tail.
                    if (viewState != 3002 && viewState != 3003) {
                        if (eventListener != null && viewState == 3003 && orientationEnabled && videoController.isPrepared() && orientationListener != null) {
                            orientationListener.enable();
                        }
                        break;
                    }
                    if (!orientationFixed) {
                        // Skipped when the config locks orientation.
                        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    viewState = state;
                    if (eventListener != null) {
                        eventListener.onBuffering(state);
                    }
                    videoController.setVideoState(viewState);
                    return;
                case 3002:
                    // Entered from 3001 or 3003. A repeated 3002 request falls through to the
                    // tail.
                    if (viewState != 3001 && viewState != 3003) {
                        break;
                    }
                    if (!orientationFixed) {
                        // Follows the last sensor band.
                        if (orientationListener.lastRotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else {
                            setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                    viewState = state;
                    if (eventListener != null) {
                        eventListener.onBuffering(viewState);
                    }
                    videoController.setVideoState(viewState);
                    return;
                case 3003:
                    // A repeated 3003 request also turns the sensor listener off before reaching
                    // the tail.
                    if (viewState != 3002 && viewState != 3001) {
                        if (orientationListener != null) {
                            orientationListener.disable();
                        }
                        break;
                    }
                    // Returns to portrait only when the screen is currently landscape.
                    if (!orientationFixed && isLandscape()) {
                        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    viewState = state;
                    if (eventListener != null) {
                        eventListener.onBuffering(state);
                    }
                    videoController.setVideoState(viewState);
                    return;
                default:
                    break;
            }
            // The tail resends the unchanged state to the controller. In 3002 it corrects a
            // mismatch: a locked config in landscape is sent to portrait, and an unlocked one in
            // portrait is sent to landscape. Each correction reports the requested value to
            // onBuffering once. Example: in 3002 on a portrait screen with no lock, a second
            // setViewState(3002) requests LANDSCAPE and calls onBuffering(3002).
            videoController.setVideoState(viewState);
            if (viewState == 3002) {
                if (orientationFixed && isLandscape()) {
                    setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (eventListener != null) {
                        eventListener.onBuffering(state);
                    }
                    return;
                }
                if (!orientationFixed && !isLandscape()) {
                    setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (eventListener != null) {
                        eventListener.onBuffering(state);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Locking disables the sensor listener at once. Unlocking enables it even in 3003, where
     * onOrientationChanged then ignores every event.
     */
    public void setLockScreen(boolean locked) {
        orientationEnabled = !locked;
        if (orientationListener != null) {
            if (orientationEnabled) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
    }

    public boolean getLockScreen() {
        return !orientationEnabled;
    }

    public int getViewState() {
        return viewState;
    }

    public void setEventListener(PlayerEventListener listener) {
        eventListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result depends only on the state and the two touch flags, not on the event or the
     * coordinates.
     */
    public boolean shouldInterceptTouch(MotionEvent event, boolean fromDispatch, int x, int y) {
        if (viewState == 3003) {
            return false;
        }
        if (!touchTracking && !touchIntercepted) {
            return false;
        }
        return touchIntercepted;
    }

    public void setViewConfig(VideoViewConfig config) {
        viewConfig = config;
        // config must not be null. A config with orientationLocked forces the lock on whatever
        // locked says.
        setLockScreen(viewConfig.locked);
        if (viewConfig.orientationLocked) {
            setLockScreen(true);
        }
    }

    /**
     * Any Throwable from setRequestedOrientation is swallowed. setViewState still updates
     * viewState after a failed request.
     */
    private void setOrientation(Context context, int orientation) {
        if (context instanceof Activity) {
            try {
                ((Activity) context).setRequestedOrientation(orientation);
            } catch (Throwable e) {}
        }
    }

    public void showMuteIcon() {
        if (muteIcon != null) {
            muteIcon.setVisibility(View.VISIBLE);
        }
    }

    private boolean isOrientationFixed() {
        return viewConfig != null && viewConfig.orientationLocked;
    }

    private boolean isLandscape() {
        if (context != null) {
            // Without a context the answer is false.
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return false;
    }

    public void setEnableAntDis(boolean enable) {
        // Needs a surface from createVideoView, because videoView is null before the first one is
        // made.
        videoView.setEnableAntDis(enable);
    }

    public void setVrViewPattern(int pattern) {
        videoView.setVrViewPattern(pattern);
    }

    @Override
    public void restore() {
        // Hides the surface.
        ViewHelper.setVisibilityIfChanged((View)this.videoView, View.GONE);
        // Without a controller, wasPlaying keeps its old value.
        if (this.videoController!=null){
            this.wasPlaying = this.videoController.isControlsShown();
            this.videoController.resetPlayState();
        }
    }

    @Override
    public void suspend() {
        // The cover is shown again only if the controls were hidden at the last restore.
        ViewHelper.setVisibilityIfChanged((View)this.videoView, View.VISIBLE);
        if (this.videoController!=null){
            if (!this.wasPlaying) {
                this.videoController.showCover();
            }
        }
    }

    public void setCoverImage(String path) {
    }

    public void setTitle(String title) {
    }

    public void setControlsVisible(boolean visible) {
    }

    public void releaseResources() {

    }

    /**
     * Built on the application context. The weak reference lets the view be collected while the
     * listener is still registered; events then stop at the null check.
     */
    static class OrientationListener extends OrientationEventListener{
        private WeakReference<NewPlayerVideoView> viewRef;
        /**
         * Holds the ActivityInfo screen orientation of the last sensor band.
         * setViewState reads it to pick the landscape side.
         */
        private int lastRotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        public OrientationListener(final NewPlayerVideoView view) {
            // Built on the context returned by Application.getInstance(), not the view's own
            // context.
            super(Application.getInstance());
            this.viewRef = new WeakReference<NewPlayerVideoView>(view);
        }

        @Override
        public void onOrientationChanged(final int orientation) {
            if (this.viewRef == null) {
                return;
            }
            final NewPlayerVideoView view = this.viewRef.get();
            if (view == null || view.context == null) {
                return;
            }
            if (ScreenUtils.isPad(view.context)) {
                return;
            }
            try {
                if (view.videoController.isCompleted() || view.viewState == 3003 || Settings.System.getInt(Application.getInstance().getContentResolver(), "accelerometer_rotation") == 0) {
                    return;
                }
            }
            catch (Settings.SettingNotFoundException e) {
                // setting unavailable: keep following the sensor
            }
            // Only an unlocked view with a prepared player follows the sensor. Angles in the gaps
            // (31-59, 121-269, 301-329) and -1 for an unknown angle match no band, so the last
            // band is kept.
            if (view.orientationEnabled && view.videoController.isPrepared()) {
                // near 0 degrees: portrait; near 270 / 90 degrees: landscape / reverse landscape
                if ((orientation >= 0 && orientation <= 30) || orientation >= 330 || ScreenUtils.isPad(view.context)) {
                    // setViewState runs only when the band changes, so jitter inside one band
                    // causes no calls.
                    if (this.lastRotation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        this.lastRotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        view.setViewState(3001);
                    }
                } else if (orientation >= 270 && orientation <= 300) {
                    if (this.lastRotation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        this.lastRotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        view.setViewState(3002);
                    }
                } else if (orientation >= 60 && orientation <= 120 && this.lastRotation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    this.lastRotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    view.setViewState(3002);
                }
            }
        }
    }
}
