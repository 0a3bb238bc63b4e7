/*
 * A shared view-holder pool with one instance per Context, kept in a static map keyed by the
 * context's hashCode. The first getInstance call with an Application-backed context registers
 * activity lifecycle callbacks, which remove and clear the pool of each destroyed activity. In
 * debug builds, fetches mark BaseViewHolders as coming from the pool. The first fetch on each
 * instance logs a timing line.
 */
package com.tencent.news.recyclepager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.tencent.base.AppContext;
import com.tencent.news.pullrefreshrecyclerview.ExposureTracker;
import com.tencent.news.utils.DebugUtils;

import java.util.HashMap;

public class GlobalRecycledViewPool extends ExposureTracker {

    public interface Listener {

    }

    private static final HashMap<String, GlobalRecycledViewPool> instances = new HashMap<>();

    /**
     * Set once the callbacks are registered, so later getInstance calls don't add more.
     */
    private static boolean cleanupRegistered = false;

    private static void registerCleanup(Context context) {
        if (cleanupRegistered) {
            return;
        }
        Context app = context.getApplicationContext();
        // Without an Application, the flag stays false and registration is tried again on the next
        // getInstance.
        if (!(app instanceof Application)) {
            return;
        }
        cleanupRegistered = true;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal uses the same hashCode key as getInstance, so only pools obtained with
                // the activity itself as the context are released here. Pools keyed by other
                // contexts stay in the map.
                GlobalRecycledViewPool pool = instances.remove(String.valueOf(activity.hashCode()));
                if (pool != null) {
                    pool.clear();
                }
            }
        });
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * 每个Context对应一个实例
     */
    public static GlobalRecycledViewPool getInstance(Context context) {
        if (context == null) {
            return null;
        }
        registerCleanup(context);

        // Two contexts with equal hashCode share one pool.
        final String key = String.valueOf(context.hashCode());
        GlobalRecycledViewPool instance = instances.get(key);
        if (instance == null) {
            instance = new GlobalRecycledViewPool();
            instances.put(key, instance);
        }

        return instance;
    }

    /**
     * firstFetch makes the timing log run once per instance.
     */
    private boolean firstFetch = true;
    private long preCreateStartTime = 0;

    private GlobalRecycledViewPool() {

    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void setMaxRecycledViews(int viewType, int max) {
        super.setMaxRecycledViews(viewType, max);
    }

    /**
     * 首次获取时记录距preCreate开始的耗时
     */
    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        if (firstFetch) {
            firstFetch = false;
            log("============ 首次触发 ViewPool#getRecycledView，距离preCreate开始耗时：%d ms ============", System.currentTimeMillis() - preCreateStartTime);
        }

        RecyclerView.ViewHolder holder = super.getRecycledView(viewType);
        // fromPool is set only in debug mode; in other builds holders keep whatever flag they had.
        if (DebugUtils.isDebugMode()) {
            final RecyclerView.ViewHolder viewHolder = holder;
            if (viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).setFromPool(true);
            }
        }
        return holder;
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder holder) {
        super.putRecycledView(holder);
    }

    public static void log(String msg, Object... args) {
        // A formatting error from String.format, such as a missing argument, is caught, and the
        // raw message is logged as a warning instead.
        try {
            AppContext.getLogger().error("GlobalRecycledViewPool", String.format(msg, args));
        } catch (Exception e) {
            AppContext.getLogger().warn("GlobalRecycledViewPool", "日志输出错误：" + msg);
        }
    }
}
