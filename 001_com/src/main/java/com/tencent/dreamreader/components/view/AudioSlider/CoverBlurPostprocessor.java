/*
 * Turns a cover bitmap into a 5:3 landscape image: a blurred center crop fills the frame, and the
 * whole source, scaled to fit, is drawn centered on top. Results are cached by URL through
 * UrlCacheKey. Any failure falls back to the base postprocessor's handling of the unmodified
 * source.
 */
package com.tencent.dreamreader.components.view.AudioSlider;

import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.tencent.dreamreader.common.Utils.BlurUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.tencent.news.utils.format.Md5Utils;

public class CoverBlurPostprocessor extends BasePostprocessor {
    /**
     * Used only to build the cache key.
     */
    private String url;

    public CoverBlurPostprocessor(String url) {
        this.url = url;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // A new key is made per call, and keys for the same URL compare equal because they compare
        // the URL's MD5.
        return new UrlCacheKey(url);
    }

    @Override
    public synchronized CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        // A missing or recycled source skips all the steps below.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return super.process(sourceBitmap, bitmapFactory);
        }

        //模糊半径
        final int radius = 20;

        //输出图片的高宽比
        final float outPutLength = 0.6f;
        final boolean canReuse = true;

        int blurWidth;
        int blurHeight;

        try {
            // For example, 1000x1000 gives 1.0 > 0.6, so the frame is 1000x600, while 1000x400
            // gives 0.4, so the frame is 666x400 (400 / 0.6, truncated); either way the frame fits
            // inside the source.
            float length = sourceBitmap.getHeight() * 1f / sourceBitmap.getWidth();
            if (length > outPutLength) {
                blurWidth = sourceBitmap.getWidth();
                blurHeight = (int) (blurWidth * outPutLength);
            } else {
                blurHeight = sourceBitmap.getHeight();
                blurWidth = (int) (blurHeight / outPutLength);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return super.process(sourceBitmap, bitmapFactory);
        }

        Bitmap cutBitmap;

        try {
            // A centered crop: for 1000x1000 it starts at (0, 200) and spans 1000x600.
            cutBitmap = Bitmap.createBitmap(sourceBitmap,
                    sourceBitmap.getWidth() / 2 - blurWidth / 2, sourceBitmap.getHeight() / 2 - blurHeight / 2, blurWidth, blurHeight,
                    null, true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return super.process(sourceBitmap, bitmapFactory);
        }

        if (cutBitmap == null) {
            return super.process(sourceBitmap, bitmapFactory);
        }

        Bitmap dest = null;
        try {
            float heightRatio = blurHeight * 1f / sourceBitmap.getHeight();
            // The smaller ratio makes the whole source fit the frame, so 1000x1000 scales by 0.6
            // to 600x600.
            float ratio = Math.min(blurWidth * 1f / sourceBitmap.getWidth(), heightRatio);

            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            dest = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return super.process(sourceBitmap, bitmapFactory);
        }

        if (dest == null) {
            return super.process(sourceBitmap, bitmapFactory);
        }

        // Only the cropped region is blurred, and it becomes the background.
        Bitmap blurSource = BlurUtils.getInstance().blur(cutBitmap, radius, canReuse);

        if (blurSource == null) {
            return super.process(sourceBitmap, bitmapFactory);
        }

        //get the reference
        CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(blurWidth, blurHeight);

        //draw bitmap
        int dx = (blurWidth - dest.getWidth()) / 2;
        // In the 600x600 example dx is 200 and dy is 0, which centers the sharp image over the
        // blur.
        int dy = (blurHeight - dest.getHeight()) / 2;
        Bitmap output;
        try {
            output = bitmapRef.get();
            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(blurSource, 0, 0, null);
            // The blur is drawn first, so the sharp copy stays on top.
            canvas.drawBitmap(dest, dx, dy, null);
            //安全克隆并返回
            return CloseableReference.cloneOrNull(bitmapRef);
        } catch (Throwable e) {
            e.printStackTrace();
            return super.process(sourceBitmap, bitmapFactory);
        } finally {
            if (!blurSource.isRecycled()) {
                blurSource.recycle();
            }

            if (!dest.isRecycled()) {
                dest.recycle();
            }

            //Close the reference
            CloseableReference.closeSafely(bitmapRef);
        }
    }

    private class UrlCacheKey implements CacheKey {
        private String key;
        private String url;

        private UrlCacheKey(String url) {
            key = Md5Utils.md5(url);
            this.url = url;
        }

        @Override
        public boolean containsUri(Uri uri) {
            // True when the stored URL contains the given URI as a substring.
            return url.contains(uri.toString());
        }

        @Override
        public String getUriString() {
            return url;
        }

        @Override
        public String toString() {
            // The MD5 key; hashCode hashes it too, which keeps it consistent with equals.
            return key;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof UrlCacheKey) {
                UrlCacheKey other = (UrlCacheKey) obj;
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(other.key)) {
                    return this.toString().equals(other.toString());
                } else {
                    return key.equals(other.key);
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return this.toString().hashCode();
        }
    }
}
