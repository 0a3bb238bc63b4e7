/*
 * Loads drawable resources as Bitmaps and stores each result in one process-wide LruImageCache
 * keyed by resource id and size. A sized request draws the image letterboxed onto a white canvas
 * of that size. Both public getters follow the same path: build a key, return a cached bitmap
 * unless it has been recycled, otherwise decode (and for the sized variant, scale), then store any
 * non-null result. A failed scale returns null without caching, so the next call tries again.
 */
package com.tencent.dreamreader.modules.image.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tencent.common.util.DeviceCpuInfo;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.image.BitmapUtils;

public class BitmapLoader {

    /**
     * Shared by every caller in the process and sized once by the static initializer below; values
     * are in bytes as measured by LruImageCache.
     */
    private static LruImageCache cache;//内存缓存

    static {
        //按内存等级的1/32计算缓存大小
        final float memClass = DeviceCpuInfo.getMemoryClass() / 32.0f;
        // Worked example: a memory class of 128 gives 128 / 32 = 4.0, so 4 * 1024 * 1024 = 4194304
        // bytes.
        final int cacheSize = (int) (1024 * 1024 * memClass * 1.0f);
        // Clamped to at least 1 because LruImageCache throws on a non-positive size, as a memory
        // class below 1 would produce here.
        cache = new LruImageCache(cacheSize <= 1 ? 1 : cacheSize);
    }

    /**
     * 从res/drawable中获取指定图片资源并缩放至指定大小
     *
     * @param resId  图片ResourceId
     * @param width  缩放后的宽
     * @param height 缩放后的高
     * @return 缩放后的Bitmap对象
     */
    public static Bitmap getScaledBitmap(int resId, int width, int height) {
        String key = buildKey(resId, width, height);
        Bitmap bitmap = cache.get(key);
        // A cached bitmap that has since been recycled counts as a miss; the put below then
        // replaces it under the same key.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = createScaledBitmap(resId, width, height);
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * 从res/drawable中获取指定图片资源
     *
     * @return resId对应的Bitmap
     */
    public static Bitmap getResourceBitmap(int resId) {
        // Width and height of 0 make buildKey return the bare resource id, so unsized bitmaps live
        // under keys like "42".
        String key = buildKey(resId, 0, 0);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = BitmapUtils.decodeResource(Application.getInstance().getResources(), resId);
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * 获取默认图片
     */
    public static Bitmap getDefaultBitmap() {
        return getResourceBitmap(R.drawable.ci);
    }

    /**
     * 从res/drawable中生成并缩放一个Bitmap
     */
    private static Bitmap createScaledBitmap(int resId, int width, int height) {
        try {
            Bitmap bMap = BitmapUtils.decodeResource(Application.getInstance().getResources(), resId);
            float scalex, scaley;
            int left = 0, top = 0;
            // The target always has exactly the requested size; a non-positive width or height
            // makes createBitmap throw, and the catch below turns that into null.
            Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bMap != null) {
                // 原图大于目标尺寸时按较小比例等比缩小，并居中
                if (bMap.getWidth() > width || bMap.getHeight() > height) {
                    // Worked example: a 400x200 source into 100x100 gives scalex 0.25 and scaley
                    // 0.5; the smaller wins, so it draws 100x50 with left 0 and top 25.
                    scalex = (float) scaledBitmap.getWidth() / bMap.getWidth();
                    scaley = (float) scaledBitmap.getHeight() / bMap.getHeight();
                    if (scalex < scaley) {
                        scaley = scalex;
                    } else scalex = scaley;
                } else {
                    // Sources that already fit are not enlarged, only centered.
                    scaley = scalex = 1.0f;
                }
                left = (scaledBitmap.getWidth() - (int) (bMap.getWidth() * scalex)) / 2;
                top = (scaledBitmap.getHeight() - (int) (bMap.getHeight() * scaley)) / 2;
            } else {
                // With no decoded source the result is a plain white bitmap of the requested size.
                scalex = scaley = 1.0f;
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.drawColor(Color.WHITE);
            Matrix matrix = new Matrix();
            matrix.setScale(scalex, scaley);
            // Scale is applied first and the translate after it, so left and top are in target
            // pixels.
            matrix.postTranslate(left, top);
            if (bMap != null) {
                canvas.drawBitmap(bMap, matrix, paint);
            }
            if (bMap != null && !bMap.isRecycled()) {
                // The decoded source is only needed for this one draw and is recycled here; only
                // the scaled copy leaves the method.
                bMap.recycle();
            }

            return scaledBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sized keys join id, width, "x" and height, e.g. id 12 at 34x56 gives "1234x56".
     */
    private static String buildKey(int resId, int width, int height) {
        if (width == 0 && height == 0)
            return String.valueOf(resId);
        else
            return new StringBuilder(64).append(resId).append(width).append("x").append(height).toString();
    }
}
