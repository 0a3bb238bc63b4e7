/*
 * Keeps a bounded, insertion-ordered set of Bitmaps evicted from an LRU image cache so they can be
 * reused, plus per-key retain counts that keep accessed keys out of the set. Evicted bitmaps
 * arrive through putIfAbsent. They are admitted only when reuse is enabled, the key was never
 * retained, the linked ImageCache no longer contains it, and the static retainedKeys map lacks it.
 * When the set is full, the oldest entry is dropped first. setImageCache must run before
 * cacheBitmap, which queries it; the set can also be pre-filled by a background job at a size read
 * from preferences.
 */
package com.tencent.dreamreader.modules.image.cache;

import android.graphics.Bitmap;
import android.os.Build;

import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.platform.PlatformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapPool {

    private static boolean cacheEnabled;
    // 支持从BitmapPool回收复用的图片mimetype
    private static String[] supportedMimeTypes;
    private static HashMap<String, Boolean> supportedMimeMap;
    private static Map<String, Boolean> retainedKeys;

    static {
        // Reuse is on only when the platform supports bitmap reuse and the app memory class is at
        // least 64 (see ImageCacheManager); otherwise putIfAbsent ignores every call.
        cacheEnabled = PlatformUtils.isBitmapReuseSupported() && ImageCacheManager.isHighMemory();

        supportedMimeTypes = new String[]{"image/jpeg", "image/jpg", "image/png"};
        supportedMimeMap = new HashMap<>();
        // Static, so shared by every pool; isNotRetained reads it under its own monitor, and a
        // WeakHashMap holds its keys weakly.
        retainedKeys = new WeakHashMap<>();
        for (int i = 0; i < supportedMimeTypes.length; i++) {
            supportedMimeMap.put(supportedMimeTypes[i], true);
        }
    }

    /**
     * True when the key is absent from the shared retainedKeys map.
     */
    public static boolean isNotRetained(String key) {
        boolean isNotRetained;
        synchronized (retainedKeys) {
            isNotRetained = !retainedKeys.containsKey(key);
        }
        return isNotRetained;
    }

    private String cacheName;
    private String widthKey;
    private String heightKey;

    /**
     * Upper bound on freeBitmaps; the constructor replaces the default 25.
     */
    private int maxSize = 25;

    /**
     * Guarded by initLock so preallocation is scheduled at most once per pool.
     */
    private Boolean capacityInitialized = false;
    private final byte initLock[] = new byte[0];
    private Boolean pending = false;

    private final LinkedHashSet<Bitmap> freeBitmaps = new LinkedHashSet<Bitmap>();

    /**
     * Written by retain and read by putIfAbsent, both under countLock; a key, once retained, stays
     * here, so putIfAbsent refuses it from then on.
     */
    public HashMap<String, Integer> retainCounts = new HashMap<String, Integer>();

    private byte[] countLock = new byte[0];

    private ImageCache imageCache;

    public BitmapPool(String cacheName, int maxSize) {
        this.cacheName = cacheName;
        // Preference keys read by initCapacityFromPreferences, e.g. the name listImageCache gives
        // "wlistImageCache" and "hlistImageCache".
        widthKey = "w" + this.cacheName;
        heightKey = "h" + this.cacheName;
        this.maxSize = maxSize;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    /**
     * 清除池中缓存
     */
    public void clear() {
        // -1 is below any possible size, so trimTo removes every free bitmap.
        trimTo(-1);
    }

    /**
     * 清除旧的Bitmap缓存直到保留指定数量的缓存对象的缓存
     *
     * @param maxBitmaps 最多保留的Bitmap数
     */
    public void trimTo(int maxBitmaps) {
        if (this.freeBitmaps == null || this.freeBitmaps.isEmpty()) {
            return;
        }
        synchronized (this.freeBitmaps) {
            Iterator<Bitmap> free = this.freeBitmaps.iterator();
            while (free.hasNext()) {
                // LinkedHashSet iterates in insertion order, so this drops the oldest first until
                // the size reaches maxBitmaps; e.g. 25 entries trimmed to 10 drops the first 15
                // added. Removed bitmaps are only taken out of the set, not recycled.
                if (freeBitmaps.isEmpty() || freeBitmaps.size() <= maxBitmaps) {
                    break;
                }
                Bitmap freeBitmap = free.next();
                free.remove();
            }
        }
    }

    public long getSize() {
        long size = 0;
        synchronized (this.freeBitmaps) {
            for (Bitmap bitmap : freeBitmaps) {
                // From API 19 getAllocationByteCount counts the whole backing buffer, which can
                // exceed getByteCount for a bitmap reconfigured to a smaller size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    size += bitmap.getAllocationByteCount();
                } else {
                    size += bitmap.getByteCount();
                }
            }
        }
        return size;
    }

    public void putIfAbsent(String key, Bitmap bitmap) {
        if (!cacheEnabled)
            return;

        if (key == null || bitmap == null) {
            return;
        }

        // The retain check and the insert share countLock, so a concurrent retain of the same key
        // cannot slip in between them.
        synchronized (countLock) {
            if (!retainCounts.containsKey(key)) {
                cacheBitmap(key, bitmap);
            }
        }
    }

    /**
     * 保留指定key的BitmapDrawable使之不移至内存池
     */
    public void retain(String key) {
        if (key == null) {
            return;
        }
        synchronized (countLock) {
            // The first retain stores 1 and each later retain adds one.
            if (retainCounts.containsKey(key)) {
                Integer count = retainCounts.get(key) + 1;
                retainCounts.put(key, count);
            } else {
                Integer count = 1;
                retainCounts.put(key, count);
            }
        }
    }

    public boolean cacheBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return false;
        }

        boolean result = false;
        // imageCache must be set by now; a key that is still in the LRU cache or in retainedKeys
        // is refused and the method returns false.
        if (!imageCache.contains(key) && isNotRetained(key)) {
            synchronized (this.freeBitmaps) {
                // 池满时移除最早加入的Bitmap
                if (this.freeBitmaps.size() >= this.maxSize) {
                    Iterator<Bitmap> iterator = this.freeBitmaps.iterator();
                    Bitmap mbitmap = iterator.next();
                    this.freeBitmaps.remove(mbitmap);
                }
                result = this.freeBitmaps.add(bitmap);
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 将指定的Bitmap追加到内存池中
     *
     * @param bitmap 目标Bitmap
     * @return 成功加入内存池返回true，否则返回false
     */
    public boolean offerBitmap(Bitmap bitmap) {
        // The same bounded insert as cacheBitmap but with no key checks; preallocation feeds
        // bitmaps through here.
        if (bitmap == null) {
            return false;
        }
        boolean result = false;
        synchronized (this.freeBitmaps) {
            if (this.freeBitmaps.size() >= this.maxSize) {
                Iterator<Bitmap> iterator = freeBitmaps.iterator();
                Bitmap b = iterator.next();
                freeBitmaps.remove(b);
            }
            result = freeBitmaps.add(bitmap);
        }
        return result;
    }

    private void initCapacityIfNeeded(final int width, final int height) {
        synchronized (initLock) {
            // Both sides must be positive, and the flag is set before the fill is scheduled so a
            // second caller finds it set. count only tops up to maxSize, e.g. maxSize 25 with 7
            // free bitmaps schedules 18.
            if (!capacityInitialized && width > 0 && height > 0) {
                if (!capacityInitialized) {
                    capacityInitialized = true;
                    final int count = Math.max(0, maxSize - freeBitmaps.size());
                    preallocate(width, height, count);
                }
            }
        }
    }

    // 在后台预先创建指定尺寸的Bitmap填充内存池，任一次创建失败即停止
    private void preallocate(final int width, final int height, final int count) {
        if (width <= 0 || height <= 0 || count <= 0) return;

        // The allocations run on a TaskExecutor job rather than the calling thread, and each
        // bitmap enters the set through offerBitmap.
        TaskExecutor.execute(new Job("BitmapPool#initCapacity") {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < count; i++) {
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        offerBitmap(bitmap);
                    }
                } catch (Throwable tr) {
                }
            }
        });
    }

    public void initCapacityFromPreferences() {
        try {
            final int sw = CommonPrefs.getIntOrZero(widthKey);
            final int sh = CommonPrefs.getIntOrZero(heightKey);
            // Each stored side is capped at 2048, e.g. a stored 3000x1500 becomes 2048x1500; a
            // zero on either side skips preallocation.
            final int maxSize = 2048;
            int width = Math.min(maxSize, sw);
            int height = Math.min(maxSize, sh);

            if (width > 0 && height > 0) {
                initCapacityIfNeeded(width, height);
            }
        } catch (Throwable tr) {
        }
    }
}
