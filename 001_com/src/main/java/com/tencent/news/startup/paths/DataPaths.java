package com.tencent.news.startup.paths;

import android.content.Context;

import java.io.File;

/**
 * The app's own data folder, beside its cache folder. init sets it once the process may start;
 * prepare makes it before the startup work writes there.
 */
public class DataPaths {

    private static File dataDir;

    public static void init(Context context) {
        dataDir = context.getCacheDir().getParentFile();
    }

    public static void prepare() {
        if (dataDir != null && !dataDir.exists()) {
            dataDir.mkdirs();
        }
    }
}
