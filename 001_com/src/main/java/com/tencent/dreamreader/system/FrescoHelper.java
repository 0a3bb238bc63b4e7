/*
 * Holds the app-side hooks for the image pipeline and starts Fresco. One static IConfig
 * implementation answers debug, logging, file, SharpP, theme, network and reporting queries by
 * delegating to app utilities. initFresco reads only its application and cache root, building the
 * pipeline with a CustomizeNetworkFetcher around the shared FrescoHttpEngineFactory. A separate
 * static ImageHostConfig is stored by setConfig, which TaskScheduler.onAppCreate calls with the
 * remote config, and is read back through getConfig.
 */
package com.tencent.dreamreader.system;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.base.AppContext;
import com.tencent.common.util.DeviceCpuInfo;
import com.tencent.b.a.theme.GrayscaleUtil;
import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.SharePreference.DebugPrefs;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.image2.FrescoHttpEngineFactory;
import com.tencent.dreamreader.modules.image2.FrescoNetworkFetcher;
import com.tencent.dreamreader.modules.image2.ImageHostConfig;
import com.tencent.dreamreader.report.boss.Boss;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.tencent.fresco.imagepipeline.producers.CustomizeNetworkFetcher;
import com.tencent.dreamreader.modules.image.AsyncImageView;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.news.utils.platform.PlatformUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.renews.network.util.NetworkUtils2;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import okio.BufferedSource;
import okio.Okio;

public class FrescoHelper {
    /**
     * Batching state for uploadLog: sbLog collects lines and sCount counts them, and both are read
     * and replaced only while holding lock.
     */
    private static int sCount = 0;
    private static StringBuilder sbLog = new StringBuilder();
    private static Object lock = new Object();

    /**
     * Shared factory handed to the CustomizeNetworkFetcher built in initFresco.
     */
    private static FrescoHttpEngineFactory frescoOptions = new FrescoHttpEngineFactory();

    /**
     * Stays null until setConfig runs; TaskScheduler passes RemoteConfigHelper's config.
     */
    private static ImageHostConfig config;
    /**
     * Static anonymous implementation; in this file only getApplication and getCacheRootPath are
     * read, both by initFresco.
     */
    private static IConfig frescoConfig = new IConfig() {

        @Override
        public Context getApplication() {
            return Application.getInstance();
        }

        @Override
        public boolean isDebugable() {
            return DebugUtils.isDebug();
        }

        @Override
        public void uploadLog(String tag, String log, Throwable throwable) {
            // Lines are dropped unless both the Fresco log preference and debug mode are on.
            // Otherwise each call appends one line, and the call that brings sCount to 21 sends
            // all 21 lines as one message and restarts the batch, so up to 20 lines can wait in
            // memory. Only the flushing call's tag and throwable go with the batch.
            if (DebugPrefs.isFrescoLogEnabled() && DebugUtils.isDebug()) {
                synchronized (lock) {
                    sbLog.append(log).append("\n");
                    sCount++;
                    if (sCount > 20) {
                        sCount = 0;
                        String msg = sbLog.toString();
                        sbLog = new StringBuilder("");
                        if (throwable == null) {
                            LogUploader.logInfo2(tag, msg);
                        } else {
                            LogUploader.logInfo2(tag, msg, throwable);
                        }
                    }
                }
            }
        }

        @Override
        public String getCacheRootPath() {
            return PlatformUtils.getCacheRootPath();
        }

        @Override
        public boolean mkDirs(File parentFile) {
            try {
                return FileUtils.createDirs(parentFile);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public File mkDisAndCreateFile(String number) {
            try {
                return FileUtils.createFile(number);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public boolean isSupportSharpP() {

            // SharpP is reported unsupported for CPU types 0, 1 and 2 and supported for any other
            // value DeviceCpuInfo returns.
            int cpuType = DeviceCpuInfo.getCpuType();
            return cpuType != 0
                    && cpuType != 2
                    && cpuType != 1;
        }

        @Override
        public boolean isAddFootPrint() {

            // Delegates to the network fetcher's cached availability flag instead of querying the
            // network here.
            return FrescoNetworkFetcher.isNetAvailableCached();
        }

        @Override
        public void bossSharpPFail(Throwable e) {
            // The message property is added only when e is non-null and its toString is non-empty
            // per Md5Utils.isEmpty; the event is tracked either way.
            Properties p = new PropertiesSafeWrapper();
            if (e != null) {
                String msg = e.toString();
                if (!Md5Utils.isEmpty(msg)) {
                    p.setProperty("message", msg);
                }
            }
            Boss.trackCustomEvent(Application.getInstance(), "boss_sharpp_fail", p);
        }

        @Override
        public void bossSharpPFailAndClose() {
            Boss.trackCustomEvent(Application.getInstance(), "boss_sharpp_close");
        }

        @Override
        public void bossSharpPFailAndTerminate() {
            Boss.trackCustomEvent(Application.getInstance(), "boss_sharpp_terminate");
        }

        /** 是否黑白主题 */
        @Override
        public boolean isBlackWhite() {
            return GrayscaleUtil.isEnabled();
        }

        @Override
        public boolean isWifi() {
            return NetworkUtils2.isWifi();
        }

        @Override
        public byte[] readBytesFromFile(File file, long sharpSize) throws IOException {
            // Reads exactly sharpSize bytes from the start of the file; Okio's readByteArray(long)
            // throws EOFException when the file is shorter, and the finally block closes the
            // source in both cases.
            BufferedSource source = Okio.buffer(Okio.source(file));
            try {
                return source.readByteArray(sharpSize);
            } finally {
                source.close();
            }
        }

        @Override
        public void onReportBossEvent(String eventName, Properties properties) {
            // Routes events through the base config's reporter using this config's own application
            // context.
            AppContext.getBaseConfig().reportWithProperties(getApplication(), eventName, properties);
        }

        @Override
        public int getCurrentTheme() {
            return ThemeManager.getInstance().getThemeMode();
        }

        @Override
        public Drawable getThemeDrawable(Context context, int resId) {
            return ThemeManager.getInstance().getDrawable(context, resId);
        }

        // Ignores defaultId and returns the application's resources; getThemeResId likewise
        // returns its argument unchanged, so each id maps to itself.
        @Override
        public Resources getThemeResources(int defaultId) {
            return Application.getInstance().getResources();
        }

        @Override
        public int getThemeResId(int defaultId) {
            return defaultId;
        }

        @Override
        public double getTrimRatio() {
            return 0;
        }

        @Override
        public boolean isOpenLog() {
            return false;
        }

        /**
         * 外部有改变占位图情况
         */
        @Override
        public void onPlaceHolderImageChange(AsyncImageView asyncImageView, int normalPlaceId,
                                             boolean containPlaceholderId, Bitmap imgBitmap, AsyncImageView.PlaceholderState state) {

        }
    };
    /**
     * Needs Application.getInstance() to be non-null, since the config's getApplication() returns
     * it. Stock Fresco takes its pipeline config once: the app's HTTP engine as network fetcher and
     * the disk cache under the config's cache root.
     */
    public static void initFresco() {
        // The guard makes repeat calls no-ops, so the network fetcher and disk cache chosen by the
        // first call stay in force for the process.
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        // Context and disk cache directory both come from frescoConfig; the cache root string is
        // only wrapped in a File here, not created.
        Context context = frescoConfig.getApplication();
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new CustomizeNetworkFetcher(frescoOptions))
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(new File(frescoConfig.getCacheRootPath())).build())
                .build());
    }

    /**
     * The app's settings and hooks for its modified Fresco (Fresco.IConfig there); stock Fresco
     * reads none of them, initFresco reads the application and the cache root.
     */
    public interface IConfig {
        Context getApplication();

        boolean isDebugable();

        void uploadLog(String tag, String log, Throwable throwable);

        String getCacheRootPath();

        boolean mkDirs(File parentFile);

        File mkDisAndCreateFile(String number);

        boolean isSupportSharpP();

        boolean isAddFootPrint();

        void bossSharpPFail(Throwable e);

        void bossSharpPFailAndClose();

        void bossSharpPFailAndTerminate();

        boolean isBlackWhite();

        boolean isWifi();

        byte[] readBytesFromFile(File file, long sharpSize) throws IOException;

        void onReportBossEvent(String eventName, Properties properties);

        int getCurrentTheme();

        Drawable getThemeDrawable(Context context, int resId);

        Resources getThemeResources(int defaultId);

        int getThemeResId(int defaultId);

        double getTrimRatio();

        boolean isOpenLog();

        void onPlaceHolderImageChange(AsyncImageView asyncImageView, int normalPlaceId,
                                      boolean containPlaceholderId, Bitmap imgBitmap, AsyncImageView.PlaceholderState state);
    }


    /**
     * 设置配置中心对象
     *
     * @param config
     */
    public static void setConfig(ImageHostConfig config) {
        // Called by TaskScheduler.onAppCreate on its handler thread; a later call replaces the
        // stored config.
        FrescoHelper.config = config;
    }

    /**
     * 获取配置中心对象
     *
     * @return config
     */
    public static ImageHostConfig getConfig() {
        // Returns null until setConfig has run.
        return config;
    }
}
