/*
 * Loads images through the Fresco pipeline and reports results to ImageTaskController callbacks. A
 * lazily created singleton builds an ImageRequest from a URL plus optional resize, priority and
 * cache-choice settings, then does one of three things: prefetches it to the bitmap cache, fetches
 * a decoded image, or prefetches it to the disk cache. For decoded fetches, loadDecodedImage
 * returns an ImageResult at once and fills it in deliverResult, either right away when the data
 * source already has a result or later from a subscriber. A static bitmap stays owned by Fresco's
 * CloseableReference, and the closing of that reference is handed to a LifeCycleRegistrar through
 * ReferenceReleaser. Disk downloads attach the cached file path, found by getImageFilePath, when
 * the prefetch finishes. Each loading path first calls FrescoHelper.initFresco.
 */
package com.tencent.dreamreader.modules.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.dreamreader.modules.image2.ImageExecutor;
import com.tencent.dreamreader.modules.image.cache.ImageCacheManager;
import com.tencent.dreamreader.modules.image.config.ImageConfiguration;
import com.tencent.dreamreader.modules.image.config.ImageDecodeOptions2;
import com.tencent.dreamreader.modules.image.decode.ImageDecoder;
import com.tencent.dreamreader.modules.job.JobPriority;
import com.tencent.dreamreader.system.Application;
import com.tencent.dreamreader.system.FrescoHelper;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.news.utils.format.Md5Utils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 基于Fresco的图片加载器
 */
public class ImageLoader2 {
    /**
     * Volatile so that a thread seeing a non-null instance in the unlocked check of getInstance
     * also sees its fields fully written.
     */
    private static volatile ImageLoader2 instance;
    private ExecutorService executor;
    /**
     * Cache manager taken from the configuration; it is public and is also returned by getConfig.
     */
    public ImageCacheManager config;
    private byte[] decodeLock = new byte[0];
    private byte[] diskLock = new byte[0];
    private static final Map<String, Object> weakTags = new WeakHashMap<String, Object>();

    private ImageLoader2() {
    }

    /**
     * Copies the task distributor and the cache manager out of the configuration built in
     * getInstance.
     */
    private ImageLoader2(ImageConfiguration mConfig) {
        executor = mConfig.getTaskDistributor();
        config = mConfig.getImageLoader();
    }

    /**
     * Double-checked locking: only the first caller builds the ImageConfiguration from the
     * Application instance; every later call returns that same loader without locking.
     */
    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    ImageConfiguration config = new ImageConfiguration.Builder(Application.getInstance()).build();
                    instance = new ImageLoader2(config);
                }
            }
        }
        return instance;
    }

    /**
     * Fire-and-forget warm-up of the bitmap cache. A null or empty url returns silently. Resize is
     * applied only when both minimum dimensions are positive, so options with minWidth 200 and
     * minHeight 0 prefetch at full size.
     */
    public void prefetch(String url, Object tag, String extraKey, ImageRequest.CacheChoice imgType, ImageDecodeOptions2 options, String customTag) {
        FrescoHelper.initFresco();
        if (url == null || "".equals(url)) {
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));

        if (options != null) {
            if (options.minWidth > 0 && options.minHeight > 0) {
                requestBuilder.setResizeOptions(new ResizeOptions(options.minWidth, options.minHeight));
            }
        }

        ImageRequest request = requestBuilder.build();

        // This is fire-and-forget: there is no callback and no result. tag, extraKey and imgType
        // do not affect the request.
        imagePipeline.prefetchToBitmapCache(request, null);
    }

    /**
     * Plain load at MEDIUM priority, with no progress callbacks, no disk path, no decode options
     * and no mask; with null options the cache key in the result is the url itself.
     */
    public ImageResult load(String url, Object tag, ImageType imageType, ImageTaskController listener, LifeCycleRegistrar registrar) {
        return loadImage(
                url, tag, /* extraKey */ null, imageType,
                JobPriority.MEDIUM, /* showProcess */ false, /* continuing */ true,
                /* useOnlyLocal */false, /* saveToDisk */ false,
                /* expectedWidth */ 0, listener, null /* options */, /* needMask */false, registrar, "");
    }

    /**
     * Same as load except for JobPriority.HIGH, which toFrescoPriority compares against MEDIUM to
     * choose the Fresco priority.
     */
    public ImageResult loadHighPriority(String url, Object tag, ImageType imageType, ImageTaskController listener, LifeCycleRegistrar registrar) {
        return loadImage(url, tag, null, imageType,
                JobPriority.HIGH, /* showProcess */ false, /* continuing */ true,
                /* useOnlyLocal */false, /* saveToDisk */ false,
                /* expectedWidth */ 0, listener, null /* options */, /* needMask */false, registrar, "");
    }


    /**
     * Lets the caller choose progress reporting, disk-path lookup and decode options. The mask
     * stays off, so the options only affect the resize and the cache key.
     */
    public ImageResult loadWithOptions(String url, Object tag, String extraKey, ImageType imageType, boolean showProcess, boolean forceSaveToDisk, ImageTaskController listener, ImageDecodeOptions2 imageDecodeOptions2, LifeCycleRegistrar registrar) {
        return loadImage(url, tag, extraKey, imageType,
                JobPriority.MEDIUM, showProcess, /* continuing */ true,
                /* useOnlyLocal */false, forceSaveToDisk,
                /* expectedWidth */ 0, listener, imageDecodeOptions2, /* needMask */false, registrar, "");
    }

    /**
     * Maps the job priority by comparing it with JobPriority.MEDIUM: anything below gives LOW,
     * anything above gives HIGH, and exactly MEDIUM gives MEDIUM.
     */
    private Priority toFrescoPriority(int priority) {
        if (priority < JobPriority.MEDIUM) {
            return Priority.LOW;
        } else if (priority > JobPriority.MEDIUM) {
            return Priority.HIGH;
        } else {
            return Priority.MEDIUM;
        }
    }

    /**
     * Only SMALL_IMAGE selects Fresco's small-image disk cache; null and every other type use the
     * default cache.
     */
    private ImageRequest.CacheChoice toRequestType(ImageType imgType) {
        if (ImageType.SMALL_IMAGE == imgType) {
            return ImageRequest.CacheChoice.SMALL;
        }
        return ImageRequest.CacheChoice.DEFAULT;
    }

    /**
     * Passes is_first_frame_only as false, so animated images are decoded in full and not forced
     * to a static frame.
     */
    public ImageResult loadImage(String url, Object tag, final String extraKey, ImageType imgType,
                                 int priority, boolean showProcess, boolean isContinueDownload, boolean onlyLocal, final boolean forceSaveToDisk, int expectedWidth,
                                 final ImageTaskController listener, ImageDecodeOptions2 options, boolean needMask, LifeCycleRegistrar registrar, String customTag) {
        return loadDecodedImage(url, tag, extraKey, imgType,
                priority, showProcess, isContinueDownload, onlyLocal, forceSaveToDisk, expectedWidth,
                listener, options, needMask, registrar, customTag, false);
    }

    /**
     * 加载并解码图片
     *
     * @param url                 图片的url
     * @param tag                 图片标签
     * @param extraKey            额外key
     * @param priority            加载优先级
     * @param options             解码选项
     * @param needMask            是否需要蒙层
     * @param expectedWidth       图片期望宽
     * @param imgType             图片类型
     * @param showProgress        是否显示进度
     * @param isContinueDownload  是否断点续传下载
     * @param needSavingToDisk    是否要设置磁盘文件路径
     * @param onlyLocal           暂未使用
     * @param listener            监听器
     * @param registrar           生命周期注册器
     * @param tag_realease_policy 自定义标签
     * @param is_first_frame_only 是否只解码第一帧
     * @return 加载结果，url为空时返回null
     */
    public ImageResult loadDecodedImage(String url, Object tag,
                                        final String extraKey, ImageType imgType,
                                        int priority, boolean showProgress, boolean isContinueDownload,
                                        boolean onlyLocal, final boolean needSavingToDisk,
                                        int expectedWidth,
                                        final ImageTaskController listener, ImageDecodeOptions2 options,
                                        boolean needMask,
                                        LifeCycleRegistrar registrar, String tag_realease_policy,
                                        boolean is_first_frame_only) {
        // The pipeline must be initialised before Fresco.getImagePipeline is called below.
        FrescoHelper.initFresco();
        // Callers must handle a null result for an empty url; no listener callback is made in that
        // case.
        if (url == null || "".equals(url)) {
            return null;
        }
        // Final copies let the anonymous subscriber and the posted runnables capture the
        // arguments.
        final ImageTaskController imageTaskController = listener;
        final String imgUrl = url;
        final Object imgTag = tag;
        final String imgExtraKey = extraKey;
        final ImageType mImageType = imgType;
        // The key is only stored in the result; the Fresco request below does not use it.
        final String cacheKey = buildCacheKey(imgUrl, options);
        Priority fscPriority = toFrescoPriority(priority);
        //构造Request传递给Fresco
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (options != null) {
            // A resize is applied only when both dimensions are positive, as in prefetch.
            if (options.minWidth > 0 && options.minHeight > 0) {
                requestBuilder.setResizeOptions(new ResizeOptions(options.minWidth, options.minHeight));
            }
        }

        ImageDecodeOptions decodeOptions = null;
        // Forcing a static image makes Fresco decode just the first frame of an animated source,
        // so deliverResult sees a static bitmap instead of an animated image.
        if (is_first_frame_only) {
            decodeOptions = ImageDecodeOptions.newBuilder().
                    setForceStaticImage(true).build();
        } else {
            decodeOptions = ImageDecodeOptions.defaults();
        }
        final ImageRequest request = requestBuilder
                .setImageDecodeOptions(decodeOptions)
                .setCacheChoice(toRequestType(imgType))
                .setRequestPriority(fscPriority)
                .build();
        // Starts the decode fetch; the returned data source is closed by deliverResult once a
        // result has been handled.
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);

        // Created before any data arrives and returned to the caller immediately; deliverResult
        // fills in the bitmap, the path and the animated flag later.
        final ImageResult result = new ImageResult(null, imgUrl, imgTag, imgExtraKey, cacheKey, mImageType, listener);
        // When the result is already available, such as on a memory-cache hit, it is delivered
        // synchronously and the listener is not called; the caller reads the returned result
        // directly.
        if (dataSource.hasResult()) {
            deliverResult(options, needMask, dataSource, imgUrl, imgTag, imgExtraKey, cacheKey, mImageType, registrar, needSavingToDisk, result, tag_realease_policy);
        } else {
            //注册数据源变化监听器
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

                // Intermediate results, such as progressive scans, are ignored. Only a finished
                // source is delivered, and only after deliverResult has filled the shared result
                // is onImageReady posted.
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    //结束的话，则调用listener的方法给业务层，否则不做任何处理。
                    if (dataSource.isFinished()) {
                        deliverResult(options, needMask, dataSource, imgUrl, imgTag, imgExtraKey, cacheKey, mImageType, registrar, needSavingToDisk, result, tag_realease_policy);
                        //在主线上通知回调
                        Application.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (listener != null) {
                                        listener.onImageReady(result);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                // Failure reports a new ImageResult with no bitmap and no listener, not the object
                // returned from loadDecodedImage.
                @Override
                protected void onFailureImpl(DataSource dataSource) {
                    if (imageTaskController != null) {
                        //在主线上通知回调
                        Application.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (listener != null) {
                                        listener.onImageError(new ImageLoader2.ImageResult(null, imgUrl, imgTag, imgExtraKey, cacheKey, mImageType, null));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                // Progress is reported as a percentage out of 100: a data source progress of 0.42
                // is posted as 42. The flags are checked again inside the runnable before calling
                // the listener.
                @Override
                public void onProgressUpdate(final DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (listener != null && showProgress) {
                        //在主线上通知回调
                        Application.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && showProgress) {
                                    listener.onImageProgress(result, 100, (int) (dataSource.getProgress() * 100));
                                }
                            }
                        });

                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
        return result;
    }

    /**
     * Turns a finished data source into the fields of result and always closes the source. A null
     * result only closes the source and returns.
     */
    private void deliverResult(final ImageDecodeOptions2 options, boolean needMask, DataSource<CloseableReference<CloseableImage>> dataSource, final String imgUrl, final Object imgTag, final String imgExtraKey, final String cacheKey, final ImageType mImageType, LifeCycleRegistrar registrar, boolean needSavingToDisk, ImageResult result, String tag_realease_policy) {
        if (result == null) {
            if (dataSource != null) {
                dataSource.close();
            }
            return;
        }

        try {
            //需要时设置图片在磁盘上的路径
            if (needSavingToDisk) {
                // This lookup may sleep while it waits for the disk cache write (see
                // getImageFilePath). When deliverResult runs from the subscriber, it does so on
                // the UI-thread executor.
                String filePath = getImageFilePath(imgUrl);
                result.setFilePath(filePath);
            }

            // The reference taken here outlives the data source closed in the finally block. It is
            // released by the mask branch, by a ReferenceReleaser, or through ImageResult.release.
            CloseableReference<CloseableImage> reference = dataSource.getResult();
            final CloseableReference<CloseableImage> tmpReference = reference;

            if (tmpReference != null) {
                CloseableImage cachedImage = tmpReference.get();
                if (cachedImage instanceof CloseableStaticBitmap) {
                    CloseableStaticBitmap staticBitmap = (CloseableStaticBitmap) cachedImage;
                    Bitmap cachedBitmap = staticBitmap.getUnderlyingBitmap();
                    if (cachedBitmap != null) {
                        //如果有一些需要遮罩或裁切操作，这时候copy一份图片
                        if (needMask && options != null) {
                            try {
                                // The mask is drawn into a new bitmap, so the Fresco-owned bitmap
                                // is no longer needed. Its reference is closed even if masking
                                // throws.
                                Bitmap maskedBmp = ImageDecoder.applyRoundMask(options, cachedBitmap);
                                result.bitmap = maskedBmp;
                            } finally {
                                tmpReference.close();
                            }
                        } else {
                            //如果没有遮罩，直接使用原始图片
                            result.bitmap = cachedBitmap;
                            //由于原始图片是由Fresco来管理的，应当延长Bitmap的生命周期
                            if (registrar != null) {
                                // The unmasked bitmap is shared with Fresco's cache. The
                                // registrar's lifecycle event closes the reference, and after that
                                // event the bitmap in the result must not be used.
                                ReferenceReleaser releaser = new ReferenceReleaser(tmpReference);
                                registrar.registerLifeCycleCallback(releaser);
                            }
                        }
                    }
                } else if (cachedImage instanceof CloseableAnimatedImage) {
                    // Animated images leave result.bitmap null; callers get only the flag and the
                    // reference.
                    result.setAnimated(true);
                }
                // Images that are not static bitmaps, animated or otherwise, get their own
                // releaser here, because the static case registered its releaser above or closed
                // the reference after masking.
                if (registrar != null && !(cachedImage instanceof CloseableStaticBitmap)) {
                    ReferenceReleaser releaser = new ReferenceReleaser(tmpReference);
                    registrar.registerLifeCycleCallback(releaser);
                }
                //在返回result中附带reference的弱引用
                result.setReference(reference);
            }

        } finally {
            //最后关闭dataSource
            if (dataSource != null) {
                // Runs even when an exception escapes the block above, so the data source is
                // closed on every path out of this method.
                dataSource.close();
            }
        }
    }

    /**
     * Path of the url's file in the main disk cache, or null while it is not there.
     */
    private static String getImageFilePath(String url) {
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        // The encoded cache key depends only on the URL, so it matches the disk entry written for
        // that URL regardless of resize options.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        BinaryResource resource = factory.getMainFileCache().getResource(key);
        // A fetched image is handed on before the buffered disk cache has written its file: wait for that write.
        for (int i = 0; resource == null && i < 100 && factory.getMainBufferedDiskCache().containsSync(key); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            resource = factory.getMainFileCache().getResource(key);
        }
        // A resource that is not file-backed also yields null.
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile().getPath() : null;
    }

    /**
     * Returns the cache manager taken from the configuration in the constructor.
     */
    public ImageCacheManager getConfig() {
        return config;
    }

    /**
     * 创建缓存key
     *
     * @param url     图片的url
     * @param options 解码选项
     * @return 缓存key
     */
    private static String buildCacheKey(String url, ImageDecodeOptions2 options) {
        // Without options the key is the bare url. As an example, cacheKey "round", minHeight 100,
        // minWidth 200 and url "u" give "decode_round100x200u". Height comes before width, and a
        // single nonzero dimension still adds the size part, for instance "50x0".
        if (options == null) {
            return url;
        }

        // The extra 10 characters are only an initial capacity hint; the builder grows as needed.
        StringBuilder builder = new StringBuilder(url.length() + 10);

        if (options.cacheKey != null) {
            builder.append("decode_");
            builder.append(options.cacheKey);
        }

        if (options.minHeight != 0 || options.minWidth != 0) {
            builder.append(options.minHeight);
            builder.append('x');
            builder.append(options.minWidth);
        }

        builder.append(url);
        return builder.toString();
    }

    /**
     * load result.
     * <p>
     * 根据url加载返回结果
     * </p>
     */
    public class ImageResult {
        private Bitmap bitmap;
        private String url;
        /**
         * Starts at 100. markComplete sets it to 105, and nothing else in this class changes it.
         */
        private int progress = 100;
        private String filePath;
        private Object tag;
        private String extraKey;
        private String cacheKey;
        private ImageType imageType;
        //弱引用的监听器
        private WeakReference<ImageTaskController> listener;
        //弱引用的reference
        private WeakReference<CloseableReference<CloseableImage>> referenceRef;
        /**
         * Set only by downloadToDiskFull, so release can close the disk-prefetch data source.
         */
        private DataSource source;
        private boolean animated;

        public void setSource(DataSource source) {
            this.source = source;
        }

        public boolean isAnimated() {
            return animated;
        }

        public void setAnimated(boolean animated) {
            this.animated = animated;
        }

        /**
         * 显式的关闭ref和source
         */
        public void release() {
            // The reference is held weakly, so it may already be gone; only a reference that is
            // still reachable is closed. A null source is skipped.
            if (referenceRef != null && referenceRef.get() != null) {
                CloseableReference.closeSafely(referenceRef.get());
            }
            if (source != null) {
                source.close();
            }
        }

        /**
         * The listener is wrapped in a weak reference only when non-null. filePath, source,
         * referenceRef and animated start unset.
         */
        public ImageResult(Bitmap bt, String url, Object tag, String extraKey,
                           String cacheKey, ImageType imgType, ImageTaskController imgTaskController) {
            this.bitmap = bt;
            this.url = url;
            this.tag = tag;
            this.extraKey = extraKey;
            this.cacheKey = cacheKey;
            this.imageType = imgType;
            if (imgTaskController != null) {
                this.listener = new WeakReference<ImageTaskController>(imgTaskController);
            }
        }

        public void markComplete() {
            // Moves progress from its initial 100 to 105.
            this.progress = 105;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Get file path.
         *
         * @return the file path.
         */
        public String getFilePath() {
            return filePath;
        }

        /**
         * Set file path.
         *
         * @param filePath the file path
         */
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public Object getTag() {
            return tag;
        }


        public int getProgress() {
            return progress;
        }

        public void setReference(CloseableReference<CloseableImage> reference) {
            // Held weakly so that the result does not keep the Fresco reference reachable on its
            // own.
            this.referenceRef = new WeakReference<>(reference);
        }
    }

    /**
     * 垃圾收集器，在生命周期结束的时候关闭引用
     */
    private class ReferenceReleaser implements LifeCycleCallback {
        /**
         * Strong reference that keeps the CloseableReference reachable for as long as the
         * registrar holds this callback.
         */
        CloseableReference<CloseableImage> reference;

        public ReferenceReleaser(CloseableReference<CloseableImage> ref) {
            this.reference = ref;
        }

        /**
         * Closing the reference drops Fresco's hold on the image, so Fresco may then release the
         * bitmap that was handed out in ImageResult.
         */
        @Override
        public void onLifeCycleEvent() {
            if (reference != null) {
                reference.close();
            }
        }
    }

    /**
     * Convenience form with isMainThread false: callbacks run on ImageExecutor's executor and call
     * the listener directly, not via a post.
     */
    public ImageResult downloadToDisk(String url, ImageRequest.CacheChoice imgType, ResizeOptions imageSize, final ImageTaskController listener, boolean showProgress, final Object tag, final int jobPriority) {
        return downloadToDiskChecked(url, imgType, imageSize, listener, showProgress, tag, /* isMainThread */ false, jobPriority);
    }

    /**
     * Returns null without starting any work when Md5Utils.isEmpty rejects the url; otherwise it
     * delegates with WebP and sharpening flags set to true.
     */
    public ImageResult downloadToDiskChecked(String url, ImageRequest.CacheChoice imgType, ResizeOptions imageSize, final ImageTaskController listener, boolean showProgress, final Object tag, final boolean isMainThread, final int jobPriority) {
        if (Md5Utils.isEmpty(url)) {
            return null;
        }
        ImageResult result = downloadToDiskFull(url,
                imgType, imageSize,
                listener,
                showProgress, tag, isMainThread, jobPriority, true /*enableWebp*/, true /*enableSharp*/, "");
        return result;
    }

    public ImageResult downloadToDiskFull(final String inputUrl, ImageRequest.CacheChoice imgType, ResizeOptions imageSize, final ImageTaskController listener, boolean showProgress, final Object tag, final boolean isMainThread, final int jobPriority, boolean enableWebp, boolean enableSharP, String tag_realease_policy) {
        FrescoHelper.initFresco();
        if (Md5Utils.isEmpty(inputUrl)) {
            return null;
        }
        final String urlWithKey = inputUrl;
        // The disk path is attached to the result on success.
        final ImageTaskController imageTaskController = listener;
        // With isMainThread true the subscriber runs on the UI-thread executor and also posts each
        // callback to the main thread; otherwise the callbacks run on the image executor and call
        // the listener there.
        final Executor executorObj;
        if (isMainThread) {
            executorObj = UiThreadImmediateExecutorService.getInstance();
        } else {
            executorObj = ImageExecutor.getInstance().getExecutor();
        }
        Priority fscPriority = toFrescoPriority(jobPriority);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlWithKey));
        if (imageSize != null) {
            requestBuilder.setResizeOptions(imageSize);
        }


        final ImageRequest request = requestBuilder.build();

        // Fetches only the encoded bytes into the disk cache, so this result never gets a bitmap;
        // the cached file path is its output.
        DataSource dataSource = ImagePipelineFactory.getInstance().getImagePipeline().prefetchToDiskCache(request, null, fscPriority);
        // extraKey and cacheKey are empty and the image type is null, because only the url and the
        // tag matter for a disk download.
        final ImageResult result = new ImageResult(null, urlWithKey, tag, "", "", null, listener);
        result.setSource(dataSource);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            @Override
            public void onProgressUpdate(final DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (isMainThread) {
                    //在主线上通知回调
                    Application.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // The value is a percentage of 100: a source progress of 0.5 is
                                // reported as 50.
                                listener.onImageProgress(result, 100, (int) (dataSource.getProgress() * 100));
                            }
                        }
                    });
                } else if (listener != null) {
                    listener.onImageProgress(result, 100, (int) (dataSource.getProgress() * 100));
                }
            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // On completion the cached file path is looked up before onImageReady is called.
                // The lookup can wait up to about 2 seconds on whichever thread runs it.
                if (dataSource.isFinished()) {
                    if (isMainThread) {
                        //在主线上通知回调
                        Application.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (imageTaskController != null) {
                                    // The path can be null if the file never shows up in the main
                                    // disk cache within the wait.
                                    result.setFilePath(getImageFilePath(urlWithKey));
                                    listener.onImageReady(result);
                                }
                            }
                        });
                    } else if (imageTaskController != null) {
                        result.setFilePath(getImageFilePath(urlWithKey));
                        listener.onImageReady(result);
                    }
                }
            }

            // Errors reuse the returned result, whose file path stays unset.
            @Override
            protected void onFailureImpl(DataSource dataSource) {
                if (isMainThread) {
                    Application.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageTaskController != null) {
                                listener.onImageError(result);
                            }
                        }
                    });
                } else if (imageTaskController != null) {
                    listener.onImageError(result);
                }
            }
        }, executorObj);
        return result;
    }

}
