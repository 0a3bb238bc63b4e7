package com.tencent.common.util.theme;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.tencent.news.utils.DebugUtils;

/**
 * Colours of the app's theme.
 */
public class ThemeColors {

    /**
     * The colour a theme attribute holds in the application's theme, whether given directly or as
     * a colour resource; 0 when the theme does not set it.
     */
    public static int resolveColor(int attrId) {
        Context context = DebugUtils.getContext();
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attrId, value, true)) {
            return 0;
        }
        if (value.resourceId != 0 && value.type != TypedValue.TYPE_INT_COLOR_ARGB8
                && value.type != TypedValue.TYPE_INT_COLOR_RGB8
                && value.type != TypedValue.TYPE_INT_COLOR_ARGB4
                && value.type != TypedValue.TYPE_INT_COLOR_RGB4) {
            return context.getResources().getColor(value.resourceId);
        }
        return value.data;
    }

    public static int getColor(Resources resources, int colorId) {
        return resources.getColor(colorId);
    }
}
