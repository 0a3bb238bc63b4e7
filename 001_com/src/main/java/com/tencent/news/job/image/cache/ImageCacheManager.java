/*
 * Builds an in-memory cache block for each image category and maps ImageType constants to them
 * through an array indexed by ordinal. On devices with a memory class of at least 64 MB, the two
 * general blocks get a share of the heap by device tier. The four list blocks get fixed byte
 * budgets that grow when ScreenUtils reports a height of at least 1000, plus a reuse pool count.
 * On other devices every block is created with size 0, which leaves it with no backing cache or
 * pool.
 */
package com.tencent.news.job.image.cache;

import android.content.Context;

import com.tencent.news.model.pojo.ImageType;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.platform.DeviceUtil;
import com.tencent.news.utils.platform.ScreenUtils;

public class ImageCacheManager {

    // only devices with a memory class of at least 64 MB get sized caches
    private static boolean largeHeap = DeviceUtil.getMemoryClass() >= 64;

    private MemoryCacheBlock smallImageCache;
    private MemoryCacheBlock largeImageCache;

    private MemoryCacheBlock listImageCache;
    private MemoryCacheBlock listThreeImageCache;
    private MemoryCacheBlock listLargeImageCache;
    private MemoryCacheBlock listIconImageCache;

    private MemoryCacheBlock caches[];
    private int memClass;
    private int memoryBytes;
    private Context context;

    public ImageCacheManager(Context context) {
        this.context = context;
        memClass = DeviceUtil.getMemoryClass();
        // Memory class times 1024 * 1024, e.g. 128 gives 134,217,728 bytes.
        memoryBytes = memClass * 1024 * 1024;
        if (largeHeap) {
            initSmallImageCache();
            initLargeImageCache();

            initListImageCache();
            initListThreeImageCache();
            initListLargeImageCache();
            initListIconImageCache();
        } else {
            smallImageCache = new MemoryCacheBlock("smallImageCache", 0, 0);
            largeImageCache = new MemoryCacheBlock("largeImageCache", 0, 0);

            listImageCache = new MemoryCacheBlock("listImageCache", 0, 0);
            listThreeImageCache = new MemoryCacheBlock("listThreeImageCache", 0, 0);
            listLargeImageCache = new MemoryCacheBlock("listLargeImageCache", 0, 0);
            listIconImageCache = new MemoryCacheBlock("listIconImageCache", 0, 0);
        }
        indexCaches();
    }

    private void indexCaches() {
        // Sized to the number of ImageType constants, so a constant not assigned below keeps a
        // null slot. The blocks must already exist, which is why the constructor calls this last.
        caches = new MemoryCacheBlock[ImageType.values().length];
        Log2.d("cacheindex  size:" + ImageType.values().length);
        for (ImageType type : ImageType.values()) {
            Log2.d("cacheindex type:" + type + " ordinal:" + type.ordinal());
        }
        caches[ImageType.SMALL_IMAGE.ordinal()] = smallImageCache;
        caches[ImageType.LARGE_IMAGE.ordinal()] = largeImageCache;
        // Splash and extended images reuse the large-image block, so they share its byte budget.
        caches[ImageType.SPLASH_IMAGE.ordinal()] = largeImageCache;
        caches[ImageType.EXTENDED_IMAGE.ordinal()] = largeImageCache;

        caches[ImageType.LIST_IMAGE.ordinal()] = listImageCache;
        caches[ImageType.LIST_THREE_IMAGE.ordinal()] = listThreeImageCache;
        caches[ImageType.LIST_LARGE_IMAGE.ordinal()] = listLargeImageCache;
        caches[ImageType.LIST_ICON_IMAGE.ordinal()] = listIconImageCache;
    }

    public static boolean isLargeHeap() {
        return largeHeap;
    }

    private void initSmallImageCache() {
        int cs = 0;
        if (DeviceUtil.isHighEnd()) {
            // High-end devices give small images 1/16 of the heap, e.g. 8 MB of a 128 MB class;
            // the other tiers get 1/32, i.e. 4 MB.
            cs = memoryBytes / 16;
        } else if (DeviceUtil.isMidEnd()) {
            cs = memoryBytes / 32;
        } else {
            cs = memoryBytes / 32;
        }
        smallImageCache = new MemoryCacheBlock("smallImageCache", cs, 0);
    }

    private void initLargeImageCache() {
        int cs = 0;
        if (DeviceUtil.isHighEnd()) {
            // Every tier gets 1/32 here, e.g. 4 MB for a 128 MB memory class.
            cs = memoryBytes / 32;
        } else if (DeviceUtil.isMidEnd()) {
            cs = memoryBytes / 32;
        } else {
            cs = memoryBytes / 32;
        }
        largeImageCache = new MemoryCacheBlock("largeImageCache", cs, 0);
    }

    private void initListImageCache() {
        // 2,621,440 bytes (2.5 MB) on tall screens, else 655,360 (640 KB); mppc, 25, becomes the
        // block's reuse pool count.
        int cs = (ScreenUtils.getScreenHeight() >= 1000 ? 256 * 1024 * 10 : 128 * 1024 * 5);
        int mppc = 25;
        listImageCache = new MemoryCacheBlock("listImageCache", cs, mppc);
    }

    private void initListThreeImageCache() {
        int cs = 4 * 256 * 1024;
        if (ScreenUtils.getScreenHeight() >= 1000) {
            // 1,048,576 bytes by default, 4,194,304 when the screen height is at least 1000.
            cs = 4 * 256 * 1024 * 4;
        }
        int mppc = 18;
        listThreeImageCache = new MemoryCacheBlock("listThreeImageCache", cs, mppc);
    }

    private void initListLargeImageCache() {
        int cs = 256 * 1024 * 20;
        if (ScreenUtils.getScreenHeight() >= 1000) {
            // 5,242,880 bytes by default, 12,582,912 on tall screens.
            cs = 256 * 1024 * 48;
        }
        int mppc = 5;
        listLargeImageCache = new MemoryCacheBlock("listLargeImageCache", cs, mppc);
    }

    private void initListIconImageCache() {
        int cs = 100 * 1024;
        if (ScreenUtils.getScreenHeight() >= 1000) {
            // 102,400 bytes by default, 409,600 on tall screens.
            cs = 40 * 1024 * 10;
        }
        int mppc = 25;
        listIconImageCache = new MemoryCacheBlock("listIconImageCache", cs, mppc);
    }
}
