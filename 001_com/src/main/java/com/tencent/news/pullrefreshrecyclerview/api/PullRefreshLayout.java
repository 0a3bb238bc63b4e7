/*
 * Contract for a layout hosting a refreshable list: header and footer visibility, finishing a
 * refresh, switching between loading, empty, error and no-network displays, and default footer,
 * list and loading-background types.
 */
package com.tencent.news.pullrefreshrecyclerview.api;

/**
 * 下拉刷新类接口
 *
 */
public interface PullRefreshLayout {
    void setHeaderVisible(boolean visible);

    boolean isHeaderShowing();

    void finishRefresh();

    void setFooterVisible(boolean visible);

    void startLoading();

    void showEmpty();

    void showError();

    void showNoNetwork();

    void showLoadingBg();

    void hideLoadingBg();

    void resetLayout();

    int getDefaultFooterType();

    int getDefaultListViewType();

    int getDefaultLoadingBgType();
}
