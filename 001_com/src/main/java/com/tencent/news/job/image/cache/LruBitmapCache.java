/*
 * Bitmap cache that a MemoryCacheBlock registers itself with as pool and block callback; it keeps
 * the positive size limit it was given and an access-ordered map.
 */
package com.tencent.news.job.image.cache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class LruBitmapCache implements CacheListener {

	private final LinkedHashMap<String, Bitmap> map;
	private final int maxSize;
	private CacheListener.PoolCallback poolCallback;
	private CacheListener.BlockCallback blockCallback;

	public LruBitmapCache(int maxSize) {
		// Non-positive sizes are rejected, which is why MemoryCacheBlock creates this cache only
		// for a positive cacheSize.
		if (maxSize <= 0) {
			throw new IllegalArgumentException("Max size must be positive.");
		}
		this.maxSize = maxSize;
		// With accessOrder true, iteration runs from least to most recently accessed entry.
		this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
	}

	@Override
	public void setBitmapPool(CacheListener.PoolCallback r) {
		poolCallback = r;
	}

	@Override
	public void setCallback(CacheListener.BlockCallback r) {
		synchronized (this) {
			blockCallback = r;
		}
	}
}
