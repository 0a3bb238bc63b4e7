/*
 * Static helpers that turn a resource, a file path or a bitmap into a bitmap, a byte array or a
 * saved file. The sized loader decodes twice: a bounds-only pass reads the image size, then a
 * power-of-two sample size is chosen before the real decode. compressToBytes does the work for
 * compress and compressBitmap, decodeFile forwards to the sized loader, and refreshGallery
 * forwards to notifyGallery. saveBitmap chooses its format from the path suffix, and notifyGallery
 * can follow it so the media scanner lists the file.
 */
package com.tencent.news.utils.image;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoding, scaling, compressing and saving bitmaps. Decoding failures, out-of-memory included,
 * give null.
 */
public class BitmapUtils {

    /**
     * Only OutOfMemoryError is caught; an image that BitmapFactory cannot decode already comes
     * back from BitmapFactory as null.
     */
    public static Bitmap decodeResource(Resources resources, int resId) {
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String path, Bitmap.Config config) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a preference to the decoder, which may still return another config.
        options.inPreferredConfig = config;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes the file scaled down by a power of two, as far as the shorter side stays at least
     * size pixels.
     */
    public static Bitmap loadBitmap(String path, int size) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        // A missing or unreadable file leaves the sizes at -1, so null is returned before the
        // second, costly decode.
        if (shorter <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles while the halved side would still reach size; for example, shorter 1000 and size
        // 300 stops at 2 (1000/4 = 250 < 300), decoding 500 px. A size of 0 or less keeps 1.
        while (size > 0 && shorter / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        // This must be reset, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path, int size) {
        return loadBitmap(path, size);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Non-positive sizes are turned away before createScaledBitmap sees them; true asks for
        // filtered scaling.
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The largest centred circle of the bitmap, on a transparent square.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // For example, 300x200 gives a 200 px diameter.
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 carries alpha, so the corners outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the source by half its excess so the middle is drawn; for 300x200 that is -50 on
        // x and 0 on y.
        matrix.setTranslate(-(bitmap.getWidth() - diameter) / 2f, -(bitmap.getHeight() - diameter) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = diameter / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }

    /**
     * The bitmap compressed at full quality; with recycle the bitmap is recycled afterwards.
     */
    public static byte[] compressToBytes(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 matters for lossy formats; PNG ignores it.
        bitmap.compress(format, 100, out);
        // Recycling comes after compress because compress still reads the pixels; the caller must
        // not use the bitmap afterwards.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static byte[] compress(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format) {
        return compressToBytes(bitmap, recycle, format);
    }

    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format) {
        return compressToBytes(bitmap, recycle, format);
    }

    /**
     * Writes the bitmap to the path, as PNG when the path ends with ".png", else as JPEG of the
     * given quality. True when written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the folder still can't be made, opening the
        // stream throws and false is returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The comparison is lowercased, so ".PNG" also picks PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // False from compress is returned as is, after the stream is flushed.
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            // Closing runs on success and failure alike, and a failing close is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Asks the media scanner to add the saved image to the gallery.
     */
    public static void notifyGallery(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void refreshGallery(Context context, String path) {
        notifyGallery(context, path);
    }
}
