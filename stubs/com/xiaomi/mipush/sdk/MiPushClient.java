// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient), which no registry serves.
// There is no Xiaomi push service here: unregistering and disabling have nothing remote to tell.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void unregisterPush(Context context) {
    }

    public static void disablePush(Context context) {
    }
}
