package com.tencent.dreamreader.components.slidingout;

/**
 * 禁止侧滑回调函数
 */
public interface SlideDisableCallback {
    /**
     * 禁止/允许侧滑
     * @param disable true:禁用侧滑 false:允许侧滑
     */
    public void disableSlide(boolean disable);
}
