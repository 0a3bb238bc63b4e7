/*
 * Helpers that empty a RecyclerView's recycled-view pool and re-attach its adapter, optionally
 * restoring the scroll position afterwards.
 */
package com.tencent.news.recyclepager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx;

/**
 * RecyclerView 辅助工具
 */
public class RecyclerViewUtils {

    public static void resetRecycledViews(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
            // Setting the same adapter again makes RecyclerView discard its current views and
            // rebind them from the adapter.
            recyclerView.setAdapter(recyclerView.getAdapter()); //可回收
        }
    }

    /**
     * 清理回收池，并保持当前滚动位置
     */
    public static void keepScrollPosition(RecyclerViewEx listView) {
        if (listView != null) {
            // The position and pixel offset are read before the reset, because the reset replaces
            // the children. An empty list uses offset 0.
            int position = listView.getFirstVisiblePosition();
            View v0 = listView.getChildAt(0);
            int top = (v0 == null) ? 0 : (v0.getTop());

            RecyclerViewUtils.resetRecycledViews(listView);

            listView.setSelectionFromTop(position, top);
        }
    }
}
