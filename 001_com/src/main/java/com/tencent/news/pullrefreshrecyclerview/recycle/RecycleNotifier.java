/*
 * Process-wide singleton that forwards the recycling of a RecyclerView holder to an
 * OnRecycleListener stored as the tag of the holder's item view.
 */
package com.tencent.news.pullrefreshrecyclerview.recycle;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class RecycleNotifier {
    private HashMap<Class, WeakHashMap<Activity, List<View>>> viewCache = new HashMap<Class, WeakHashMap<Activity, List<View>>>();

    /**
     * Holder idiom: the instance is created lazily and thread-safely by class initialization on
     * the first getInstance() call.
     */
    private static class InstanceHolder {
        private static final RecycleNotifier INSTANCE = new RecycleNotifier();
    }

    public static RecycleNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RecycleNotifier() {
    }

    /**
     * Does nothing for a null holder, a null item view, or a tag that is not an OnRecycleListener.
     */
    public void notifyRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.itemView != null && viewHolder.itemView.getTag() instanceof OnRecycleListener) {
            ((OnRecycleListener) viewHolder.itemView.getTag()).onRecycled();
        }
    }
}
