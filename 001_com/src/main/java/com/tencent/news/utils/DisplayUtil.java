package com.tencent.news.utils;

import android.view.ViewConfiguration;

import com.tencent.news.utils.platform.ScreenUtils;
import com.tencent.news.utils.view.DimenUtils;

/**
 * Pixel sizes for views: dp and dimension resources to pixels, the screen width and the touch slop.
 */
public class DisplayUtil {

    public static int dpToPx(int dp) {
        return DimenUtils.dpToPixelSize(dp);
    }

    public static int dp2px(int dp) {
        return DimenUtils.dpToPixelSize(dp);
    }

    public static int getDimensionPixelSize(int dimenId) {
        return DimenUtils.resToPixelSize(dimenId);
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getTouchSlop() {
        return ViewConfiguration.get(DebugUtils.getContext()).getScaledTouchSlop();
    }
}
