/*
 * Sends a message to Android's debug log only when the current network environment reports debug
 * enabled, checking that flag again on every call.
 */
package com.tencent.renews.network.util;

import android.util.Log;

import com.tencent.renews.network.NetworkEnvManager;

public class DebugLog {

    /**
     * 调试模式下输出日志
     */
    public static void debug(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }

    /**
     * @return 是否调试模式
     */
    private static boolean isDebugEnabled() {
        return NetworkEnvManager.getEnv().isDebugEnabled();
    }

}
