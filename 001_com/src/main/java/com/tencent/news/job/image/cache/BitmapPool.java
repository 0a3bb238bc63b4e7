/*
 * Keeps a bounded, insertion-ordered set of Bitmap objects for reuse and can warm it up by
 * allocating blank bitmaps at a width and height stored in the "sp_bitmap_pool" preferences. init
 * reads the stored size for this pool's name, caps each side at 2048 and, when reuse is enabled,
 * calls initCapacity, which fills the pool at most once by scheduling preCreateBitmaps on
 * TaskExecutor. That job passes each new bitmap to offerBitmap, where every addition to the set
 * happens under a lock on the set itself.
 */
package com.tencent.news.job.image.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.platform.PlatformSupport;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapPool {

    private static HashMap<String, Boolean> mimeTypeCache = new HashMap<String, Boolean>();
    private static Map<String, Boolean> weakMimeTypeCache = new WeakHashMap<String, Boolean>();
    private static String[] supportedMimeTypes = new String[]{"image/jpeg", "image/jpg",
            "image/png"};
    /**
     * Reuse is on only when the platform supports bitmap reuse and the device's memory class is at
     * least 64 MB; both are read once when the class loads.
     */
    private static boolean enabled = PlatformSupport.isBitmapReuseSupported() && ImageCacheManager.isLargeHeap();

    private final LinkedHashSet<Bitmap> pool = new LinkedHashSet<Bitmap>();
    public HashMap<String, Integer> counters = new HashMap<String, Integer>();
    private int maxSize = 25;
    private String name;
    private CacheListener listener;
    private String widthKey;
    private String heightKey;

    private Boolean initialized = false;
    private final byte[] initLock = new byte[0];
    private Boolean closed = false;
    private byte[] poolLock = new byte[0];

    static {
        // Seeds mimeTypeCache so each listed type maps to true.
        for (int i = 0; i < supportedMimeTypes.length; i++) {
            mimeTypeCache.put(supportedMimeTypes[i], true);
        }
    }

    /**
     * The preference keys come from the pool name, e.g. "listImageCache" gives "wlistImageCache"
     * and "hlistImageCache"; maxcount becomes the capacity.
     */
    public BitmapPool(String name, int maxcount) {
        this.name = name;
        widthKey = "w" + this.name;
        heightKey = "h" + this.name;
        this.maxSize = maxcount;
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /*
     * add bitmap to pool, then bitmap can be reuse by next
     */
    public boolean offerBitmap(Bitmap bitmap) {
        Log2.d(name, " reuse, pre put bitmap:" + describeBitmap(bitmap));
        if (bitmap == null) {
            return false;
        }
        synchronized (pool) {
            // When full, the first element in iteration order is dropped before adding, which is
            // the oldest inserted bitmap because LinkedHashSet keeps insertion order. If the
            // bitmap is already present, add returns false and its position stays the same.
            if (pool.size() >= maxSize) {
                pool.remove(pool.iterator().next());
                Log2.i(name, "reuse, pre put bitmap:" + describeBitmap(bitmap)
                        + " to pool, but pool full, then remove(0)");
            }
            boolean result = pool.add(bitmap);
            Log2
                    .d("poolon", name + "reuse, pre put bitmap:" + describeBitmap(bitmap)
                            + " to pool poolsize:" + pool.size());
            return result;
        }
    }

    static String describeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Cuts the class name off the front of Bitmap.toString so the log keeps only what follows
        // it, then appends the dimensions.
        return bitmap.toString().substring("android.graphics.Bitmap".length()) +
                " w:" + bitmap.getWidth() + " h:" + bitmap.getHeight();
    }

    private void initCapacity(final int width, final int height) {
        synchronized (initLock) {
            // The flag under initLock makes warm-up happen once per pool; a zero or negative size
            // leaves it unset, so a later call can still initialize.
            if (!initialized && width > 0 && height > 0 && !initialized) {
                initialized = true;
                // Only the missing slots are allocated: with maxSize 25 and 3 bitmaps already
                // pooled, needCount is 22, and max(0, …) keeps it from going negative.
                int needCount = Math.max(0, maxSize - pool.size());
                Log2.v(name + "reuse, initCapacity pre create count:" + needCount + " w:" + width
                        + " h:" + height);
                preCreateBitmaps(width, height, needCount);
            }
        }
    }

    private void preCreateBitmaps(final int width, final int height, final int count) {
        if (width <= 0 || height <= 0 || count <= 0) {
            return;
        }
        // Allocation is wrapped in a Job handed to TaskExecutor. Each bitmap is ARGB_8888 at four
        // bytes per pixel, so a 720x400 size costs 1,152,000 bytes per bitmap.
        TaskExecutor.execute(new Job("BitmapPool#initCapacity") {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < count; i++) {
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        offerBitmap(bitmap);
                    }
                } catch (Throwable th) {
                    Log2.d(name + "reuse, initCapacity fail:" + th.getMessage());
                }
            }
        });
    }

    public void init() {
        try {
            Log2.d(name + "reuse, boot start init ");
            // A missing key reads as 0, and the size check below then skips warm-up.
            int width = PoolSizeStore.getPoolSize(widthKey);
            int height = PoolSizeStore.getPoolSize(heightKey);
            width = Math.min(2048, width);
            height = Math.min(2048, height);
            Log2.d(name + "reuse, init w:" + width + " h:" + height);
            if (enabled && width > 0 && height > 0) {
                initCapacity(width, height);
            }
        } catch (Throwable e) {
            Log2.d(name + "reuse, init fail:" + e.getMessage());
        }
    }

    /**
     * Reads stored pool dimensions as ints from the private "sp_bitmap_pool" preferences,
     * defaulting to 0.
     */
    private static class PoolSizeStore {

        public static int getPoolSize(String key) {
            SharedPreferences sp = DebugUtils.getApplication().getSharedPreferences(
                    "sp_bitmap_pool", Context.MODE_PRIVATE);
            return sp.getInt(key, 0);
        }
    }
}
