package com.tencent.dreamreader.components.view;

/**
 * 用于计算滚动条的长度和位置的协议(对应 computeVerticalScrollOffset's 等方法)
 */
public interface ScrollMetrics {

    /**
     * computeVerticalScrollRange
     */
    int getScrollRange();

    /**
     * computeVerticalScrollExtent
     */
    int getScrollExtent();

    /**
     * computeVerticalScrollOffset
     */
    int getScrollOffset();
}
