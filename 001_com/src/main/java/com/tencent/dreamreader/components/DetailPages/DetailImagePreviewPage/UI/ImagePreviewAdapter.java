/*
 * Supplies ViewPager pages for an image preview, each page a layout holding a TouchImageView plus
 * progress views, built in instantiateItem and given a url chosen by loadImage from the item's
 * compressed, plain, original and gif urls. When a page becomes primary, setPrimaryItem hands its
 * image view to the ViewPagerEx2 container, pauses the previous page's gif and, with SwitchState
 * enabled, schedules a delayed fit request through TaskScheduler. Original-image downloads are
 * tracked per position in downloadItems; updateOriginImageState starts or reattaches them, and
 * OriginImageListener reports progress, completion and errors back through weak references.
 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds the pages, which is
 * how a finished download refreshes the visible page.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.SwitchState;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.TouchEventDispatcher;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.TouchImageView;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity.ImageUrlSource;
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity.OriginImageDownloadItem;
import com.tencent.dreamreader.components.slidingout.SlideDisableCallback;
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx2;
import com.tencent.dreamreader.modules.image.ImageCacheUtil;
import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.dreamreader.modules.image.ImageTaskController;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.dreamreader.modules.image.cache.BitmapLoader;
import com.tencent.dreamreader.modules.scheduler.TaskScheduler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class ImagePreviewAdapter extends PagerAdapter {

    /**
     * Item list indexed by pager position; every lookup below is bounds-checked against it, and a
     * null list still yields one page.
     */
    public List<ImageUrlSource> images;
    private ItemBoundListener itemBoundListener = null;
    private DownloadErrorListener downloadErrorListener = null;
    private DismissListener dismissListener = null;
    private SlidePlayingListener slidePlayingListener = null;
    private PlayModeChangeListener playModeChangeListener = null;
    private ImageTaskController imageLoadCallback = null;
    /**
     * Group tag given to each TouchImageView before it loads.
     */
    protected String groupTag;
    private ViewPager viewPager;
    private SlideDisableCallback slidingView;
    private Context context;
    /**
     * Read by HideLoadingTask when it fires; while true, the delayed fit request is skipped.
     */
    private boolean isPaused = false;

    public ImagePreviewAdapter() {
    }

    public ImagePreviewAdapter(Context context) {

        this.context = context;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setImageLoadCallback(ImageTaskController imageLoadCallback) {
        this.imageLoadCallback = imageLoadCallback;
    }

    public void setImages(List<ImageUrlSource> images) {
        this.images = images;

        notifyDataSetChanged();
    }

    public void setItemBoundListener(ItemBoundListener listener) {
        itemBoundListener = listener;
    }

    public void setPlayModeChangeListener(PlayModeChangeListener listener) {
        playModeChangeListener = listener;
    }

    public void setSlidingView(SlideDisableCallback slidingView) {
        this.slidingView = slidingView;
    }

    @Override
    public int getCount() {
        // With no list yet, one page is still reported; instantiateItem then inflates the image
        // layout, and loadImage leaves it showing the default bitmap.
        return images == null ? 1 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged destroys and re-instantiates all
        // live pages instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        TouchImageView currentImageView = null;
        if (object instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) object;
            // Assumes the container is a ViewPagerEx2. Its current view is read before being
            // replaced so the old page can be compared below.
            ViewPagerEx2 pager = (ViewPagerEx2) container;
            TouchEventDispatcher oldImageView = pager.getCurrentView();
            if (frameLayout != null && frameLayout.getChildCount() > 0 && (frameLayout.getChildAt(0) instanceof TouchImageView)) {
                currentImageView = (TouchImageView) frameLayout.getChildAt(0);
                pager.setCurrentView(currentImageView);
                // With SwitchState enabled, a page that becomes primary gets its position
                // refreshed now and a fit request 500 ms later; when disabled, its gif is restored
                // instead.
                if (SwitchState.isEnabled()) {
                    currentImageView.refreshPosition();
                    // Only one delayed fit task is kept. A pending one for the previous page is
                    // cancelled before the new one is scheduled, so rapid swipes do not fit pages
                    // that are no longer current.
                    if (pendingTaskId != null && !"".equals(pendingTaskId)) {
                        TaskScheduler.getInstance().cancelTask(pendingTaskId);
                        pendingTaskId = null;
                    }
                    pendingTaskId = TaskScheduler.getInstance().scheduleTask(new HideLoadingTask(currentImageView), 500);
                } else {
                    currentImageView.restoreGif();
                }
            }
            // Pauses the gif of the page that was current before, unless it is the same view that
            // just became current.
            if (oldImageView != null && (oldImageView instanceof TouchImageView) && !oldImageView.equals(currentImageView)) {
                TouchImageView tiv = (TouchImageView) oldImageView;
                tiv.pauseGif();
            }
        }

        // The bound listener fires only for an in-range position whose page actually holds a
        // TouchImageView.
        if (itemBoundListener != null && images != null && position >= 0 && position < images.size()) {
            if (currentImageView != null) {
                itemBoundListener.onItemBound(position, images.get(position), currentImageView);
            }
        }
    }

    /**
     * Id of the last scheduled HideLoadingTask, set to null once cancelled.
     */
    protected String pendingTaskId = null;

    /**
     * Runs 500 ms after a page becomes primary. It rechecks the pause flag and the switch when it
     * runs, since either may change during the delay.
     */
    private class HideLoadingTask extends TimerTask {

        private TouchImageView imageView = null;

        public HideLoadingTask(TouchImageView currentImageView) {
            imageView = currentImageView;
        }

        @Override
        public void run() {
            if (!isPaused && SwitchState.isEnabled()) {
                imageView.requestFitOnLoad();
            }
        }
    }

    /**
     * Original-image download state per pager position. updateOriginImageState reads it so that a
     * page rebuilt during a download can show its progress again.
     */
    private Map<Integer, OriginImageDownloadItem> downloadItems = new HashMap<Integer, OriginImageDownloadItem>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageUrlSource imgSrc = null;
        if (images != null && position >= 0 && position < images.size()) {
            imgSrc = images.get(position);
        }
        View view;
        // this marker url gets its own layout instead of an image page
        if (imgSrc != null && "!@#$%".equals(imgSrc.getImageUrl())) {
            view = LayoutInflater.from(com.tencent.dreamreader.system.Application.getInstance()).inflate(R.layout.dd, null, false);
        } else {
            view = LayoutInflater.from(com.tencent.dreamreader.system.Application.getInstance()).inflate(R.layout.dc, null, false);

            // Position tag on the page root; the image view gets its own tag in loadImage when the
            // position is in range.
            view.setTag(position);
            ProgressBar progressBar = view.findViewById(R.id.pz);
            RelativeLayout normalProgressBarLayout = view.findViewById(R.id.pu);
            RelativeLayout progressBarLayout = view.findViewById(R.id.px);
            TextView progressBarLayoutText = view.findViewById(R.id.py);
            TextView progressBarCancelButton = view.findViewById(R.id.q0);
            progressBar.setProgress(0);

            TouchImageView imageView = view.findViewById(R.id.pt);
            // The progress views are wired to the image view before loading starts.
            imageView.setSupportGif(true);
            imageView.setNormalProgressBarLayout(normalProgressBarLayout);
            imageView.setProgressBar(progressBar);
            imageView.setProgressBarCancelButton(progressBarCancelButton);
            imageView.setProgressBarLayout(progressBarLayout);
            imageView.setProgressBarLayoutText(progressBarLayoutText);
            imageView.setSlidingView(slidingView);

            if (downloadErrorListener != null) {
                imageView.setDownLoadImageErrorListener(downloadErrorListener);
            }
            if (dismissListener != null) {
                imageView.setDismissOnLongClickListener(dismissListener);
            }
            if (slidePlayingListener != null) {
                imageView.setSlidePlayingListener(slidePlayingListener);
            }
            if (playModeChangeListener != null) {
                imageView.setSlidePlayModeChangeListener(playModeChangeListener);
            }
            // The created listener runs before loading starts. imgSrc is null here for an
            // out-of-range position.
            if (itemCreatedListener != null) {
                itemCreatedListener.onItemCreated(position, imgSrc, imageView);
            }
            loadImage(position, imageView);
            // Shows, starts or hides the original-image progress overlay depending on this
            // position's download state.
            updateOriginImageState(position, progressBarLayout, progressBar, progressBarLayoutText, progressBarCancelButton);
        }
        // Index 0 puts the new page first among the container's children.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Resolves which url to show and starts loading it into tiv. The preview url is the first
     * non-empty of the compressed, plain and original urls; an original whose file is already in
     * the image cache replaces it, and a cached gif replaces both. Example: compressed empty,
     * plain "p", original "o" cached, gif "g" not cached gives imageUrl "p" and localUrl "o", so
     * "o" loads as a still image and "g" is then loaded as a gif.
     */
    public void loadImage(int position, TouchImageView tiv) {

        // The default bitmap is set first; for an out-of-range position it is all the page shows.
        tiv.setImageBitmap(BitmapLoader.getDefaultBitmap());

        if (images == null || position < 0 || position >= images.size()) {
            return;
        }

        tiv.setTag(position);

        boolean isGif = false;

        ImageUrlSource imgSrc = images.get(position);

        String imageUrl = null;
        String imageGifUrl = imgSrc.getImageGifUrl();
        String plainUrl = imgSrc.getImageUrl();
        String compressUrl = imgSrc.getImageCompressUrl();
        String origUrl = imgSrc.getImageOrigUrl();

        if (!TextUtils.isEmpty(compressUrl)) {
            imageUrl = compressUrl;
        } else if (!TextUtils.isEmpty(plainUrl)) {
            imageUrl = plainUrl;
        } else if (!TextUtils.isEmpty(origUrl)) {
            imageUrl = origUrl;
        }

        String localUrl = null;

        // The cache path of the original url decides whether the full-size image is already on
        // disk.
        if (!TextUtils.isEmpty(origUrl)) {
            localUrl = ImageCacheUtil.getImagePath(origUrl);
            if (!new File(localUrl).exists()) {
                localUrl = imageUrl;
            } else {
                localUrl = origUrl;
            }
        } else {
            localUrl = imageUrl;
        }

        // A cached gif takes priority over every still-image url and marks the load as a gif.
        if (imageGifUrl != null && !"".equals(imageGifUrl)) {
            String local = ImageCacheUtil.getImagePath(imageGifUrl);
            if (new File(local).exists()) {
                localUrl = imageGifUrl;
                isGif = true;
            }
        }

        boolean loadSuccess = false;

        // True whenever a gif url exists, cached or not; it decides the second load below.
        boolean hasGifUrl = imageGifUrl != null && imageGifUrl.length() > 0;

        tiv.setGroupTag(groupTag);

        // an uncached gif url is not loaded here but separately below
        String loadUrl = !isGif && localUrl != null && localUrl.equals(imageGifUrl) ? "" : localUrl;
        // The last flag requests gif handling only when a gif url exists and its file is cached.
        loadSuccess = tiv.loadImage(loadUrl, ImageType.SMALL_IMAGE, loadUrl, null, 0, hasGifUrl && isGif);

        if (loadSuccess) {
            tiv.setImageBitmap(BitmapLoader.getDefaultBitmap());
        }

        // An uncached gif is loaded on its own after the still url (which is empty when it equals
        // the gif url).
        if (hasGifUrl && !isGif) {
            tiv.loadImage(imageGifUrl, ImageType.SMALL_IMAGE, imageGifUrl, null, 0, true);
        }
    }

    /**
     * Pausing suppresses pending fit requests; resetPlayMode clears the flag again.
     */
    public void setPaused(boolean paused) {
        this.isPaused = paused;
    }

    public void resetPlayMode() {
        this.isPaused = false;
    }

    /**
     * Download callback for one original image. The views and the adapter are held weakly, so an
     * in-flight download does not keep destroyed pages or the adapter alive, and setViews can
     * point it at a rebuilt page's views. It updates the item's status and sizes, which
     * updateOriginImageState reads back.
     */
    public static class OriginImageListener implements ImageTaskController {

        private WeakReference<ImagePreviewAdapter> adapterRef;
        private WeakReference<ViewGroup> containerRef;
        private WeakReference<ProgressBar> progressBarRef;
        private WeakReference<TextView> progressTextRef;
        private WeakReference<TextView> sizeTextRef;
        private ImageTaskController callback;
        private OriginImageDownloadItem item;

        public void setAdapter(ImagePreviewAdapter adapter) {
            adapterRef = new WeakReference<ImagePreviewAdapter>(adapter);
        }

        public void setViews(ViewGroup container,
                             ProgressBar progressBar,
                             TextView progressText,
                             TextView sizeText) {
            containerRef = new WeakReference<ViewGroup>(container);
            progressBarRef = new WeakReference<ProgressBar>(progressBar);
            progressTextRef = new WeakReference<TextView>(progressText);
            sizeTextRef = new WeakReference<TextView>(sizeText);
        }

        public void setItem(OriginImageDownloadItem item) {
            this.item = item;
        }

        public void setCallback(ImageTaskController callback) {
            this.callback = callback;
        }

        /**
         * The result tag is the pager position passed to loadWithOptions. A null result gives -1,
         * which matches no current item.
         */
        private int getPosition(ImageLoader2.ImageResult result) {
            return result != null ? (Integer) result.getTag() : -1;
        }

        /**
         * On completion it hides the overlay, marks the item complete, tells the outer callback,
         * and asks the adapter to refresh if this position is on screen.
         */
        @Override
        public void onImageReady(ImageLoader2.ImageResult result) {
            if (containerRef.get() != null) {
                containerRef.get().setVisibility(View.GONE);
            }
            if (item != null) {
                item.mOriginalImageStatus = OriginImageDownloadItem.STATUS_DOWNLOAD_COMPLETE;
            }
            if (callback != null) {
                callback.onImageReady(result);
            }
            if (adapterRef.get() != null) {
                adapterRef.get().onPageVisible(getPosition(result));
            }
        }

        @Override
        public void onImageError(ImageLoader2.ImageResult result) {
            // The failure tip is shown only when the failed image belongs to the page currently
            // shown.
            if (adapterRef.get() != null && adapterRef.get().isCurrentItem(getPosition(result))) {
                TipsToast.getInstance().showTips("加载失败");
            }
            if (containerRef.get() != null) {
                containerRef.get().setVisibility(View.GONE);
            }
            if (item != null) {
                // Resetting to STATUS_NONE means updateOriginImageState does nothing for this
                // position until its status is set again.
                item.mOriginalImageStatus = OriginImageDownloadItem.STATUS_NONE;
            }
            if (callback != null) {
                callback.onImageError(result);
            }
        }

        @Override
        public void onImageProgress(ImageLoader2.ImageResult result, int totalSize, int downloadedSize) {
            // Sizes are stored on the item so a rebuilt page can restore the same progress in the
            // STATUS_DOWNLOADING case.
            if (item != null) {
                item.mDataSize = totalSize;
                item.mDownloadSize = downloadedSize;
            }
            // The bar's max is the total size and its progress the downloaded size, so 300 of 1200
            // shows a quarter-filled bar.
            if (containerRef.get() != null && progressBarRef.get() != null && progressTextRef.get() != null) {
                containerRef.get().setVisibility(View.VISIBLE);
                progressBarRef.get().setMax(totalSize);
                progressBarRef.get().setProgress(downloadedSize);
                progressTextRef.get().setText(getLoadingText());
            }
            if (callback != null) {
                callback.onImageProgress(result, totalSize, downloadedSize);
            }
        }
    }

    /**
     * Called for each newly inflated image page. It does nothing if the position has no download
     * item; otherwise it acts on the item's status, and any status not listed leaves the overlay
     * as inflated.
     */
    public void updateOriginImageState(int position, ViewGroup originImageLayout, ProgressBar progressBar, TextView progressBarLayoutText, TextView progressBarCancelButton) {

        OriginImageDownloadItem item = downloadItems.get(position);
        if (item == null) {
            return;
        }

        switch (item.mOriginalImageStatus) {
            // Starts the original download only when the position is in range and has a non-empty
            // original url; otherwise the status stays STATUS_NEED_START.
            case OriginImageDownloadItem.STATUS_NEED_START:
                if (images != null && position < images.size()) {
                    ImageUrlSource imageUrlSource = images.get(position);
                    if (imageUrlSource != null) {
                        String imageOrigUrl = imageUrlSource.getImageOrigUrl();
                        if (!TextUtils.isEmpty(imageOrigUrl)) {

                            OriginImageListener listener = new OriginImageListener();
                            listener.setAdapter(this);
                            listener.setCallback(imageLoadCallback);
                            listener.setViews(originImageLayout, progressBar, progressBarLayoutText, progressBarCancelButton);
                            listener.setItem(item);

                            // The position is passed as the tag, which OriginImageListener reads
                            // back to find its page. The returned handle is kept so the cancel
                            // button can mark it complete.
                            item.mImageContainer = ImageLoader2.getInstance().loadWithOptions(imageOrigUrl, position, "tag_img_detail", ImageType.SMALL_IMAGE, true, true, listener, null, null);

                            item.mOriginalImageStatus = OriginImageDownloadItem.STATUS_DOWNLOADING;
                            item.mOriginalImageListener = listener;

                            originImageLayout.setVisibility(View.VISIBLE);
                            progressBar.setProgress(0);
                            bindDismissClick(item.mImageContainer, progressBarCancelButton, originImageLayout);
                        }
                    }
                }
                break;
            // A page rebuilt during a download reattaches the running listener to its new views
            // and restores the stored progress.
            case OriginImageDownloadItem.STATUS_DOWNLOADING:
                if (item.mOriginalImageListener != null) {
                    item.mOriginalImageListener.setViews(originImageLayout, progressBar, progressBarLayoutText, progressBarCancelButton);
                }
                originImageLayout.setVisibility(View.VISIBLE);
                progressBar.setMax(item.mDataSize);
                progressBar.setProgress(item.mDownloadSize);
                progressBarLayoutText.setText(getLoadingText());
                bindDismissClick(item.mImageContainer, progressBarCancelButton, originImageLayout);
                break;
            case OriginImageDownloadItem.STATUS_DOWNLOAD_COMPLETE:
                originImageLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A cancel click marks the loader result complete and hides the overlay; whichever of the two
     * is null is skipped.
     */
    private void bindDismissClick(final ImageLoader2.ImageResult container, View view, final View layout) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (container != null) {
                        container.markComplete();
                    }
                    if (layout != null) {
                        layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * False when no ViewPager was set, so the failure tip and the refresh are both skipped.
     */
    private boolean isCurrentItem(int position) {
        return viewPager != null && viewPager.getCurrentItem() == position;
    }

    /**
     * Rebuilds pages only for the page on screen. With POSITION_NONE this re-runs instantiateItem,
     * which now hides the finished overlay.
     */
    public void onPageVisible(int position) {

        if (isCurrentItem(position)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Text shown beside the progress bar during an original download and restored on rebuilt
     * pages.
     */
    public static String getLoadingText() {
        return "正在加载";
    }

    private ItemCreatedListener itemCreatedListener = null;

    /**
     * Called each time a page with an image view becomes primary.
     */
    public interface ItemBoundListener {
        void onItemBound(int position, ImageUrlSource item, TouchImageView view);
    }

    public interface SlidePlayingListener {
        void onSlidePlaying(String path);
    }

    /**
     * Called once per image page when its view is created, before loading starts.
     */
    public interface ItemCreatedListener {
        void onItemCreated(int position, ImageUrlSource item, TouchImageView view);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface PlayModeChangeListener {
        void onPlayModeChanged();
    }

    public interface DownloadErrorListener {
        void onDownloadError(ImageType type, Object object);
    }
}
