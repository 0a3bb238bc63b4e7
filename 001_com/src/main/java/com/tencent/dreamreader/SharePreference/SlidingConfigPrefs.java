/*
 * Read-only accessors for the sliding gesture settings in the private sp_sliding_config file,
 * which each call opens again. No method here writes these keys, so every value is its default
 * unless something else stores it. The defaults come from SlidingDimens fields or from fixed
 * literals, and none are cached.
 */
package com.tencent.dreamreader.SharePreference;

import android.content.Context;

import com.tencent.dreamreader.components.slidingout.SlidingDimens;
import com.tencent.dreamreader.system.Application;

/**
 * 滑动配置项
 */
public class SlidingConfigPrefs {

    /**
     * Falls back to SlidingDimens.maxSlideDistance while min_velocity is unset.
     */
    public static int getMinVelocity() {
        return Application.getInstance()
                .getSharedPreferences("sp_sliding_config", Context.MODE_PRIVATE).getInt("min_velocity", SlidingDimens.maxSlideDistance);
    }

    /**
     * Falls back to SlidingDimens.slideRatio while offset_percent is unset.
     */
    public static float getOffsetPercent() {
        return Application.getInstance()
                .getSharedPreferences("sp_sliding_config", Context.MODE_PRIVATE).getFloat("offset_percent", SlidingDimens.slideRatio);
    }

    public static boolean isSlidingDisabled() {
        return Application.getInstance()
                .getSharedPreferences("sp_sliding_config", Context.MODE_PRIVATE)
                .getBoolean("disable_sliding", false);
    }

    /**
     * Returns 0.3 while mask_alpha is unset.
     */
    public static float getMaskAlpha() {
        return Application.getInstance()
                .getSharedPreferences("sp_sliding_config", Context.MODE_PRIVATE).getFloat("mask_alpha", 0.3f);
    }

    /**
     * Falls back to SlidingDimens.edgeMargin while shadow_width is unset.
     */
    public static int getShadowWidth() {
        return Application.getInstance()
                .getSharedPreferences("sp_sliding_config", Context.MODE_PRIVATE).getInt("shadow_width", SlidingDimens.edgeMargin);
    }

    public static boolean isShowVelocity() {
        return Application.getInstance()
                .getSharedPreferences("sp_sliding_config", Context.MODE_PRIVATE)
                .getBoolean("show_velocity", false);
    }

    /**
     * Distance in px a finger moves before a slide is decided. Defaults to 0, which leaves the
     * system touch slop.
     */
    public static int getSlideThreshold() {
        return Application.getInstance()
                .getSharedPreferences("sp_sliding_config", Context.MODE_PRIVATE).getInt("slide_threshold", 0);
    }

    /**
     * Width in px of the left edge a slide must start in. Defaults to 0, the whole width.
     */
    public static int getEdgeWidth() {
        return Application.getInstance()
                .getSharedPreferences("sp_sliding_config", Context.MODE_PRIVATE).getInt("edge_width", 0);
    }

    /**
     * Returns 0.6 while slide_tan is unset.
     */
    public static float getSlideTan() {
        return Application.getInstance()
                .getSharedPreferences("sp_sliding_config", Context.MODE_PRIVATE).getFloat("slide_tan", 0.6f);
    }
}
