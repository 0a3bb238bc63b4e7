/*
 * Extends PagerSnapHelper to remember which position is snapped, report page changes, and shift
 * the snap target for START or END gravity. calculateDistanceToFinalSnap is the central method:
 * the framework calls it during fling and idle snapping, and snapToTarget calls it for an
 * immediate jump. Each call records the target position and fires the page-selected listener when
 * that position changes. snapToTarget does nothing until attachToRecyclerView has stored the view.
 */
package com.tencent.dreamreader.common.View.RecyclerViewPager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;

import rx.functions.Action2;

/**
 * RecyclerView Pager 实现用 snapHelper 实现
 */

public class RecyclerViewPagerSnapHelper extends PagerSnapHelper {
    public enum PagerGravity {
        START, CENTER, END
    }

    /**
     * NO_POSITION until the first distance calculation; it then holds the target's layout
     * position, which in loop mode is the raw adapter index.
     */
    private int currentPosition = RecyclerView.NO_POSITION;
    /**
     * CENTER applies no adjustment, leaving PagerSnapHelper's centred alignment.
     */
    private PagerGravity gravity = PagerGravity.CENTER;
    private RecyclerView recyclerView;

    private int lastVerticalPage = 0;

    /**
     * 页面切换回调
     */
    private Action2<Integer, View> pageSelectedListener;

    /**
     * 获取当前子视图索引
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public RecyclerViewPagerSnapHelper setGravity(PagerGravity gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        // Kept so snapToTarget can reach the view and its layout manager outside the framework's
        // snap flow.
        this.recyclerView = recyclerView;
    }

    /**
     * Returns early when there is no view, layout manager, snap view or distance. Otherwise it
     * jumps by the remaining offset with scrollBy, without animation; a zero distance means the
     * page is already aligned.
     */
    public void snapToTarget() {
        if (recyclerView == null) return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        View snapView = findSnapView(layoutManager);
        if (snapView == null) return;

        int[] distances = calculateDistanceToFinalSnap(layoutManager, snapView);
        if (distances == null || (distances[0] == 0 && distances[1] == 0))
            return;

        recyclerView.scrollBy(distances[0], distances[1]);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] distances = super.calculateDistanceToFinalSnap(layoutManager, targetView);
        int targetPosition = ((RecyclerView.LayoutParams) targetView.getLayoutParams()).getViewLayoutPosition();
        // The listener fires once per change, before currentPosition is updated; repeated calls
        // for the same target do not fire it again.
        if (currentPosition != targetPosition) {
            if (pageSelectedListener != null) pageSelectedListener.call(targetPosition, targetView);
            log("页面切换：%d -> %d", currentPosition, targetPosition);
            currentPosition = targetPosition;
        }
        if (pageScrolledListener != null) {
            if (layoutManager.canScrollHorizontally() && (distances == null || distances[0] == 0))
                pageScrolledListener.call(targetPosition, targetView);
            if (layoutManager.canScrollVertically() && (distances == null || distances[1] == 0)) {
                lastVerticalPage = 0;
                pageScrolledListener.call(targetPosition, targetView);
            }
        }
        // PagerSnapHelper gives the distance from the child's centre to the container's centre,
        // and the array is changed in place. For START with container 1080 and child 900, adding
        // (1080 - 900) / 2 = 90 moves the child's left edge to the container's left edge; END
        // subtracts the same 90 to align the right edges.
        switch (gravity) {
            case START:
                if (distances != null && distances.length > 0) {
                    if (layoutManager.canScrollHorizontally())
                        distances[0] += (layoutManager.getWidth() - targetView.getWidth()) / 2;

                    if (layoutManager.canScrollVertically()) {

                    }
                }
                break;
            case END:
                if (distances != null && distances.length > 0) {
                    if (layoutManager.canScrollHorizontally())
                        distances[0] -= (layoutManager.getWidth() - targetView.getWidth()) / 2;

                    if (layoutManager.canScrollVertically()) {

                    }
                }
                break;
            default:
                break;
        }

        return distances;
    }

    private Action2<Integer, View> pageScrolledListener;

    /**
     * 设置页面切换监听
     */
    public RecyclerViewPagerSnapHelper setPageSelectedListener(Action2<Integer, View> pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
        return this;
    }

    private void log(String content, Object... msg) {
    }
}
