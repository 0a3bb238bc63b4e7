/*
 * RecyclerView built on the pull-refresh library that supplies this app's parts. stopRefresh
 * installs a fresh Lottie header with this view as its reset listener, startRefresh installs a
 * LoadAndRetryBar footer of the current footerType, and init turns off overscroll and enables the
 * header. Touch interception and move handling go to an optional TouchEventHandler, with false as
 * the answer while none is set.
 */
package com.tencent.dreamreader.components.view.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.view.PullToRefresh.headview.AbsPullListHeadView;
import com.tencent.dreamreader.components.view.PullToRefresh.headview.LottiePullListHeadView;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.pullrefreshrecyclerview.api.FooterTips;
import com.tencent.news.pullrefreshrecyclerview.api.PullFooter;
import com.tencent.news.utils.view.ViewHelper;

public class PullRefreshRecyclerView extends PullRefreshRecyclerViewAdapter implements AbsPullListHeadView.StateListener {

    protected TouchEventHandler touchEventHandler;

    public PullRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getDefaultFooterType() {
        // -1 matches neither type case in LoadAndRetryBar.showDefaultFooter, so a footer of this
        // type takes the default branch.
        return -1;
    }

    @Override
    public void stopRefresh() {
        // Each call builds a new header and stores the same object as both headerView and
        // pullHeader.
        AbsPullListHeadView<PullRefreshLoadingLottieView> headerView = new LottiePullListHeadView(context);
        headerView.setResetListener(this);
        this.headerView = headerView;
        this.pullHeader = headerView;
    }

    @Override
    public void startRefresh() {
        // footerType is read when the bar is built, so setFooterType only affects footers created
        // by later startRefresh calls.
        footView = new LoadAndRetryBar(context, footerType);
        footerImpl = (FooterTips) footView;
    }

    @Override
    public int getPrimaryFooterHeight() {
        return Application.getInstance().getResources().getDimensionPixelSize(R.dimen.fs);
    }

    @Override
    public void resetViews() {
        super.resetViews();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        ViewHelper.setOverScrollModeSafe(this, View.OVER_SCROLL_NEVER);
        setHasHeader(true);
    }

    @Override
    public void setFooterType(int type){
        footerType=type;
    }

    @Override
    public boolean onInterceptTouch(MotionEvent e, boolean reorderEnabled) {
        if (touchEventHandler != null) {
            return touchEventHandler.interceptTouch(e, reorderEnabled);
        }
        return false;
    }

    @Override
    public boolean onTouchMove(MotionEvent e, boolean interceptTouch) {
        if (touchEventHandler != null) {
        return touchEventHandler.handleTouch(e, interceptTouch);
        }
        return false;
    }
    @Override
    public boolean isViewAtBottom(View view) {
        // Any header view counts, wherever it sits; every other view reports false.
        if (view instanceof AbsPullListHeadView) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public PullFooter getIPullFooter() {
        return (PullFooter) footerImpl;
    }

    @Override
    public synchronized void onReset() {
        super.onReset();
    }

    public void setListViewTouchEventHandler(TouchEventHandler handler) {
        touchEventHandler = handler;
    }

    public void setPullHeaderBackground(int alpha) {
        // Does nothing while pullHeader is null or not an AbsPullListHeadView.
        if (pullHeader instanceof AbsPullListHeadView) {
            ((AbsPullListHeadView) pullHeader).setBackgroundColor(alpha);
        }
    }

    /**
     * True while the list is scrolled to its top, where a pull starts a refresh.
     */
    public boolean isPullRefreshAtTop() {
        // A list whose content fits without scrolling also reports true.
        return !canScrollVertically(-1);
    }

}
