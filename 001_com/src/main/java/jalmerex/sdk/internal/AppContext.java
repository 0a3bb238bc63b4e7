package jalmerex.sdk.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's environment after the licence check: the app context and the channel, code and key it
 * was started with.
 */
public class AppContext {

    private static Context context;
    private static final Map<String, String> strings = new HashMap<>();

    public static synchronized void init(Context appContext, String channel, String kcCode, String kcKey) {
        context = appContext;
        strings.put("kc_channel", channel);
        strings.put("kc_code", kcCode);
        strings.put("kc_key", kcKey);
    }

    public static Context getInstance() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized String getString(String key) {
        return strings.get(key);
    }

    public static String getLicenceError() {
        return "licence check failed: no valid licence for this app's package";
    }
}
