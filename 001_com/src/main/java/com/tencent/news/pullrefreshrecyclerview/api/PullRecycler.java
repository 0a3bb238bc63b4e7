/*
 * Contract for the pull-refresh behaviour of a recycler: touch interception and move handling that
 * take a first-load flag, refresh start and stop, footer access and reset, loading enablement, top
 * and bottom position checks for a view, and scrolling to the top.
 */
package com.tencent.news.pullrefreshrecyclerview.api;

import android.view.MotionEvent;
import android.view.View;

public interface PullRecycler {

    /**
     * 是否是第一次加载数据或者下拉刷新 禁止上拉加载
     *
     * @param isFirstTimeLoad 是否是第一次加载数据
     */
    boolean onInterceptTouch(MotionEvent ev, boolean isFirstTimeLoad);

    boolean onTouchMove(MotionEvent ev, boolean isFirstTimeLoad);

    void setSearchHeaderHeight(int height);

    int getDefaultFooterType();

    PullFooter getIPullFooter();

    int getPrimaryFooterHeight();

    void startRefresh();

    void stopRefresh();

    boolean isViewAtBottom(View v);

    void setLoadingEnabled(boolean isSupport);

    void resetFooterState();

    boolean isViewAtTop(View v);

    boolean isRefreshing();

    boolean isLoadingMore();

    void showFooter();

    void scrollToTop();
}
