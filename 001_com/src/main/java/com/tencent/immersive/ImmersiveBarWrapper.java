package com.tencent.immersive;

import android.app.Activity;

import com.tencent.news.utils.platform.ScreenUtils;

/**
 * The system bars of an activity's window, as ImmersiveHelper reads them after it has made the
 * status bar transparent.
 */
public class ImmersiveBarWrapper {

    private final BarInfo barInfo;

    public ImmersiveBarWrapper(Activity activity) {
        this.barInfo = new BarInfo(ScreenUtils.getStatusBarHeight(activity));
    }

    public BarInfo getBarInfo() {
        return barInfo;
    }

    /**
     * The status bar's size, in pixels.
     */
    public static class BarInfo {
        private final int height;

        BarInfo(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
