package com.tencent.dreamreader.log;

import com.tencent.news.utils.platform.PlatformUtils;

/**
 * The folder of the app's file logs, collected with the other logs for upload.
 */
public class LogFileManager {

    private static final LogFileManager instance = new LogFileManager();

    public static LogFileManager getInstance() {
        return instance;
    }

    public String getLogPath() {
        return PlatformUtils.getCacheDir() + "filelog";
    }
}
