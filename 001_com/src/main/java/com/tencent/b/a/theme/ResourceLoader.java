package com.tencent.b.a.theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Reads the drawables and colours that ThemeManager hands out.
 */
public class ResourceLoader {

    public static Drawable loadDrawable(Resources res, int resId) {
        return res.getDrawable(resId);
    }

    public static int loadColor(Resources res, int resId) {
        return res.getColor(resId);
    }
}
