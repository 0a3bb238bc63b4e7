/*
 * Counts actions by id in the SDK's "stats" key-value store. Each call raises count_<id> by one
 * and, when a value is given, replaces value_<id>. report and record both go through addStat.
 */
package jalmerex.sdk.internal;

import android.content.Context;

/**
 * Counts the SDK's actions (by action id) in its preferences: how often each happened and the
 * last value recorded with it.
 */
public class ActionStats implements ActionStatsManager {

    private static final ActionStats instance = new ActionStats();

    public static ActionStats getInstance() {
        return instance;
    }

    public static void report(int actionId) {
        getInstance().addStat(actionId, null);
    }

    private KeyValueStore store() {
        Context context = AppContext.getContext();
        // Without an app context there is no store, and addStat only logs the action.
        return context == null ? null : DaoFactory.create(context, "stats");
    }

    @Override
    public synchronized void addStat(int actionId, String value) {
        KeyValueStore store = store();
        if (store == null) {
            KcLog2.d("ActionStats", actionId + ": " + value);
            return;
        }
        // The read and the write happen under the method's lock, so two calls in this process
        // cannot lose an increment; a stored 4 becomes 5.
        store.putInt("count_" + actionId, store.getInt("count_" + actionId, 0) + 1);
        if (value != null) {
            store.putString("value_" + actionId, value);
        }
    }

    @Override
    public void record(int actionId, String value) {
        addStat(actionId, value);
    }
}
