/*
 * An overlay laid over a video before and during playback: it inflates a layout holding a cover
 * image, a play button, a buffering bar, a VR icon and a mask, and switches their visibility as
 * callers move it between loading, hidden and normal states. Each of those state methods ends in
 * setCoverState, which maps the status codes 3001, 3002 and 3003 to hooks that subclasses
 * override. Fading is shared between one alpha animator and two posted runnables, and resetCover
 * cancels both. The fadingOut and progressBarPending flags tie these paths to setProgressBarState,
 * so the buffering bar stays hidden while a fade is under way. A page counter and a LiveErrorView
 * can be added on top on demand.
 */
package com.tencent.dreamreader.modules.video.view.coverview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.animation.AnimatorController;
import com.tencent.dreamreader.modules.image.AsyncImageView;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.dreamreader.modules.image.cache.BitmapLoader;
import com.tencent.dreamreader.modules.video.view.PlayButtonView;
import com.tencent.dreamreader.pojo.VideoParams;
import com.tencent.news.utils.view.DimenUtils;

/**
 * 封面图,用于视频播放之前的展现.
 */
public class CoverView extends RelativeLayout {

    /**
     * 上下文.
     */
    protected Context context;

    /**
     * 视频时长.
     */
    protected Button durationText;

    /**
     * 封面图片.
     */
    protected AsyncImageView coverImage;

    /**
     * 播放按钮.
     */
    protected PlayButtonView playButton;

    /**
     * 缓冲进度条.
     */
    protected View progressBar;

    /**
     * vr模式标识.
     */
    protected ImageView vrIcon;

    /**
     * 视频参数.
     */
    protected VideoParams videoParams;

    /**
     * 是否需要显示播放按钮.
     */
    protected boolean playButtonVisible = true;

    /**
     * 是否暂停.
     */
    protected boolean isPaused = false;
    /**
     * 是否总是隐藏播放按钮.
     */
    private boolean alwaysHidePlayButton = false;

    /**
     * 是否显示缓冲条.
     */
    private boolean progressBarShowing = false;
    /**
     * 初始化时是否保留缓冲条.
     */
    protected boolean keepProgressBar = false;

    /**
     * 封面隐藏后是否显示缓冲条.
     */
    private boolean progressBarPending = true;
    /*
    判断封面上是否有白色字
     */
    protected boolean coverDarkColor = false;
    /**
     * Set together with coverDarkColor by setCoverImageDarkColor; this class only stores it.
     */
    protected boolean coverDarkColorFlag = false;
    /*
    覆盖层
     */
    protected View coverMask;

    /**
     * 构造方法.
     * @param context 上下文.
     */
    public CoverView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造方法.
     * @param context 上下文.
     * @param attrs 参数.
     */
    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造方法.
     * @param context 上下文.
     * @param attrs 参数.
     * @param defStyle 格式.
     */
    public CoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 控件初始化.
     * @param context 上下文.
     */
    private final void init(Context context) {
        // initViews is overridable and is called from the constructor, so an override runs before
        // the subclass's own field initializers; it must use its parameter, because this.context
        // is assigned only after it returns.
        initViews(context);
        this.context = context;
        // keepProgressBar lets a layout keep the buffering bar in the state it was inflated with
        // instead of starting hidden.
        if (progressBar != null && !keepProgressBar) {
            progressBar.setVisibility(View.GONE);
        }
        hideOverlays(); // 移除
        // Every fade method dereferences fadeAnimator, so this must run before any of them can be
        // called.
        initAnimator();

        if (alwaysHidePlayButton && playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * 加载布局.
     *
     * @param context 上下文.
     */
    protected void initViews(Context context) {
        // The layout is inflated straight into this RelativeLayout, so the views it contains
        // become direct children that findViewById can reach.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getLayoutResId(), this);
        // The casts below require that the layout from getLayoutResId, including one chosen by a
        // subclass, holds views of these types under these ids.
        progressBar = findViewById(R.id.zp);
        coverImage = (AsyncImageView) findViewById(R.id.zn);
        playButton = (PlayButtonView) findViewById(R.id.zq);
        // 默认显示
        playButton.setVisibility(View.VISIBLE);
        setId(R.id.a9);
        vrIcon = (ImageView) findViewById(R.id.zm);
        coverMask = findViewById(R.id.zo);
    }

    /**
     * 设置封面图片的可见性.
     * @param show true:显示,false:不显示.
     */
    public void setCoverImageState(boolean show) {
        if (coverImage != null) {
            // The alpha is forced back to full before either branch, so a cover left part-way
            // through a fade becomes opaque at once.
            setAlpha(1f);
            if (show) {
                removeCallbacks(resetCoverRunnable); // 取消待执行的隐藏
                coverImage.setVisibility(View.VISIBLE);
            } else {
                // Hiding is deferred: resetCoverRunnable hides the image 200 ms later, so the
                // cover is still visible for that time.
                restoreCoverAfterFade(0.4f, 0f, 200);
            }
        }
    }

    /**
     * 封面图片是否显示.
     * @return true:显示, false:不显示.
     */
    public boolean isCoverImageShowing() {
        return coverImage != null && coverImage.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置播放按钮的状态.
     *
     * @param show  是否显示.
     * @param state 播放状态.
     */
    public void setPlayButtonState(boolean show, int state) {
        // While alwaysHidePlayButton is set, even playButtonVisible is left unchanged, so
        // getPlayButtonState keeps reporting the last value set before the flag.
        if (alwaysHidePlayButton) {
            return;
        }
        playButtonVisible = show;
        if (playButton != null) {
            if (playButtonVisible) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回播放按钮的显示状态.
     *
     * @return 播放按钮的显示状态.
     */
    public boolean getPlayButtonState() {
        return playButtonVisible;
    }

    /**
     * 设置播放时长的显示状态.
     *
     * @param show true 显示; false 不显示.
     */
    public void setDurationState(boolean show) {
        //空操作
    }

    /**
     * 设置缓冲条的可见性.
     *
     * @param show true 显示; false 不显示.
     */
    public void setProgressBarState(boolean show) {
        // progressBarShowing records the request even when the bar stays GONE because a fade is
        // running, so isProgressBarShowing can return true while nothing is drawn.
        progressBarPending = show;
        if (progressBar != null) {
            // During a fade a show request is held back; showProgressRunnable clears fadingOut and
            // calls this again once the delay has passed.
            if (show && !fadingOut) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        progressBarShowing = show;
    }

    public boolean isProgressBarShowing() {
        return progressBarShowing;
    }

    /**
     * 设置播放按钮的点击事件.
     *
     * @param listener 点击事件.
     */
    public void setOnPlayClickListener(OnClickListener listener) {
        // playButton comes from the inflated layout, so this may only be called after construction
        // has finished.
        playButton.setOnClickListener(listener);
    }

    /**
     * Kept here because the error view is created lazily; showErrorView hands it over on every
     * call.
     */
    private OnClickListener retryClickListener;

    /**
     * 设置直播播放错误的重试按钮点击事件.
     *
     * @param listener 点击事件.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        retryClickListener = listener;
    }

    /**
     * 设置播放时长.
     *
     * @param duration 需要显示的播放时长.
     */
    public void setDuration(String duration) {
        if (durationText != null) {
            durationText.setText(duration);
        }
    }

    /**
     * 设置封面图片.
     *
     * @param urlAsLoadKey 封面链接.
     */
    public void setCoverImage(String urlAsLoadKey) {
        // With no explicit scale type, the default image is cropped to fill the view.
        if (coverImage != null) {
            coverImage.setDefaultImageScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (null != coverImage) {
            // R.drawable.hg is passed as the image to use until the URL has loaded, and the
            // background colour fills any uncovered area.
            coverImage.setUrl(urlAsLoadKey, ImageType.SMALL_IMAGE, R.drawable.hg);
            coverImage.setBackgroundResource(R.color.c_);
        }
    }

    public void setCoverImage(String urlAsLoadKey, ImageView.ScaleType scaleType) {
        if (coverImage != null) {
            coverImage.setScaleType(scaleType);
            // The caller's scale type applies to the loaded image, while the default image is
            // centred without cropping.
            coverImage.setDefaultImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        if (null != coverImage) {
            coverImage.setUrl(urlAsLoadKey, ImageType.SMALL_IMAGE, R.drawable.hg);
            coverImage.setBackgroundResource(R.color.c_);
        }
    }

    public void setCoverImageNoDefault(String urlAsLoadKey, String chlid) {
        if (null != coverImage) {
            // Unlike the other setters, this one passes a bitmap decoded from a resource together
            // with the channel id chlid.
            coverImage.setUrl(urlAsLoadKey, ImageType.SMALL_IMAGE, false,
                    BitmapLoader.getResourceBitmap(R.drawable.i9), 0, null, false, false, null, chlid);
        }
    }

    public final void setCoverState(int status) {
        // Unknown codes do nothing. For example, setLoading(3001) ends here and calls onPlayState.
        switch (status) {
            case 3001:
                onPlayState();
                break;
            case 3002:
                onPauseState();
                break;
            case 3003:
                onStopState();
                break;
            default:
                break;
        }
    }

    protected void onStopState() {
        // 子类实现
    }

    protected void onPauseState() {
        // 子类实现
    }

    protected void onPlayState() {
        //子类实现
    }

    /**
     * 设置封面图片.
     *
     * @param bitmap 封面图片.
     */
    public void setCoverImage(Bitmap bitmap) {
        coverImage.setBitmapWithResetUrl(bitmap);
    }

    /**
     * 设置自定义的View的LayoutResId.
     *
     * @return int 布局的ResId.
     */
    protected int getLayoutResId() {
        // Subclasses return their own layout, which must keep the ids that initViews looks up.
        return R.layout.gv;
    }

    /**
     * 还原封面图.
     */
    public void resetCover() {
        // Cancelling the animator and removing both runnables stops a fade or hide that is still
        // pending from firing after the cover has been restored.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        removeCallbacks(resetCoverRunnable);
        removeCallbacks(showProgressRunnable);
        hideProgressBar();
        setAlpha(1f);
        setDurationState(true);
        setProgressBarState(false);
        setCoverImageState(true);
        hideOverlays();
    }

    public void hideProgressBar() {
        progressBarPending = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The background colour is set whatever the flags are; finishActivities is called only when
     * darkColor is false.
     */
    public void setCoverImageDarkColor(boolean darkColor, boolean darkColorFlag) {
        this.coverDarkColor = darkColor;
        this.coverDarkColorFlag = darkColorFlag;
        if (!this.coverDarkColor) {
            ThemeManager.getInstance().finishActivities();
        }
        coverImage.setBackgroundColor(getResources().getColor(R.color.c_));
    }

    public void setLoading(int status) {
        // bringToFront puts the cover above sibling views such as the video surface while loading.
        bringToFront();
        setVisibility(View.VISIBLE);
        setPlayButtonState(false, status);
        setCoverImageState(true);
        setProgressBarState(true);
        setDurationState(true);
        setCoverState(status);
    }

    public void hideCoverView(int status) {
        // Unlike setNormalState, this also makes the whole view GONE.
        setVisibility(View.GONE);
        setProgressBarState(false);
        setCoverImageState(false);
        setDurationState(false);
        setPlayButtonState(false, status);
        setCoverState(status);
    }

    /**
     * The view's own visibility is left unchanged; only the play button, buffering bar and cover
     * image are hidden.
     */
    public void setNormalState(int status) {
        setProgressBarState(false);
        setDurationState(false);
        setPlayButtonState(false, status);
        setCoverImageState(false);
        setCoverState(status);
    }

    /**
     * 隐藏直播的错误提示和页码.
     */
    public void hideOverlays() {
        // Both overlays are created lazily, so either may still be null; detaching or removing
        // them keeps the objects for reuse.
        if (liveErrorView != null) {
            liveErrorView.detach();
        }
        if (countText != null && countText.getParent() != null) {
            removeView(countText);
        }
    }

    public TextView countText;

    /**
     * 在封面图上显示当前进入的视频在列表中的位置.
     *
     * @param position 当前的位置 (从0开始).
     * @param total    列表中一共的项数目.
     */
    public void showPageCount(int position, int total) {

        // The counter is built once and reused; later calls only attach it again if needed and
        // update its text.
        if (countText == null) {
            countText = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DimenUtils.dpToPixelSize(15), DimenUtils.dpToPixelSize(15));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            countText.setLayoutParams(params);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            countText.setTextColor(context.getResources().getColor(R.color.f1));
            countText.setShadowLayer(2, 2, 2, context.getResources().getColor(R.color.p));
            countText.setVisibility(View.VISIBLE);
        }

        // The check prevents adding it twice, which would fail because a view can have only one
        // parent.
        if (countText.getParent() == null) {
            addView(countText);
        }

        // Both values are passed to the format string unchanged; position 2 of 10 is formatted
        // with the arguments 2 and 10.
        countText.setText(String.format(context.getString(R.string.ba), position, total));
    }

    public LiveErrorView liveErrorView;

    /**
     * 根据错误代码显示提示.
     *
     * @param what  直播内核播报的错误.
     * @param extra 直播内核播报的错误.
     */
    public void showErrorView(int what, int extra) {
        if (liveErrorView == null) {
            liveErrorView = new LiveErrorView(context);
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            liveErrorView.setLayoutParams(layoutParams);
            liveErrorView.setVisibility(View.VISIBLE);
        }
        // The listener is set on every call, so a listener given to setOnRetryClickListener after
        // the first error still takes effect.
        liveErrorView.setOnRetryListener(retryClickListener);
        liveErrorView.setErrorCode(what, extra);
        // attachTo first detaches the view if it is already attached, so repeated errors keep a
        // single copy on top.
        liveErrorView.attachTo(this);
    }

    /**
     * 680 ms delay before the buffering bar appears during an auto fade.
     */
    protected static final int SHOW_PROGRESS_DELAY = 680;
    /**
     * Delay before the cover image is hidden; it also sets the animator length of 4 × 200 = 800
     * ms.
     */
    protected static final int RESET_COVER_DELAY = 200;
    protected boolean fadingOut = false; // 封面正在消失
    protected boolean autoFadeEnabled = true; // 是否允许封面自动消失
    AnimatorController fadeAnimator;
    private Runnable hideCoverRunnable = new Runnable() {

        @Override
        public void run() {
            if (coverImage != null) {
                coverImage.clearAnimation();
                coverImage.setVisibility(View.GONE);
            }
            fadingOut = false;
            if (progressBarPending) {
                setProgressBarState(true); // 启动缓冲条显示进度
            }
            progressBarPending = false;
            hideOverlays();
        }
    };

    private void initAnimator() {
        // The alpha goes from 1 to 0.6 over 800 ms; an auto fade pauses it after 680 ms, about 85%
        // of the way through.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f);
        animator.setDuration(RESET_COVER_DELAY * 4);
        fadeAnimator = new AnimatorController(animator);
    }

    public void startAutoFade() {
        // Subclasses can clear autoFadeEnabled to keep the cover fully opaque.
        if (!autoFadeEnabled) {
            return; // 不允许自动消失,直接跳出
        }
        startFadeToProgress(1f, 0.4f, SHOW_PROGRESS_DELAY, false);
    }

    /**
     * Clearing fadingOut must come before setProgressBarState(true), or that call would keep the
     * bar hidden.
     */
    private Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            fadingOut = false;
            fadeAnimator.pause();
            setProgressBarState(true);
        }
    };

    private void startFadeToProgress(float from, final float to, int delay, boolean showProgress) {
        // fadingOut is set first so that the setProgressBarState(false) below hides the bar and
        // later show requests wait for the runnable.
        fadingOut = true;
        fadeAnimator.start();
        setProgressBarState(false); // 延时结束后再显示缓冲条
        // The earlier callback is removed so that restarting the fade moves the deadline instead
        // of queuing a second one.
        removeCallbacks(showProgressRunnable);
        postDelayed(showProgressRunnable, delay);
    }

    /**
     * 在快速切换视频或其他立即恢复时,自动消失还未完成,需要立即恢复
     */
    private void restoreCoverAfterFade(float from, final float to, int delay) {
        // Clearing fadingOut and removing showProgressRunnable stop an auto fade in progress from
        // showing the buffering bar later.
        fadeAnimator.resume();
        fadingOut = false;
        removeCallbacks(showProgressRunnable);
        setProgressBarState(false);
        removeCallbacks(resetCoverRunnable);
        postDelayed(resetCoverRunnable, delay);
    }

    /**
     * Runs 200 ms after the cover is hidden: it hides the image and the bar and restores full
     * alpha; showing the cover again first cancels it.
     */
    protected Runnable resetCoverRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
            hideProgressBar();
            setAlpha(1f);
        }
    };

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * The VR icon depends on these params, so it is refreshed each time they change.
     */
    public void setVideoParams(VideoParams videoParams) {
        this.videoParams = videoParams;
        updateVrIcon();
    }

    protected void updateVrIcon() {
        if (videoParams != null && vrIcon != null) {
            // isVrMode returns false here, so the icon stays GONE unless a subclass overrides it.
            vrIcon.setVisibility((videoParams.getSupportVR() && isVrMode()) ? VISIBLE : GONE);
        }
    }

    protected boolean isVrMode() {
        return false;
    }

    public void setCoverMaskShow(boolean isShow) {
        if (isShow) {
            coverMask.setVisibility(VISIBLE);
        } else {
            coverMask.setVisibility(GONE);
        }
    }

    public boolean getIsAwaysHidePlayButton() {
        return alwaysHidePlayButton;
    }

    public void setAwaysHidePlayButton(boolean awaysHidePlayButton) {
        // Setting the flag to false does not show the button again; a later setPlayButtonState
        // call is needed for that.
        alwaysHidePlayButton = awaysHidePlayButton;

        if (awaysHidePlayButton) {
            if (playButton != null) {
                playButton.setVisibility(GONE);
            }
        }
    }
}
