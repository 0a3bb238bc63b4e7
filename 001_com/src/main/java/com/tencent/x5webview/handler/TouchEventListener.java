package com.tencent.x5webview.handler;

import android.view.MotionEvent;

/**
 * 事件回调
 */
public interface TouchEventListener {
    /**
     * dispatchTouchEvent 回调
     *
     * @param event          事件
     * @param atScrollTop    是否在最顶端
     * @return boolean       是否消费事件
     */
    boolean onDispatchTouch(MotionEvent event, boolean atScrollTop);

    /**
     * onInterceptTouchEvent 回调
     *
     * @param event          事件
     * @param atScrollTop    是否在webview最顶端
     * @return boolean       是否拦截事件
     */
    boolean onInterceptTouch(MotionEvent event, boolean atScrollTop);
}
