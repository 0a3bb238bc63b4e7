package com.tencent.dreamreader.components.slidingout;

import com.tencent.news.utils.platform.ScreenUtils;
import com.tencent.news.utils.view.DimenUtils;

/**
 * 和侧滑容器相关的常量接口
 */
public interface SlidingDimens {

    /**
     * 400 乘以屏幕密度
     */
    int maxSlideDistance = (int) (400 * ScreenUtils.getDensity());

    /**
     * 90dp 占屏幕宽度的比例
     */
    float slideRatio = DimenUtils.dpToPixelSize(90) * 1.0f / ScreenUtils.getScreenWidth();
    /**
     * 15dp 对应的像素值
     */
    int edgeMargin = DimenUtils.dpToPixelSize(15);

    /**
     * 屏幕高度
     */
    int screenHeight = ScreenUtils.getScreenHeight();

}
