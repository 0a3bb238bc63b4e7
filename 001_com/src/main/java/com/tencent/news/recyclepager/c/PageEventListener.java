/*
 * Defines shown, hidden and destroyed page callbacks, plus a dispatcher that fans them out across
 * a RecyclerView. For shown and hidden events, the dispatcher first offers the event to the
 * adapter if it implements the interface. It then offers the event to one receiver per attached
 * child, chosen from the ViewHolder, the child view or the view's tag, in that order. Destroyed
 * events skip the adapter. findFirstInTree is a separate depth-first search over a view hierarchy.
 */
package com.tencent.news.recyclepager.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import rx.functions.Func1;

/**
 * 接收Page显示、隐藏、销毁事件。
 */
public interface PageEventListener {
    void onPageShown(RecyclerView recyclerView, String from);

    void onPageHidden(RecyclerView list, String from);

    void onPageDestroyed(RecyclerView list, String from);

    /**
     * 向RecyclerView中的接收者派发Page事件。
     */
    class PageEventDispatcher {

        /** 一个View树找到第一个T类型 */
        @SuppressWarnings("unchecked")
        public static <T> T findFirstInTree(View view, Func1<View, T> function) {
            // The search is pre-order and depth-first: the function is tried on a node before its
            // children, and children in index order, so all of child 0's subtree is searched
            // before child 1. A null view or null function gives null.
            if (view == null || function == null) {
                return null;
            }
            T result;
            if ((result = function.call(view)) != null) {
                return result;
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if ((result = findFirstInTree(viewGroup.getChildAt(i), function)) != null) {
                        return result;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the adapter only when it implements PageEventListener, otherwise null.
         */
        private static PageEventListener getAdapterReceiver(RecyclerView recyclerView) {
            if (recyclerView != null && recyclerView.getAdapter() instanceof PageEventListener) {
                return ((PageEventListener) recyclerView.getAdapter());
            }
            return null;
        }

        private static PageEventListener getChildReceiver(RecyclerView recyclerView, int index) {
            if (recyclerView == null) {
                return null;
            }
            // getChildAt indexes only the children currently laid out, so off-screen or recycled
            // items never get the event. An index past the end gives null, which is skipped.
            View childView = recyclerView.getChildAt(index);
            if (childView == null) {
                return null;
            }
            // Only the first match receives the event. For example, if both the holder and the
            // view's tag implement the interface, only the holder is returned.
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
            if (viewHolder instanceof PageEventListener) {
                return ((PageEventListener) viewHolder);
            }
            else if (childView instanceof PageEventListener) {
                return ((PageEventListener) childView);
            }
            else if (childView.getTag() instanceof PageEventListener) {
                return ((PageEventListener) childView.getTag());
            }
            else {
                return null;
            }
        }

        /** Dispatch Page Shown event to Adapter/ChildView/ViewHolder in RecyclerView */
        public static void dispatchPageShown(RecyclerView recyclerView, String from) {
            if (recyclerView == null) {
                return;
            }
            // 1. Adapter
            PageEventListener receiver = getAdapterReceiver(recyclerView);
            if (receiver != null) {
                receiver.onPageShown(recyclerView, from);
            }
            // 2. Child View or ViewHolder
            for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
                // The child count is read once before the loop. If a receiver removes children
                // during dispatch, the later indexes return null and are skipped.
                receiver = getChildReceiver(recyclerView, i);
                if (receiver != null) {
                    receiver.onPageShown(recyclerView, from);
                }
            }
        }

        /** Dispatch Page Hidden event to Adapter/ChildView/ViewHolder in RecyclerView */
        public static void dispatchPageHidden(RecyclerView recyclerView, String from) {
            // Uses the same order and receiver choice as dispatchPageShown, but calls
            // onPageHidden.
            if (recyclerView == null) {
                return;
            }
            // 1. Adapter
            PageEventListener receiver = getAdapterReceiver(recyclerView);
            if (receiver != null) {
                receiver.onPageHidden(recyclerView, from);
            }
            // 2. Child View或ViewHolder
            for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
                receiver = getChildReceiver(recyclerView, i);
                if (receiver != null) {
                    receiver.onPageHidden(recyclerView, from);
                }
            }
        }

        /** Dispatch Page Destroyed event to ChildView/ViewHolder in RecyclerView */
        public static void dispatchPageDestroyed(RecyclerView recyclerView, String from) {
            if (recyclerView == null) {
                return;
            }
            // Child View或ViewHolder
            for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
                PageEventListener receiver = getChildReceiver(recyclerView, i);
                if (receiver != null) {
                    receiver.onPageDestroyed(recyclerView, from);
                }
            }
        }

    }
}
