/*
 * Extends the footer-tip contract with the pull-up loading lifecycle: enabling and sizing the
 * footer, preparing a pull, reporting readiness to load, reacting to release, and recording
 * whether more data can be loaded.
 */
package com.tencent.news.pullrefreshrecyclerview.api;

public interface PullFooter extends FooterTips {
    void setFooterState(int state);

    void setFootEnabled(boolean b);

    boolean isFootShowing();

    void setFootLoading(boolean b);

    void resetFooter();

    boolean isReadyToLoad();

    void onPullReleased(boolean load);

    void preparePull();

    void setPullHeight(int height);

    void setCanLoadMore(boolean canLoadMore);

    boolean canRefresh();

    void release(boolean refresh);

    void stopAnimation();

    void setHeight(int height);

    void setHasMoreData(boolean hasMoreData);
}
