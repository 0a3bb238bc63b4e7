/*
 * Supplies page fragments to the pager adapter, reusing cached fragments where it can.
 * getOrCreateFragment first pops a fragment from fragmentCache under the model's key. It asks the
 * subclass to create one only when none is waiting, and marks the result as reusable or not.
 * Subclasses choose the cache key through getFragmentKey and decide recycling through canRecycle.
 * recycleFragment hands a fragment to canRecycle either at once or later on the main thread.
 */
package com.tencent.news.recyclepager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tencent.news.recyclepager.b.MainThread;
import com.tencent.news.recyclepager.protocol.IChannelModel;
import com.tencent.news.utils.Log2;

import java.util.HashMap;
import java.util.List;

public abstract class AbsRecyclerFragmentManager<T extends com.tencent.news.recyclepager.protocol.IChannelModel> implements RecyclerFragmentStatePagerAdapter.FragmentRecycleListener {
    /**
     * Maps a page index to another index; getMappedIndex falls back to 1 for unmapped entries.
     */
    protected HashMap<Integer, Integer> pageIdMap = new HashMap();
    /**
     * Pools of idle fragments, keyed by the decimal string of getFragmentKey; each list is
     * consumed from the front.
     */
    protected HashMap<String, List<BasePageFragment>> fragmentCache = new HashMap();
    protected final FragmentManager fragmentManager;

    public AbsRecyclerFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    protected abstract BasePageFragment createFragment(T model);

    protected abstract boolean canRecycle(BasePageFragment fragment);

    protected abstract int getFragmentKey(T model);

    public RecyclerFragmentStatePagerAdapter.CacheEntry getOrCreateFragment(T model, BasePageFragment parent) {
        if (model == null) {
            return null;
        } else {
            RecyclerFragmentStatePagerAdapter.CacheEntry entry = new RecyclerFragmentStatePagerAdapter.CacheEntry();
            BasePageFragment fragment = this.popCachedFragment(model);
            if (fragment == null) {
                fragment = this.createFragment(model);
                // reusable tells the adapter whether to attach an existing fragment or to add and
                // initialise a new one.
                entry.reusable = false;
                Log2.info("AbsRecyclerFragmentMgr", "【+创建】" + fragment + IChannelModel.ChannelModelUtils.describe(model));
            } else {
                entry.reusable = true;
                Log2.info("AbsRecyclerFragmentMgr", "【~复用】" + fragment + " -> " + IChannelModel.ChannelModelUtils.describe(model));
            }

            if (fragment != null) {
                fragment.setParentPage(parent);
            }

            entry.fragment = fragment;
            return entry;
        }
    }

    public BasePageFragment popCachedFragment(T model) {
        if (model == null) {
            return null;
        } else {
            // A key of -1 opts the model out of reuse. Example: key 3 looks up "3"; a list [A, B]
            // returns A and leaves [B].
            int index = this.getFragmentKey(model);
            if(index != -1) {
                String key = String.valueOf(index);
                if (this.fragmentCache.containsKey(key)) {
                    List<BasePageFragment> pageFragmentList = this.fragmentCache.get(key);
                    if (!pageFragmentList.isEmpty()) {
                        return pageFragmentList.remove(0);
                    }
                }
            }
        }

        return null;
    }

    protected void removeFragment(BasePageFragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
            // Runs the removal immediately instead of waiting for the next pending-transaction
            // pass.
            this.fragmentManager.executePendingTransactions();
        }

        Log2.info("AbsRecyclerFragmentMgr", "移除 fragment" + fragment);
    }

    @Override
    public void recycleFragment(final BasePageFragment fragment, boolean async) {
        if (fragment != null) {
            Log2.info("AbsRecyclerFragmentMgr", "...准备回收：" + fragment + ", async:" + async);
            if (async) {
                // With async set, the canRecycle call runs later as a posted main-thread task
                // rather than inside this call.
                MainThread.getPoster().post(new Runnable() {
                    @Override
                    public void run() {
                        AbsRecyclerFragmentManager.this.canRecycle(fragment);
                    }
                });
            } else {
                this.canRecycle(fragment);
            }
        } else {
            Log2.info("AbsRecyclerFragmentMgr", "null fragment，不回收");
        }

    }

    protected int getMappedIndex(int index) {
        // Example: with {0 -> 5}, index 0 gives 5. Index 2 gives 1, and so does any index when the
        // map is empty.
        return this.pageIdMap != null && !this.pageIdMap.isEmpty() && this.pageIdMap.get(index) != null ? this.pageIdMap.get(index) : 1;
    }
}
