/*
 * An ImageView that fetches its own bitmap through ImageLoader2, can play a cached GIF through
 * GifPlayHelper, and drives progress views supplied by the host. loadImage records the URL and
 * tag, then calls doLoadImage, which marks the previous task complete and may first play a GIF
 * already in the cache; otherwise it starts a new load. A bitmap already on the returned task is
 * shown at once; otherwise results arrive through onImageReady, onImageError and onImageProgress.
 * onImageReady shows a bitmap only when the result's tag equals the current id. A window detach
 * stops GIF playback and fires the registered lifecycle callbacks; a later attach may resume the
 * cached GIF.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.ImagePreviewAdapter.DismissListener;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.ImagePreviewAdapter.DownloadErrorListener;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.ImagePreviewAdapter.PlayModeChangeListener;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.ImagePreviewAdapter.SlidePlayingListener;
import com.tencent.dreamreader.modules.animation.MatrixTranslateAnimation;
import com.tencent.dreamreader.modules.gif.player.GifPlayHelper;
import com.tencent.dreamreader.modules.image.ImageCacheUtil;
import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.dreamreader.modules.image.ImageTaskController;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.dreamreader.modules.image.LifeCycleCallback;
import com.tencent.dreamreader.modules.image.LifeCycleRegistrar;
import com.tencent.dreamreader.modules.image.config.ImageDecodeOptions2;
import com.tencent.news.utils.image.BitmapUtils;
import com.tencent.news.utils.format.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SelfDownloadImageView extends ImageView implements GifPlayHelper.GifPlayListener, LifeCycleRegistrar, ImageTaskController {
    /**
     * Handle from the latest doLoadImage; it is marked complete before a new load replaces it, or
     * when the cancel button is tapped.
     */
    protected ImageLoader2.ImageResult currentTask;
    private String groupTag;
    /**
     * Created lazily by fixed-size loads or by setRGB and reused across loads, so a bitmap config
     * set once stays in effect.
     */
    private ImageDecodeOptions2 imageOptions;
    /**
     * doLoadImage applies this as the background only when fallbackCode is nonzero; onImageError
     * applies it whenever it is set.
     */
    protected ThemeManager fallbackHandler = null;
    protected int fallbackCode = 0;
    protected String imageSrcUrl = null;
    /**
     * Compared with each result's tag in onImageReady; a match that carries a bitmap notifies
     * statusListener.
     */
    protected Object imageTag = null;
    /**
     * Turned on only by GIF loads. It gates the progress layout and stops hideNormalProgressLayout
     * from hiding relativeLayout.
     */
    protected boolean progressEnabled = false;
    /**
     * Reset only by GIF loads. Once true, the imageTag branch of onImageReady no longer calls
     * setResultBmp.
     */
    protected boolean bitmapLoaded = false;
    protected String gifImageSrcUrl = null;
    /**
     * A result with this tag sets bitmapLoaded and hides the progress layout.
     */
    protected Object expectedTag = null;
    protected SelfDownloadImageView.StatusListener statusListener = null;
    private DownloadErrorListener downloadErrorListener = null;
    protected DismissListener dismissListener = null;
    protected SlidePlayingListener slidePlayingListener = null;
    protected PlayModeChangeListener slideModeChangeListener = null;
    protected boolean circleBitmap = false;
    protected boolean supportGif = false;
    /**
     * Must be true for tryPlayCachedGif to start playback. stopGif clears it; attach with a
     * pending resume, restoreGif and animated results set it.
     */
    private boolean allowPlay = false;
    /**
     * Set by restoreGif once a cached GIF starts; while it is set, tryPlayCachedGif and restoreGif
     * do not start playback again. stopGif and loadImage clear it.
     */
    protected AtomicBoolean loadingInProgress = new AtomicBoolean(false);
    /**
     * Snapshot of loadingInProgress taken at detach; when true, the next attach re-enables and
     * retries cached GIF playback.
     */
    private Boolean resumePending = false;
    /**
     * Both sizes must be positive for doLoadImage to pass them on as the minimum decode size.
     */
    private int fixWidth = 0;
    private int fixHeight = 0;
    private ScaleType resultScaleType = null;
    /**
     * -1 means unset; setResultBmp applies any other value.
     */
    private int resultBgColor = -1;
    protected int orientation = 0;
    protected int measuredOrientation = 0;
    protected boolean autoScrolling = false;
    protected boolean slideEnabled = false;
    protected boolean stretchEnabled = false;
    protected boolean scrollCancelled = false;
    protected boolean gifTask = false;
    private String lastLoadedKey = null;
    /**
     * Filled through registerLifeCycleCallback; dispatchDetach empties the list as it fires it, so
     * each entry fires at most once.
     */
    private List<LifeCycleCallback> lifeCycleCallbacks = new ArrayList();

    protected RelativeLayout relativeLayout;
    protected RelativeLayout progressLayout;
    protected ProgressBar progressBar;
    private TextView progressText;
    private View progressCancelButton;
    protected MatrixTranslateAnimation scrollAnimation;
    protected Context context;

    /**
     * One player reused across loads; playCachedGif makes this view its listener, and stopGif
     * halts it.
     */
    protected GifPlayHelper gifHelper = new GifPlayHelper();

    public SelfDownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SelfDownloadImageView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void registerLifeCycleCallback(LifeCycleCallback callback) {
        // Nulls are dropped; a duplicate is kept and fires once for each entry.
        if (callback != null) {
            this.lifeCycleCallbacks.add(callback);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getResources().getConfiguration();
        // The flag is captured before pauseGif clears it, so onAttachedToWindow can tell whether a
        // cached GIF was playing.
        this.resumePending = this.loadingInProgress.get();
        this.pauseGif();
        this.dispatchDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // A temporary detach fires the lifecycle callbacks but leaves GIF playback and
        // resumePending as they are.
        this.dispatchDetach();
    }

    private void dispatchDetach() {
        while (true) {
            // Each callback is removed from the head before it runs, and the size is checked
            // again, so a callback registered during dispatch also fires in this pass.
            while (this.lifeCycleCallbacks.size() > 0) {
                LifeCycleCallback cb = this.lifeCycleCallbacks.remove(0);
                if (cb != null) {
                    cb.onLifeCycleEvent();
                }
            }

            return;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.autoScrolling = false;
        this.orientation = this.getResources().getConfiguration().orientation;
        // Example: detached while a restored GIF played (flag true), so the reattach sets
        // allowPlay and clears the flag so that tryPlayCachedGif's check passes, then replays the
        // GIF from the cache file.
        if (this.resumePending) {
            this.allowPlay = true;
            this.loadingInProgress.set(false);
            this.tryPlayCachedGif();
        }

    }

    public void setNormalProgressBarLayout(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }

    private void hideNormalProgressLayout() {
        // Hides only when progressEnabled is false; a GIF load has already hidden relativeLayout
        // in loadImage.
        if (!this.progressEnabled && this.relativeLayout != null && this.relativeLayout.getVisibility() != View.GONE) {
            this.relativeLayout.setVisibility(View.GONE);
        }

    }

    public void setProgressBar(ProgressBar pb) {
        this.progressBar = pb;
    }

    public void setProgressBarCancelButton(View v) {
        this.progressCancelButton = v;
        if (v != null) {
            this.progressCancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel marks the running task complete and drops it; with no task the tap
                    // does nothing.
                    if (SelfDownloadImageView.this.currentTask != null) {
                        SelfDownloadImageView.this.currentTask.markComplete();
                        SelfDownloadImageView.this.currentTask = null;
                        if (SelfDownloadImageView.this.progressLayout != null && SelfDownloadImageView.this.progressLayout.getVisibility() == View.VISIBLE) {
                            SelfDownloadImageView.this.progressLayout.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }

    }

    public void setProgressBarLayout(RelativeLayout layout) {
        this.progressLayout = layout;
        // Starts hidden; doLoadImage shows it only for progress-enabled GIF loads.
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }

    }

    public void setProgressBarLayoutText(TextView tv) {
        this.progressText = tv;
        if (tv != null) {
            tv.setText(R.string.cm);
        }

    }

    public String getImageSrcUrl() {
        return this.imageSrcUrl;
    }

    public String getGifImageSrcUrl() {
        return this.gifImageSrcUrl;
    }

    public void setCircleBitmap(boolean enable) {
        this.circleBitmap = enable;
    }

    public boolean isSupportGif() {
        return this.supportGif;
    }

    public void setSupportGif(boolean support) {
        if (!support) {
            this.pauseGif();
        }

        this.supportGif = support;
    }

    public void setAllowPlay(boolean allowPlay) {
        this.allowPlay = allowPlay;
    }

    public void setDownLoadImageErrorListener(DownloadErrorListener listener) {
        this.downloadErrorListener = listener;
    }

    public void setDismissOnLongClickListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setSlidePlayingListener(SlidePlayingListener listener) {
        this.slidePlayingListener = listener;
    }

    public void setSlidePlayModeChangeListener(PlayModeChangeListener listener) {
        this.slideModeChangeListener = listener;
    }

    public synchronized boolean loadImage(String url, ImageType type, Object id, ThemeManager fallbackHandler, int fallbackCode, boolean isGif) {
        // A null id becomes an empty string, so both tag fields are non-null and the equals checks
        // in the callbacks have a value.
        if (id == null) {
            id = "";
        }

        // A GIF load resets bitmapLoaded and stops any playing GIF first; a non-GIF load only
        // records imageSrcUrl and leaves the earlier GIF state in place.
        if (isGif) {
            this.gifTask = isGif;
            this.bitmapLoaded = false;
            this.gifImageSrcUrl = url;
            this.progressEnabled = true;
            this.stopGif();
            if (this.relativeLayout != null) {
                this.relativeLayout.setVisibility(View.GONE);
            }
        } else {
            this.imageSrcUrl = url;
        }

        // Both tags take the same id; onImageReady drops results whose tag matches neither.
        this.expectedTag = id;
        this.imageTag = id;
        this.fallbackHandler = fallbackHandler;
        this.fallbackCode = fallbackCode;
        // Cleared so that tryPlayCachedGif, called from doLoadImage, may start playback for this
        // URL.
        this.loadingInProgress.set(false);
        return this.doLoadImage(type, url, id);
    }

    public synchronized Object getImageTag() {
        return this.imageTag;
    }

    public SelfDownloadImageView.StatusListener getStatusListener() {
        return this.statusListener;
    }

    public void setStatusListener(SelfDownloadImageView.StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Plays only when play is allowed, a GIF URL is known and nothing is flagged as playing. The
     * GIF must already be in the cache file, since nothing is downloaded here. Returns
     * gifHelper.play's result.
     */
    protected boolean tryPlayCachedGif() {
        if (this.allowPlay && this.gifImageSrcUrl != null && !this.loadingInProgress.get()) {
            String imagePath = ImageCacheUtil.getImagePath(this.gifImageSrcUrl);
            if ((new File(imagePath)).exists()) {
                // The listener is set before play, so frames reach onFrameReady.
                this.playCachedGif();
                return this.gifHelper.play(imagePath, true);
            }
        }

        return false;
    }

    public void setFixSize(int w, int h) {
        this.fixWidth = w;
        this.fixHeight = h;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    /**
     * Returns true while the load is still pending, and false when it finished at once: a cached
     * GIF played, a bitmap was shown, or the fallback was applied.
     */
    protected boolean doLoadImage(ImageType type, String url, Object id) {
        // With GIF support, a cached GIF ends the load early; otherwise the request is downgraded
        // to SMALL_IMAGE.
        if (this.supportGif && this.gifHelper.isGifSupported()) {
            if (this.tryPlayCachedGif()) {
                return false;
            }

            type = ImageType.SMALL_IMAGE;
        }

        if (this.currentTask != null) {
            this.currentTask.markComplete();
        }

        // Passed to the loader as the progress flag; true only for progress-enabled GIF loads that
        // have both progress views.
        boolean showProgress = this.supportGif && this.progressEnabled && this.progressBar != null && this.progressLayout != null;
        // Example: setFixSize(200, 300) gives minWidth 200 and minHeight 300 with the cache on.
        // setFixSize(0, 300) resets both minimums to 0 and leaves useCache as it was.
        if (this.fixWidth > 0 && this.fixHeight > 0) {
            if (this.imageOptions == null) {
                this.imageOptions = new ImageDecodeOptions2();
            }

            this.imageOptions.minHeight = this.fixHeight;
            this.imageOptions.minWidth = this.fixWidth;
            this.imageOptions.useCache = true;
        } else if (this.imageOptions != null) {
            this.imageOptions.minHeight = 0;
            this.imageOptions.minWidth = 0;
        }

        this.currentTask = ImageLoader2.getInstance().loadWithOptions(url, id, this.groupTag, type, showProgress, false, this, this.imageOptions, this);
        // A bitmap already on the returned task is shown immediately and the load counts as
        // finished.
        if (this.currentTask != null && this.currentTask.getBitmap() != null) {
            this.setResultBmp(this.currentTask.getBitmap());
            return false;
        } else {
            if (this.fallbackHandler != null && this.fallbackCode != 0) {
                this.fallbackHandler.applyBackground(this.context, this, this.fallbackCode);
                return false;
            }

            if (this.supportGif && this.progressEnabled && this.progressBar != null && this.progressLayout != null) {
                // A progress value of 101 on the returned task hides the layout instead of showing
                // it.
                if (this.currentTask != null && this.currentTask.getProgress() == 101) {
                    this.progressLayout.setVisibility(View.GONE);
                } else {
                    this.progressLayout.setVisibility(View.VISIBLE);
                }
            }

            return true;
        }
    }

    public void setRGB(Bitmap.Config config) {
        if (this.imageOptions == null) {
            this.imageOptions = new ImageDecodeOptions2();
        }

        this.imageOptions.bitmapConfig = config;
    }

    public void setResultScaleType(ScaleType resultScaleType) {
        this.resultScaleType = resultScaleType;
    }

    public void setResultBgColor(int resultBgColor) {
        this.resultBgColor = resultBgColor;
    }

    /**
     * A circle bitmap skips requestLayout. The optional scale type and background color are
     * applied after the bitmap. Exceptions from the conversion or from setting the image are
     * caught and printed.
     */
    protected void setResultBmp(Bitmap bmp) {
        try {
            this.hideNormalProgressLayout();
            if (this.circleBitmap) {
                this.setImageBitmap(BitmapUtils.toCircle(bmp));
            } else {
                this.setImageBitmap(bmp);
                this.requestLayout();
            }

            if (this.resultScaleType != null) {
                this.setScaleType(this.resultScaleType);
            }

            if (this.resultBgColor != -1) {
                this.setBackgroundColor(this.resultBgColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Centers the bitmap without upscaling and sets the given background; it ignores
     * resultScaleType and resultBgColor.
     */
    public void setDefaultBmp(Bitmap defaultBmp, int resultBgColor) {
        this.setScaleType(ScaleType.CENTER_INSIDE);
        this.setImageBitmap(defaultBmp);
        this.setBackgroundColor(resultBgColor);
    }

    /**
     * Re-enables play according to supportGif. If the cache file exists and gifHelper starts it,
     * the flag is set, so later tryPlayCachedGif calls do not restart it.
     */
    public void restoreGif() {
        this.allowPlay = this.supportGif;
        if (this.supportGif && this.gifImageSrcUrl != null && !this.loadingInProgress.get()) {
            String filePath = ImageCacheUtil.getImagePath(this.gifImageSrcUrl);
            boolean exists = (new File(filePath)).exists();
            this.loadingInProgress.set(false);
            if (exists && this.gifHelper.play(filePath, true)) {
                this.playCachedGif();
                this.loadingInProgress.set(true);
            }
        }

    }

    /**
     * Without GIF support this does nothing, so allowPlay and the flag stay as they were.
     */
    public void stopGif() {
        if (this.supportGif) {
            this.allowPlay = false;
            this.loadingInProgress.set(false);
            this.gifHelper.stop();
        }

    }

    private void playCachedGif() {
        this.gifHelper.setListener(this);
        if (this.progressBar != null && this.progressLayout != null) {
            this.progressLayout.setVisibility(View.GONE);
        }

    }

    public void pauseGif() {
        if (this.supportGif) {
            this.stopGif();
        }

    }

    @Override
    public void onPlayStateChanged(int state) {
    }

    @Override
    public void onPlayFinished() {
    }

    @Override
    public void onFrameReady(Bitmap frame, int count, int index) {
        // A GIF of a single frame stops playback at that frame, which is still drawn.
        if (count == 1) {
            this.stopGif();
        }

        this.setImageBitmap(frame);
    }

    /**
     * Acts only on animated results while gifImageSrcUrl is non-empty per Md5Utils.isEmpty: it
     * takes the result's URL, turns on auto-play and center-crop scaling, and hides
     * relativeLayout.
     */
    private void handleGifResult(ImageLoader2.ImageResult result) {
        if (result.isAnimated() && !Md5Utils.isEmpty(this.gifImageSrcUrl)) {
            this.gifImageSrcUrl = result.getUrl();
            this.gifTask = true;
            this.allowPlay = true;
            this.setScaleType(ScaleType.CENTER_CROP);
            if (this.gifHelper != null) {
                this.gifHelper.setAutoPlay(true);
            }

            if (this.relativeLayout != null) {
                this.relativeLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onImageReady(ImageLoader2.ImageResult result) {
        if (result != null) {
            // handleGifResult runs before the tag checks below.
            this.handleGifResult(result);
            Bitmap bitmap = result.getBitmap();
            Object key = result.getTag();
            String file = result.getFilePath();
            // Example: on a first load with id "a", a result tagged "a" with a bitmap notifies the
            // listener and shows the bitmap, since bitmapLoaded is still false. The expectedTag
            // branch then sets bitmapLoaded and shows the bitmap again unless a cached GIF plays.
            if (this.imageTag != null && this.imageTag.equals(key) && bitmap != null) {
                if (this.statusListener != null) {
                    this.statusListener.onLoadSuccess(this, ImageType.SMALL_IMAGE, key, bitmap, file);
                }

                if (!this.bitmapLoaded) {
                    this.setResultBmp(bitmap);
                }
            }

            if (this.expectedTag != null && this.expectedTag.equals(key)) {
                this.bitmapLoaded = true;
                // With GIF support, a cached GIF takes over the view; otherwise the decoded bitmap
                // is shown.
                if (!this.supportGif || !this.tryPlayCachedGif()) {
                    this.setResultBmp(bitmap);
                }

                if (this.progressEnabled && this.progressBar != null && this.progressLayout != null) {
                    this.progressLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void onImageError(ImageLoader2.ImageResult result) {
        // Tags are not checked here; every failure reports SMALL_IMAGE and error code 102.
        Object key = result.getTag();
        ImageType imageType = ImageType.SMALL_IMAGE;
        if (this.downloadErrorListener != null) {
            this.downloadErrorListener.onDownloadError(imageType, key);
        }

        if (this.statusListener != null) {
            this.statusListener.onLoadFailed(this, imageType, key, 102);
        }

        // Unlike doLoadImage, this applies the fallback even when fallbackCode is 0.
        if (this.fallbackHandler != null) {
            this.fallbackHandler.applyBackground(this.context, this, this.fallbackCode);
        }

        if (this.progressEnabled && this.progressBar != null && this.progressLayout != null) {
            this.progressLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onImageProgress(ImageLoader2.ImageResult result, int total, int current) {
        Object key = result.getTag();
        ImageType imageType = ImageType.SMALL_IMAGE;
        if (this.statusListener != null) {
            this.statusListener.onLoadProgress(this, imageType, key, total, current);
        }

        // The views update only for the current tag and only while the layout is visible. The
        // bar's max becomes total, so a total of 2048 with current 512 shows a quarter-filled bar.
        if (this.expectedTag != null && this.expectedTag.equals(key) && this.progressLayout != null && this.progressLayout.getVisibility() == View.VISIBLE &&
                this.progressBar != null && this.progressText != null) {
            this.progressBar.setMax(total);
            this.progressBar.setProgress(current);
            this.progressText.setText("正在加载");
        }

    }

    /**
     * Hooks for the host; all three calls report SMALL_IMAGE as the type, whatever type loadImage
     * received.
     */
    public interface StatusListener {
        void onLoadFailed(SelfDownloadImageView selfDownloadImageView, ImageType imageType, Object key, int errorCode);

        void onLoadProgress(SelfDownloadImageView selfDownloadImageView, ImageType imageType, Object key, int max, int progress);

        void onLoadSuccess(SelfDownloadImageView selfDownloadImageView, ImageType imageType, Object key, Bitmap bitmap, String filePath);
    }
}
