/*
 * Holds a byte-bounded map of bitmaps in access order, with sizes measured by
 * ImageUtils.getBitmapSize. get moves a key to the most-recent end and notifies the access
 * listener. put adds the new value's bytes and subtracts those of any value it replaces.
 * trimToSize evicts from the least-recent end, calling the eviction listener for each, until the
 * total fits. Map and counter access happens under the instance monitor, and both listeners run
 * while it is held.
 */
package com.tencent.dreamreader.modules.image.cache;

import android.graphics.Bitmap;

import com.tencent.dreamreader.modules.image.utils.ImageUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruImageCache implements ImageCache{
    /**
     * Running byte total of stored values; maxSize uses the same unit.
     */
    private int size;
    private int putCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;

    private final int maxSize;
    private final LinkedHashMap<String, Bitmap> map;

    private EvictionListener evictionListener;
    private AccessListener accessListener;

    public LruImageCache(int maxSize) {
        // Callers must pass a positive size, which is why BitmapLoader clamps to 1 and
        // NamedImageCache only builds one when maxSize is above 0.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        }
        this.maxSize = maxSize;

        // With accessOrder true, iteration starts at the least recently used entry, which is the
        // one trimToSize evicts first.
        this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    }

    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }

        Bitmap mapValue;
        synchronized (this) {
            mapValue = map.get(key);
            if (mapValue != null) {
                hitCount++;
                // Runs inside the lock; NamedImageCache uses it to bump the key's retain count in
                // its pool.
                if (accessListener != null) {
                    accessListener.onAccess(key);
                }
                return mapValue;
            }
            missCount++;
        }
        return null;
    }

    @Override
    public boolean contains(String key) {
        if (key == null) {
            return false;
        }
        synchronized (this) {
            return map.containsKey(key);
        }
    }

    public void put(String key, Bitmap value) {
        if (key == null || value == null) {
            return;
        }

        Bitmap previous;
        synchronized (this) {
            putCount++;
            // Replacing a key: a 4 MB bitmap put over a 1 MB one adds 4 then subtracts 1, a net 3
            // MB.
            size += ImageUtils.getBitmapSize(value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= ImageUtils.getBitmapSize(previous);
            }
        }
    }

    @Override
    public void setBitmapPool(EvictionListener evictionListener) {
        this.evictionListener=evictionListener;
    }

    public void trimToSize(int maxSize) {
        while (true) {
            String key;
            Bitmap value;
            synchronized (this) {
                // 大小统计异常时清空全部缓存
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    // Each remaining entry still goes to the eviction listener before the map and
                    // total are reset.
                    for (Map.Entry<String, Bitmap> toEvict : map.entrySet()) {
                        Bitmap bitmap = toEvict.getValue();
                        key = toEvict.getKey();
                        value = bitmap;

                        ImageUtils.getBitmapSize(bitmap);
                        if (evictionListener != null) {
                            evictionListener.onEvict(key, value);
                        }

                    }
                    size = 0;
                    map.clear();
                    break;
                }

                // With maxSize -1 (evictAll) this stops only when the map is empty; e.g. a 10 MB
                // total with a 6 MB limit and 3 MB entries evicts two.
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();

                map.remove(key);
                size -= ImageUtils.getBitmapSize(value);
                evictionCount++;

                // Runs after removal and under the same reentrant lock, so the pool's
                // contains(key) check already sees the key gone.
                if (evictionListener != null) {
                    evictionListener.onEvict(key, value);
                }
            }
        }
    }

    public final void evictAll() {
        trimToSize(-1);
    }

    @Override
    public final synchronized int size() {
        return size;
    }

    @Override
    public final synchronized void clear() {
        evictAll();
    }


    @Override
    public void setAccessListener(AccessListener accessListener) {
        synchronized (this) {
            this.accessListener=accessListener;
        }
    }
}
