/*
 * A RecycledViewPool that, for each holder put back, first stores it in the base pool and then
 * notifies the shared RecycleNotifier. While the static enabled flag is on, it also records the
 * holder's item view type in a lazily created set.
 */
package com.tencent.news.pullrefreshrecyclerview;

import android.support.v7.widget.RecyclerView;

import com.tencent.news.pullrefreshrecyclerview.recycle.RecycleNotifier;

import java.util.HashSet;

public class ExposureTracker extends RecyclerView.RecycledViewPool {

    public static boolean enabled = true;
    // 标记被回收过的Holder
    protected HashSet<Integer> exposedHolders;

    @Override
    public void putRecycledView(RecyclerView.ViewHolder viewHolder) {
        super.putRecycledView(viewHolder);

        RecycleNotifier.getInstance().notifyRecycled(viewHolder);
        recordHolder(viewHolder);
    }

    private void recordHolder(RecyclerView.ViewHolder viewHolder) {
        if (!enabled) {
            return;
        }

        if (exposedHolders == null) {
            exposedHolders = new HashSet<>();
        }
        if (viewHolder != null) {
            // A set keeps each view type once, so recycling more holders of the same type adds
            // nothing.
            exposedHolders.add(viewHolder.getItemViewType());
        }
    }
}
