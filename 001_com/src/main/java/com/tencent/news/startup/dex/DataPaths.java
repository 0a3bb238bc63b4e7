package com.tencent.news.startup.dex;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The folder of the app's extracted code, beside its cache folder. The platform itself loads
 * every dex of the APK, so installing only makes sure the folder can be written.
 */
public class DataPaths {

    public static final String dataDirName = "app_dex";

    public static void installDex(Context context) throws IOException {
        File dataDir = new File(context.getCacheDir().getParentFile(), dataDirName);
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
            throw new IOException("cannot create " + dataDir);
        }
    }
}
