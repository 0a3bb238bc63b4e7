/*
 * Opens a screen where the user can manage this app's permissions, picking a vendor-specific
 * settings activity by Build.MANUFACTURER and falling back to the standard app details screen.
 * Each vendor helper builds an intent, starts it and returns whether that worked; any exception is
 * logged and becomes false, which makes jumpToPermissionSettings call openAppDetails instead. The
 * Xiaomi path first reads ro.miui.ui.version.name through a getprop child process to choose which
 * activity to target. All messages go through log with one fixed tag.
 */
package com.tencent.b.a.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tencent.news.utils.Log2;
import com.tencent.news.utils.file.FileUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class PermissionJumper {
    public static void jumpToPermissionSettings(Activity activity) {
        log("Manufacture:" + Build.MANUFACTURER);
        boolean isSuccess = false;
        // Matching ignores case, so "HUAWEI" also matches; the names differ, so at most one of
        // these branches runs and sets isSuccess.
        if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            isSuccess = jumpToHuaweiPermissions(activity);
        }
        if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            isSuccess = jumpToMeizuPermissions(activity);
        }
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            isSuccess = jumpToMiuiPermissions(activity);
        }
        if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            isSuccess = jumpToOppoPermissions(activity);
        }
        // Reached for any other manufacturer as well as for a failed vendor jump.
        if (!isSuccess) {
            openAppDetails(activity);
        }
    }

    private static boolean jumpToMiuiPermissions(Activity activity) {
        try {
            String miuiVersion = getMiuiVersion();
            log("miui version:" + miuiVersion);
            Intent intent;
            // MIUI v5 opens the app details screen here and still returns true, so the caller does
            // not open it a second time.
            if ("v5".equalsIgnoreCase(miuiVersion)) {
                openAppDetails(activity);
            } else if ("v6".equalsIgnoreCase(miuiVersion) || "v7".equalsIgnoreCase(miuiVersion)) {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                // v6 and v7 target AppPermissionsEditorActivity, while v8 below targets
                // PermissionsEditorActivity; both pass the package under "extra_pkgname".
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(intent);
            } else if ("v8".equalsIgnoreCase(miuiVersion)) {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(intent);
            } else {
                // Any other version returns false so the caller falls back to app details. This
                // includes "" from a failed read and null when getprop prints nothing, since
                // equalsIgnoreCase(null) is false.
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log("error:" + e.getMessage());
            return false;
        }
    }

    private static boolean jumpToHuaweiPermissions(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", activity.getPackageName());
            // An explicit component that is not installed makes startActivity throw; the catch
            // turns that into false.
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log("error:" + e.getMessage());
            return false;
        }
    }

    private static boolean jumpToMeizuPermissions(Activity activity) {
        try {
            // Meizu is reached through an implicit action with the DEFAULT category rather than a
            // fixed component.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("packageName", activity.getPackageName());
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log("error:" + e.getMessage());
            return false;
        }
    }

    private static boolean jumpToOppoPermissions(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", activity.getPackageName());
            intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log("error:" + e.getMessage());
            return false;
        }
    }

    private static void openAppDetails(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The explicit Settings component is tried first; if starting it throws, the catch below
        // retries without it.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails"));
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            log("error:" + e.getMessage());
            // Clearing the component lets the system resolve the action and package: data on its
            // own. This second start is not caught, so its failure propagates to
            // jumpToPermissionSettings' caller.
            intent.setComponent(null);
            activity.startActivity(intent);
        }
    }

    // Reads the MIUI version name from the system properties; returns "" when it can't be read.
    private static String getMiuiVersion() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.forName("UTF-8")), 1024);
            // Only the first output line is used; readLine returns null when the command prints
            // nothing, so null can be returned as well as "".
            String readLine = in.readLine();
            in.close();
            return readLine;
        } catch (Exception e) {
            log("[getMiuiVersion()] e:" + e.getMessage());
            return "";
        } finally {
            // Runs on success and on failure, closing all three process streams and destroying the
            // child so no process or pipe is left open.
            if (process != null) {
                FileUtils.closeQuietly(process.getInputStream());
                FileUtils.closeQuietly(process.getOutputStream());
                FileUtils.closeQuietly(process.getErrorStream());
                process.destroy();
            }
        }
    }

    private static void log(String msg) {
        Log2.info("WeiboPermissionJumpUtil", msg);
    }
}
