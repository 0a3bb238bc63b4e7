/*
 * Hosts one video player view and moves it between three layouts: an inline strip at the top, a
 * half-width floating window at the bottom right, and full screen. Each layout is a ViewMode
 * record. switchMode records the new currentMode, posts a VideoModeSwitchEvent on RxBus and
 * notifies the mode listener, then applyMode resizes the player, sets its state, scrolls the
 * content and updates the close button. The host passes in drag offsets, and updateModeByPosition
 * uses them to choose between inline and float. switchToFullScreen saves the prior mode for
 * restorePreviousMode, and touches are routed by mode to the close button, a per-mode listener or
 * the player.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.ResourceIds;
import com.tencent.dreamreader.modules.video.VideoPlayController;
import com.tencent.dreamreader.modules.video.player.VisibilityListener;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.event.bus.RxBus;
import com.tencent.news.utils.platform.ScreenUtils;

import java.util.ArrayList;

public class FloatVideoContainer extends FrameLayout {
    private ViewStatusCallback viewStatusCallback;
    /**
     * With a 1080 px screen this is 540, and the next line gives 540 * 9 / 16 = 303 px, a 16:9 box
     * for the floating window.
     */
    public static final int halfScreenWidth = ScreenUtils.getScreenWidth() / 2;
    public static final int halfWidthVideoHeight = halfScreenWidth * 9 / 16;
    /**
     * Set in the static block to width * 0.5625 (9/16); for 1080 px that is 607.5, truncated to
     * 607.
     */
    public static final int fullWidthVideoHeight;
    protected View playerView;
    protected VideoPlayController playerManager;
    protected ImageView closeButton;
    private FrameLayout floatContainer;
    protected ViewMode innerMode, floatMode, fullScreenMode, currentMode;
    private VideoControllerListener videoControllerListener;
    private boolean isVerticalVideo;
    /**
     * Passed to the VideoPlayController built in initView, so each constructor assigns it before
     * calling initView.
     */
    protected int videoScene = 2;
    /**
     * Host-supplied offsets that serve two purposes: they decide inline versus float, and they are
     * the scrollTo target while a mode has useScrollOffset set.
     */
    protected int dragOffsetY = 0;
    protected int dragOffsetX = 0;
    /**
     * Together with contentWidth, this is how far a negative offset may go before the inline area
     * counts as out of view.
     */
    protected int contentHeight = ScreenUtils.getScreenHeight();
    protected int contentWidth = ScreenUtils.getScreenWidth();
    private boolean touchDisabled = false;
    private int titleBarOffset;
    private Rect visibleRect = new Rect();
    private OnViewModeChangedListener viewModeListener;

    /**
     * Holds the mode that was active before full screen, so that restorePreviousMode can return to
     * it.
     */
    ViewMode savedMode = null;
    protected int innerModeHeight;
    protected int innerModeWidth;
    /**
     * Shown or hidden as one group, and the first element's visibility stands for the whole list.
     */
    protected ArrayList<View> controlViews;
    protected boolean showControls;

    public void setVideoControllerListener(VideoControllerListener videoControllerListener) {
        this.videoControllerListener = videoControllerListener;
    }

    static {
        fullWidthVideoHeight = (int) (ScreenUtils.getScreenWidth() * 0.5625f);
    }

    public FloatVideoContainer(Context context, int sceneType) {
        super(context);
        // Thresholds for updateModeByPosition, matching innerMode's starting layout of full width
        // by fullWidthVideoHeight.
        innerModeHeight = fullWidthVideoHeight;
        innerModeWidth = ScreenUtils.getScreenWidth();
        showControls = true;
        videoScene = sceneType;
        initView(context);
    }

    public FloatVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerModeHeight = fullWidthVideoHeight;
        innerModeWidth = ScreenUtils.getScreenWidth();
        showControls = true;
        TypedArray a = null;
        try {
            // Reads the scene from styleable index 0 with a default of 2. Any exception leaves
            // videoScene at 2, and the finally block still recycles the array.
            a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.VideoUIControllerScene);
            videoScene = a.getInt(0, 2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        initView(context);
    }

    /**
     * initModes has to run first because addView needs innerMode.layoutParams. floatContainer is
     * added after the player so that FrameLayout draws it on top. The final switchMode posts
     * applyMode unless the video is vertical.
     */
    protected void initView(Context context) {
        initModes();

        playerManager = new VideoPlayController(context, videoScene);
        playerView = playerManager.getVideoView();
        registerPlayerListener();
        addView(playerView, innerMode.layoutParams);

        initFloatContainer(context);

        switchMode(innerMode, true);
    }

    public void setTitleBarOffset(int titleBarOffset) {
        this.titleBarOffset = titleBarOffset;
    }

    protected void initFloatContainer(Context context) {
        // Given the same size and gravity as floatMode, so its on-screen rect lines up with the
        // floating player; dispatchTouchEvent uses that rect to pass taps to the close button.
        floatContainer = new FrameLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = halfScreenWidth;
        params.height = halfWidthVideoHeight;
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.c7);
        // Starts hidden. applyMode shows it when the mode has autoPlay set, and the visibility
        // callback toggles it in cover modes.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseButtonClicked();
            }
        });
        floatContainer.addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(floatContainer, params);
    }

    /**
     * Ignored when there is no player view. Otherwise it stops playback and returns to inline
     * before reporting the dismissal, so the listener sees the inline state.
     */
    protected void onCloseButtonClicked() {
        if (playerView != null) {
            closeButton.setVisibility(View.GONE);
            playerManager.stopPlayback();
            switchToInner();
            if (viewModeListener != null) {
                viewModeListener.onModeDismissed();
            }
        }
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    /**
     * The guard stops a repeated call from posting another switch event and applying the layout
     * again.
     */
    public void switchToFloat() {
        if (currentMode == null || currentMode.type != ViewMode.UI_FLOAT) {
            switchMode(floatMode, true);
        }
    }

    /**
     * When already inline, the mode is not applied again. Content is only re-scrolled to the drag
     * offsets, and only while the player's view state still matches innerMode's playerType, so the
     * inline player keeps tracking the page scroll.
     */
    public void switchToInner() {
        if (currentMode == null || currentMode.type != ViewMode.UI_INNER) {
            switchMode(innerMode, true);
        } else {
            boolean isBarWidth = playerManager != null && playerView != null
                    && playerManager.getViewState() == currentMode.playerType;
            if (isBarWidth) {
                scrollContentTo(dragOffsetX, dragOffsetY);
            }
        }
    }

    /**
     * Because of the guard, a second call while in full screen cannot overwrite savedMode with the
     * full-screen mode. The layout is applied synchronously because immediately is false.
     */
    public void switchToFullScreen() {
        if (currentMode == null || currentMode.type != ViewMode.UI_FULL) {
            savedMode = currentMode;
            switchMode(fullScreenMode, false);
        }
    }

    /**
     * savedMode is cleared after use, so a second restore falls back to innerMode.
     */
    public void restorePreviousMode() {
        if (savedMode != null) {
            switchMode(savedMode, false);
            savedMode = null;
        } else {
            switchMode(innerMode, false);
        }
    }

    public void setDragOffsetY(int dragOffsetY) {
        this.dragOffsetY = dragOffsetY;
        updateModeByPosition();
    }

    public void setDragOffsetX(int dragOffsetX) {
        this.dragOffsetX = dragOffsetX;
        updateModeByPosition();
    }

    /**
     * Does nothing in full screen or when the container is GONE. Once the inline area is out of
     * view the player's detached view is cleared. Float is chosen only when the area is out of
     * view, video is playing and the controller listener allows it; every other case goes inline.
     * Example: innerModeHeight 607, titleBarOffset 100 and dragOffsetY 600 while playing gives
     * float, while dragOffsetY 300 gives inline.
     */
    protected void updateModeByPosition() {
        if (currentMode == null || currentMode.type == ViewMode.UI_FULL || getVisibility() == GONE) {
            return;
        }

        // Inline area fully scrolled out; e.g. innerModeHeight 607 and titleBarOffset 100 mean
        // dragOffsetY >= 507 counts as out of view.
        if (dragOffsetY >= (innerModeHeight - titleBarOffset) || dragOffsetX >= innerModeWidth
                || dragOffsetY <= -contentHeight || dragOffsetX <= -contentWidth) {
            // the inner area is out of view
            if (playerManager != null) {
                playerManager.setDetachedView(null);
            }
        }
        if ((dragOffsetY < (innerModeHeight - titleBarOffset) && dragOffsetX < innerModeWidth && dragOffsetY > -contentHeight && dragOffsetX > -contentWidth)
                || !isPlaying()
                || (videoControllerListener != null && !videoControllerListener.canShowController())) {
            switchToInner();
        } else {
            switchToFloat();
        }
    }

    public boolean isPlaying() {
        // Also counts as playing when getPlayState() returns 5 or 3, even if isPlaying() is
        // false.
        return playerView != null && playerManager != null && (playerManager.isPlaying() || playerManager.getPlayState() == 5 || playerManager.getPlayState() == 3);
    }

    /**
     * currentMode is non-null from construction on, because initView's switchMode assigns it
     * synchronously.
     */
    public int getShowingType() {
        return currentMode.type;
    }

    /**
     * The mode field, the RxBus event and the listener callback all happen at once, but unless
     * immediately is false or the video is vertical, applyMode is posted through
     * Application.getInstance() and runs later. Listeners can therefore see the new mode before
     * the layout has changed.
     */
    protected void switchMode(final ViewMode mode, boolean immediately) {
        currentMode = mode;
        if (mode == fullScreenMode) {
            RxBus.getDefault().post(new VideoModeSwitchEvent(true));
        } else {
            RxBus.getDefault().post(new VideoModeSwitchEvent(false));
        }
        if (viewModeListener != null) {
            viewModeListener.onModeChanged(currentMode.type);
        }
        if (!immediately || isVerticalVideo) {
            applyMode();
        } else {
            Application.getInstance().post(new Runnable() {
                public void run() {
                    applyMode();
                }
            });
        }

    }

    /**
     * A displayRatio or playerType of -1 means that value is left alone, and setViewState is
     * called only when the state differs. The status callback gets playerType on every apply. Only
     * modes with useScrollOffset keep the drag offsets; the others scroll back to 0,0.
     */
    protected void applyMode() {
        if (currentMode == null || playerView == null) {
            return;
        }
        playerView.setLayoutParams(currentMode.layoutParams);
        if (currentMode.displayRatio != -1) {
            playerManager.setVideoState(currentMode.displayRatio);
        }
        if (currentMode.playerType != -1) {
            if (playerManager.getViewState() != currentMode.playerType) {
                playerManager.setViewState(currentMode.playerType);
            }
        }
        if (viewStatusCallback != null) {
            viewStatusCallback.onStatusChanged(currentMode.playerType);
        }

        if (currentMode.useScrollOffset) {
            scrollContentTo(dragOffsetX, dragOffsetY);
        } else {
            scrollContentTo(0, 0);
        }
        if (closeButton != null && !currentMode.showCover) {
            closeButton.setVisibility(View.GONE);
        }

        // autoPlay is false unless setModeShowController set it. When it is false, the
        // recommendation view is shown in place of the reset.
        if (currentMode.autoPlay) {
            playerManager.resetView();
            if (closeButton != null) {
                closeButton.setVisibility(VISIBLE);
            }
        } else {
            playerManager.showRecommend();
        }
    }

    /**
     * scrollTo shifts every child, including floatContainer, so the close button moves with the
     * player.
     */
    protected void scrollContentTo(int x, int y) {
        scrollTo(x, y);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves the whole gesture unconsumed.
        if (touchDisabled) {
            return false;
        }

        // In a cover mode, a touch whose raw screen position falls inside the float container's
        // global rect takes normal child dispatch, so the close button receives clicks.
        if (currentMode != null && currentMode.showCover && floatContainer != null) {
            floatContainer.getGlobalVisibleRect(visibleRect);
            if (visibleRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return super.dispatchTouchEvent(ev);
            }
        }

        // Once a mode has its own touch listener, the rest of the gesture bypasses child views and
        // goes straight to onTouchEvent.
        if (currentMode != null && currentMode.touchListener != null) {
            return onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    /**
     * The current scroll is passed in so that the player can test the touch against where it is
     * actually drawn.
     */
    public boolean isPlayerTouched(MotionEvent event) {
        if (playerView != null) {
            return playerManager.checkTouchInside(event, getScrollX(), getScrollY());
        }
        return false;
    }

    /**
     * Only touches inside the player get special handling, and the mode's touch listener takes
     * priority. Otherwise the player sees the event unless its view state is 3003, the playerType
     * of floatMode. A live stream in state 3002 (full screen's playerType) falls back to default
     * handling.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();

        if (playerView != null && playerManager.checkTouchInside(ev, scrollX, scrollY)) {
            if (currentMode.touchListener != null) {
                return currentMode.touchListener.onTouch(this, ev);
            } else {
                if (playerManager.getViewState() != 3003 && playerManager.dispatchTouchEvent(ev, false, scrollX, scrollY)) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                    return true;
                } else if (playerManager.getViewState() == 3002 && playerManager.isLive()) {
                    return super.onTouchEvent(ev);
                } else if (playerManager.isBuffering()) {
                    playerView.getHitRect(visibleRect);
                    MotionEvent playbtnEvent = MotionEvent.obtain(ev);
                    playbtnEvent.offsetLocation(-(visibleRect.left - getScrollX()), -(visibleRect.top - getScrollY()));
                    boolean retVal = playerView.dispatchTouchEvent(playbtnEvent);
                    try {
                        playbtnEvent.recycle();
                    } catch (Throwable t) {
                        /* ignore */
                    }
                    return retVal;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * playerType values are compared with getViewState() and passed to setViewState in applyMode;
     * only float mode has displayRatio and a cover, only inline uses scroll offsets.
     */
    protected void initModes() {
        // Only inline uses the scroll offsets and only float has a cover and a display ratio.
        // autoPlay is left false in all three.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, fullWidthVideoHeight);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        innerMode = new ViewMode(ViewMode.UI_INNER, params, true, false, 3001, -1);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = halfScreenWidth;
        params.height = halfWidthVideoHeight;
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        floatMode = new ViewMode(ViewMode.UI_FLOAT, params, false, true, 3003, 3021);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        fullScreenMode = new ViewMode(ViewMode.UI_FULL, params, false, false, 3002, -1);
    }

    /**
     * Changes the shared LayoutParams in place, so the new size reaches the player the next time
     * applyMode sets those params. The inline case also moves the out-of-view thresholds, and an
     * unknown index is ignored.
     */
    public void setModeSize(int index, int width, int height) {
        switch (index) {
            case ViewMode.UI_INNER:
                innerMode.layoutParams.width = width;
                innerMode.layoutParams.height = height;
                innerModeWidth = width;
                innerModeHeight = height;
                break;
            case ViewMode.UI_FLOAT:
                floatMode.layoutParams.width = width;
                floatMode.layoutParams.height = height;
                break;
            case ViewMode.UI_FULL:
                fullScreenMode.layoutParams.width = width;
                fullScreenMode.layoutParams.height = height;
                break;
            default:
                break;
        }
    }

    /**
     * A non-null listener makes dispatchTouchEvent send that mode's touches to onTouchEvent
     * instead of the children.
     */
    public void setModeTouchListener(int index, OnTouchListener touchListener) {
        switch (index) {
            case ViewMode.UI_INNER:
                innerMode.touchListener = touchListener;
                break;
            case ViewMode.UI_FLOAT:
                floatMode.touchListener = touchListener;
                break;
            case ViewMode.UI_FULL:
                fullScreenMode.touchListener = touchListener;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the autoPlay flag that applyMode reads to choose between resetView with the close
     * button and showRecommend.
     */
    public void setModeShowController(int index, boolean show) {
        switch (index) {
            case ViewMode.UI_INNER:
                innerMode.autoPlay = show;
                break;
            case ViewMode.UI_FLOAT:
                floatMode.autoPlay = show;
                break;
            case ViewMode.UI_FULL:
                fullScreenMode.autoPlay = show;
                break;
            default:
                break;
        }
    }

    public void setOnViewModeChangedListener(OnViewModeChangedListener viewModeChangedListener) {
        this.viewModeListener = viewModeChangedListener;
    }

    protected void registerPlayerListener() {
        if (playerManager == null) {
            return;
        }

        // In cover modes the close button takes the opposite of the reported visibility: visible
        // gives GONE and hidden gives VISIBLE. The control views then follow the reported value.
        playerManager.addPlayerCallback(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (closeButton == null || currentMode == null) {
                    return;
                }
                if (currentMode.showCover) {
                    closeButton.setVisibility(visible ? GONE : VISIBLE);
                }
                setControlViewsVisible(visible);
            }
        });
    }

    public VideoPlayController getPlayerManager() {
        return playerManager;
    }

    public View getPlayerView() {
        return playerView;
    }

    /**
     * Does nothing when the list is empty or null, controls are off, or there is no player. A
     * paused player hides every control view. No views change when the first view already matches,
     * and none change in full screen.
     */
    protected void setControlViewsVisible(boolean visible) {
        if (controlViews == null || controlViews.size() == 0 || !showControls || playerManager == null) {
            return;
        }
        boolean paused = playerManager.isPaused();
        if (paused) {
            for (View view : controlViews) {
                view.setVisibility(View.GONE);
            }
            return;
        }

        boolean showing = (controlViews.get(0).getVisibility() == View.VISIBLE);

        if (showing == visible) {
            return;
        }

        if (currentMode != null && currentMode == fullScreenMode) {
            return;
        }

        for (View view : controlViews) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isEventInPlayer(MotionEvent event) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        if (playerView != null) {
            return playerManager.checkTouchInside(event, scrollX, scrollY);
        }
        return false;
    }

    /**
     * When set, switchMode applies each mode synchronously instead of posting it.
     */
    public void setIsVerticalVideo(boolean isVerticalVideo) {
        this.isVerticalVideo = isVerticalVideo;
    }

    /**
     * Mutable per-mode settings. setModeSize and the mode setters change these instances after
     * construction.
     */
    protected static class ViewMode {
        public final static int UI_INNER = 0;
        public final static int UI_FLOAT = 1;
        public final static int UI_FULL = 2;

        public int type = ViewMode.UI_INNER;
        public FrameLayout.LayoutParams layoutParams;
        public boolean useScrollOffset;
        public boolean showCover;

        public int playerType;
        public int displayRatio;

        public View.OnTouchListener touchListener;
        /**
         * Not set by the constructor, so it starts false.
         */
        boolean autoPlay;

        public ViewMode(int modeType, FrameLayout.LayoutParams modeLayoutParams, boolean modeUseScrollOffset, boolean modeShowCover, int modePlayerType, int modeDisplayRatio) {
            super();
            type = modeType;
            layoutParams = modeLayoutParams;
            useScrollOffset = modeUseScrollOffset;
            showCover = modeShowCover;
            playerType = modePlayerType;
            displayRatio = modeDisplayRatio;
        }
    }

    /**
     * onModeChanged fires on every switchMode with the new type, and onModeDismissed fires after
     * the close button returns the player inline.
     */
    public interface OnViewModeChangedListener {
        void onModeChanged(int currentMode);

        void onModeDismissed();
    }

    /**
     * Applies only in float mode. A positive margin scrolls the content up by that many pixels,
     * lifting the floating window off the bottom edge. The next applyMode for float resets the
     * scroll to 0,0.
     */
    public void setThumbBottomMargin(int thumbBottomMargin) {
        if (currentMode != null && currentMode.type == ViewMode.UI_FLOAT) {
            scrollContentTo(0, thumbBottomMargin);
        }
    }

    /**
     * applyMode invokes this with the mode's playerType.
     */
    public void setViewStatusCallBack(ViewStatusCallback callback) {
        this.viewStatusCallback = callback;
    }

    /**
     * 用于view状态改变的时候，调用
     */
    public interface ViewStatusCallback {
        void onStatusChanged(int mode);

    }

    /**
     * 是否可以显示controller
     */
    public interface VideoControllerListener {
        boolean canShowController();
    }
}
