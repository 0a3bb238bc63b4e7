package com.tencent.dreamreader.modules.theme;

import android.content.Context;

import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.R;
import com.tencent.news.utils.DebugUtils;

/**
 * The app's day/night theme as notifications need it: whether the themed layouts apply, which of
 * them, and the text colours that read on it.
 */
public class ThemeHelper {
    private static ThemeHelper instance;

    public static synchronized ThemeHelper getInstance() {
        if (instance == null) {
            instance = new ThemeHelper();
        }
        return instance;
    }

    /**
     * True once a theme has been chosen in the settings (the value ThemeManager starts from);
     * until then the plain layouts are used.
     */
    public static boolean isSkinEnabled() {
        return DebugUtils.getAppContext().getSharedPreferences("sp_theme_setting", Context.MODE_PRIVATE).contains("setting_theme");
    }

    public static boolean isThemeEnabled() {
        return isSkinEnabled();
    }

    public boolean isNightMode() {
        return ThemeManager.getInstance().isNightTheme();
    }

    public boolean isDarkTheme() {
        return isNightMode();
    }

    public int getTextColorPrimary() {
        return getColor(isNightMode() ? R.color.primary_text_default_material_dark : R.color.primary_text_default_material_light);
    }

    public int getTextColorSecondary() {
        return getColor(isNightMode() ? R.color.secondary_text_default_material_dark : R.color.secondary_text_default_material_light);
    }

    public int getPrimaryTextColor() {
        return getTextColorPrimary();
    }

    public int getSecondaryTextColor() {
        return getTextColorSecondary();
    }

    private int getColor(int colorRes) {
        Context context = DebugUtils.getAppContext();
        return context.getResources().getColor(colorRes);
    }
}
