package com.tencent.tndownload;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Where the downloaded resources lie: one file per resource and version in the app's files
 * folder, with a ".tmp" twin while it downloads.
 */
public class PathUtil {

    private static File resDir(Context context) {
        return new File(context.getFilesDir(), "tndownload");
    }

    public static String getResPath(Context context, String resId, String version) {
        return new File(resDir(context), resId + "_" + version).getAbsolutePath();
    }

    public static String getTmpPath(Context context, String resId, String version) {
        return getResPath(context, resId, version) + ".tmp";
    }

    public static long getAvailableSpace(Context context) {
        File dir = resDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new StatFs(dir.getAbsolutePath()).getAvailableBytes();
    }
}
