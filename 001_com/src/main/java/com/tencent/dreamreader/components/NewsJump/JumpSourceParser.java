/*
 * Works out a short label for where an Intent came from, trying sources in order until one gives a
 * non-empty value. The order is the share action, a jump_from extra, the data URI's host or its
 * from query parameter, the package of the previous recent task, and finally a key_schema_from
 * extra. Any exception is logged, and whatever label was gathered before it is kept.
 */
package com.tencent.dreamreader.components.NewsJump;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.format.Md5Utils;

import java.util.List;

public class JumpSourceParser {
    public static String parseJumpFrom(Intent intent) {
        String from = "";
        if (intent != null) {
            try {
                if (Intent.ACTION_SEND.equals(intent.getAction())) {
                    from = "send";
                } else {
                    from = intent.getStringExtra("jump_from");
                    // The URI is only consulted when no jump_from extra was given. A matching host
                    // maps straight to app_link without reading the query.
                    if (Md5Utils.isEmpty(from) && intent.getData() != null) {
                        if ("view.news.example".equals(intent.getData().getHost())) {
                            from = "app_link";
                        } else {
                            from = intent.getData().getQueryParameter("from");
                        }
                    }
                    if (Md5Utils.isEmpty(from)) {
                        PackageManager pm = Application.getInstance().getPackageManager();
                        // Asks for at most two recent tasks, including ones excluded from recents.
                        // Index 1 is the task before this one, taken as the app that opened us.
                        List<ActivityManager.RecentTaskInfo> infos = ((ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(2, ActivityManager.RECENT_WITH_EXCLUDED);
                        if (infos != null && infos.size() >= 2) {
                            ResolveInfo resolveInfo = pm.resolveActivity(infos.get(1).baseIntent, 0);
                            if (resolveInfo != null) {
                                String packageName = resolveInfo.activityInfo.packageName.toString();
                                if (packageName != null && packageName.trim().length() > 0) {
                                    // Only these two packages map to labels. Any other previous
                                    // app leaves from empty, so the next fallback runs.
                                    if ("com.tencent.mm".equals(packageName)) {
                                        from = "weixin";
                                    } else if ("com.tencent.mobileqq".equals(packageName)) {
                                        from = "mobileQQPush";
                                    }
                                }
                            }
                        }
                    }
                    if (Md5Utils.isEmpty(from)) {
                        from = intent.getStringExtra("key_schema_from");
                    }
                }
            } catch (Throwable e) {
                LogUploader.logError("NewsJumpTracer", "parse from Exception intent is: " + intent, e);
            }
        }
        // A null intent, or the literal text "null" from any source, ends up as other here.
        if (Md5Utils.isEmpty(from) || "null".equalsIgnoreCase(from)) {
            from = "other";
        }
        return from;
    }
}
