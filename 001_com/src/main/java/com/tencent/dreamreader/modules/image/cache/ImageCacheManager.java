/*
 * Builds one NamedImageCache per image category, sizing each from the app memory class or the
 * screen width. It maps ImageType ordinals to those caches, so splash and extended images share
 * the large-image cache. When the app memory class is below 64, every cache gets zero sizes, which
 * in NamedImageCache means no LRU store and no pool. clear and getSize fan out to all six caches.
 */
package com.tencent.dreamreader.modules.image.cache;

import android.content.Context;

import com.tencent.common.util.DeviceCpuInfo;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.news.utils.platform.ScreenUtils;

public class ImageCacheManager {

    private static boolean highMemory;

    private int memoryClass;
    private int totalBytes;

    private Context context;
    private NamedImageCache[] cachesByType;

    private NamedImageCache smallImageCache;
    private NamedImageCache largeImageCache;
    private NamedImageCache listImageCache;
    private NamedImageCache listThreeImageCache;
    private NamedImageCache listLargeImageCache;
    private NamedImageCache listIconImageCache;

    static {
        // Evaluated once per process; BitmapPool's static initializer also reads it through
        // isHighMemory.
        highMemory = DeviceCpuInfo.getMemoryClassForApp() >= 64;
    }

    public ImageCacheManager(Context context) {
        this.context = context;

        memoryClass = DeviceCpuInfo.getMemoryClassForApp();
        // In bytes, e.g. a memory class of 192 gives 201326592.
        totalBytes = memoryClass * 1024 * 1024;

        if (highMemory) {
            createSmallImageCache();// 尺寸较小的图片缓存
            createLargeImageCache();// 尺寸较大的图片缓存
            createListImageCache();// 列表单图缓存
            createListThreeImageCache();// 列表三图缓存
            createListLargeImageCache();// 列表大图缓存
            createListIconImageCache();// 列表小图标缓存
        } else {
            smallImageCache = new NamedImageCache("smallImageCache", 0, 0);
            largeImageCache = new NamedImageCache("largeImageCache", 0, 0);
            listImageCache = new NamedImageCache("listImageCache", 0, 0);
            listThreeImageCache = new NamedImageCache("listThreeImageCache", 0, 0);
            listLargeImageCache = new NamedImageCache("listLargeImageCache", 0, 0);
            listIconImageCache = new NamedImageCache("listIconImageCache", 0, 0);
        }

        assignCachesByType();
    }

    private void assignCachesByType() {
        // Indexed by ImageType ordinal; any type not assigned below stays null.
        cachesByType = new NamedImageCache[ImageType.values().length];
        for (ImageType t : ImageType.values()) {
            // empty
        }
        cachesByType[ImageType.SMALL_IMAGE.ordinal()] = smallImageCache;
        cachesByType[ImageType.LARGE_IMAGE.ordinal()] = largeImageCache;
        cachesByType[ImageType.SPLASH_IMAGE.ordinal()] = largeImageCache;// splash使用LargeImageCache
        cachesByType[ImageType.EXTENDED_IMAGE.ordinal()] = largeImageCache;// extended使用LargeImageCache
        cachesByType[ImageType.LIST_IMAGE.ordinal()] = listImageCache;
        cachesByType[ImageType.LIST_THREE_IMAGE.ordinal()] = listThreeImageCache;
        cachesByType[ImageType.LIST_LARGE_IMAGE.ordinal()] = listLargeImageCache;
        cachesByType[ImageType.LIST_ICON_IMAGE.ordinal()] = listIconImageCache;
    }

    public static boolean isHighMemory() {
        return highMemory;
    }

    private void createSmallImageCache() {
        int maxSize = 0;
        if (DeviceCpuInfo.isHighMemory()) {
            // With a memory class of 192 this gives 12 MB on high-memory devices and 6 MB
            // otherwise, since the mid and low branches both divide by 32.
            maxSize = totalBytes / 16;
        } else if (DeviceCpuInfo.isMidMemory()) {
            maxSize = totalBytes / 32;
        } else {
            maxSize = totalBytes / 32;
        }
        // Pool size 0 gives this cache an LRU store but no BitmapPool.
        smallImageCache = new NamedImageCache("smallImageCache", maxSize, 0);
    }

    private void createLargeImageCache() {
        int maxSize = 0;
        if (DeviceCpuInfo.isHighMemory()) {
            // All three tiers divide by 32, so a memory class of 192 gives 6 MB.
            maxSize = totalBytes / 32;
        } else if (DeviceCpuInfo.isMidMemory()) {
            maxSize = totalBytes / 32;
        } else {
            maxSize = totalBytes / 32;
        }
        largeImageCache = new NamedImageCache("largeImageCache", maxSize, 0);
    }

    private void createListImageCache() {
        int maxSize = 640 * 1024;
        // Screens at least 1000 px wide get four times the bytes (640 KB becomes 2.5 MB); the pool
        // holds up to 25 bitmaps.
        if (ScreenUtils.getScreenWidth() >= 1000) {
            maxSize *= 4;
        }
        listImageCache = new NamedImageCache("listImageCache", maxSize, 25);
    }

    private void createListThreeImageCache() {
        // Wide screens raise 1 MB to 4 MB; the pool holds up to 18 bitmaps.
        int maxSize = 1024 * 1024;
        if (ScreenUtils.getScreenWidth() >= 1000) {
            maxSize *= 4;
        }
        listThreeImageCache = new NamedImageCache("listThreeImageCache", maxSize, 18);
    }

    private void createListLargeImageCache() {
        int maxSize = 5 * 1024 * 1024;
        if (ScreenUtils.getScreenWidth() >= 1000) {
            // Wide screens get 12 MB instead of 5 MB; the pool holds up to 5 bitmaps.
            maxSize = 12 * 1024 * 1024;
        }
        listLargeImageCache = new NamedImageCache("listLargeImageCache", maxSize, 5);
    }

    private void createListIconImageCache() {
        // Wide screens raise 100 KB to 400 KB; the pool holds up to 25 bitmaps.
        int maxSize = 100 * 1024;
        if (ScreenUtils.getScreenWidth() >= 1000) {
            maxSize *= 4;
        }
        listIconImageCache = new NamedImageCache("listIconImageCache", maxSize, 25);
    }

    public void clear() {
        // Both constructor branches create all six caches, so none is null here.
        smallImageCache.clear();
        largeImageCache.clear();
        listImageCache.clear();
        listThreeImageCache.clear();
        listLargeImageCache.clear();
        listIconImageCache.clear();
    }

    public long getSize() {
        // Each term adds LRU bytes and pooled bitmap bytes; largeImageCache is counted once even
        // though three image types share it.
        long size = smallImageCache.getSize() + largeImageCache.getSize() + listImageCache.getSize()
                + listThreeImageCache.getSize() + listLargeImageCache.getSize() + listIconImageCache.getSize();
        return size;
    }

}
