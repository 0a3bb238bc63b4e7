package com.tencent.base.ui.theme;

import android.content.Context;
import android.widget.ImageView;

import com.tencent.b.a.theme.ThemeManager;

/**
 * Loads resources into views through the theme, so night mode gets the night_ variants.
 */
public class ResourceHelper {
    private static ResourceHelper instance;

    public static synchronized ResourceHelper getInstance() {
        if (instance == null) {
            instance = new ResourceHelper();
        }
        return instance;
    }

    public void loadIcon(Context context, ImageView imageView, int resId) {
        ThemeManager.getInstance().applyImageTheme(context, imageView, resId);
    }
}
