/*
 * Callback that RecycleNotifier runs for a recycled holder whose item view is tagged with it.
 */
package com.tencent.news.pullrefreshrecyclerview.recycle;

/**
 * 事件回调监听器
 *
 */
public interface OnRecycleListener {

    void onRecycled();
}
