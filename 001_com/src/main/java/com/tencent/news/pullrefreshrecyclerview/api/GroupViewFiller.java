/*
 * Contract for an object that inflates a layout into a given ViewGroup, either appended, with left
 * and top margins, or at an index, and that also receives the scroll, scrolled and scroll-state
 * callbacks of a RecyclerViewEx.
 */
package com.tencent.news.pullrefreshrecyclerview.api;

import android.view.ViewGroup;

import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx;

public interface GroupViewFiller {
    void addView(ViewGroup viewGroup, int layoutId);

    void addViewWithMargins(ViewGroup viewGroup, int marginLeft, int marginTop, int layoutId);

    void addViewAt(ViewGroup viewGroup, int layoutId, int index);

    void onListScroll(RecyclerViewEx recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onListScrolled(RecyclerViewEx recyclerView, int dx, int dy);

    void onListScrollStateChanged(RecyclerViewEx recyclerView, int state);
}
