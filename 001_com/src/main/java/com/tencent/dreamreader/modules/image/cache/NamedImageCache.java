/*
 * Links an LruImageCache and a BitmapPool when both limits are positive. The cache reports each
 * access back here, and the key is retained in the pool. It also reports each eviction, which is
 * forwarded to the pool's putIfAbsent. With maxSize 0 neither is created, so every method does
 * nothing or returns 0. With a positive maxSize but poolSize 0 only the LRU cache exists and no
 * eviction listener is set.
 */
package com.tencent.dreamreader.modules.image.cache;

import android.graphics.Bitmap;

import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;

/**
 * A {@code NamedImageCache} uses a {@code LruImageCache}
 * to provide a LRU memory cache for decoded {@code Bitmaps} and a
 * {@code BitmapPool} to reuse old {@code Bitmaps}.
 * <p>
 * The word 'Named' tag it with a 'name'.
 */
public class NamedImageCache implements ImageCache.EvictionListener, ImageCache.AccessListener {

    private ImageCache memoryCache;
    private BitmapPool bitmapPool;
    private String name;

    private int maxSize;
    private int halfMaxSize;
    private int poolSize;
    private int halfPoolSize;

    public NamedImageCache(String name, int maxSize, int poolSize) {
        this.name = name;

        this.maxSize = maxSize;
        this.halfMaxSize = maxSize / 2;
        this.poolSize = poolSize;
        this.halfPoolSize = poolSize / 2;

        if (this.maxSize > 0) {
            memoryCache = new LruImageCache(this.maxSize);
        }
        if (this.maxSize > 0 && this.poolSize > 0) {
            bitmapPool = new BitmapPool(name, this.poolSize);
        }
        if (this.maxSize > 0) {
            if (this.poolSize > 0) {
                // The pool is given the cache before the cache gets its listeners, because the
                // first eviction reaches cacheBitmap, which queries that cache.
                bitmapPool.setImageCache(memoryCache);
                memoryCache.setBitmapPool(this);
                memoryCache.setAccessListener(this);
                bitmapPool.initCapacityFromPreferences();
            }
        }

        initApplication();
    }

    private void initApplication() {
        Application.getInstance();
    }

    /**
     * Without a pool this does nothing, so keys of pool-less caches are never retained.
     */
    public void retain(String key) {
        if (bitmapPool != null) {
            bitmapPool.retain(key);
            if (DebugUtils.isDebug()) {
                LogUploader.logDebug("ImageCache", "retain image cache key: " + key);
            }
        }
    }

    public void clear() {
        if (memoryCache != null) {
            memoryCache.clear();
        }
        if (bitmapPool != null) {
            bitmapPool.clear();
        }
    }

    /**
     * The LRU byte total plus pooled bitmap bytes; 0 when neither exists.
     */
    public long getSize() {
        long memoryCacheSize = 0;
        if (memoryCache != null) {
            memoryCacheSize += memoryCache.size();
        }
        if (bitmapPool != null) {
            memoryCacheSize += bitmapPool.getSize();
        }
        return memoryCacheSize;
    }

    @Override
    public void onEvict(String key, Bitmap oldValue) {
        if (bitmapPool != null) {
            bitmapPool.putIfAbsent(key, oldValue);
        }
    }

    @Override
    public void onAccess(String key) {
        retain(key);
    }
}
