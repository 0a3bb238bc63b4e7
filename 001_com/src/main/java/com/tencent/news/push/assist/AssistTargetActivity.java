package com.tencent.news.push.assist;

import android.content.Context;
import android.content.Intent;

import com.tencent.news.utils.ContextUtils;

/**
 * The activity that an assist start from another app is forwarded to: the app's launcher activity.
 */
public class AssistTargetActivity {

    public static Class<?> targetClass = findLauncherClass();

    private static Class<?> findLauncherClass() {
        try {
            Context context = ContextUtils.getAppContext();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            return Class.forName(launch.getComponent().getClassName());
        } catch (Exception e) {
            return null;
        }
    }
}
