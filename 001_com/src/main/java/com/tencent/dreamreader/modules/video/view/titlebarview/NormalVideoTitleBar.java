/*
 * Builds the video player's top bar from an inflated layout with a back button, a title-left
 * button, a main part, a bottom row, a title, and mute, definition, share and VR buttons. Callers
 * push listeners, title text, the definition label, a view config and video params into fields,
 * and the bar reapplies them on fullscreen, orientation, alpha and playing-state changes. The
 * integer viewState is the shared switch: only 3002 counts as fullscreen, and it decides which
 * share listener a tap reaches and whether the bottom row is made opaque. saveVisibility must run
 * before restoreVisibility, which only reads what the former stored.
 */
package com.tencent.dreamreader.modules.video.view.titlebarview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.image.AsyncImageView;
import com.tencent.dreamreader.modules.video.view.config.VideoViewConfig;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.view.ClickThrottleUtils;

/**
 * 视频播放器titlebar，普通titlebar，左侧返回按钮，右侧是入口集
 */
public class NormalVideoTitleBar extends RelativeLayout implements VideoTitleBar {

    /**
     * Row whose visibility follows fullscreen and the view config's autoHide flag, through
     * updateBottomLayout and setViewConfig.
     */
    protected LinearLayout bottomLayout;
    /**
     * Stays null until setViewConfig is called; while null, updateBottomLayout leaves the bottom
     * row untouched outside fullscreen.
     */
    private VideoViewConfig viewConfig = null;
    protected TextView definitionTextView;
    /**
     * Last definition text set; setFullscreen shows the definition label only when this is
     * non-empty.
     */
    private String definition = null;
    protected TextView titleTextView;
    protected ImageButton muteButton;
    protected ImageButton shareButton;
    /**
     * Reached by a share tap when viewState is anything other than 3002.
     */
    private View.OnClickListener shareClickListener;
    /**
     * Reached instead of shareClickListener when viewState is 3002.
     */
    private View.OnClickListener fullscreenShareListener;

    // 3002 marks the fullscreen view state
    protected int viewState = 0;
    private boolean viewConfigSet = false;

    /**
     * Read by updateVrGlassVisibility; while null the VR button keeps its current visibility.
     */
    protected VideoParams videoParams;
    protected ViewGroup rightContainer;

    protected ImageButton backButton;
    protected ImageButton titleLeftButton;

    protected View mainPartView;
    protected ImageButton vrGlassButton;

    /**
     * Constructor context, used to read the current orientation from its resources.
     */
    private Context appContext;
    /**
     * Kept so setMainPartAlpha and setLeftBtnClickListener can put it back on the back button
     * after another listener replaced it.
     */
    private View.OnClickListener leftClickListener;
    /**
     * Holds titleLeftButton's visibility, not backButton's; both saved fields default to 0, which
     * equals View.VISIBLE, if restoreVisibility runs before any save.
     */
    private int savedBackButtonVisibility;
    private int savedMainPartVisibility;
    /**
     * One factory instance wraps both the share and the definition click listeners in throttled
     * proxies.
     */
    private ClickThrottleUtils.ThrottledProxyFactory clickHandler;

    public NormalVideoTitleBar(Context context) {
        super(context);

        initView(context);
    }

    public NormalVideoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public NormalVideoTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view, then looks up the
     * children, which only exist after the inflate, and wires the share button once.
     */
    private void initView(Context context) {
        appContext = context;
        clickHandler = new ClickThrottleUtils.ThrottledProxyFactory(1000);
        LayoutInflater.from(context).inflate(R.layout.f0, this, true);
        titleLeftButton = (ImageButton) findViewById(R.id.ut);
        mainPartView = findViewById(R.id.uu);
        backButton = (ImageButton) findViewById(R.id.uv);
        bottomLayout = (LinearLayout) findViewById(R.id.uw);
        titleTextView = (TextView) findViewById(R.id.uy);
        muteButton = (ImageButton) findViewById(R.id.uz);
        definitionTextView = (TextView) findViewById(R.id.v0);
        shareButton = (ImageButton) findViewById(R.id.v2);
        // The wrapper picks the listener at tap time from viewState, so listeners set later and
        // later fullscreen changes still take effect; a null listener makes the tap do nothing.
        shareButton.setOnClickListener(clickHandler.newThrottledProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullscreen()) {
                    if (fullscreenShareListener != null) {
                        fullscreenShareListener.onClick(v);
                    }
                } else {
                    if (shareClickListener != null) {
                        shareClickListener.onClick(v);
                    }
                }
            }
        }, "onClick", false));
        vrGlassButton = (ImageButton) findViewById(R.id.v1);
        rightContainer = (ViewGroup) findViewById(R.id.ux);
    }

    /**
     * Only the title is shown; startTime, time2 and score are not read here.
     */
    @Override
    public void setTitleInfo(String title, String startTime, String time2, String score) {
        titleTextView.setText(title);
    }

    @Override
    public void setShareClickListener(View.OnClickListener listener) {
        shareClickListener = listener;
    }

    @Override
    public void setFullscreenShareClickListener(View.OnClickListener listener) {
        fullscreenShareListener = listener;
    }

    /**
     * If either left button is missing, nothing is set or stored; otherwise both buttons get the
     * same listener.
     */
    @Override
    public void setLeftClickListener(View.OnClickListener listener) {
        if (backButton == null || titleLeftButton == null) {
            return;
        }

        backButton.setOnClickListener(listener);
        titleLeftButton.setOnClickListener(listener);
        leftClickListener = listener;
    }

    @Override
    public ImageButton getMuteIcon() {
        return muteButton;
    }

    @Override
    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Unlike setMuteListener, this listener goes through the shared throttle factory.
     */
    @Override
    public void setDefinitionClick(View.OnClickListener listener) {
        if (definitionTextView != null) {
            definitionTextView.setOnClickListener(clickHandler.newThrottledProxy(listener, "onClick", false));
        }
    }

    @Override
    public void setDefinition(String def) {
        // Stored even when the label is missing so setFullscreen can still test it.
        definition = def;
        if (definitionTextView != null) {
            definitionTextView.setText(definition);
        }
    }

    @Override
    public void setDefinitionVisibility(int visibility) {
        if (definitionTextView != null) {
            definitionTextView.setVisibility(visibility);
        }
    }

    @Override
    public void setMuteListener(View.OnClickListener listener) {
        if (muteButton != null) {
            muteButton.setOnClickListener(listener);
        }
    }

    /**
     * Sets viewState to 3002 for either argument, so later share taps reach the fullscreen
     * listener. Not fullscreen: VR follows videoParams, mute shows and the title is one line;
     * fullscreen: VR and mute hide and the title may take two lines. Either way the main part and
     * bottom row become visible.
     */
    @Override
    public void setFullscreen(boolean isFullscreen) {
        viewState = 3002;
        if (!isFullscreen) {
            updateVrGlassVisibility();
            muteButton.setVisibility(View.VISIBLE);
            getTitleTextView().setSingleLine();
        } else {
            if (vrGlassButton != null) {
                vrGlassButton.setVisibility(GONE);
            }
            muteButton.setVisibility(GONE);
            getTitleTextView().setMaxLines(2);
        }
        // The label is only ever made visible here, never hidden, so an empty definition leaves it
        // as it was.
        if (!Md5Utils.isEmpty((CharSequence) definition)) {
            definitionTextView.setVisibility(View.VISIBLE);
        }
        setMainPartVisible(true);
        updateBottomLayout(true);
    }

    protected void updateVrGlassVisibility() {
        if (videoParams != null && vrGlassButton != null) {
            vrGlassButton.setVisibility(videoParams.getSupportVR() ? VISIBLE : GONE);
        }
    }

    /**
     * Hides the controls but keeps the main part, then applies the non-fullscreen bottom-row rule:
     * autoHide true shows the row, false hides it, and no config leaves it as is.
     */
    @Override
    public void hideControls() {
        definitionTextView.setVisibility(View.GONE);
        muteButton.setVisibility(View.GONE);
        vrGlassButton.setVisibility(View.GONE);
        setMainPartVisible(true);
        updateBottomLayout(false);
    }

    /**
     * Shows the title-left button and hides the main part; setPlayingState(false) and
     * saveVisibility end in this same state.
     */
    @Override
    public void showLeftButton() {
        titleLeftButton.setVisibility(View.VISIBLE);
        setMainPartVisible(false);
    }

    /**
     * Records the title-left button and main part visibility before switching to the same state
     * showLeftButton produces.
     */
    @Override
    public void saveVisibility() {
        savedBackButtonVisibility = titleLeftButton.getVisibility();
        titleLeftButton.setVisibility(View.VISIBLE);
        savedMainPartVisibility = mainPartView.getVisibility();
        setMainPartVisible(false);
    }

    @Override
    public void restoreVisibility() {
        // Puts back only the two views saveVisibility recorded.
        titleLeftButton.setVisibility(savedBackButtonVisibility);
        mainPartView.setVisibility(savedMainPartVisibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    /**
     * Outside viewState 3002 the bottom row is forced opaque. The main part's animation is cleared
     * before it is shown and given the alpha, and the back button gets leftClickListener back,
     * replacing any config listener. isUserControl and fromProgressChange are not read.
     */
    @Override
    public void setMainPartAlpha(float alpha, boolean isUserControl, boolean fromProgressChange) {
        if (!isFullscreenViewState()) {//竖屏情况下界面的底部显示的图标一直显示
            bottomLayout.setAlpha(1.0F);
        }
        mainPartView.clearAnimation();
        setMainPartVisible(true);
        mainPartView.setAlpha(alpha);
        if (leftClickListener != null) {
            backButton.setOnClickListener(leftClickListener);
        }
    }

    /**
     * Decides fullscreen from the resource configuration, not from viewState; for example, in
     * portrait with autoHide false the bottom row is hidden.
     */
    @Override
    public void onOrientationChanged() {
        mainPartView.setAlpha(1.0F);
        setMainPartVisible(true);
        boolean fullscreen = appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateBottomLayout(fullscreen);
    }

    protected void updateBottomLayout(boolean fullscreen) {
        //全屏一直显示
        if (fullscreen) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            // With no config yet, the row keeps whatever visibility it already has.
            if (viewConfig == null) {
                return;
            }
            if (viewConfig.autoHide) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * config must be non-null. Applies autoHide to the bottom row directly, then sends
     * muteIconClickListener to the back button, muteTipClickListener to the non-fullscreen share
     * slot and controlClickListener to setCpHeadClickListener, whose body is empty.
     */
    @Override
    public void setViewConfig(VideoViewConfig config) {
        viewConfig = config;
        if (config.autoHide) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        setLeftBtnClickListener(viewConfig.muteIconClickListener);
        setShareClickListener(config.muteTipClickListener);
        setCpHeadClickListener(viewConfig.controlClickListener);
    }

    @Override
    public void hideMainPart() {
        setMainPartVisible(false);
    }

    @Override
    public void setOmHeaderCpClickListener(OnClickListener listener) {
    }

    /**
     * Only a pause changes views; playing leaves the bar as it is.
     */
    @Override
    public void setPlayingState(boolean isPlay) {
        viewConfigSet = true;
        if (!isPlay) {
            showLeftButton();
        }
    }

    /**
     * Fallback order for the back button: the given listener, then leftClickListener, then an
     * empty listener, so passing null always replaces any earlier listener.
     */
    void setLeftBtnClickListener(OnClickListener listener) {
        if (listener != null) {
            backButton.setOnClickListener(listener);
        } else {
            if (leftClickListener != null) {
                backButton.setOnClickListener(leftClickListener);
            } else {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

    public void setZanCount(String count) {

    }

    public void setPvCount(String count) {

    }

    /**
     * Any value other than 3002 sends share taps to shareClickListener and lets setMainPartAlpha
     * reset the bottom row's alpha.
     */
    @Override
    public void setViewState(int state) {
        viewState = state;
    }

    private boolean isFullscreen() {
        return viewState == 3002;
    }

    private boolean isFullscreenViewState() {
        return viewState == 3002;
    }

    public void setFenPingBtnVisibility(int visibility) {
    }

    public void setFenPingClickListener(OnClickListener listener) {
    }

    private void setCpHeadClickListener(OnClickListener listener) {
    }

    /**
     * Returns null in this class, so callers must check the result.
     */
    public AsyncImageView getCpHeadIcon() {
        return null;
    }

    public TextView getMatchTextView() {
        return null;
    }

    /**
     * Hides the main part whatever isShow holds.
     */
    @Override
    public void setMainPartHidden(boolean isShow) {
        setMainPartVisible(false);
    }

    protected void setMainPartVisible(boolean visible) {
        if (mainPartView != null) {
            if (visible) {
                mainPartView.setVisibility(View.VISIBLE);
            } else {
                mainPartView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setVrGlassClickListener(View.OnClickListener listener) {
        vrGlassButton.setOnClickListener(listener);
    }

    @Override
    public void setVrGlassButtonState(boolean isShow) {
    }

    /**
     * Only stored; the VR button picks it up on the next setFullscreen(false) or
     * updateVrGlassVisibility call.
     */
    @Override
    public void setVideoParams(VideoParams videoParams) {
        this.videoParams = videoParams;
    }

}
