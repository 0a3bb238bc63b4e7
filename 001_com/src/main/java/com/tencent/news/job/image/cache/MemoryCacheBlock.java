/*
 * Pairs one named image cache with an optional bitmap reuse pool and logs the resulting setup. The
 * constructor derives trim sizes as half of each input. It creates an LruBitmapCache only when
 * cacheSize is positive and a BitmapPool only when the reuse count is positive too, then wires the
 * two together.
 */
package com.tencent.news.job.image.cache;

import android.app.Application;
import android.text.format.Formatter;

import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.platform.DeviceUtil;

public class MemoryCacheBlock implements CacheListener.PoolCallback, CacheListener.BlockCallback {

    private String name;
    private int cacheSize;
    private int trimSize;
    private int reusePoolSize;
    private int reusePoolTrimSize;

    private CacheListener memoryCache;
    private BitmapPool bitmapPool;

    public MemoryCacheBlock(String name, int cacheSize, int reuseSize) {
        this.name = name;
        this.cacheSize = cacheSize;
        // Integer halves, e.g. cacheSize 2,621,440 trims to 1,310,720 and a reuse count of 25
        // gives 12.
        this.trimSize = cacheSize / 2;
        this.reusePoolSize = reuseSize;
        this.reusePoolTrimSize = reuseSize / 2;
        if (this.cacheSize > 0) {
            memoryCache = new LruBitmapCache(this.cacheSize);
            if (this.reusePoolSize > 0) {
                bitmapPool = new BitmapPool(this.name, this.reusePoolSize);
                // Wiring comes before bitmapPool.init, so the pool's listener and the cache's
                // callbacks are set before warm-up is scheduled.
                bitmapPool.setListener(memoryCache);
                memoryCache.setBitmapPool(this);
                memoryCache.setCallback(this);
                bitmapPool.init();
            }
        }
        logConfig();
    }

    private void logConfig() {
        Application context = DebugUtils.getApplication();
        Log2.i(this.name + " init");
        Log2.d(this.name + " MemoryCacheBlock, memClass:" + DeviceUtil.getMemoryClass());
        Log2.d(this.name + " MemoryCacheBlock, CacheSize:"
                + Formatter.formatFileSize(context, this.cacheSize));
        Log2.d(this.name + " MemoryCacheBlock, TrimToSize:"
                + Formatter.formatFileSize(context, this.trimSize));
        Log2.d(this.name + " MemoryCacheBlock, ReusePoolSiz:" + this.reusePoolSize);
        Log2.d(this.name + " MemoryCacheBlock, ReusePoolTrimSize:"
                + Formatter.formatFileSize(context, this.reusePoolSize));
    }

}
