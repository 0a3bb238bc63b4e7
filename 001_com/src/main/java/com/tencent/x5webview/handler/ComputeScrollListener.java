package com.tencent.x5webview.handler;

/**
 * webview 滚动监听
 */
public interface ComputeScrollListener {

    /**
     * webview 内部的滚动或划动系统事件
     */
    void onComputeScroll();

}
