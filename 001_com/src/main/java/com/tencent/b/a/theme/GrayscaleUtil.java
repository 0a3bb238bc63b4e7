/*
 * Converts colors and drawables to grayscale when the static enabled flag is set, and otherwise
 * hands them back unchanged. A single color is converted with integer luminance weights. A
 * drawable is rendered into an ARGB_4444 bitmap, then redrawn through a zero-saturation color
 * matrix. Every failure path returns the input unchanged.
 */
package com.tencent.b.a.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.tencent.base.AppContext;

public class GrayscaleUtil {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static int toGrayColor(int color) {
        try {
            if (isEnabled()) {
                return toGray(color);
            }
            return color;
        } catch (Exception e) {
            return color;
        }
    }

    // Weighted luminance (weights sum to 128), written to all three channels; alpha is kept.
    public static int toGray(int color) {
        // For opaque red (255,0,0): 255*38 = 9690, and shifting right by 7 gives 75. Because the
        // weights sum to 128, white gives 255*128>>7 = 255, so gray always fits in one byte.
        int gray = ((Color.blue(color) * 15) + ((Color.red(color) * 38) + (Color.green(color) * 75))) >> 7;
        // Gray fills the blue (bits 0–7), green (8–15) and red (16–23) bytes, so red becomes
        // 0xFF4B4B4B.
        return gray | ((Color.alpha(color) << 24) | (gray << 16) | (gray << 8));
    }

    public static Drawable toGrayDrawable(Drawable drawable) {
        if (!isEnabled()) {
            return drawable;
        }
        // Nine-patch, state-list and layer drawables are returned as they are unless they are
        // ThemeAware, because drawing them once into a fixed-size bitmap would lose stretching,
        // states or layers.
        if (!(drawable instanceof ThemeManager.ThemeAware) && ((drawable instanceof NinePatchDrawable) || (drawable instanceof StateListDrawable) || (drawable instanceof LayerDrawable))) {
            return drawable;
        }
        try {
            // Drawables without an intrinsic size report -1, so createBitmap throws and the catch
            // returns the original.
            int height = drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicWidth();
            Bitmap orig = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(orig);
            // This resets the bounds of the caller's drawable as a side effect.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return new BitmapDrawable(AppContext.getApplication().getResources(), toGrayBitmap(orig));
        } catch (Exception e) {
            return drawable;
        }
    }

    private static Bitmap toGrayBitmap(Bitmap bitmap) {
        try {
            int height = bitmap.getHeight();
            Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(grayBitmap);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 maps each pixel to its luminance, the bitmap counterpart of toGray.
            colorMatrix.setSaturation(0.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return grayBitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }
}
