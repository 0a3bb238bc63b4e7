package com.tencent.ads.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Stand-in for the ad SDK's image helper (AdImgUtil): loads an image from the app's assets at a
 * scale, and blurs a bitmap by shrinking and re-enlarging it.
 */
public class AdImgUtil {

    public static Drawable drawableFromAssets(String fileName, float scale) {
        if (Utils.CONTEXT == null || fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = Utils.CONTEXT.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            if (scale > 0 && scale != 1.0f) {
                int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return new BitmapDrawable(Utils.CONTEXT.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static Bitmap blurImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
