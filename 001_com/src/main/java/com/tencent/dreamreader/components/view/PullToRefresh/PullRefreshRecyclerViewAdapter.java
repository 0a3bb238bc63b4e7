/*
 * Package-private base that gives the library's abstract pull-refresh RecyclerView fixed answers:
 * it never reports refreshing or loading more, disables prefetch, treats no view as at the top,
 * and ignores the header-height, loading, scroll and footer calls, so PullRefreshRecyclerView
 * overrides only what it needs.
 */
package com.tencent.dreamreader.components.view.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.dreamreader.components.view.PullToRefresh.headview.AbsPullListHeadView;
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;

abstract class PullRefreshRecyclerViewAdapter extends AbsPullRefreshRecyclerView implements AbsPullListHeadView.StateListener {

    public PullRefreshRecyclerViewAdapter(Context context) {
        super(context);
    }

    public PullRefreshRecyclerViewAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshRecyclerViewAdapter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public synchronized void onReset() {
        super.onReset();
    }

    @Override
    public void setSearchHeaderHeight(int height) {

    }

    @Override
    public void setLoadingEnabled(boolean isEnabled) {

    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public boolean isLoadingMore() {
        return false;
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    protected boolean isPrefetchEnabled() {
        return false;
    }

    @Override
    public void resetFooterState() {

    }

    @Override
    public void showFooter() {

    }

    @Override
    public boolean isViewAtTop(View v) {
        // Returns false for every view, while the subclass's isViewAtBottom returns true for
        // header views.
        return false;
    }

    @Override
    public void resetViews() {
        super.resetViews();
    }
}
