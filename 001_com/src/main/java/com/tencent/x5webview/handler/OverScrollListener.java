/*
 * Gets a web view's overScrollBy arguments after its default overscroll handling has run.
 */
package com.tencent.x5webview.handler;

/**
 * 顶部滚动监听
 */
public interface OverScrollListener {
    void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY,
                        int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);

}
