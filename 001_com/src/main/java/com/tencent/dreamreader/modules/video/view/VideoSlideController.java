/*
 * Moves the previous and next cover images and a dimming mask together with a horizontal swipe
 * offset.
 */
package com.tencent.dreamreader.modules.video.view;

import android.view.View;

import com.tencent.dreamreader.modules.image.AsyncImageView;
import com.tencent.dreamreader.modules.video.utils.VideoReportUtils;

/**
 * 视频左右滑动时的控制器。
 */
public class VideoSlideController {

    private AsyncImageView leftImage;
    private AsyncImageView rightImage;
    private View contentView;

    /**
     * Example with screen width W and offset -100: the left image sits at -W-100 and the right at
     * W-100, so both slide with the finger; this method only shows the images, it never hides
     * them.
     */
    public void updateOffset(float offset) {
        if (leftImage == null || rightImage == null ) return;

        float absOri = Math.abs(offset);

        // 1.对于图片调整偏移量
        // 上一个
        if (leftImage != null) {
            if (absOri > 0.01) {
                leftImage.setVisibility(View.VISIBLE);
            }
            float offsetLeftImage = -VideoReportUtils.getScreenWidth() + offset;
            leftImage.setTranslationX(offsetLeftImage);
        }

        // 2.设置蒙层透明度。
        if (contentView != null) {
            if (absOri < 0.01) {
                contentView.setVisibility(View.GONE);
            } else {
                // Mask alpha grows with distance and caps at 0.2 from an absolute offset of 80 on;
                // for example, an offset of 40 gives 0.1.
                float scaledAlpha = absOri / 400;
                float alpha = scaledAlpha > 0.2f ? 0.2f : scaledAlpha;
                contentView.setTranslationX(offset);
                contentView.setVisibility(View.VISIBLE);
                contentView.setAlpha(alpha);
                contentView.bringToFront();
            }
        }

        // 下一个
        if (rightImage != null) {
            if (absOri > 0.01) {
                rightImage.setVisibility(View.VISIBLE);
            }
            float offsetRightImage = VideoReportUtils.getScreenWidth() + offset;
            rightImage.setTranslationX(offsetRightImage);
        }
    }
}
