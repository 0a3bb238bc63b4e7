/*
 * Loads images through the Fresco pipeline and hands the outcome to callers as an ImageResult. A
 * lazily created singleton owns the configured cache manager. The loadImage, loadImageWithOptions
 * and loadImageWithFlags overloads fill in defaults and funnel into startLoad. startLoad builds an
 * ImageRequest, fetches the decoded image, and unpacks it through deliverResult, either at once or
 * from a subscriber that reports success, failure and progress on the UI thread.
 * prefetchImageToDisk instead fetches only into the disk cache, reports the cache file path, and
 * runs its callbacks on the UI thread or a background executor.
 */
package com.tencent.news.job.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.news.image.result.callback.ResultCallback;
import com.tencent.news.image.result.callback.ResultItem;
import com.tencent.news.executor.ImageTaskExecutor;
import com.tencent.news.job.image.cache.ImageCacheManager;
import com.tencent.news.job.image.config.ImageConfiguration;
import com.tencent.news.job.image.config.ImageParams;
import com.tencent.news.job.image.decode.ImageDecoder;
import com.tencent.dreamreader.modules.job.JobPriority;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.format.Md5Utils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Requests are tracked by the pipeline and by the ImageResult objects handed back, so the loader
 * itself keeps no per-request state between calls.
 */
public class ImageLoader2 {
    private static final Map<String, Object> weakCache = new WeakHashMap<String, Object>();
    /**
     * Taken from the ImageConfiguration in the constructor; it is public, so callers can reach the
     * cache manager through the singleton.
     */
    public ImageCacheManager cache;
    private ExecutorService executor;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * loader to other threads.
     */
    private static volatile ImageLoader2 instance;
    private ConcurrentHashMap<String, Object> pendingRequests = new ConcurrentHashMap<String, Object>();

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from each building a
     * loader. The first call needs DebugUtils.getContext() to be ready, because it builds the
     * default configuration from that context.
     */
    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    ImageConfiguration config = new ImageConfiguration.Builder(
                            DebugUtils.getContext()).build();
                    instance = new ImageLoader2(config);
                }

            }

        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get a loader; it copies the executor and
     * cache manager out of the configuration.
     */
    private ImageLoader2(ImageConfiguration configuration) {
        executor = configuration.getExecutorService();
        cache = configuration.getCacheManager();
    }


    /**
     * Simplest entry point: medium priority, no progress display, continue-last enabled, no
     * disk-cache key, no params, no resize, default decoding and an empty customize tag.
     */
    public ImageResult loadImage(String urlString, Object tag, ImageType type,
                                 ImageListener listener, ResultCallback callback) {
        return loadImageWithOptions(urlString, tag, null, type, JobPriority.MEDIUM, false,
                true, false, false, 0, listener, null, false, callback, "");
    }

    /**
     * Maps a JobPriority integer onto the pipeline's three levels by comparing it with
     * JobPriority.MEDIUM. Any value below MEDIUM becomes LOW, any value above becomes HIGH, and
     * only MEDIUM itself stays MEDIUM.
     */
    private Priority toPriority(int priority) {
        if (priority < JobPriority.MEDIUM) {
            return Priority.LOW;
        } else if (priority > JobPriority.MEDIUM) {
            return Priority.HIGH;
        } else {
            return Priority.MEDIUM;
        }
    }

    /**
     * Only SMALL_IMAGE gets the SMALL request type. Every other value, including null, falls back
     * to DEFAULT.
     */
    private ImageRequest.ImageType toRequestType(ImageType type) {
        if (ImageType.SMALL_IMAGE == type) {
            return ImageRequest.ImageType.SMALL;
        } else {
            return ImageRequest.ImageType.DEFAULT;
        }
    }


    /**
     * Same as loadImageWithFlags with firstFrameOnly and autoRotate both false.
     */
    public ImageResult loadImageWithOptions(String urlString, Object tag, String sourceId,
                                            ImageType type, int priority, boolean isShowProcess,
                                            boolean isContinueLastEnabled,
                                            boolean reservedFlag, boolean isCacheToDiskEnabled,
                                            int drawableId, ImageListener listener,
                                            ImageParams params, boolean needProgress,
                                            ResultCallback callback,
                                            String customizeTag) {
        return loadImageWithFlags(urlString, tag, sourceId, type,
                priority, isShowProcess, isContinueLastEnabled,
                reservedFlag, isCacheToDiskEnabled, drawableId, listener,
                params, needProgress, callback, customizeTag, false, false);
    }

    /**
     * Adds the decode flags and forwards to startLoad with no explicit ResizeOptions, so any
     * resizing comes only from params.
     */
    public ImageResult loadImageWithFlags(String urlString, Object tag, String sourceId,
                                          ImageType type, int priority, boolean isShowProcess,
                                          boolean isContinueLastEnabled,
                                          boolean reservedFlag, boolean isCacheToDiskEnabled,
                                          int drawableId, ImageListener listener,
                                          ImageParams params, boolean needProgress,
                                          ResultCallback callback,
                                          String customizeTag, boolean firstFrameOnly
            , boolean autoRotate) {
        return startLoad(urlString, tag, sourceId, type,
                priority, isShowProcess, isContinueLastEnabled,
                reservedFlag, isCacheToDiskEnabled, drawableId, listener,
                params, null, needProgress, callback, customizeTag, firstFrameOnly, autoRotate);
    }


    /**
     * Returns null for a null or empty URL and starts no request. Otherwise it always returns an
     * ImageResult, whose bitmap is filled either before the return (cache hit) or later on the UI
     * thread.
     */
    public ImageResult startLoad(String urlString, Object tag, String sourceId, ImageType type,
                                 int priority, boolean isShowProcess,
                                 boolean isContinueLastEnabled,
                                 boolean reservedFlag, boolean isCacheToDiskEnabled,
                                 int drawableId, ImageListener listener, ImageParams params,
                                 ResizeOptions resizeOptions, boolean needProgress,
                                 ResultCallback callback,
                                 String customizeTag, boolean firstFrameOnly, boolean autoRotate) {
        if (urlString == null || "".equals(urlString)) {
            return null;
        }
        ImageResult result;
        // The key is computed once and shared by the returned result and by the failure result
        // built in the subscriber.
        String cacheKey = buildCacheKey(urlString, params);

        Priority p = toPriority(priority);
        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(urlString));
        // Params size resizing needs both dimensions above zero. A params object of 0 by 300
        // leaves the decode at full size.
        if (params != null && params.width > 0 && params.height > 0) {
            builder.setResizeOptions(new ResizeOptions(params.width, params.height));
        }
        // Set after the params size, so an explicit ResizeOptions replaces the one derived from
        // params.
        if (resizeOptions != null) {
            builder.setResizeOptions(resizeOptions);
        }
        if (!TextUtils.isEmpty(customizeTag)) {
            builder.setCustomizeTag(customizeTag);
        }
        ImageDecodeOptions imageDecodeOptions;
        // With firstFrameOnly, an animated source is decoded only as its first frame.
        if (firstFrameOnly) {
            imageDecodeOptions = ImageDecodeOptions.newBuilder().setNeedFirstFrameOnly(true).build();
        } else {
            imageDecodeOptions = ImageDecodeOptions.defaults();
        }

        final ImageRequest request = builder.setmShowProcess(isShowProcess).
                setImageDecodeOptions(imageDecodeOptions).setAutoRotateEnabled(autoRotate).
                setImageType(toRequestType(type)).setRequestPriority(p)
                .setmIsContinueLastEnabled(isContinueLastEnabled).build();

        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        result = new ImageResult(null, urlString, tag, sourceId, cacheKey, type, listener);
        // The pipeline already holds a result, for example from its memory cache, so the result is
        // filled synchronously and returned. The listener is not called on this path; the caller
        // reads the returned object.
        if (dataSource.hasResult()) {
            deliverResult(params, dataSource, urlString, tag, sourceId, cacheKey, type,
                    callback, isCacheToDiskEnabled, result, customizeTag);
            return result;
        }
        // The anonymous subscriber can only capture effectively final locals, hence these copies.
        final ImageResult finalResult = result;
        final String finalCacheKey = cacheKey;
        final ImageParams finalParams = params;
        dataSource.subscribe(new
                             BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                                 @Override
                                 protected void onNewResultImpl(final DataSource<CloseableReference<CloseableImage>> dataSource) {
                                     // Intermediate results, such as progressive scans, are
                                     // skipped; only the finished result is unpacked, because
                                     // deliverResult closes the data source.
                                     if (dataSource.isFinished()) {
                                         deliverResult(finalParams, dataSource, urlString,
                                                 tag, sourceId, finalCacheKey, type,
                                                 callback, isCacheToDiskEnabled,
                                                 finalResult, customizeTag);
                                         // deliverResult runs first, so the listener sees the
                                         // bitmap or animated flag already set on finalResult.
                                         DebugUtils.runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 try {
                                                     if (listener != null) {
                                                         listener.onSuccess(finalResult);
                                                     }
                                                 } catch (Exception e) {
                                                     e.printStackTrace();
                                                 }
                                             }
                                         });
                                     }
                                 }

                                 @Override
                                 protected void onFailureImpl(DataSource dataSource) {
                                     // Failure handling, including the fetchHandleFailDecodedImage
                                     // retry call on the pipeline, happens only when a listener
                                     // was given.
                                     if (listener != null) {
                                         ImagePipelineFactory.getInstance()
                                                 .getImagePipeline().fetchHandleFailDecodedImage(request, null);
                                         DebugUtils.runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 try {
                                                     if (listener != null) {
                                                         // The failure result is a new object built with a
                                                         // null listener, so it carries the URL, tag, key and
                                                         // type but not the shared finalResult.
                                                         listener.onFailure(new ImageResult(null, urlString,
                                                                 tag, sourceId, finalCacheKey, type, null));
                                                     }
                                                 } catch (Exception e) {
                                                     e.printStackTrace();
                                                 }
                                             }
                                         });
                                     }
                                 }

                                 @Override
                                 public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                     // Progress is forwarded only when the caller asked for it
                                     // through isShowProcess. The check is repeated inside the
                                     // posted runnable.
                                     if (listener != null && isShowProcess) {
                                         DebugUtils.runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (listener != null && isShowProcess) {
                                                     listener.onProgress(finalResult, dataSource.getDataSize(), dataSource.getProgressSize());
                                                 }
                                             }
                                         });
                                     }
                                 }

                             }, UiThreadImmediateExecutorService.getInstance());
        return result;
    }

    /**
     * Unpacks a finished data source into result and closes the data source in every path,
     * including exceptions. A null result means nobody will read the image, so the source is just
     * closed.
     */
    private void deliverResult(ImageParams params,
                               DataSource<CloseableReference<CloseableImage>> dataSource,
                               String urlString, Object tag, String sourceId,
                               String cacheKey, ImageType type,
                               ResultCallback callback,
                               boolean isCacheToDiskEnabled,
                               final ImageResult result,
                               String customzieTag) {
        Bitmap bitmap;
        if (result == null) {
            if (dataSource != null) {
                dataSource.close();
            }
            return;
        }
        try {
            // With disk caching requested, the key becomes the pipeline's file path for this URL
            // and customize tag, so the caller can find the cached file.
            if (isCacheToDiskEnabled) {
                result.setKey(ImagePipelineFactory.getInstance().getImagePipeline().getImageFilePath(urlString, customzieTag));
            }
            CloseableReference<CloseableImage> reference = dataSource.getResult();
            if (reference != null) {
                CloseableImage image = reference.get();
                // Static bitmaps are exposed directly. Any other image type leaves result.bitmap
                // unset and is passed on only through the callback and the stored reference.
                if (image instanceof CloseableStaticBitmap) {
                    bitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
                    if (bitmap != null) {
                        // Local params ask for a second decode of the pipeline bitmap via
                        // ImageDecoder using the params. The pipeline reference is closed even if
                        // that decode throws.
                        if (params != null && params.local) {
                            // The decoded copy replaces the pipeline bitmap, so the reference is released here
                            try {
                                result.bitmap = ImageDecoder.decode(params, bitmap);
                            } finally {
                                reference.close();
                            }
                        } else {
                            // Without local decoding, result points straight at the pipeline's
                            // bitmap. The callback gets the reference wrapped in a ResultHolder so
                            // it can be handed on as a ResultItem.
                            result.bitmap = bitmap;
                            if (callback != null) {
                                callback.onResult(new ResultHolder(reference));
                            }
                        }
                    }
                } else {
                    // Animated images are only flagged here; frames stay inside the reference
                    // given to the callback.
                    if (image instanceof CloseableAnimatedImage) {
                        result.setAnimated(true);
                    }
                    if (callback != null) {
                        callback.onResult(new ResultHolder(reference));
                    }
                }
                // Stored through a WeakReference in ImageResult, so the result does not by itself
                // keep the reference reachable.
                result.setResultReference(reference);
            }
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }

    /**
     * Builds the decode key shown on ImageResult. With null params it is the URL itself. Otherwise
     * it joins an optional decode_ prefix with params.url, then height x width when either is
     * non-zero, then the URL. Example: params.url "a", height 100, width 200 and URL "u" give
     * "decode_a100x200u". With both dimensions 0 and a null params.url, the key equals the URL.
     */
    private static String buildCacheKey(String urlString, ImageParams params) {
        if (params == null) {
            return urlString;
        }
        // The capacity is only a sizing hint; the builder grows if the prefix and dimensions go
        // past it.
        StringBuilder sb = new StringBuilder(urlString.length() + 10);
        if (params.url != null) {
            sb.append("decode_");
            sb.append(params.url);
        }
        // Height is written before width, so keys built elsewhere must use the same order to
        // match.
        if (params.height != 0 || params.width != 0) {
            sb.append(params.height);
            sb.append("x");
            sb.append(params.width);
        }
        sb.append(urlString);
        return sb.toString();
    }


    /**
     * Disk prefetch with a non-progressive request, WebP and SharpP left enabled, and no customize
     * tag.
     */
    public ImageResult prefetchImage(String urlString,
                                     ImageRequest.ImageType type,
                                     ResizeOptions resizeOptions, ImageListener listener,
                                     boolean showProgress, Object tag, boolean uiThread,
                                     int priority) {
        return prefetchImageToDisk(urlString, false, type, resizeOptions, listener,
                showProgress, tag, uiThread, priority, true, true, "");
    }

    /**
     * Downloads into the disk cache without decoding. The returned ImageResult carries the data
     * source and the expected cache file path as its key. It returns null when Md5Utils.isEmpty
     * reports the URL empty.
     */
    public ImageResult prefetchImageToDisk(String urlString,
                                           boolean isProgressive,
                                           ImageRequest.ImageType type,
                                           ResizeOptions resizeOptions, ImageListener listener,
                                           boolean showProgress, Object tag, boolean uiThread,
                                           int priority, boolean isWebpEnabled,
                                           boolean isSharpPEnabled, String customizeTag) {
        if (Md5Utils.isEmpty((CharSequence) urlString)) {
            return null;
        }
        // Computed before the request starts, so the key is already set on the returned result
        // while the download is still running.
        final String cachePath = ImagePipelineFactory.getInstance().getImagePipeline().getImageFilePath(urlString, customizeTag);
        Executor executor;
        // The chosen executor delivers the subscriber callbacks: the UI-thread immediate executor
        // when uiThread is set, otherwise the shared image task executor.
        if (uiThread) {
            executor = UiThreadImmediateExecutorService.getInstance();
        } else {
            executor = ImageTaskExecutor.getInstance().getExecutor();
        }
        final Priority p = toPriority(priority);
        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(urlString), isProgressive)
                .setmShowProcess(showProgress);
        if (resizeOptions != null) {
            builder.setResizeOptions(resizeOptions);
        }
        // Both formats are enabled unless turned off here, so these flags can only disable a
        // format, never force it on.
        if (!isWebpEnabled) {
            builder.setEnableWebp(false);
        }
        if (!isSharpPEnabled) {
            builder.setEnableSharpP(false);
        }
        if (!Md5Utils.isEmpty((CharSequence) customizeTag)) {
            builder.setCustomizeTag(customizeTag);
        }
        final ImageRequest request = builder.build();
        DataSource dataSource = ImagePipelineFactory.getInstance()
                .getImagePipeline()
                .fetchToDiskCache(request, null, p);
        // Source id and decode key are empty and the image type is null, because a disk prefetch
        // has no decode step.
        final ImageResult result = new ImageResult(null, urlString, tag, "",
                "", null, listener);
        // Keeping the data source on the result leaves a handle to the in-flight prefetch with the
        // caller.
        result.setDataSource(dataSource);
        result.setKey(cachePath);

        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {

                // When uiThread is set, each callback is also posted through
                // DebugUtils.runOnUiThread, even though the UI executor already delivered it.
                if (uiThread) {
                    DebugUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgress(result, dataSource.getDataSize(), dataSource.getProgressSize());
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onProgress(result, dataSource.getDataSize(), dataSource.getProgressSize());
                    }
                }
            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Only the finished state counts as success; the key is set again to the cache
                // path just before the listener is told.
                if (dataSource.isFinished()) {
                    if (uiThread) {
                        DebugUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    result.setKey(cachePath);
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            result.setKey(cachePath);
                            listener.onSuccess(result);
                        }

                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                // As in startLoad, the failure retry call on the pipeline runs only when a
                // listener exists, and here it runs on the chosen thread.
                if (uiThread) {
                    DebugUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                ImagePipelineFactory.getInstance().getImagePipeline().fetchHandleFailDecodedImage(request, null);
                                listener.onFailure(result);
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        ImagePipelineFactory.getInstance().getImagePipeline().fetchHandleFailDecodedImage(request, null);
                        listener.onFailure(result);
                    }
                }
            }
        }, executor);
        return result;
    }

    /**
     * An inner non-static class, so every result keeps its ImageLoader2 alive. Callbacks fill it
     * in after creation through the setters and direct field access from the loader.
     */
    public class ImageResult {
        private Bitmap bitmap;
        /**
         * Defaults to 100, a percentage scale.
         */
        private int progressTotal = 100;
        /**
         * Weak, so the result never pins the pipeline's CloseableReference; it may read as cleared
         * once the reference is collected.
         */
        private WeakReference<CloseableReference<CloseableImage>> resultRef;
        private boolean animated;
        private DataSource dataSource;
        private String url;
        /**
         * Holds the disk cache file path when disk caching or prefetching set it; otherwise it
         * stays null.
         */
        private String key;
        private Object tag;
        private String sourceId;
        private String decodeKey;
        private ImageType imageType;
        /**
         * Weak, so a pending load does not keep an Activity or View listener from being collected.
         */
        private WeakReference<ImageListener> listenerRef;

        public void setDataSource(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        public void setAnimated(boolean animated) {
            this.animated = animated;
        }

        public ImageResult(Bitmap bitmap, String url, Object tag, String sourceId, String decodeKey, ImageType imageType, ImageListener listener) {
            this.bitmap = bitmap;
            this.url = url;
            this.tag = tag;
            this.sourceId = sourceId;
            this.decodeKey = decodeKey;
            this.imageType = imageType;
            // With a null listener the field stays null rather than holding an empty
            // WeakReference.
            if (listener != null) {
                listenerRef = new WeakReference<ImageListener>(listener);
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Wraps the given reference in a new WeakReference each call, replacing any earlier one.
         */
        public void setResultReference(CloseableReference<CloseableImage> resultRef) {
            this.resultRef = new WeakReference<CloseableReference<CloseableImage>>(resultRef);
        }
    }

    /**
     * Hands a pipeline reference to a ResultCallback as a ResultItem; it only wraps the reference
     * and never closes it.
     */
    private class ResultHolder implements ResultItem {
        CloseableReference<CloseableImage> reference;

        public ResultHolder(CloseableReference<CloseableImage> r) {
            reference = r;
        }
    }
}
