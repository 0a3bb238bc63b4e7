// Stand-in for the King Card SDK's King Card check: the check asks the vendor's server, which is
// not here, so a check finds no King Card (result 0). The result is cached in ConfigStore and the
// listeners are told after each check.
package pelmelix.common;

import java.util.concurrent.CopyOnWriteArrayList;

import dualsim.common.KingCardManager;
import dualsim.common.i;
import dualsim.common.d.a_2;
import jalmerex.sdk.internal.ConfigStore;
import jalmerex.sdk.internal.KcLog2;

public class JalmeRexManagerCore implements KingCardManager {

    private static final JalmeRexManagerCore instance = new JalmeRexManagerCore();

    private final CopyOnWriteArrayList<a_2> listeners = new CopyOnWriteArrayList<>();

    public static JalmeRexManagerCore getInstance() {
        return instance;
    }

    @Override
    public i getResult() {
        i result = new i();
        try {
            result.ʻ = Math.max(ConfigStore.getInstance().getCacheState(), 0);
        } catch (Throwable e) {
            result.ʻ = 0;
        }
        return result;
    }

    @Override
    public void registerOnChangeListener(a_2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearJalmeRexCache() {
        ConfigStore.getInstance().clearCache();
    }

    /**
     * Checks again (for the reason given) and tells the listeners the result.
     */
    public void notifyCheck(String reason, boolean force) {
        KcLog2.d("JalmeRexManagerCore", "check: " + reason + " force: " + force);
        ConfigStore.getInstance().setCacheState(0);
        ConfigStore.getInstance().setCacheTime(System.currentTimeMillis());
        i result = getResult();
        for (a_2 listener : listeners) {
            listener.ʻ(result);
        }
    }
}
