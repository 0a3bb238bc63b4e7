package pelmelix.common;

import android.content.Context;

/**
 * Prepares the environment the licence check runs in: the app context it reads the licence from.
 */
public class JniLicenceHelper {

    private static Context context;

    public static synchronized void initJniEnv(Context appContext) {
        context = appContext;
    }
}
