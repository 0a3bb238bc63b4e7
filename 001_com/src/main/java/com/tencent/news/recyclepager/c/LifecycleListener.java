/*
 * Declares four page lifecycle callbacks and a static dispatcher that forwards one event at a time
 * to a list of listeners. Each dispatch method calls the matching callback on every listener, in
 * list order.
 */
package com.tencent.news.recyclepager.c;

import com.tencent.news.utils.lang.ListUtils;

import java.util.List;

/**
 * Page生命周期事件监听。
 */
public interface LifecycleListener {

    /** Page变为可见 */
    void onPageVisible();

    /** Page变为不可见 */
    void onPageInvisible();

    /** Page Resume */
    void onPageResume();

    /** Page Pause */
    void onPagePause();

    /** 生命周期事件的分发类 */
    class LifecycleDispatcher {

        /**
         * Null elements are not skipped, so the call made on a null element throws.
         */
        public static void dispatchVisible(List<LifecycleListener> listeners) {
            // Returns early when ListUtils reports the list empty.
            if (ListUtils.isEmpty(listeners)) {
                return;
            }
            for (LifecycleListener listener : listeners) {
                listener.onPageVisible();
            }
        }

        public static void dispatchInvisible(List<LifecycleListener> listeners) {
            if (ListUtils.isEmpty(listeners)) {
                return;
            }
            for (LifecycleListener listener : listeners) {
                listener.onPageInvisible();
            }
        }

        public static void dispatchResume(List<LifecycleListener> listeners) {
            if (ListUtils.isEmpty(listeners)) {
                return;
            }
            for (LifecycleListener listener : listeners) {
                listener.onPageResume();
            }
        }

        public static void dispatchPause(List<LifecycleListener> listeners) {
            if (ListUtils.isEmpty(listeners)) {
                return;
            }
            for (LifecycleListener listener : listeners) {
                listener.onPagePause();
            }
        }
    }
}
