/*
 * A LinearLayoutManager whose vertical scrolling can be switched off, which smooth-scrolls with a
 * plain LinearSmoothScroller, and which absorbs exceptions from prefetching and layout. Prefetch
 * errors are logged and dropped; layout errors are dropped too, unless the config source reports
 * debug, in which case they are rethrown.
 */
package com.tencent.news.pullrefreshrecyclerview.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

import com.tencent.news.pullrefreshrecyclerview.RecyclerConfig;

public class LinearLayoutManagerEx extends LinearLayoutManager {


    /**
     * Public switch read by canScrollVertically; setting it false stops vertical scrolling without
     * changing the orientation.
     */
    public boolean scrollEnabled = true;

    public LinearLayoutManagerEx(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller mLinearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext());
        mLinearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(mLinearSmoothScroller);
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // An IllegalStateException during prefetch is logged through the configured log sink and
        // swallowed, so that prefetch pass ends early instead of crashing.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalStateException e) {
            String msg = e.getMessage();
            RecyclerConfig.getInstance().getLogSink().logError("LinearLayoutManagerEx", "prefetch error" + msg);
            e.printStackTrace();
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from layout is rethrown only when the config reports debug; otherwise this
        // layout pass is simply abandoned.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            if (RecyclerConfig.getInstance().getConfigSource().isDebug()) {
                throw e;
            } else {
                return;
            }
        }
    }

}
