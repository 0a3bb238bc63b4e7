/*
 * Bitmap helpers used by the image module. They load a cached image or fall back to a resource,
 * mask bitmaps to a circle or rounded corners, measure bitmap byte size, center-crop to a square
 * bound, test whether a URL is cached, and save a downloaded image into the public
 * Pictures/DreamReader folder before notifying the gallery.
 */
package com.tencent.dreamreader.modules.image.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.modules.image.ImageCacheUtil;
import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.dreamreader.modules.image.ImageLoader2.ImageResult;
import com.tencent.dreamreader.modules.image.ImageTaskController;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.dreamreader.modules.job.JobPriority;
import com.tencent.dreamreader.system.Application;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.image.BitmapUtils;

import java.io.File;

public class ImageUtils {

    /**
     * Uses the disk-cached file, decoded as SMALL_IMAGE (RGB_565), when it exists; an empty URL or
     * a missing file decodes defResId instead.
     */
    public static Bitmap loadBitmapOrDefault(String imgurl, int defResId) {
        if (!TextUtils.isEmpty(imgurl)) {
            String path = ImageCacheUtil.getDiskCachePath(imgurl);
            if (FileUtils.fileExists(path)) {
                return ImageUtils.loadImage(ImageType.SMALL_IMAGE, path);
            }
        }
        return BitmapFactory.decodeResource(Application.getInstance()
                .getResources(), defResId);
    }

    public static Bitmap toCircle(Bitmap source) {
        if (source == null) {
            return null;
        }
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int width = source.getWidth();
            int height = source.getHeight();
            // The output is a square the size of the shorter side: a 300x200 source gives 200x200,
            // with a circle of radius 100 centered at (100,100).
            int size = Math.min(width, height);
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawCircle(size / 2, size / 2, size / 2, paint);
            // SRC_IN keeps source pixels only where the circle was drawn, so everything outside it
            // becomes transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // Checked after the output is allocated; a recycled source yields null instead of a
            // draw failure.
            if (source.isRecycled()) {
                return null;
            }
            // Drawn from the origin without centering, so a 300x200 source shows its columns 0 to
            // 199.
            canvas.drawBitmap(source, 0, 0, paint);
            return output;
        } catch (Exception e) {
            return null;
        } catch(OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }

    public static Bitmap toRoundedCorners(Bitmap source, float roundPx) {
        if (source == null) {
            return null;
        }
        try {
            // Only this color's opaque alpha matters: under SRC_IN the visible pixels come from
            // the source.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // Clears the canvas to transparent so the corners outside the rounded rectangle stay
            // empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (source.isRecycled()) {
                return null;
            }
            // The same rect is used as source and destination, so the output matches the source's
            // size without scaling.
            canvas.drawBitmap(source, rect, rect, paint);
            return output;
        } catch (Exception e) {
            return null;
        } catch(OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }

    /**
     * Byte size of the bitmap. Before API 12 it is rowBytes times height: a 100x50 ARGB_8888
     * bitmap has 400 row bytes, giving 20000. A null bitmap throws NullPointerException.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            result = ByteCountHelper.getByteCount(bitmap);
        } else {
            result = bitmap.getRowBytes() * bitmap.getHeight();
        }
        // A negative size is treated as corrupt state and throws.
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + bitmap);
        }
        return result;
    }

    /**
     * Keeps the getByteCount call in its own class, which is reached only when the SDK check above
     * passes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static class ByteCountHelper {

        static int getByteCount(Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    }

    /**
     * Splash images keep ARGB_8888 (4 bytes per pixel); all other types decode as RGB_565 (2
     * bytes), halving memory.
     */
    public static Bitmap loadImage(ImageType imageType, String localPath) {
        if (ImageType.SPLASH_IMAGE.equals(imageType))
            return BitmapUtils.loadBitmap(localPath, Bitmap.Config.ARGB_8888);
        else
            return BitmapUtils.loadBitmap(localPath, Bitmap.Config.RGB_565);
    }

    /**
     * A null path gives the default drawable. Otherwise the image is loaded bounded by size, and
     * any side over size is cut to its middle part.
     */
    public static Bitmap loadCenterCrop(Context context, File imagePath, int size) {
        if (imagePath == null) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ib);
        }


        Bitmap bg = BitmapUtils.loadBitmap(imagePath.getAbsolutePath(), size);
        // No crop when both sides already fit. For example, 400x300 with size 200 crops from
        // (100,50) to 200x200, while 400x150 becomes 200x150, which is not square.
        if (bg != null && (bg.getWidth() > size || bg.getHeight() > size)) {
            bg = Bitmap.createBitmap(bg,
                    bg.getWidth() > size ? (bg.getWidth() - size) / 2 : 0,
                    bg.getHeight() > size ? (bg.getHeight() - size) / 2 : 0,
                    bg.getWidth() > size ? size : bg.getWidth(),
                    bg.getHeight() > size ? size : bg.getHeight());
        }
        return bg;
    }

    /**
     * True only for a non-empty URL whose cached image file exists on disk.
     */
    public static boolean isFileExists(String url) {
        if(!TextUtils.isEmpty( url )) {
            File file = new File(ImageCacheUtil.getCachedImagePath(url));
            if (file != null && file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The postfix is given without a dot, since the dot is added here; a null postfix falls back
     * to jpg.
     */
    public static void saveImage(final Context context, String imgurl, String destPostfix) {
        String postfix = "jpg";
        if (destPostfix != null) {
            postfix = destPostfix;
        }
        final String newFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "/DreamReader/"
                + Md5Utils.md5(imgurl) + "."
                + postfix;

        ImageLoader2.getInstance().downloadToDiskFull(imgurl, ImageRequest.CacheChoice.DEFAULT,
                null, new ImageTaskController() {
                    @Override
                    public void onImageReady(final ImageResult result) {
                        // The toast appears as soon as the download reports ready, before the
                        // background copy has run.
                        TipsToast.getInstance().showTipsIfEnabled("已保存到手机");
                        if (result != null && result.getFilePath() != null) {
                            // The copy and the gallery notification run in a TaskExecutor job, off
                            // the callback thread.
                            TaskExecutor.execute(new Job("ImageUtils#saveImageToLocal") {

                                @Override
                                public void run() {
                                    FileUtils.copyFile(result
                                            .getFilePath(), newFileName);

                                    BitmapUtils.notifyGallery(context, newFileName);
                                }

                            });
                        }
                    }

                    @Override
                    public void onImageError(ImageResult result) {
                        // A download error only shows the toast; nothing is copied.
                        TipsToast.getInstance().showTipsFallback("下载失败");
                    }

                    @Override
                    public void onImageProgress(ImageResult result, int progress,
                                           int total) {
                    }

                }, false, "", false, JobPriority.NORMAL, true, false,
                "IMAGE_UTILS_SAVE_IMAGE");
    }
}
