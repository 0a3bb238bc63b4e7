package jalmerex.sdk.internal;

import android.content.Context;

import java.util.List;

/**
 * Decides which pushed cloud commands apply to this app: a command's list names the packages it is
 * meant for. Its switch is the one that command 2061 sets.
 */
public class ConchFilter {

    private static ConchFilter instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new ConchFilter();
        }
    }

    public static synchronized ConchFilter getInstance() {
        init();
        return instance;
    }

    public boolean isEnabled() {
        return ConfigStore.getInstance().isEnabled();
    }

    /**
     * Pushed commands are checked one by one in isAllowed; nothing waits here.
     */
    public void doFilter() {
        KcLog2.d("ConchFilter", "filter enabled");
    }

    public boolean isAllowed(int conchType, long conchId, List<String> packages) {
        Context context = AppContext.getContext();
        boolean allowed = context != null && packages != null && packages.contains(context.getPackageName());
        KcLog2.d("ConchFilter", "conch " + conchType + "/" + conchId + " allowed: " + allowed);
        return allowed;
    }
}
