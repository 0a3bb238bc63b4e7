/*
 * Opens a private preferences file named "kc_" plus the given name and wraps it in a
 * KeyValueStore.
 */
package jalmerex.sdk.internal;

import android.content.Context;

public class DaoFactory {

    public static KeyValueStore create(Context context, String name) {
        return new KeyValueStore(context.getSharedPreferences("kc_" + name, Context.MODE_PRIVATE));
    }
}
