/*
 * Hands an APK on disk to the system installer. installApk checks that the file exists, runs chmod
 * 775 on each path element below the storage root, then starts a view intent with the APK MIME
 * type, using a content URI from API 24 on. getArchivePackageName parses an APK without installing
 * it, so callers can compare its package before installing.
 */
package com.tencent.dreamreader.modules.filedownload.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tencent.storage.FilePaths;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.platform.PlatformUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppInstaller {
    public static String downloadAppDir = "download_app";
    private static Map<String, String> packageCache = new HashMap<>();
    /**
     * Returns null when the archive cannot be parsed or any exception is thrown.
     */
    public static String getArchivePackageName(Context context, String apkPath) {
        String pkg = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(
                    apkPath, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                pkg = pi.applicationInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pkg;
    }

    // Runs chmod 775 on every path element below the storage root
    private static void chmodPathParents(String path) {
        try {
            String rootPath = PlatformUtils.getStorageRootPath();
            // Paths outside the storage root are left alone. With a root of /sdcard/ and a path of
            // /sdcard/a/b.apk, chmod runs on /sdcard/a and then on /sdcard/a/b.apk.
            if (path.startsWith(rootPath)) {
                String substring = path.substring(rootPath.length());
                String[] names = substring.split(File.separator);
                Runtime runtime = Runtime.getRuntime();
                if (names != null && names.length > 0) {
                    for (int i = 0; i < names.length; i++) {
                        rootPath += names[i];
                        Process process = runtime.exec(new String[]{"chmod", "775", rootPath});
                        try {
                            // Waiting makes each chmod finish before the next element is changed,
                            // and destroy frees the process even if the wait is interrupted.
                            process.waitFor();
                        } finally {
                            process.destroy();
                        }
                        rootPath += File.separator;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean installApk(Context context, String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            chmodPathParents(path);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
                String authority = FilePaths.fileProviderAuthority;
                Uri uriForFile = FileProvider.getUriForFile(Application.getInstance(), authority, new File(path));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            }

            // NEW_TASK is needed when the context is not an Activity. A true result means only
            // that the installer was started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
