/*
 * Converts between dp, pixels and dimension resources through the app-wide context from
 * DebugUtils, so callers need no Context.
 */
package com.tencent.news.utils.view;

import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.platform.ScreenUtils;

public class DimenUtils {

    /**
     * 获取Res中定义的Pixels值
     */
    public static int resToPixelSize(int dimenId) {
        return DebugUtils.getContext().getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * 将DP值转换为Pixels
     */
    public static int dpToPixelSize(int dp) {
        // Adding 0.5f before the int cast rounds to nearest for non-negative values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * ScreenUtils.getDisplayMetrics(DebugUtils.getContext()).density + 0.5f);
    }

    /**
     * 将DP值转换为Pixels
     */
    public static int dpToPixelSize(float dp) {
        return (int) (dp * ScreenUtils.getDisplayMetrics(DebugUtils.getContext()).density + 0.5f);
    }

    /**
     * 将Pixels值转为DP
     * @param pixel 像素大小，请勿使用Dimen
     */
    public static int pixelToDp(int pixel) {
        // Divides by density and rounds the same way: 28px at density 2.75 gives 10.18 + 0.5, cast
        // to 10dp.
        return (int) (pixel / ScreenUtils.getDisplayMetrics(DebugUtils.getContext()).density + 0.5f);
    }

}
