package com.tencent.news.push.assist.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.news.utils.ContextUtils;

/**
 * Starts the activity that an assist start is forwarded to, and keeps the starting window out of
 * sight.
 */
public class AssistPushHelper {

    private static final String TAG = "PushAssist";

    public static void startTargetActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getAppContext().startActivity(intent);
        logMessage("PushAssist start " + intent.getComponent());
    }

    public static void hideActivity(Activity activity) {
        activity.moveTaskToBack(true);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }
}
